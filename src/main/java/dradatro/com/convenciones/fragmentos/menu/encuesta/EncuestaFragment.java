/*
 * Presents a survey form of spinners and free-text fields, turns the answers into a numbered
 * plain-text report, writes that report to a file on external storage and emails the file as an
 * attachment in the background. onCreateView inflates the layout, and iniciaGUI then binds each
 * spinner to one of four fixed option arrays and wires the character counters and the send button.
 * The send button goes on to realizaEncuesta only when both storage permissions are held;
 * otherwise it asks for them. realizaEncuesta checks the three text answers, builds the report and
 * calls sendFile. Only a successful write starts EnviarCorreoSTMP, whose success path stores a
 * shared-preference flag and leaves the screen.
 */
package dradatro.com.convenciones.fragmentos.menu.encuesta;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.email.GMailSender;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EncuestaFragment extends FragmentPadre{

    /**
     * Set in onCreateView by casting getActivity(), so this fragment must be hosted by an
     * ActividadMenu or that cast throws ClassCastException.
     */
    private ActividadMenu actividadMenu;
    private SharedPreferences pref;
    private View view;
    private Spinner respuesta_aux_uno;
    private Spinner respuesta_aux_dos;
    private Spinner respuesta_aux_tres;
    private Spinner respuesta_aux_cuatro;
    private EditText respuesta_dos;
    private EditText respuesta_tres;
    private TextView auxiliarCuatroText;
    private Spinner respuesta_cuatro_dos;
    private Spinner respuesta_cuatro_uno;
    private Spinner respuesta_cinco;
    private EditText respuesta_seis;
    private Spinner respuesta_siete;
    private Button cmdEnviar;
    /**
     * Progress dialog shared by the send task: created and shown in onPreExecute, then dismissed
     * in onPostExecute on both the success and the error branch.
     */
    private SweetAlertDialog dialog;
    /**
     * Written by the background send on failure or when there is no connection, then read and
     * reset to false in onPostExecute. The reset lets a later send start from a clean state.
     */
    private boolean errorEmail;
    /**
     * The option arrays are indexed directly by spinner positions when the report is built, so
     * each adapter must list its options in the same order as its array. arreglo1 feeds questions
     * 1.1 to 1.4, arreglo2 feeds questions 4 and 7, arreglo3 feeds 4.1 and arreglo4 feeds question
     * 5.
     */
    private String arreglo1[] = new String[] {"Excelente", "Bueno", "Regular", "Malo" };
    private String arreglo2[] = new String[] {"Si", "No"};
    private String arreglo3[] = new String[] {"Tarea", "Video/Khan", "Curso Interactivo"};
    private String arreglo4[] = new String[] {"Bueno", "Regular", "Malo"};
    private TextView segundaCont;
    private TextView terceraCont;
    private TextView cuartaCont;
    /**
     * Remaining-character counts for the three text answers, each computed as contGeneral minus
     * the field length. For example, 25 typed characters show 400 - 25 = 375.
     */
    public int contUno;
    public int contDOS;
    public int contGeneral=400;
    public int contTres=0;
    /**
     * Used as the attachment name in the email; sendFile builds its own file path from the same
     * literal.
     */
    static final String fileName="encuesta.txt";
    /**
     * Evaluated once, when the class loads. The trailing slash lets file names be appended
     * directly, as in path + "encuesta.txt".
     */
    static final String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/encuesta/";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_encuesta, container,false);
        // The "banderaEncuesta" flag written after a successful send lives in this file.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        actividadMenu = (ActividadMenu) getActivity();
        // Hides the host activity's footer while the survey is on screen.
        actividadMenu.findViewById(R.id.footer).setVisibility(View.GONE);
        // Each newly created view starts with no pending send error.
        errorEmail = false;
        iniciaGUI(view);
        return view;
    }

    /**
     * Binds every widget in the inflated view and attaches the listeners. It must run before
     * realizaEncuesta, which reads all of these fields.
     */
    private void iniciaGUI(View view) {
        respuesta_aux_uno = new Spinner(getActivity());
        // The findViewById result replaces the Spinner constructed on the line above, so the
        // spinner from the layout is the one that gets the adapter.
        respuesta_aux_uno = (Spinner) view.findViewById(R.id.respuestaAux1);
        ArrayList<Map<String, String>> respuestaUno = new ArrayList<>();
        // Each option becomes a one-entry map under the key "item", which SimpleAdapter copies
        // into R.id.itemEncuesta in every row of spinner_encuesta_item.
        for (String anArreglo1 : arreglo1) {
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo1);
            respuestaUno.add(map);
        }
        SimpleAdapter adapterUno = new SimpleAdapter(getActivity(), respuestaUno, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_aux_uno.setAdapter(adapterUno);

        respuesta_aux_dos = new Spinner(getActivity());
        respuesta_aux_dos = (Spinner) view.findViewById(R.id.respuestaAux2);
        ArrayList<Map<String, String>> respuestaDos = new ArrayList<>();
        for (String anArreglo2 : arreglo1) {
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo2);
            respuestaDos.add(map);
        }
        SimpleAdapter adapterDos = new SimpleAdapter(getActivity(), respuestaDos, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_aux_dos.setAdapter(adapterDos);

        respuesta_aux_tres = new Spinner(getActivity());
        respuesta_aux_tres = (Spinner) view.findViewById(R.id.respuestaAux3);
        ArrayList<Map<String, String>> respuestaTres = new ArrayList<>();
        for (String anArreglo3 : arreglo1) {
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo3);
            respuestaTres.add(map);
        }
        SimpleAdapter adapterTres = new SimpleAdapter(getActivity(), respuestaTres, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_aux_tres.setAdapter(adapterTres);

        respuesta_aux_cuatro = new Spinner(getActivity());
        respuesta_aux_cuatro = (Spinner) view.findViewById(R.id.respuestaAux4);
        ArrayList<Map<String, String>> respuestaCuatro = new ArrayList<>();
        for (String anArreglo4 : arreglo1) {
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo4);
            respuestaCuatro.add(map);
        }
        SimpleAdapter adapter4 = new SimpleAdapter(getActivity(), respuestaTres, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_aux_cuatro.setAdapter(adapter4);

        respuesta_dos = (EditText) view.findViewById(R.id.respuesta2);
        segundaCont = (TextView) view.findViewById(R.id.segundaCont);
        // Each counter starts at the full 400 before anything is typed.
        segundaCont.setText(String.valueOf(contGeneral));
        respuesta_dos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates only while this field has focus, so text changes made while
                // focus is elsewhere leave the displayed count unchanged.
                if (getActivity().getCurrentFocus() == respuesta_dos) {
                    // length() already includes the change being reported, so typing the 12th
                    // character shows 400 - 12 = 388.
                    int cont = respuesta_dos.length();
                    contUno = contGeneral - cont;
                    segundaCont.setText(String.valueOf(contUno));
                }
            }

            @Override
            public void afterTextChanged(Editable s){}
        });
        respuesta_tres = (EditText) view.findViewById(R.id.respuesta3);
        terceraCont = (TextView) view.findViewById(R.id.terceraCont);
        terceraCont.setText(String.valueOf(contGeneral));
        respuesta_tres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getActivity().getCurrentFocus() == respuesta_tres) {
                    int cont = respuesta_tres.length();
                    contDOS = contGeneral - cont;
                    terceraCont.setText(String.valueOf(contDOS));
                }
            }

            @Override
            public void afterTextChanged(Editable s){}
        });

        auxiliarCuatroText = (TextView) view.findViewById(R.id.auxiliarCuatroText);
        respuesta_cuatro_dos = new Spinner(getActivity());
        respuesta_cuatro_dos = (Spinner) view.findViewById(R.id.respuesta4_2);
        ArrayList<Map<String, String>> respuestaCuatroDos = new ArrayList<>();
        for (String anArreglo4_2 : arreglo3){
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo4_2);
            respuestaCuatroDos.add(map);
        }
        SimpleAdapter adapter4_2 = new SimpleAdapter(getActivity(), respuestaCuatroDos, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_cuatro_dos.setAdapter(adapter4_2);

        respuesta_cuatro_uno = new Spinner(getActivity());
        respuesta_cuatro_uno = (Spinner) view.findViewById(R.id.respuesta4_1);
        ArrayList<Map<String, String>> respuestaCuatroUno = new ArrayList<>();
        for (String anArreglo4_1 : arreglo2){
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo4_1);
            respuestaCuatroUno.add(map);
        }
        SimpleAdapter adapter4_1 = new SimpleAdapter(getActivity(), respuestaCuatroUno, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_cuatro_uno.setAdapter(adapter4_1);

        respuesta_cuatro_uno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 1 is "No" in arreglo2. Choosing it hides the 4.1 follow-up spinner and
                // its label, while "Si" shows them again. realizaEncuesta later reads this
                // visibility to decide what to write for 4.1.
                if (position==1) {
                    respuesta_cuatro_dos.setVisibility(View.GONE);
                    auxiliarCuatroText.setVisibility(View.GONE);
                }else {
                    respuesta_cuatro_dos.setVisibility(View.VISIBLE);
                    auxiliarCuatroText.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        respuesta_cinco = new Spinner(getActivity());
        respuesta_cinco = (Spinner) view.findViewById(R.id.respuesta5);
        ArrayList<Map<String, String>> respuestaCinco = new ArrayList<>();
        for (String anArreglo5 : arreglo4){
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo5);
            respuestaCinco.add(map);
        }
        SimpleAdapter adapter5 = new SimpleAdapter(getActivity(), respuestaCinco, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_cinco.setAdapter(adapter5);

        respuesta_seis = (EditText) view.findViewById(R.id.respuesta6);
        cuartaCont = (TextView) view.findViewById(R.id.cuartaCont);
        cuartaCont.setText(String.valueOf(contGeneral));
        respuesta_seis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getActivity().getCurrentFocus() == respuesta_seis) {
                    int cont = respuesta_seis.length();
                    contTres = contGeneral - cont;
                    cuartaCont.setText(String.valueOf(contTres));
                }
            }

            @Override
            public void afterTextChanged(Editable s){}
        });

        respuesta_siete = new Spinner(getActivity());
        respuesta_siete = (Spinner) view.findViewById(R.id.respuesta7);
        ArrayList<Map<String, String>> respuestaSiete = new ArrayList<>();
        for (String anArreglo7 : arreglo2){
            Map<String, String> map = new HashMap<>(1);
            map.put("item", anArreglo7);
            respuestaSiete.add(map);
        }
        SimpleAdapter adapter7 = new SimpleAdapter(getActivity(), respuestaSiete, R.layout.spinner_encuesta_item, new String [] { "item" }, new int[] {R.id.itemEncuesta });
        respuesta_siete.setAdapter(adapter7);

        cmdEnviar = (Button) view.findViewById(R.id.cmdEnviar);
        cmdEnviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The report file is written to external storage before it is mailed, so both the
                // read and write permissions must be granted before any send starts.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    realizaEncuesta();
                }
                else {
                    // Shows an explanation dialog first when the system reports that a rationale
                    // should be shown for either permission; otherwise the permissions are
                    // requested directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)|| ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Permisos de ALMACENAMIENTO necesarios ")
                                .setConfirmText("Dar permisos")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            // The request code identifies this request in the
                                            // permission result callback. On API levels below 16
                                            // nothing is requested, so the click ends here.
                                            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActividadMenu.ENCUESTA_PERMISSION_CODE);
                                        }
                                    }
                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
                    }
                    else{
                        // The result is delivered to the host activity under
                        // ENCUESTA_PERMISSION_CODE. This click itself does not send the survey.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActividadMenu.ENCUESTA_PERMISSION_CODE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Validates the answers, builds the report, writes it with sendFile and starts the email task.
     * Each missing-field or write failure ends in an error dialog that keeps the user on the form.
     */
    public void realizaEncuesta() {
        // The check runs on the untrimmed text, so a field holding only spaces passes here and is
        // then written empty after trim().
        if (!respuesta_dos.getText().toString().equals("") && !respuesta_tres.getText().toString().equals("") && !respuesta_seis.getText().toString().equals(""))
        {
            StringBuilder sb=new StringBuilder();
            // The report has one line per answer, separated by the platform line separator: the
            // member number, a "1." header, four indented 1.x lines, then answers 2 to 7.
            sb.append("Número de socio: "+ActividadMenu.numEmpleado+System.getProperty("line.separator"));
            sb.append("1."+System.getProperty("line.separator"));
            // A spinner with a non-empty adapter starts at position 0, so getSelectedItemPosition
            // always gives a valid index into arreglo1 here.
            sb.append(" 1.1 "+arreglo1[respuesta_aux_uno.getSelectedItemPosition()]+System.getProperty("line.separator")+" 1.2 "+arreglo1[respuesta_aux_dos.getSelectedItemPosition()]+System.getProperty("line.separator")+" 1.3 "+arreglo1[respuesta_aux_tres.getSelectedItemPosition()]+System.getProperty("line.separator")+" 1.4 "+arreglo1[respuesta_aux_cuatro.getSelectedItemPosition()]+System.getProperty("line.separator"));
            sb.append("2. "+ respuesta_dos.getText().toString().trim()+System.getProperty("line.separator"));
            sb.append("3. "+ respuesta_tres.getText().toString().trim()+ System.getProperty("line.separator"));
            sb.append("4. "+arreglo2[respuesta_cuatro_uno.getSelectedItemPosition()]+System.getProperty("line.separator"));
            // When 4.1 is hidden because question 4 was answered "No", an empty 4.1 line is still
            // written, so the report keeps the same number of lines.
            if (respuesta_cuatro_dos.getVisibility()!=View.GONE)
                sb.append(" 4.1 "+arreglo3[respuesta_cuatro_dos.getSelectedItemPosition()]+System.getProperty("line.separator"));
            else
                sb.append(" 4.1 "+""+System.getProperty("line.separator"));
            sb.append("5. "+arreglo4[respuesta_cinco.getSelectedItemPosition()]+System.getProperty("line.separator"));
            // No separator follows answer 7 here because sendFile appends one when it writes the
            // file.
            sb.append("6. "+respuesta_seis.getText().toString().trim()+System.getProperty("line.separator")+"7. "+arreglo2[respuesta_siete.getSelectedItemPosition()]);
            String respuestas = sb.toString();
            // The email task attaches the file from disk, so it starts only after sendFile reports
            // a successful write.
            if(sendFile(respuestas)){
                new EnviarCorreoSTMP().execute();
            }
            else{
                muestraErrorConEventoSinSalir("Mensaje",getString(R.string.errorEncuesta));
            }
        }else{
            muestraErrorConEventoSinSalir("Mensaje",getString(R.string.faltanCampos));
        }
    }

    /**
     * Writes aData plus one line separator to path + "encuesta.txt", replacing any earlier copy.
     * It returns false when any step throws and logs the exception message.
     */
    public boolean sendFile(String aData) {
        boolean correcto=true;
        try {
            File rutaLectura = new File(path);
            // The return value of mkdir is not checked. If the directory already exists, the
            // following steps still proceed.
            rutaLectura.mkdir();
            File file = new File(path +"encuesta.txt");
            // The old file is deleted and a new one created, so even though the stream below opens
            // in append mode, the file holds only this survey.
            if (!file.exists()) {
                file.createNewFile();
            }else{
                file.delete();
                file.createNewFile();
            }
            // try-with-resources closes the stream even when write throws; the exception then
            // reaches the outer catch.
            try (FileOutputStream fos = new FileOutputStream(file,true)) {
                // getBytes() encodes with the platform default charset, which also applies to
                // accented text such as "Número".
                fos.write((aData+System.getProperty("line.separator")).getBytes());
            }


        } catch (Exception ex) {
            Log.d("WSOutput", ex.getMessage());
            correcto=false;

        }

        return correcto;
    }

    /**
     * Sends the report file by email off the UI thread. onPreExecute and onPostExecute run on the
     * UI thread, around doInBackground on a worker thread.
     */
    private class EnviarCorreoSTMP extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            // The progress dialog cannot be cancelled, which blocks further taps on the form until
            // onPostExecute dismisses it.
            dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.encuesta));
            dialog.setTitleText("Enviando Encuesta...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When no connection is reported, nothing is sent and the attempt is treated as a
                // failure through errorEmail.
                if(isConnected(getActivity())){
                GMailSender sender = new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
                // The attachment is the file sendFile just wrote, and the subject carries
                // ActividadMenu.numEmpleado, the same value written at the top of the report.
                sender.sendMail("Encuesta Convenciones Número de empleado: " + ActividadMenu.numEmpleado,
                        "Encuesta convenciones Android!",
                        "sender@mail.example", "recipient1@mail.example,recipient2@mail.example",path+"encuesta.txt",fileName);
                }else{
                    errorEmail = true;
                }
            } catch (Exception e) {
                // Any exception raised while building or sending the mail sets errorEmail, which
                // turns it into the error dialog shown after the task finishes.
                Log.e("SendMail", e.getMessage(), e);
                errorEmail = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // On failure the flag is cleared before the error dialog is shown, so a retry is not
            // judged by the earlier failure.
            if(errorEmail){
                dialog.dismiss();
                errorEmail = false;
                muestraErrorConEventoSinSalir("Mensaje", getString(R.string.errorEncuesta));
            }else{
                dialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.encuestaEnviada))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only after the user confirms the success dialog is the flag
                                // saved to "MyPref" and mirrored into the static
                                // ActividadMenu.banderaEncuesta, before the screen closes. apply()
                                // writes to disk asynchronously, but the in-memory preference
                                // value is updated at once.
                                sweetAlertDialog.dismiss();
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putBoolean("banderaEncuesta", true);
                                editor.apply();
                                ActividadMenu.banderaEncuesta = true;
                                // Leaves the survey screen through the activity's back navigation
                                // once the flag has been set.
                                getActivity().onBackPressed();
                            }
                        }).show();
            }
        }
    }
}
