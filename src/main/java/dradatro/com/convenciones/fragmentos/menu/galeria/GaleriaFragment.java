package dradatro.com.convenciones.fragmentos.menu.galeria;

// Placeholder until this screen's own issue lands.
public class GaleriaFragment extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
}
