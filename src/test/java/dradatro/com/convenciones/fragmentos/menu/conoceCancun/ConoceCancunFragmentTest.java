/*
 * Checks the screen reached from the conoce row: weather cards filled from a local HTTP server
 * whose base URL is passed in the weather.url system property, the list of points of interest
 * under them, and the error path when nothing answers. One server is started on a free port for
 * the whole class and stopped after it. openConoce sets the property, opens the menu activity,
 * taps the row, waits for the progress dialog to close and then lays out the window so both
 * recycler views bind their children.
 */
package dradatro.com.convenciones.fragmentos.menu.conoceCancun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.data.Channel;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;
import dradatro.com.convenciones.service.WeatherServiceCallback;
import dradatro.com.convenciones.service.YahooWeatherService;
import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ConoceCancunFragmentTest {

    // DayOfWeek order, Monday first
    private static final String[] DIAS = {"Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"};
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        server = WeatherServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clearing the property keeps later test classes from being sent to a stopped server.
        System.clearProperty("weather.url");
    }

    private ActividadMenu openConoce(String url) {
        System.setProperty("weather.url", url);
        ActividadMenu activity = ArranqueMenu.abre("E1", 2);
        activity.findViewById(R.id.rowConoce).performClick();
        shadowOf(getMainLooper()).idle();
        // The first shown dialog must be the progress one; the loop below gives it up to 100
        // rounds of 50 ms, idling the looper each time, to be dismissed once the request ends.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlerType());
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            sleep();
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        View root = activity.getWindow().getDecorView();
        // Without a measure and layout pass the recycler views create no item views; a 2000x3000
        // window makes getChildAt and findViewHolderForAdapterPosition return them.
        root.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 2000, 3000);
        return activity;
    }

    /**
     * Wraps the checked InterruptedException so the polling loops can run in test methods that
     * declare no exceptions.
     */
    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void conoceShowsStandInDaysAndOpensPointOfInterest() {
        ActividadMenu activity = openConoce("http://127.0.0.1:" + server.getAddress().getPort());
        RecyclerView cards = activity.findViewById(R.id.horizontal_recycler);
        assertEquals(7, cards.getAdapter().getItemCount());
        // Seven children as well as seven items: the 2000-pixel width is wide enough for every
        // card to be attached.
        assertEquals(7, cards.getChildCount());
        // The stand-in's week: every day name once, one code of each icon group
        Set<String> dias = new HashSet<>();
        Set<Integer> iconos = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            View card = cards.getChildAt(i);
            dias.add(((TextView) card.findViewById(R.id.txtDia)).getText().toString());
            // getCreatedFromResId gives the drawable resource each icon was inflated from, so the
            // set holds one id per distinct icon.
            iconos.add(shadowOf(((ImageView) card.findViewById(R.id.imageWeather)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(new HashSet<>(Arrays.asList(DIAS)), dias);
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.sunny, R.drawable.cloudy, R.drawable.partialy_cloudy,
                R.drawable.rainy, R.drawable.thunderstorm, R.drawable.freezing_rain, R.drawable.ic_sunnyday)), iconos);
        View hoy = cards.getChildAt(0);
        // DayOfWeek.ordinal is 0 for Monday, matching DIAS; the first card must be today, e.g. on
        // a Wednesday ordinal 2 gives "Miercoles".
        String dia = DIAS[LocalDate.now().getDayOfWeek().ordinal()];
        assertEquals(dia, ((TextView) hoy.findViewById(R.id.txtDia)).getText().toString());
        assertEquals("31 Cº", ((TextView) hoy.findViewById(R.id.txtGrados)).getText().toString());
        assertEquals(R.drawable.sunny, shadowOf(((ImageView) hoy.findViewById(R.id.imageWeather)).getDrawable()).getCreatedFromResId());
        // Tapping today's card shows a toast naming the day and its maximum.
        hoy.performClick();
        assertEquals("La máxima del día " + dia + " es de 31 Cº", ShadowToast.getTextOfLatestToast());

        RecyclerView puntos = activity.findViewById(R.id.vertical_recycler);
        assertEquals(16, puntos.getAdapter().getItemCount());
        // Position 11 is a section heading: its bullet is gone and it has no click listener,
        // unlike the entry rows.
        View header = puntos.findViewHolderForAdapterPosition(11).itemView;
        assertEquals("Vida nocturna", ((TextView) header.findViewById(R.id.interestText)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.bullet).getVisibility());
        assertFalse(header.hasOnClickListeners());

        // Registering a browser for this exact view intent lets the app find an activity for the
        // link, so it offers to open it.
        Intent musa = new Intent(Intent.ACTION_VIEW, Uri.parse("http://musamexico.org/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(musa, browser);
        puntos.findViewHolderForAdapterPosition(1).itemView.performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Tapping the entry only shows a confirm dialog; nothing starts until its confirm button
        // is pressed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(musa.getData(), started.getData());
    }

    @Test
    public void failureShowsErrorAndConfirmReturnsToMenu() {
        // A port with nothing behind it
        ActividadMenu activity = openConoce("http://127.0.0.1:1");
        // Nothing listens on port 1, so the request fails and the latest dialog is the error one
        // carrying the no-network text.
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlerType());
        assertEquals(activity.getString(R.string.noNetworkAccess),
                ((TextView) error.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the error leaves the activity open and goes back to MenuFragment with the
        // footer shown again.
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());

        // A location the stand-in's table lacks: the answer has no channel
        System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // A one-slot array lets the anonymous callback store the exception; serviceSuccess calls
        // fail, so a returned channel fails the test.
        final Exception[] failure = new Exception[1];
        new YahooWeatherService(new WeatherServiceCallback() {
            @Override
            public void serviceSuccess(Channel channel) {
                fail();
            }

            @Override
            public void serviceFailure(Exception e) {
                failure[0] = e;
            }
        }).refreshWeather("Atlantis,XX");
        // Waits up to 100 rounds of 50 ms for serviceFailure, idling the main looper each time so
        // a callback posted there can run.
        for (int i = 0; i < 100 && failure[0] == null; i++) {
            sleep();
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(failure[0]);
    }
}
