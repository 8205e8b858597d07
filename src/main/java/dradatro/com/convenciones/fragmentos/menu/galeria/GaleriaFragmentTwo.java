package dradatro.com.convenciones.fragmentos.menu.galeria;

/**
 * The gallery screen ActividadMenu shows; the grid itself is in GaleriaFragment.
 */
public class GaleriaFragmentTwo extends GaleriaFragment {
}
