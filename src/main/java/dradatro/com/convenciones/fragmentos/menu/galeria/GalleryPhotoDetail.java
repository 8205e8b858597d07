package dradatro.com.convenciones.fragmentos.menu.galeria;

// Placeholder until this screen's own issue lands.
public class GalleryPhotoDetail extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
    public void shareImageIntent(android.app.Activity activity) {
    }
}
