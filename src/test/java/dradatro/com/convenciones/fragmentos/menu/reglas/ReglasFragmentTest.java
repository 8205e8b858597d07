/*
 * Opens the rules screen from the menu and checks the current fragment, the toolbar title, and
 * that an image reaches the rules view. It then checks that back returns to the menu with the logo
 * showing.
 */
package dradatro.com.convenciones.fragmentos.menu.reglas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;

@RunWith(RobolectricTestRunner.class)
public class ReglasFragmentTest {

    @Test
    public void rowShowsRulesImageAndBackReturnsToMenu() throws Exception {
        ActividadMenu activity = ArranqueMenu.abre("12345", 2);
        activity.findViewById(R.id.rowReglas).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.currentFragment instanceof ReglasFragment);
        assertEquals(activity.getString(R.string.reglas), activity.mToolBarTextView.getText().toString());
        ImageView reglas = (ImageView) activity.findViewById(R.id.reglasView);
        // Glide decodes off the main thread, then posts the result.
        for (int i = 0; i < 50 && reglas.getDrawable() == null; i++) {
            // Polls up to 50 times with 100 ms sleeps, about five seconds in all, and idles the
            // looper each round so the posted result is delivered. The loop ends early once a
            // drawable is set.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // Fails if nothing was loaded within the polling budget.
        assertNotNull(reglas.getDrawable());

        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Looks at the fragment attached to the container rather than the currentFragment field.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoRealizateToolBar).getVisibility());
    }
}
