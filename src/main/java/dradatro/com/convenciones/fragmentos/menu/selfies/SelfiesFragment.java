package dradatro.com.convenciones.fragmentos.menu.selfies;

// Placeholder until this screen's own issue lands.
public class SelfiesFragment extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
}
