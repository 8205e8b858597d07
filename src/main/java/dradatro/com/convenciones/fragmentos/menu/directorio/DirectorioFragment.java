/*
 * Shows a help screen whose image, when tapped, opens an email to a fixed support address with the
 * employee number in the subject. sendEmail picks which mail app to use: the only candidate, the
 * system default, a dialog listing filtered apps, or the system chooser as a last step. Every path
 * ends in sendEmailUsingSelectedEmailApp, which builds the message intent and launches it. Errors
 * in either static method are logged, not thrown, so a failed send leaves the screen as it was.
 */
package dradatro.com.convenciones.fragmentos.menu.directorio;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class DirectorioFragment extends FragmentPadre {
    private String TO[] = {"ayuda@soporte.example"};
    private ImageView ayudaView;
    private RecyclerView vertical_recycler_view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directorio, container,false);
        ((ActividadMenu) getActivity()).findViewById(R.id.footer).setVisibility(View.GONE);
        iniciaGUI(view);
        return view;
    }

    private void iniciaGUI(View view){
        ayudaView=(ImageView) view.findViewById(R.id.ayudaView);
        // The help drawable is requested at 2000x2000 with no disk cache, so it is decoded again
        // on each load.
        Glide.with(getActivity())
                .load(R.drawable.ayuda_botones)
                .override(2000,2000)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ayudaView);
        ayudaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject reads the static ActividadMenu.numEmpleado at tap time, so it
                // reflects whatever value is set when the user taps, not when the view was built.
                sendEmail(getActivity(),"Ayuda Realizate Número de empleado: " + ActividadMenu.numEmpleado, "Hola,\n");
            }
        });
    }

    public static void sendEmail(Context p_context, String p_subject, String p_body) {
        AlertDialog.Builder builder;
        try
        {
            // Return all available email activities(e.g. Gmail, K9, touchdown) on the device
            final PackageManager pm = p_context.getPackageManager();
            ResolveInfo selectedEmailActivity = null;

            // A mailto SENDTO intent is used for the lookup because it matches only apps that
            // handle email addresses.
            Intent emailDummyIntent = new Intent(Intent.ACTION_SENDTO);

            emailDummyIntent.setData(Uri.parse("mailto:ayuda@soporte.example"));
            /*Filtro de Aplicaiones que no sean de convenciones*/
            List<ResolveInfo> emailActivitiesAux = new ArrayList<ResolveInfo>();
            List<ResolveInfo> emailActivities = pm.queryIntentActivities(emailDummyIntent, 0);
            for (ResolveInfo currAvailableEmailActivity : emailActivities) {
                // Entries whose activity description contains "ActividadMenu" are dropped so that
                // this app's own menu activity is never offered as a mail client.
                if(!currAvailableEmailActivity.activityInfo.toString().contains("ActividadMenu")){
                    emailActivitiesAux.add(currAvailableEmailActivity);
                }
            }
            if(emailActivitiesAux == null || emailActivitiesAux.size() == 0){
                // If no filtered SENDTO handler remains, the lookup falls back to apps accepting
                // message/rfc822 sends. This fallback list is not filtered for ActividadMenu, and
                // emailDummyIntent now refers to this new intent, which the default lookup below
                // uses.
                emailDummyIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailDummyIntent.setType("message/rfc822");
                emailActivitiesAux = pm.queryIntentActivities(emailDummyIntent, 0);
            }

            /*Valida que exista una aplicación de correo*/
            if (emailActivitiesAux != null) {
                //Valida si hay una aplicación instalada
                if(emailActivitiesAux.size() ==1) {
                    // With exactly one candidate there is nothing to choose, so it is used without
                    // asking.
                    selectedEmailActivity = emailActivitiesAux.get(0);
                }else{
                    //Valida si hay alguna aplicación configurada por default
                    // With no default set, the system resolves to its chooser, which no entry matches.
                    ResolveInfo porDefault = pm.resolveActivity(emailDummyIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo currAvailableEmailActivity : emailActivitiesAux) {
                        // The match compares only the activity class name, not the package, and
                        // keeps the last matching entry.
                        if (porDefault != null && currAvailableEmailActivity.activityInfo.name.equals(porDefault.activityInfo.name)) {
                            selectedEmailActivity = currAvailableEmailActivity;
                        }
                    }
                }

                if (selectedEmailActivity != null){
                    sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, selectedEmailActivity);
                }
                else
                {
                    // This is the same list object as emailActivitiesAux, so the removals below
                    // change it in place. Each remaining index then lines up with its label in
                    // availableEmailAppsName.
                    final List<ResolveInfo> emailActivitiesForDialog = emailActivitiesAux;
                    List<String> availableEmailAppsName = new ArrayList<String>();
                    for (int i = 0; i < emailActivitiesForDialog.size(); i++)
                    {
                        String app = emailActivitiesForDialog.get(i).activityInfo.applicationInfo.loadLabel(pm).toString();

                        // A label is kept if it contains "Gmail", or if it contains "Correo" and
                        // is not exactly "Convenciones". For labels [Gmail, Drive, Correo], Drive
                        // is removed at index 1 and the loop checks Correo next, giving names
                        // [Gmail, Correo].
                        if((!app.equals("Convenciones") && app.contains("Correo")) || app.contains("Gmail") )
                            availableEmailAppsName.add(app);
                        else
                        {
                            emailActivitiesForDialog.remove(i);
                            // Keep the index on the element that moved into the removed slot
                            i--;
                        }
                    }
                    // No app left to offer: the system chooser takes over.
                    if (availableEmailAppsName.isEmpty()) {
                        sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, null);
                        return;
                    }
                     builder = new AlertDialog.Builder (p_context, R.style.AppBaseThemeAyuda);

                    builder.setTitle("Selecciona cliente de correo");
                    builder.setItems(availableEmailAppsName.toArray(new String[availableEmailAppsName.size()]),new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The dialog position indexes the pruned list. With the list [Gmail,
                            // Correo], which=1 selects Correo's ResolveInfo.
                            sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, emailActivitiesForDialog.get(which));
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
            else
            {
                sendEmailUsingSelectedEmailApp(p_context, p_subject, p_body, null);
            }
        }
        catch (Exception ex)
        {
            Log.e("WSOutput","Can't send email", ex);
        }
    }
    protected static void sendEmailUsingSelectedEmailApp(Context p_context, String p_subject,	String p_body, ResolveInfo p_selectedEmailApp) {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("message/rfc822");
            String aEmailList[] = { "ayuda@soporte.example" };

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
            // A null subject or body becomes an empty string, so the extras are always present.
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, (p_subject == null) ? "" : p_subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, (p_body == null) ? "" : p_body);

            if (p_selectedEmailApp != null)
            {
                Log.d("WSOutput","Sending email using " + p_selectedEmailApp);
                // Setting an explicit component launches that activity directly and skips any
                // chooser. It relies on the selected activity accepting this SEND_MULTIPLE intent.
                emailIntent.setComponent(new ComponentName(p_selectedEmailApp.activityInfo.packageName, p_selectedEmailApp.activityInfo.name));
                p_context.startActivity(emailIntent);
            }
            else {
                // With no app selected, the system chooser lists every activity that can handle
                // the rfc822 send.
                final Intent emailAppChooser = Intent.createChooser(emailIntent, "Selecciona cliente Email");
                p_context.startActivity(emailAppChooser);
            }

        }
        catch (Exception ex){
            Log.e("WSOutput","Error sending email", ex);
        }
    }
}
