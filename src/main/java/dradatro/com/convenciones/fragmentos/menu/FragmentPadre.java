package dradatro.com.convenciones.fragmentos.menu;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the menu's screens: error dialogs and the network check.
 */
public class FragmentPadre extends Fragment {

    /**
     * Error dialog whose confirm leaves this screen, back to the menu.
     */
    public void muestraErrorConEvento(String titulo, String mensaje) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(titulo)
                .setContentText(mensaje)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        getActivity().onBackPressed();
                    }
                }).show();
    }

    /**
     * Error dialog that leaves the user on this screen.
     */
    public void muestraErrorConEventoSinSalir(String titulo, String mensaje) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(titulo)
                .setContentText(mensaje)
                .show();
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
