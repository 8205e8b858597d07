package dradatro.com.convenciones.fragmentos.menu.selfies;

// Placeholder until this screen's own issue lands.
public class SelfiesFragmentTwo extends SelfiesFragment {
    public void uploadImage(android.app.Activity activity) {
    }
}
