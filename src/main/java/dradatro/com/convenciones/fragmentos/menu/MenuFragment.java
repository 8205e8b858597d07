/*
 * Builds the main menu screen from fragmento_menu and wires each table row to a navigation method
 * on the hosting ActividadMenu. Which rows respond depends on the current time compared with the
 * date in valid_until and on the activity's idEvento and banderaEncuesta. After that date for
 * event 1, only the survey row can get a listener. Otherwise every row gets one, except the survey
 * row when banderaEncuesta is set. All listeners share mLastClickTime, so an accepted tap on any
 * row blocks taps on every row for one second.
 */
package dradatro.com.convenciones.fragmentos.menu;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.menu.ActividadMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MenuFragment extends FragmentPadre {

    /**
     * Static, so it refers to the survey row of the most recently inflated menu view, reassigned
     * by each iniciaGUI call.
     */
    public static TableRow rowEncuesta;
    private TableRow rowConoce,rowHotel,rowAgenda,rowReglas,rowGaleria,rowSelfies,rowDirectorio;
    private ActividadMenu actividadMenu;
    /**
     * Parsed as dd/MM/yyyy in iniciaGUI, and the menu changes which rows respond once the current
     * time passes the start of this day.
     */
    private String valid_until = "29/11/2017";
    /**
     * Elapsed-realtime of the last accepted tap on any row, used as a one-second debounce shared
     * by all listeners. It survives configuration changes because the instance is retained.
     */
    private long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as mLastClickTime, across configuration changes,
        // while the views are still rebuilt through onCreateView.
        setRetainInstance(true);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View vistamenu = inflater.inflate(R.layout.fragmento_menu, container, false);
        // The host must be an ActividadMenu or the cast throws. It is stored before iniciaGUI
        // because the row setup reads idEvento and banderaEncuesta from it.
        actividadMenu=(ActividadMenu)getActivity();
        iniciaGUI(vistamenu);
        return vistamenu;
    }

    /**
     * Looks up all rows first, then attaches click listeners according to the cutoff date, the
     * event id and the survey flag.
     */
    private void iniciaGUI(View vistamenu) {

        rowConoce = (TableRow) vistamenu.findViewById(R.id.rowConoce);
        rowHotel = (TableRow) vistamenu.findViewById(R.id.rowHotel);
        rowAgenda = (TableRow) vistamenu.findViewById(R.id.rowAgenda);
        rowReglas = (TableRow) vistamenu.findViewById(R.id.rowReglas);
        rowGaleria = (TableRow) vistamenu.findViewById(R.id.rowGaleria);
        rowSelfies = (TableRow) vistamenu.findViewById(R.id.rowSelfies);
        rowEncuesta = (TableRow) vistamenu.findViewById(R.id.rowEncuesta);
        rowDirectorio = (TableRow) vistamenu.findViewById(R.id.rowDirectorio);

        // SimpleDateFormat uses the device's default time zone, so the cutoff is local midnight at
        // the start of the given day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date strDate = null;
        try {
            strDate = sdf.parse(valid_until);
            // Any moment after that midnight with idEvento 1 takes this branch. With idEvento 2,
            // or before the cutoff, the full menu in the else branch is wired.
            if ((System.currentTimeMillis() > strDate.getTime()) && actividadMenu.idEvento==1){

                // When banderaEncuesta is true the row only gets the btn_enabled_encuesta
                // background and no listener, so taps on it do nothing.
                if(actividadMenu.banderaEncuesta){
                    rowEncuesta.setBackgroundResource(R.drawable.btn_enabled_encuesta);
                }else{

                    rowEncuesta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Debounce example: after a tap accepted at 5000 ms, a tap at 5600 ms
                            // (600 < 1000) is dropped, and one at 6100 ms passes and becomes the
                            // new reference.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            // Switches the row to its btn_act_encuesta background before
                            // navigating, and the Bundle handed on is empty.
                            rowEncuesta.setBackgroundResource(R.drawable.btn_act_encuesta);
                            Bundle bundle = new Bundle();
                            actividadMenu.irEncuestaFragment(bundle);
                        }
                    });
                }

            }else {
                // Each listener in this branch follows the same pattern: the shared debounce
                // check, the row's btn_act background, then the matching ActividadMenu navigation
                // call.
                rowConoce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowConoce.setBackgroundResource(R.drawable.btnact_conoce_cancun);
                        Bundle bundle = new Bundle();
                        actividadMenu.irConoceCancunFragment(bundle);
                    }
                });

                rowHotel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowHotel.setBackgroundResource(R.drawable.btn_act_hotel);
                        Bundle bundle = new Bundle();
                        actividadMenu.irHotelTransporteFragment(bundle);
                    }
                });

                rowAgenda.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowAgenda.setBackgroundResource(R.drawable.btnact_agenda);
                        Bundle bundle = new Bundle();
                        actividadMenu.irAgendaFragment(bundle);
                    }
                });

                rowReglas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowReglas.setBackgroundResource(R.drawable.btn_act_reglas);
                        Bundle bundle = new Bundle();
                        actividadMenu.irReglasCancunFragment(bundle);
                    }
                });

                rowGaleria.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowGaleria.setBackgroundResource(R.drawable.btn_act_galeria);
                        Bundle bundle = new Bundle();
                        actividadMenu.irGaleriaFragment(bundle);
                    }
                });

                rowSelfies.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowSelfies.setBackgroundResource(R.drawable.btn_act_selfies);
                        Bundle bundle = new Bundle();
                        actividadMenu.irSelfiesFragment(bundle);
                    }
                });


                // Same survey rule as in the branch above.
                if(actividadMenu.banderaEncuesta){
                    rowEncuesta.setBackgroundResource(R.drawable.btn_enabled_encuesta);
                }else{

                    rowEncuesta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();

                            rowEncuesta.setBackgroundResource(R.drawable.btn_act_encuesta);
                            Bundle bundle = new Bundle();
                            actividadMenu.irEncuestaFragment(bundle);
                        }
                    });
                }

                rowDirectorio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        rowDirectorio.setBackgroundResource(R.drawable.btn_act_directorio);
                        Bundle bundle = new Bundle();
                        actividadMenu.irDirectorioFragment(bundle);
                    }
                });
            }
        } catch (ParseException e) {
            // Only the parse of valid_until can throw here. It is logged, and every row is left
            // without a listener.
            e.printStackTrace();
        }

    }

}
