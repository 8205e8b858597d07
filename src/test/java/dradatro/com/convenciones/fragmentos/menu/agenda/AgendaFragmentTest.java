/*
 * Drives the agenda screen through the menu activity under Robolectric and checks the day strip
 * and the image shown for the chosen day. open starts the menu activity for an event id, taps the
 * agenda row, advances the main looper and returns the current fragment. shownColor polls the
 * fragment's image view until Glide has set a bitmap and reads its top-left pixel, so the test can
 * compare it with a fixed color for each day.
 */
package dradatro.com.convenciones.fragmentos.menu.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;

@RunWith(RobolectricTestRunner.class)
public class AgendaFragmentTest {

    /**
     * Advancing the looper two seconds lets the fragment transaction and delayed posts run before
     * currentFragment is read; the cast fails if another fragment is shown.
     */
    private static AgendaFragment open(int idEvento) {
        ActividadMenu activity = ArranqueMenu.abre("E42", idEvento);
        activity.findViewById(R.id.rowAgenda).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (AgendaFragment) activity.currentFragment;
    }

    /**
     * Glide decodes off the main thread, so each of up to 100 rounds sleeps 50 ms and then idles
     * the main looper to deliver the result, about five seconds in all. Returns 0 if no
     * GlideBitmapDrawable appears, which fails the color assert instead of hanging.
     */
    private static int shownColor(AgendaFragment agenda) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Drawable drawable = agenda.imageView.getDrawable();
            if (drawable instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) drawable).getBitmap().getPixel(0, 0);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return 0;
    }

    @Test
    public void tappingADayShowsItsImageAndHighlightsItsTab() throws Exception {
        AgendaFragment agenda = open(3);
        RecyclerView days = agenda.getView().findViewById(R.id.horizontal_recycler);
        assertEquals(2, days.getAdapter().getItemCount());
        assertEquals(Color.parseColor("#B4242E"), shownColor(agenda));

        // Clearing the drawable first makes shownColor wait for the second day's image rather than
        // return the first day's pixel at once.
        agenda.imageView.setImageDrawable(null);
        days.getChildAt(1).findViewById(R.id.txtDiaNumLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#2E7D32"), shownColor(agenda));
        // After the tap the tapped day's label takes the agenda color and the other turns gray.
        int highlight = agenda.getResources().getColor(R.color.agenda);
        assertEquals(Color.GRAY, ((TextView) days.getChildAt(0).findViewById(R.id.txtDia)).getCurrentTextColor());
        assertEquals(highlight, ((TextView) days.getChildAt(1).findViewById(R.id.txtDia)).getCurrentTextColor());

        // Event 2 yields five days where event 3 yielded two, so the day count follows the id
        // passed to ArranqueMenu.abre.
        agenda = open(2);
        days = agenda.getView().findViewById(R.id.horizontal_recycler);
        assertEquals(5, days.getAdapter().getItemCount());
    }
}
