package dradatro.com.convenciones.fragmentos.menu.selfies;

import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;

/**
 * Type under which ActividadMenu looks up the selfies screen; the screen is SelfiesFragmentTwo.
 */
public class SelfiesFragment extends FragmentPadre {
}
