package dradatro.com.convenciones.fragmentos.menu.selfies;

import dradatro.com.convenciones.fragmentos.menu.galeria.GalleryPhotoDetail;

/**
 * A selfie shown and shared as a gallery photo. Its own class lets ActividadMenu tell the two
 * details apart.
 */
public class SelfieFragmentDetail extends GalleryPhotoDetail {
}
