package dradatro.com.convenciones.fragmentos.menu.galeria;

// Placeholder until this screen's own issue lands.
public class GaleriaFragmentTwo extends GaleriaFragment {
}
