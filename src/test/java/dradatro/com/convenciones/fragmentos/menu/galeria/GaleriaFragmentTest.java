/*
 * Walks from the menu into the gallery, a photo's detail, its share and back, and checks that
 * sharing without storage permission first requests it and then resumes once granted. setUp serves
 * one 6x4 solid red PNG from a local HTTP server and sends every other host through a proxy at a
 * closed loopback port, so those loads fail at once. FileProvider's static root cache is cleared
 * before and after each test. assertSharesServedImage opens the shared stream through the content
 * resolver and checks its size and a pixel against the served image.
 */
package dradatro.com.convenciones.fragmentos.menu.galeria;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;
import dradatro.com.convenciones.models.GalleryPhoto;

@RunWith(RobolectricTestRunner.class)
public class GaleriaFragmentTest {

    /**
     * Opaque red in ARGB; the PNG is written without alpha, so it decodes fully opaque and the
     * pixel compares equal.
     */
    private static final int COLOR = 0xFFFF0000;
    /**
     * Kept so tearDown can restore the default selector that setUp replaces.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();
    private HttpServer server;
    private String url;
    private ActividadMenu activity;

    @Before
    public void setUp() throws Exception {
        clearFileProviderRoots();
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 6; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, COLOR);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        final byte[] png = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every path gets the same bytes with their exact length, so any request to this
                // server returns the image.
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/foto.png";
        // The grid's internet URLs go to a closed loopback port: no test leaves this machine.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Proxy refused = new Proxy(Proxy.Type.HTTP, closed.getLocalSocketAddress());
        // Closing the socket after taking its address leaves a port nothing listens on, so
        // connections through this proxy are refused.
        closed.close();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : refused);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        activity = ArranqueMenu.abre("E1", 2);
    }

    @After
    public void tearDown() throws Exception {
        ProxySelector.setDefault(proxies);
        server.stop(0);
        clearFileProviderRoots();
    }

    // FileProvider keeps its roots in a static map, but each Robolectric test has its own dirs.
    private static void clearFileProviderRoots() throws Exception {
        // Read by reflection; get(null) works because the field is static.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void gridDetailShareAndBackToMenu() throws Exception {
        // Granting the permission up front lets this test's share go straight to the chooser.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rowGaleria).performClick();
        idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerGaleria);
        assertEquals(GalleryPhoto.getSpacePhotos().length, grid.getAdapter().getItemCount());
        assertTrue(((ImageView) grid.getChildAt(0)).getDrawable() != null);
        grid.getChildAt(1).performClick();
        idle();
        // Tapping the second cell opens a fragment whose "photo" argument is that photo's URL.
        assertEquals(GalleryPhoto.getSpacePhotos()[1].getmUrl(), activity.currentFragment.getArguments().getString("photo"));
        // Back pops the platform fragment back stack through ShadowActivityBack rather than
        // finishing the activity.
        activity.onBackPressed();
        idle();

        openDetail();
        // Opening the detail hides the footer and shows the share item in the toolbar menu.
        assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());
        assertTrue(activity.menu.findItem(R.id.share_menu).isVisible());
        shadowOf(activity).clickMenuItem(R.id.share_menu);
        assertSharesServedImage();

        activity.onBackPressed();
        idle();
        assertTrue(activity.currentFragment instanceof GaleriaFragmentTwo);
        // Back removes the detail fragment tagged GalleryPhotoDetail, restores the "Galería" title
        // and hides the share item; a second back reaches the menu, hiding the title and showing
        // the footer.
        assertNull(activity.getFragmentManager().findFragmentByTag("GalleryPhotoDetail"));
        assertEquals("Galería", activity.mToolBarTextView.getText().toString());
        assertFalse(activity.menu.findItem(R.id.share_menu).isVisible());
        activity.onBackPressed();
        idle();
        assertTrue(activity.currentFragment instanceof MenuFragment);
        assertEquals(View.GONE, activity.mToolBarTextView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void shareWithoutPermissionRequestsItAndGrantResumes() throws Exception {
        activity.findViewById(R.id.rowGaleria).performClick();
        idle();
        openDetail();
        shadowOf(activity).clickMenuItem(R.id.share_menu);
        // Without the grant, sharing requests WRITE_EXTERNAL_STORAGE with SHARE_PERMISSION_CODE;
        // Robolectric records that as one started ACTION_REQUEST_PERMISSIONS intent, and nothing
        // else is started.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ActividadMenu.SHARE_PERMISSION_CODE, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        idle();
        // The result is delivered by hand after the grant; the share then ends in the same chooser
        // as in the first test.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSharesServedImage();
    }

    private void openDetail() throws InterruptedException {
        activity.irGaleriaPhotoDetail(url);
        idle();
        ImageView image = (ImageView) activity.currentFragment.getView().findViewById(R.id.imagePhotoDetail);
        // Polls every 20 ms for up to 15 seconds, idling the looper, until the image has a
        // drawable; on timeout it stays null and later asserts fail.
        long deadline = System.currentTimeMillis() + 15000;
        while (image.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void assertSharesServedImage() throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Width 6, height 4 and COLOR at (3,2) show the shared file holds the served image.
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertEquals(6, saved.getWidth());
        assertEquals(4, saved.getHeight());
        assertEquals(COLOR, saved.getPixel(3, 2));
    }

    // Lets fragment transactions and animators finish, and the tap debounce pass.
    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
