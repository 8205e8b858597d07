/*
 * Drives the hotel-and-transport screen of the menu activity under Robolectric by tapping views
 * and pressing back, then checks which fragment is current, view visibility and alpha, and the
 * toolbar's context-menu item. Each test starts through ArranqueMenu.abre and opens the hotel row.
 * Every interaction is followed by idling the main looper, so posted work and fragment
 * transactions finish before the assertions run. Both tests end in the shared check that back on
 * the main menu raises the confirmation dialog instead of leaving.
 */
package dradatro.com.convenciones.fragmentos.menu.hotelTransporte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.view.View;
import android.widget.ImageButton;

import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import cn.pedant.SweetAlert.SweetAlertDialog;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;

@RunWith(RobolectricTestRunner.class)
public class HotelTransporteFragmentTest {

    /**
     * Set by abreHotel. The helpers below read it, so abreHotel must run first in each test.
     */
    private ActividadMenu activity;

    /**
     * Opens the menu for employee "12345" and event 2, taps the hotel row, and fails at once if
     * the hotel fragment did not become current.
     */
    private void abreHotel() {
        activity = ArranqueMenu.abre("12345", 2);
        tap(R.id.rowHotel);
        assertTrue(activity.currentFragment instanceof HotelTransporteFragment);
    }

    /**
     * Clicks the view with this id in the activity's current layout, then idles so fragment
     * replacements and other posted main-thread work finish. An id that is not in the layout makes
     * findViewById return null and the click throw.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clicks every ImageButton child of the toolbar, because the toolbar's navigation icon is an
     * ImageButton. The loop does not stop at the first match, so every such button is clicked.
     */
    private void toolbarIcon() {
        for (int i = 0; i < activity.mToolbar.getChildCount(); i++) {
            if (activity.mToolbar.getChildAt(i) instanceof ImageButton) {
                activity.mToolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Goes through the activity's own onBackPressed and then drains the looper so the fragment
     * back stack settles before the next check.
     */
    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    // Back from the menu must ask before leaving.
    private void assertMenuThenAsks() {
        // Checks both the activity's currentFragment field and the fragment actually in the
        // container, so a field left out of step with the container is caught.
        assertTrue(activity.currentFragment instanceof MenuFragment);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoRealizateToolBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
        // On the menu the context-menu item must be hidden. The first test shows that it is
        // visible on the hotel screen.
        assertTrue(!activity.menu.findItem(R.id.context_menu).isVisible());
        back();
        // getLatestDialog gives the most recently shown dialog. It is cast to SweetAlertDialog
        // because that is what back on the menu opens.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.areYouSure), ((android.widget.TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }

    @Test
    public void imagenDimsThenTransporteAndReturnShowHamburgerAndBackReachesMenu() {
        abreHotel();
        View contenedor = activity.findViewById(R.id.container);
        tap(R.id.imagenHotel);
        // Tapping the small image dims the container to 0.05 alpha and shows the large image. A
        // delta of 0 demands an exact float match.
        assertEquals((float) 0.05, contenedor.getAlpha(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagenHotelGrande).getVisibility());
        // The toolbar icon hides the large image and restores full alpha. assertSame then checks
        // that the container view was reused, not rebuilt.
        toolbarIcon();
        assertEquals(1, contenedor.getAlpha(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.imagenHotelGrande).getVisibility());
        assertSame(contenedor, activity.findViewById(R.id.container));

        tap(R.id.btnTransporte);
        assertTrue(activity.currentFragment instanceof HotelTransporteFragmentDetail);
        assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());
        tap(R.id.btnRegresarHotel);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HotelTransporteFragment);
        assertTrue(activity.menu.findItem(R.id.context_menu).isVisible());
        // Clicks the item as a real menu press would. The dialog is then looked up in the support
        // fragment manager, where the library fragment lives, while the screens sit in the
        // platform manager.
        shadowOf(activity).clickMenuItem(R.id.context_menu);
        shadowOf(getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        assertTrue(menu.getDialog().isShowing());
        // Dismissing and idling closes the dialog before the toolbar icon is used to return to the
        // menu.
        menu.dismiss();
        shadowOf(getMainLooper()).idle();

        toolbarIcon();
        assertMenuThenAsks();
    }

    @Test
    public void backFromDetailReturnsToHotelThenMenu() {
        abreHotel();
        tap(R.id.imagenHotel);
        // Back while the large image is shown restores alpha 1 and stays on the hotel screen
        // instead of leaving it.
        back();
        assertEquals(1, activity.findViewById(R.id.container).getAlpha(), 0);
        assertTrue(activity.currentFragment instanceof HotelTransporteFragment);

        tap(R.id.btnTransporte);
        // Back from the transport detail returns to the hotel screen, with its button present and
        // the footer shown again.
        back();
        assertTrue(activity.currentFragment instanceof HotelTransporteFragment);
        assertNotNull(activity.findViewById(R.id.btnTransporte));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
        back();
        assertMenuThenAsks();
    }
}
