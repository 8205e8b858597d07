/*
 * Launches the welcome activity with an employee number and event id. It checks that the activity
 * records in the MyPref preferences that the welcome was seen and animates its next button. It
 * also checks that tapping the button starts the menu activity with both extras unchanged.
 */
package dradatro.com.convenciones.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dradatro.com.convenciones.R;

@RunWith(RobolectricTestRunner.class)
public class ActividadBienvenidoTest {

    @Test
    public void welcomeWritesFlagAndNextOpensMenuWithExtras() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("numEmpleado", "E42").putExtra("idEvento", 2);
        // setup() runs create, start and resume, so anything those callbacks do is finished before
        // the checks.
        ActividadBienvenido activity = Robolectric.buildActivity(ActividadBienvenido.class, launch).setup().get();

        assertTrue(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("banderaBienvenido", false));
        View next = activity.findViewById(R.id.btnSig);
        assertNotNull(next.getAnimation());

        next.performClick();
        // Robolectric records started intents instead of launching them. This reads the one the
        // button sent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActividadMenu.class.getName(), started.getComponent().getClassName());
        assertEquals("E42", started.getStringExtra("numEmpleado"));
        assertEquals(2, started.getIntExtra("idEvento", 0));
    }
}
