/*
 * Walks through the app's screens in a Robolectric test, with the script given in system
 * properties. start registers a browser activity and a mail activity so the app's implicit intents
 * resolve, then launches the app's launcher activity with numEmpleado and idEvento extras. It
 * performs each comma-separated tap and prints the resulting screen. After each tap, the next
 * started intent is checked: if it targets the app's package it becomes the current activity;
 * otherwise it is printed with its data and extras. The helpers share only the current activity
 * and the last toast text.
 */
package dradatro.com.convenciones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as its launcher does and prints what the screen shows.
 * Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * -DnumEmpleado=N -DidEvento=N [-Dtaps="Siguiente,Agenda,back"]
 * A tap is a shown text, "back", "grant" (grants the last permission request), "photo" (the camera
 * returns a picture) or viewId=value (types into a field or picks a spinner entry).
 * A browser and a mail app stand for the phone's; what the app starts in them is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Replaced each time open starts one of the app's activities. Every tap acts on it.
     */
    private Activity activity;
    /**
     * The last toast text seen, so a toast is printed once rather than on every later screen.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The phone's browser and mail app, which the app looks up for links and the help mail.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity only matches activities whose filter has CATEGORY_DEFAULT.
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        installApp(new ComponentName("com.example.browser", "com.example.browser.Browser"), browser);
        installApp(new ComponentName("com.example.mail", "com.example.mail.Mail"), mail);
        // Resolves the MAIN/LAUNCHER activity that the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("numEmpleado", System.getProperty("numEmpleado", ""));
        // A missing idEvento gives 0. A value that isn't a number fails with
        // NumberFormatException.
        launch.putExtra("idEvento", Integer.parseInt(System.getProperty("idEvento", "0")));
        open(launch);
        // For example, -Dtaps="Siguiente, back" gives "Siguiente" and " back". Both are trimmed,
        // and empty entries such as one after a trailing comma are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            System.out.println("> tap " + tap.trim());
            tap(tap.trim());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only an explicit intent for one of the app's own classes is opened. Implicit ones,
            // such as a link or a mail, have no component and are only printed.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
                open(next);
            } else {
                if (next != null) {
                    System.out.println("[started " + next + "]");
                    if (next.getData() != null) {
                        System.out.println("  data = " + next.getData());
                    }
                    android.os.Bundle extras = next.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            // Array extras, such as a mail's address list, are printed element by
                            // element.
                            System.out.println("  " + key + " = " + (value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value));
                        }
                    }
                }
                // show also runs when nothing started, so every tap prints the current screen.
                show();
            }
        }
    }

    private static void installApp(ComponentName activity, IntentFilter filter) throws Exception {
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is registered before its filter is attached, so the app's queries to the
        // package manager resolve to it.
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible, so the views can be
        // printed and clicked.
        activity = Robolectric.buildActivity(type, intent).setup().get();
        show();
    }

    private void tap(String label) throws InterruptedException {
        // Read before the tap, so a dialog that this tap opens is not used when matching this
        // tap's label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (label.equals("back")) {
            activity.onBackPressed();
        } else if (label.equals("grant")) {
            // Answers the latest request with all of its permissions granted. The new int array is
            // filled with 0, which equals PERMISSION_GRANTED.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        } else if (label.equals("photo")) {
            // Takes the next intent the activity started for a result and returns a 64×64 bitmap
            // in the "data" extra, the way the selfie screen reads a camera result.
            ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
            Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, result);
        } else if (label.contains("=")) {
            // Splits at the first '=', so "viewId=a=b" types "a=b" into viewId.
            fill(label.substring(0, label.indexOf('=')), label.substring(label.indexOf('=') + 1));
        } else if (dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), label)) {
            // tapped inside the dialog
        } else if (!click(activity.getWindow().getDecorView(), label)) {
            MenuItem item = visibleItem(label);
            if (item == null) {
                System.out.println("[nothing shows \"" + label + "\"]");
            } else {
                activity.onOptionsItemSelected(item);
            }
        }
        // Advances the main looper's clock by two seconds, which runs delayed posts such as dialog
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // background work (network, mail) gets a few seconds to report back
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 100 ms give background threads about three real seconds. The looper is
            // idled each round, so results they post are handled.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into the field, or picks the spinner entry, with that view id. */
    private void fill(String idName, String value) {
        // getIdentifier maps the id name to the generated resource id.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view instanceof EditText) {
            view.requestFocus();
            // Also set on the shadow, so getCurrentFocus returns this field.
            shadowOf(activity).setCurrentFocus(view);
            ((EditText) view).setText(value);
        } else {
            AdapterView<?> choices = (AdapterView<?>) view;
            // Every entry that contains the value is selected in turn, so the last match stays
            // selected. For example, "Mar" with entries "Marzo" and "Mar azul" ends on "Mar azul".
            for (int i = 0; i < choices.getCount(); i++) {
                if (choices.getItemAtPosition(i).toString().contains(value)) {
                    choices.setSelection(i);
                }
            }
        }
    }

    /**
     * Depth-first search that tries children before the view itself, so the innermost view
     * carrying the label wins. Hidden subtrees are skipped whole.
     */
    private static boolean click(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        if (label.equals(textOf(view))) {
            View target = view;
            // The matched view may be a plain label inside a clickable row, so the click goes to
            // its nearest clickable ancestor.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        return false;
    }

    private static String textOf(View view) {
        // An empty text falls back to the content description, so image buttons can be tapped by
        // their description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    private void show() {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog --");
            print(dialog.getWindow().getDecorView());
        }
        // A null title prints every visible toolbar item instead of searching for one.
        visibleItem(null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The same text twice in a row prints once, since it equals lastToast.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("(toast) " + toast);
        }
        lastToast = toast;
    }

    /** Prints the toolbar's visible items, or returns the one with the given title. */
    private MenuItem visibleItem(String title) {
        // Only an ActividadPadre with a stored menu has items. Otherwise nothing is printed and
        // nothing is found.
        if (activity instanceof ActividadPadre && ((ActividadPadre) activity).menu != null) {
            android.view.Menu menu = ((ActividadPadre) activity).menu;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                if (title == null) {
                    System.out.println("[" + item.getTitle() + "] (toolbar)");
                } else if (title.equals(item.getTitle().toString())) {
                    return item;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = textOf(view);
        // Images without text or a description are printed as "(image)", and only when they hold a
        // drawable.
        if (text == null && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text = "(image)";
        }
        if (text != null) {
            // Brackets mark what can be tapped: clickable views and buttons.
            System.out.println((view.isClickable() || view instanceof android.widget.Button ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
