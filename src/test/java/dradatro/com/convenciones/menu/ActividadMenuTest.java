/*
 * Tests behaviour that the menu activity shares across screens: toolbar colour and title per
 * screen, the reset on back, a guard against quick repeated row taps, and the exit confirmation.
 * It also covers rows disabled by event and survey state, the context menu, and hiding the
 * keyboard on a touch. Every test opens the menu through ArranqueMenu.abre and moves the main
 * looper's clock with wait, so delayed tasks run. banderaEncuesta is a static field on
 * ActividadMenu, so it is reset before each test to keep one test's survey state out of the next.
 */
package dradatro.com.convenciones.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.fragmentos.menu.agenda.AgendaFragment;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ActividadMenuTest {

    /**
     * Advances the looper's clock by the given seconds and runs every task posted with a delay
     * that falls due by then. A plain idle() runs only tasks already due.
     */
    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Assumes the toolbar background is a ColorDrawable. Any other background throws
     * ClassCastException here.
     */
    private static int toolbarColor(ActividadMenu activity) {
        return ((ColorDrawable) activity.mToolbar.getBackground()).getColor();
    }

    @Before
    public void reset() {
        ActividadMenu.banderaEncuesta = false;
    }

    @Test
    public void eachScreenPaintsItsToolbarAndBackResetsTheMenu() {
        ActividadMenu activity = ArranqueMenu.abre("E42", 2);
        int menuColor = activity.getResources().getColor(R.color.background_app);
        assertTrue(activity.currentFragment instanceof MenuFragment);
        // The three arrays are parallel: row i must paint colour i and show title i. For example,
        // index 0 is the agenda row, with #B4242E and the agenda string.
        int[] rows = {R.id.rowAgenda, R.id.rowReglas, R.id.rowEncuesta, R.id.rowDirectorio, R.id.rowHotel, R.id.rowGaleria};
        String[] colors = {"#B4242E", "#C60C3B", "#3EAF29", "#016241", "#782925", "#D95719"};
        int[] titles = {R.string.agenda, R.string.reglas, R.string.encuesta, R.string.directorio, R.string.hotel, R.string.galeria};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            wait(2);
            assertEquals(Color.parseColor(colors[i]), toolbarColor(activity));
            assertEquals(activity.getString(titles[i]), activity.mToolBarTextView.getText().toString());
            assertEquals(View.VISIBLE, activity.mToolBarTextView.getVisibility());

            activity.onBackPressed();
            wait(2);
            assertTrue(activity.currentFragment instanceof MenuFragment);
            assertEquals(menuColor, toolbarColor(activity));
            assertEquals(View.GONE, activity.mToolBarTextView.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
            // isShown also needs every ancestor to be visible, so this confirms the menu layout is
            // back in the container.
            assertTrue(activity.findViewById(R.id.fragment_container).findViewById(R.id.rowAgenda).isShown());
        }
    }

    @Test
    public void rowsIgnoreQuickTapsAndBackOnTheMenuAsksToLeave() {
        ActividadMenu activity = ArranqueMenu.abre("E42", 2);
        activity.findViewById(R.id.rowAgenda).performClick();
        // This tap comes right after the first, within the one-second guard, so it is dropped and
        // agenda stays current instead of rules.
        activity.findViewById(R.id.rowReglas).performClick();
        wait(2);
        assertTrue(activity.currentFragment instanceof AgendaFragment);
        activity.onBackPressed();
        wait(2);

        activity.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.areYouSure), dialog.getContentText());
        // Showing the dialog must not finish the activity. Only the confirm button does.
        assertFalse(activity.isFinishing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheCutoffEventOneOnlyHasTheSurvey() {
        // With event 1, every row except the survey has no click listener.
        ActividadMenu activity = ArranqueMenu.abre("E42", 1);
        int[] others = {R.id.rowConoce, R.id.rowHotel, R.id.rowAgenda, R.id.rowReglas, R.id.rowGaleria, R.id.rowSelfies, R.id.rowDirectorio};
        for (int row : others) {
            assertFalse(activity.findViewById(row).hasOnClickListeners());
        }
        assertTrue(activity.findViewById(R.id.rowEncuesta).hasOnClickListeners());

        // commit() writes synchronously, so the flag is stored before the second menu is built
        // from the same preferences.
        activity.getSharedPreferences(ActividadMenu.myPref, Context.MODE_PRIVATE).edit().putBoolean("banderaEncuesta", true).commit();
        activity = ArranqueMenu.abre("E42", 2);
        View survey = activity.findViewById(R.id.rowEncuesta);
        assertFalse(survey.hasOnClickListeners());
        // Compares the fill colours of the done-survey drawable and the row background, since the
        // drawable objects themselves differ.
        int done = ((GradientDrawable) activity.getDrawable(R.drawable.btn_enabled_encuesta)).getColor().getDefaultColor();
        assertEquals(done, ((GradientDrawable) survey.getBackground()).getColor().getDefaultColor());
        assertTrue(activity.findViewById(R.id.rowAgenda).hasOnClickListeners());
    }

    @Test
    public void contextMenuShowsOnceAndReportsPositions() {
        ActividadMenu activity = ArranqueMenu.abre("E42", 2);
        // Opening the menu twice must not stack a second dialog, so the latest dialog stays the
        // same object.
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.context_menu));
        wait(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.context_menu));
        wait(1);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG));

        // The content frame's first child is the column of entries. Eight entries with seven
        // dividers between them give 15 children, so entry i is child 2i. Child 4 is entry 2,
        // Agenda, with its title after the icon at index 1. Child 14 is entry 7.
        ViewGroup entries = (ViewGroup) dialog.findViewById(android.R.id.content);
        entries = (ViewGroup) entries.getChildAt(0);
        assertEquals(8 + 7, entries.getChildCount());
        assertEquals("Agenda", ((TextView) ((ViewGroup) entries.getChildAt(4)).getChildAt(1)).getText().toString());
        entries.getChildAt(4).performClick();
        assertEquals("Clicked on position: 2", ShadowToast.getTextOfLatestToast());
        entries.getChildAt(14).performLongClick();
        assertEquals("Long clicked on position: 7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchOutsideTheFocusedFieldHidesTheKeyboard() {
        ActividadMenu activity = ArranqueMenu.abre("E42", 2);
        activity.findViewById(R.id.rowEncuesta).performClick();
        wait(2);
        EditText field = activity.findViewById(R.id.respuesta2);
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        // Makes getCurrentFocus return the field, so the touch check has a focused view to compare
        // against.
        shadowOf(activity).setCurrentFocus(field);
        int[] at = new int[2];
        field.getLocationOnScreen(at);

        long now = SystemClock.uptimeMillis();
        // Uses screen coordinates from getLocationOnScreen. An ACTION_UP one pixel inside the
        // field's top-left corner keeps the keyboard, and one 5 px below its bottom edge hides it.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 1, at[1] + field.getHeight() + 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
