package dradatro.com.convenciones.fragmentos.menu.reglas;

// Placeholder until this screen's own issue lands.
public class ReglasFragment extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
}
