package dradatro.com.convenciones.fragmentos.menu.selfies;

// Placeholder until this screen's own issue lands.
public class SelfieFragmentDetail extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
    public void shareImageIntent(android.app.Activity activity) {
    }
}
