/*
 * Runs the selfies screen against a local HTTP server from ServidorSelfies, which keeps images and
 * a tab-separated index file in a temporary folder. setUp seeds the folder with one selfie of
 * another event and starts the server on a free port. It then points the app at the server through
 * the selfies.url system property, opens the menu for employee E42 and event 2, and taps the
 * selfies row. The tests drive the upload option through camera permissions, the camera intent and
 * its result. They then follow the new selfie from the server's index into the grid, the detail
 * screen and sharing.
 */
package dradatro.com.convenciones.fragmentos.menu.selfies;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;
import servidores.ServidorSelfies;

@RunWith(RobolectricTestRunner.class)
public class SelfiesFragmentTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every test starts
     * with a fresh server store.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private File folder;
    private ActividadMenu activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder();
        // A selfie of another event, already on the server
        Files.write(new File(folder, "otro.jpg").toPath(), new byte[]{1});
        // Index lines hold file name, employee and event, separated by tabs. This entry is
        // employee E7 in event 1, so it belongs to a different event than the one the menu opens
        // with.
        Files.write(new File(folder, "selfies.txt").toPath(), "otro.jpg\tE7\t1\n".getBytes());
        // Port 0 lets the system pick a free port. The port actually bound is read back for the
        // URL.
        server = ServidorSelfies.start(0, folder);
        // Set before the menu and the selfies screen are created.
        System.setProperty("selfies.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/selfies");
        activity = ArranqueMenu.abre("E42", 2);
        activity.findViewById(R.id.rowSelfies).performClick();
        shadowOf(getMainLooper()).idle();
        grid = activity.findViewById(R.id.rvSelfies);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Polls the condition up to 100 times with 50 ms sleeps, about five seconds, and drains the
     * main looper each round so callbacks posted by background work run. It then asserts the
     * condition, so a timeout fails the test.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void uploadShowsInGridAndTapOpensDetail() throws Exception {
        // With all three permissions granted, the upload option goes straight to the camera
        // instead of asking for them.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.upload));
        // The upload must start the capture intent for a result. Robolectric records that intent
        // instead of opening a camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        Bitmap foto = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Returns an 8×8 bitmap as the "data" extra, the thumbnail form of an ACTION_IMAGE_CAPTURE
        // result. The upload and the grid refresh finish asynchronously, hence the wait.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        until(() -> grid.getAdapter().getItemCount() > 0);

        List<String> index = Files.readAllLines(new File(folder, "selfies.txt").toPath());
        assertEquals("selfie2.jpg\tE42\t2", index.get(1));
        assertTrue(new File(folder, "selfie2.jpg").length() > 0);
        // The index now has two entries but the grid shows one, so the event 1 selfie of E7 is
        // left out for event 2.
        assertEquals(1, grid.getAdapter().getItemCount());

        // A view holder exists only after the RecyclerView has laid out, which can lag behind the
        // adapter count.
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(SelfieFragmentDetail.class, activity.currentFragment.getClass());
        // The detail fragment receives the image URL under "photo", served from the server's
        // /selfies/imagen/ path.
        assertTrue(activity.currentFragment.getArguments().getString("photo").endsWith("/selfies/imagen/selfie2.jpg"));
        // While the detail is current, the list fragment stays added and visible under the tag
        // SelfiesFragmentTwo. The menu swaps upload for share.
        assertTrue(activity.getFragmentManager().findFragmentByTag("SelfiesFragmentTwo").isVisible());
        assertTrue(activity.menu.findItem(R.id.share_menu).isVisible());
        assertFalse(activity.menu.findItem(R.id.upload).isVisible());
        ImageView shown = activity.currentFragment.getView().findViewById(R.id.imagePhotoDetail);
        // Waits until Glide has put the decoded bitmap into the view before sharing.
        until(() -> shown.getDrawable() instanceof GlideBitmapDrawable);
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.share_menu));
        // The share goes through a chooser, so the ACTION_SEND intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));

        // Back removes the detail and restores the list's title and the upload item.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(SelfiesFragmentTwo.class, activity.currentFragment.getClass());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("SelfieFragmentDetail"));
        assertEquals(activity.getString(R.string.selfies), activity.mToolBarTextView.getText().toString());
        assertTrue(activity.menu.findItem(R.id.upload).isVisible());
        assertFalse(activity.menu.findItem(R.id.share_menu).isVisible());
    }

    @Test
    public void uploadWithoutPermissionsRequestsThemOrExplains() {
        // No permissions are granted here, so upload requests all three under
        // CAMERA_PERMISSION_CODE.
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.upload));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ActividadMenu.CAMERA_PERMISSION_CODE, request.requestCode);
        assertArrayEquals(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Refused before: the rationale dialog comes first
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // With the rationale flag set for CAMERA, the same option shows an explaining
        // SweetAlertDialog instead.
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.upload));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text, trailing space included, must match the app's message exactly.
        assertEquals("Permisos de CÁMARA y ALMACENAMIENTO necesarios ", dialog.getContentText());
    }
}
