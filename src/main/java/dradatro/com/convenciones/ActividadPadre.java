package dradatro.com.convenciones;

import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base activity: the options menu it was given, the exit confirmation and the keyboard helper.
 */
public class ActividadPadre extends AppCompatActivity {

    public Menu menu;

    /**
     * Asks with a warning dialog; confirming closes every activity of the app, so the welcome
     * screen below is not shown again.
     */
    public void muestraMensajeConEvento(String titulo, String mensaje) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(titulo)
                .setContentText(mensaje)
                .setCancelText("Cancelar").setConfirmText("Aceptar")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finishAffinity();
                    }
                }).show();
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
