package dradatro.com.convenciones;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's ShadowActivity finishes the activity on back. A device's Activity.onBackPressed
 * first pops the platform fragment back stack, which ActividadMenu's screens rely on; this puts
 * that step back. Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowActivityBack extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (!fragmentManager.isStateSaved() && fragmentManager.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
