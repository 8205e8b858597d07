/*
 * Fills in the survey screen and checks what sending does: a runtime permission request, a mail
 * with the answers as a text attachment delivered to a local GreenMail SMTP server, a done flag
 * kept both in shared preferences and in ActividadMenu.banderaEncuesta, and the return to the
 * menu. setUp starts a new server on a free port for each test, points the mail.smtp system
 * properties at it and opens the survey for number E77. result polls until the latest dialog is no
 * longer the progress one, and send taps the send button and returns that dialog's text.
 */
package dradatro.com.convenciones.fragmentos.menu.encuesta;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.MenuFragment;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.menu.ArranqueMenu;

@RunWith(RobolectricTestRunner.class)
public class EncuestaFragmentTest {

    private GreenMail greenMail;
    private ActividadMenu activity;

    @Before
    public void setUp() {
        // dynamicPort picks a free port, so the real one is read back from getSmtp for
        // mail.smtp.port.
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.start();
        greenMail.setUser("sender@mail.example", "PASSWORD_PLACEHOLDER");
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        System.setProperty("mail.smtp.ssl.enable", "false");
        // path is fixed when the class loads; Robolectric's storage dir is new for each test.
        new File(EncuestaFragment.path).mkdirs();
        // The flag is static and outlives a test; the first test sets it to true, so it is reset
        // before each one.
        ActividadMenu.banderaEncuesta = false;
        activity = ArranqueMenu.abre("E77", 2);
        activity.findViewById(R.id.rowEncuesta).performClick();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    private <T> T view(int id) {
        // Unchecked cast: the type comes from the assignment target, so a wrong id throws
        // ClassCastException where the value is used.
        return (T) activity.findViewById(id);
    }

    private void type(int id, String text) {
        EditText field = view(id);
        // Counters only change for the focused field: respuesta2 gets "Muy bien" through type and
        // its counter drops from 400 to 392, while respuesta3 is set directly and its counter
        // stays at 400.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    // Waits while the send's progress dialog is the latest one.
    private SweetAlertDialog result() throws InterruptedException {
        // Gives up after 20 seconds and returns whatever dialog is latest, so a hung send fails an
        // assert instead of blocking the test.
        long end = System.currentTimeMillis() + 20000;
        while (((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.PROGRESS_TYPE
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private String send() throws InterruptedException {
        ((TextView) view(R.id.cmdEnviar)).performClick();
        return result().getContentText();
    }

    @Test
    public void permissionGrantSendsSurveyByMailAndMarksItDone() throws Exception {
        TextView counter2 = view(R.id.segundaCont);
        assertEquals("400", counter2.getText().toString());
        ((Spinner) view(R.id.respuestaAux1)).setSelection(2);
        ((Spinner) view(R.id.respuesta4_1)).setSelection(1);
        ((Spinner) view(R.id.respuesta5)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        // Choosing index 1 on respuesta4_1 hides respuesta4_2; the attachment then records "4. No"
        // with an empty 4.1.
        assertFalse(((Spinner) view(R.id.respuesta4_2)).isShown());
        type(R.id.respuesta2, "Muy bien");
        ((EditText) view(R.id.respuesta3)).setText("Nada");
        assertEquals("392", counter2.getText().toString());
        assertEquals("400", ((TextView) view(R.id.terceraCont)).getText().toString());
        type(R.id.respuesta6, "Gracias");
        // "Gracias" has 7 characters, leaving 393 of 400.
        assertEquals("393", ((TextView) view(R.id.cuartaCont)).getText().toString());

        ((TextView) view(R.id.cmdEnviar)).performClick();
        // The first tap only asks for storage permissions with request code 500; no dialog appears
        // until the result comes back.
        assertEquals(500, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the request by itself, so the test grants the permissions
        // and delivers the result by hand, 0 being PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(500, new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, new int[] {0, 0});
        SweetAlertDialog done = result();
        assertEquals(activity.getString(R.string.encuestaEnviada), done.getTitleText());

        MimeMessage[] mails = greenMail.getReceivedMessages();
        // Two messages reach the server; the first has E77 in its subject and the answers as its
        // second body part, named encuesta.txt.
        assertEquals(2, mails.length);
        assertTrue(mails[0].getSubject().contains("E77"));
        BodyPart file = ((MimeMultipart) mails[0].getContent()).getBodyPart(1);
        assertEquals("encuesta.txt", file.getFileName());
        // Carriage returns are stripped so the comparison does not depend on how the message
        // encodes line ends.
        String text = new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
        assertEquals("Número de socio: E77\n1.\n 1.1 Regular\n 1.2 Excelente\n 1.3 Excelente\n 1.4 Excelente\n"
                + "2. Muy bien\n3. Nada\n4. No\n 4.1 \n5. Malo\n6. Gracias\n7. Si\n", text);

        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // After confirming, the flag is saved under banderaEncuesta in MyPref, the menu returns,
        // and the survey row loses its click listener and shows btn_enabled_encuesta.
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(activity.getSharedPreferences("MyPref", 0).getBoolean("banderaEncuesta", false));
        assertTrue(ActividadMenu.banderaEncuesta);
        assertTrue(activity.currentFragment instanceof MenuFragment);
        View row = activity.findViewById(R.id.rowEncuesta);
        assertFalse(row.hasOnClickListeners());
        assertEquals(R.drawable.btn_enabled_encuesta, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyAnswerAndFailedMailStayOnForm() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        type(R.id.respuesta2, "Bien");
        type(R.id.respuesta3, "Nada");
        // With respuesta6 still empty the missing-fields message is shown and no mail is sent.
        assertEquals(activity.getString(R.string.faltanCampos), send());

        type(R.id.respuesta6, "Gracias");
        // Stopping the server makes the send fail, so the error text appears, the survey stays
        // open and the flag stays false.
        greenMail.stop();
        assertEquals(activity.getString(R.string.errorEncuesta), send());
        assertTrue(activity.currentFragment instanceof EncuestaFragment);
        assertFalse(ActividadMenu.banderaEncuesta);
    }
}
