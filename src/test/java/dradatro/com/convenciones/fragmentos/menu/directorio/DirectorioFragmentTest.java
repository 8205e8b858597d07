/*
 * Tests how the help view on the directory screen sends a mail, depending on how many apps handle
 * mailto. mailApp registers an app with Robolectric's package manager for one fixed mailto intent;
 * openAndTapHelp opens the menu activity with number E42, goes to the directory screen and taps
 * the help view. With one app the mail is started straight away; with several, the test checks a
 * two-entry list shown by the app, and then that a preferred activity is used directly.
 */
package dradatro.com.convenciones.fragmentos.menu.directorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;

@RunWith(RobolectricTestRunner.class)
public class DirectorioFragmentTest {

    /**
     * Every app is registered against this intent, and its address is expected back in
     * EXTRA_EMAIL, so the two go together.
     */
    private final Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:ayuda@soporte.example"));

    /** Registers a mailto app. */
    private void mailApp(String label) {
        // The label reaches the app's name through nonLocalizedLabel, which is what the choice
        // list shows; package and class names are built from it so a started intent's component
        // tells which app was picked.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail." + label;
        info.activityInfo.name = "mail." + label + ".Send";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(mailto, info);
    }

    private static ActividadMenu openAndTapHelp() {
        // Idling two seconds lets the fragment transaction run so the help view exists when it is
        // looked up.
        ActividadMenu activity = ArranqueMenu.abre("E42", 2);
        activity.findViewById(R.id.rowDirectorio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ayudaView).performClick();
        return activity;
    }

    @Test
    public void oneMailAppGetsTheMailStraightAway() {
        mailApp("Correo");
        ActividadMenu activity = openAndTapHelp();

        // With one app the mail goes out as ACTION_SEND_MULTIPLE aimed at that app's component,
        // with the employee number in the subject.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("mail.Correo.Send", sent.getComponent().getClassName());
        assertEquals("Ayuda Realizate Número de empleado: E42", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("ayuda@soporte.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void severalMailAppsUseTheDefaultOrOfferCorreoAndGmail() {
        mailApp("Correo");
        mailApp("Notas");
        mailApp("Gmail");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // As on a phone, several apps with no default resolve to the system's chooser.
        shadowOf(pm).setShouldShowActivityChooser(true);
        ActividadMenu activity = openAndTapHelp();

        // Nothing is started while the list is showing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Three apps are registered but only two entries are listed, with the third app's label at
        // index 1; clicking that index starts it.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("Gmail", choices.getAdapter().getItem(1).toString());
        choices.performItemClick(null, 1, 1);
        assertEquals("mail.Gmail.Send", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Once a preferred activity is set for the mailto scheme, the next tap starts it directly
        // and no list is shown.
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName("mail.Notas", "mail.Notas.Send"));
        activity = openAndTapHelp();
        assertEquals("mail.Notas.Send", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
