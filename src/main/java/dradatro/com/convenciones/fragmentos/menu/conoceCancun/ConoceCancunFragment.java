/*
 * Builds a screen with a weather forecast strip and a list of places to visit. onCreateView
 * inflates the layout, shows a progress dialog the user cannot cancel, asks the weather service to
 * refresh for "Cancun,MX", hides the host activity's footer, builds the fixed list of place names
 * and looks up the two RecyclerViews. The service answers through serviceSuccess or
 * serviceFailure, and each of them dismisses the dialog. On success both RecyclerViews get their
 * layout managers, adapters and dividers. HorizontalAdapter draws one forecast per column using
 * getDayofWeek and getImage, while VerticalAdapter draws the place names and, after a confirmation
 * dialog, opens a page chosen by getLinkformPosition, so list indices and switch cases must stay
 * in step.
 */
package dradatro.com.convenciones.fragmentos.menu.conoceCancun;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.data.Channel;
import dradatro.com.convenciones.data.Forecast;
import dradatro.com.convenciones.data.Item;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;
import dradatro.com.convenciones.service.WeatherServiceCallback;
import dradatro.com.convenciones.service.YahooWeatherService;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;

public class ConoceCancunFragment extends FragmentPadre implements WeatherServiceCallback {

    /**
     * Progress dialog shown while the forecast loads; both service callbacks dismiss it.
     */
    private SweetAlertDialog dialog;
    private YahooWeatherService service;
    /**
     * Forecast rows taken from the service response; stays null until serviceSuccess runs.
     */
    private ArrayList<Forecast> horizontalList;
    /**
     * Place names in display order; each index also selects the page that getLinkformPosition
     * opens.
     */
    private ArrayList<String> verticalList;
    private ActividadMenu actividadMenu;
    private HorizontalAdapter horizontalAdapter;
    private VerticalAdapter verticalAdapter;
    private RecyclerView horizontal_recycler_view;
    private RecyclerView vertical_recycler_view;
    /*
    variable para validar el doble click
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        View vistamenu = inflater.inflate(R.layout.fragment_conoce_cancun, container, false);

        // Not cancellable, so the back button cannot close it; only serviceSuccess or
        // serviceFailure remove it.
        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.conoce));
        dialog.setTitleText("Cargando status del clima...");
        dialog.setCancelable(false);
        dialog.show();

        // The fragment passes itself as the WeatherServiceCallback, so the response comes back to
        // serviceSuccess or serviceFailure.
        service = new YahooWeatherService(this);
        service.refreshWeather("Cancun,MX");

        // The cast requires the host activity to be an ActividadMenu; any other host throws
        // ClassCastException here. The host's footer view is then hidden while this screen is
        // shown.
        actividadMenu = (ActividadMenu) getActivity();
        actividadMenu.findViewById(R.id.footer).setVisibility(View.GONE);


        verticalList = new ArrayList<>();
        verticalList = iniciaVerticalList();

        // Stores the two RecyclerView references that serviceSuccess later configures; it does not
        // attach adapters itself.
        iniciaGUI(vistamenu);

        return vistamenu;
    }

    /*
    Método para inicializar todo lo del menu
     */
    private void iniciaGUI(View v) {
        horizontal_recycler_view = v.findViewById(R.id.horizontal_recycler);
        vertical_recycler_view = v.findViewById(R.id.vertical_recycler);
    }

    /**
     * Both lists are filled only once forecast data arrives, so the place list stays empty until
     * then. The forecast list comes from channel.getItem().getListForecast().getForecastList(),
     * and the vertical list reuses the names built in onCreateView.
     */
    @Override
    public void serviceSuccess(Channel channel) {
        // Aqui oculto el dialog de carga
        dialog.dismiss();
        // Aqui se empiezan a manipular todos los Json.
        Item item = channel.getItem();

        //Creo mi arraylist de items para setearle la información del Json,
        horizontalList = item.getListForecast().getForecastList();


        /*Inicio la lista con los datos para usarlos en el adapter*/
        horizontalAdapter = new HorizontalAdapter(horizontalList);

        // The false flag keeps start-to-end order, so the first forecast in the list appears at
        // the start of the strip.
        LinearLayoutManager horizontalLayoutManagaer= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        // dibuja la linea que separa los items de la lista de forma horizontal
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(horizontal_recycler_view.getContext(), DividerItemDecoration.HORIZONTAL);
        // Both divider decorations use the same drawable; the decoration's orientation decides
        // whether it is drawn between columns here or between rows below.
        Drawable verticalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
        verticalDecoration.setDrawable(verticalDivider);
        horizontal_recycler_view.addItemDecoration(verticalDecoration);


        /** set up the RecyclerView */
        /*Inicio la lista con los datos para usarlos en el adapter*/

        verticalAdapter = new VerticalAdapter(verticalList);

        LinearLayoutManager verticalLayoutManager= new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        vertical_recycler_view.setLayoutManager(verticalLayoutManager);
        vertical_recycler_view.setAdapter(verticalAdapter);

        // dibuja la linea que separa los items de la lista de forma vertical
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(vertical_recycler_view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider);
        horizontalDecoration.setDrawable(horizontalDivider);
        vertical_recycler_view.addItemDecoration(horizontalDecoration);

    }

    @Override
    public void serviceFailure(Exception e) {
        dialog.dismiss();
        // Title and message go to the helper inherited from FragmentPadre; the exception itself is
        // not shown to the user.
        muestraErrorConEvento("Mensaje",getString(R.string.noNetworkAccess));
    }

    /**
     * Adapter over a forecast list; it keeps the reference it is given, and the item count follows
     * that list's size.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {


        private ArrayList<Forecast> horizontalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtDia;
            public ImageView imageWeather;
            public TextView txtGrados;
            /**
             * Row container whose click shows a toast with the day and temperature.
             */
            public LinearLayout waeatherState;

            public MyViewHolder(View view) {
                super(view);
                txtDia = view.findViewById(R.id.txtDia);
                imageWeather = view.findViewById(R.id.imageWeather);
                txtGrados = view.findViewById(R.id.txtGrados);
                waeatherState = view.findViewById(R.id.weatherState);
            }
        }

        public HorizontalAdapter(ArrayList<Forecast> horizontalList) {
            this.horizontalList = horizontalList;
        }



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //el mi item inflo el mi layout item y parseo
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_view_item, parent, false);
            //y retorno el itemview que contiene mi encabezado
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The day is translated to a Spanish name and the temperature gets " Cº" appended, so
            // a temp of 31 shows as "31 Cº".
            holder.txtDia.setText(getDayofWeek(horizontalList.get(position).getDay()));
            holder.txtGrados.setText(horizontalList.get(position).getTemp()+" Cº");
            // getImage turns the numeric condition code into a drawable id, and the resource is
            // then loaded from the fragment's resources.
            int resoucesId = getImage(horizontalList.get(position).getCode());
            Drawable weatherIconDrawable = getResources().getDrawable(resoucesId);
            holder.imageWeather.setImageDrawable(weatherIconDrawable);
            holder.waeatherState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast reads the texts already shown in the holder, so it repeats the
                    // translated day and the formatted temperature rather than the raw forecast
                    // values.
                    Toast.makeText(getActivity(),"La máxima del día "+holder.txtDia.getText().toString()+" es de "+holder.txtGrados.getText().toString(),Toast.LENGTH_SHORT).show();
                }
            });

        }


        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Adapter over the place names; row 11 is drawn as a highlighted label with no bullet and no
     * click action, every other row opens a page after confirmation.
     */
    public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {


        private ArrayList<String> verticalList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView txtPuntoInteres;
            private ImageView bullet;
            private LinearLayout puntosInteres;

            private MyViewHolder(View view) {
                super(view);
                txtPuntoInteres = view.findViewById(R.id.interestText);
                bullet = view.findViewById(R.id.bullet);
                puntosInteres = view.findViewById(R.id.pInteres);

            }
        }

        @Override
        public long getItemId(int position) {
            // Ids and view types both equal the position, so every row has its own view type and a
            // holder is only reused for the same position; this keeps the changes made to row 11
            // (hidden bullet, larger text, colour) from showing up on other rows.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        private VerticalAdapter(ArrayList<String> verticalList) {
            this.verticalList = verticalList;
        }



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //el mi item inflo el mi layout item y parseo
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_view_item_interest, parent, false);
            //y retorno el itemview que contiene mi encabezado
            return new MyViewHolder(itemView);
        }

        /*
        Método para decirle que hacer si se presiona cada elemento de la lista vertical
         */

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Reads the holder's adapter position instead of the position argument; while the list
            // does not change these are the same value.
            if(holder.getAdapterPosition()==11){
                holder.txtPuntoInteres.setText(verticalList.get(holder.getAdapterPosition()));
                holder.bullet.setVisibility(View.GONE);
                // setTextSize with a bare float uses scaled pixels, so this is 20sp.
                holder.txtPuntoInteres.setTextSize(20);
                holder.txtPuntoInteres.setTextColor(getResources().getColor(R.color.conoce));
            }else {
                holder.txtPuntoInteres.setText(verticalList.get(holder.getAdapterPosition()));
                // Only non-heading rows get a listener, which is why row 11 does nothing when
                // tapped.
                holder.puntosInteres.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //retorno el tiempo desde el evento
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        } else {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Confirmation dialog built from the datos string; only the confirm
                            // button goes on to open a page, cancel just closes it.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Convenciones")
                                    .setContentText(getString(R.string.datos))
                                    .setCancelText("Cancelar").setConfirmText("Usar datos")
                                    .showCancelButton(true)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // The position is read when confirm is pressed and
                                            // then mapped to a page by getLinkformPosition.
                                            getLinkformPosition(holder.getAdapterPosition());

                                        }
                                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            }).show();
                        }

                    }
                });
            }

        }



        @Override
        public int getItemCount() {
            return verticalList.size();
        }
    }

    /*
    Método para hacer las peticiones dependiendo de la opción que se seleccione en el recyclerview
     */
    private void getLinkformPosition(int position){

        String url;

        // Cases 0 to 10 and 12 to 15 match the indices built in iniciaVerticalList; any other
        // position, including 11, falls to the default page.
        switch(position){

            case 0:
                url="https://www.zonaturistica.com/atractivo-turistico/837/museo-maya-de-cancun.html";
                break;
            case 1:
                url="http://musamexico.org/";
                break;
            case 2:
                url="https://www.zonaturistica.com/atractivo-turistico/337/isla-mujeres-cancun.html";
                break;
            case 3:
                url="http://www.puertomorelos.gob.mx/";
                break;
            case 4:
                url="https://www.visitmexico.com/es/destinos-principales/quintana-roo/playa-del-carmen";
                break;
            case 5:
                url="https://www.zonaturistica.com/atractivo-turistico/1949-425/cirque-du-soleil-cancun.html";
                break;
            case 6:
                url="http://es.xelha.com/";
                break;
            case 7:
                url="http://www.xcaret.com.mx/";
                break;
            case 8:
                url="http://es.xplor.travel/";
                break;
            case 9:
                url="http://www.xoximilco.com/es/";
                break;
            case 10:
                url="https://www.zonaturistica.com/atractivo-turistico/333/tulum-cancun.html";
                break;
            case 12:
                url="https://www.cocobongo.com/tickets/buyticket/?lang=en&gclid=EAIaIQobChMIqteKutHp1gIVVQaGCh0WfgubEAAYASAAEgJOI_D_BwE";
                break;
            case 13:
                url="http://www.antique.mx/";
                break;
            case 14:
                url="https://www.partyrockerscancun.com/";
                break;
            case 15:
                url="http://mandalatickets.com/";
                break;

            default:
                url ="http://www.google.com.mx/";
        }
        // ACTION_VIEW with an http or https URI lets the system pick a browser or another app that
        // handles the link.
        Intent i = new Intent(Intent.ACTION_VIEW);

        //Seteo una url para que mi página sea el objeto al que le transmito el intento
        i.setData(Uri.parse(url));

        //Compruebo que exista una aplicación que pueda abrir la url
        if(i.resolveActivity(getActivity().getPackageManager()) !=null){
            startActivity(i);
        }

    }

    /**
     * Maps the three-letter English day abbreviations from the forecast to Spanish names, for
     * example "Thu" gives "Jueves"; any other text gives "N/A". A null day throws
     * NullPointerException in the string switch.
     */
    private String getDayofWeek(String day){
        String dia;
        switch(day){

            case "Mon":
                dia="Lunes";
                break;
            case "Tue":
                dia="Martes";
                break;
            case "Wed":
                dia="Miercoles";
                break;
            case "Thu":
                dia="Jueves";
                break;
            case "Fri":
                dia="Viernes";
                break;
            case "Sat":
                dia="Sabado";
                break;
            case "Sun":
                dia="Domingo";
                break;

            default:
                dia ="N/A";
        }
        return dia;


    }


    /*
    Devuelve el icono que corresponde al código del clima
     */
    public int getImage(int opcion) {

        int idRes;

        // Each nested test checks one group of codes; the first group that contains the code
        // decides the icon, and a code in no group falls through to ic_sunnyday. For example 30
        // fails the sunny and cloudy tests and is caught by the third, giving partialy_cloudy,
        // while 0 matches no group and gives ic_sunnyday.
        if (opcion != 32 && opcion != 31 && opcion != 36 && opcion != 34) {
            if (opcion != 26 && opcion != 27 && opcion != 28 && opcion != 20) {
                if (opcion != 29 && opcion != 30) {
                    if (opcion != 5 && opcion != 6 && opcion != 7 && opcion != 35
                            && opcion != 11 && opcion != 38 && opcion != 39) {
                        if (opcion != 37 && opcion != 1 && opcion != 3 && opcion != 4 && opcion != 47) {
                            // Codes 8, 9, 10 and 23 get freezing_rain; this is the last group
                            // checked before the default.
                            if (opcion != 8 && opcion != 9 && opcion != 10 && opcion != 23) {
                                idRes = R.drawable.ic_sunnyday;
                            } else {

                                idRes = R.drawable.freezing_rain;
                            }
                        } else {

                            idRes = R.drawable.thunderstorm;
                        }
                    } else {

                        idRes =  R.drawable.rainy;
                    }
                } else {

                    idRes =  R.drawable.partialy_cloudy;
                }
            } else {

                idRes =  R.drawable.cloudy;
            }
        } else {

            idRes =  R.drawable.sunny;
        }

        return idRes;
    }

    /**
     * Builds 16 names with explicit indices 0 to 15; inserting in order makes each index equal its
     * list position, and these positions must agree with the cases in getLinkformPosition and the
     * check for row 11 in VerticalAdapter.
     */
    private ArrayList<String> iniciaVerticalList(){
        ArrayList<String> list = new ArrayList<>();

        list.add(0,"Museo Maya de Cancún");
        list.add(1,"Museo Subacuático de Arte, MUSA");
        list.add(2,"Islas Mujeres");
        list.add(3,"Puerto Morelos");
        list.add(4,"Playa del Carmen");
        list.add(5,"Cirque Du Soleil");
        list.add(6,"Xel-Ha");
        list.add(7,"Xcaret");
        list.add(8,"Xplor");
        list.add(9,"Xoximilco");
        list.add(10,"Tulum");
        list.add(11,"Vida nocturna");
        list.add(12,"Coco Bongo");
        list.add(13,"Antique");
        list.add(14,"Party Rockers");
        list.add(15,"Mandala Cancún");

        return list;
    }

    /**
     * Cancels any pending load Glide may have for the target and frees its resources.
     *
     * @param target The Glide Target to be cleared.
     */
    public static void clear(Target<?> target) {
        // Glide's helper throws if this is not running on the main thread, so callers must stay on
        // it.
        Util.assertMainThread();

        Request request = target.getRequest();
        // A target with no request is left untouched; otherwise the request is cleared and then
        // detached so the target no longer holds it.
        if (request != null) {
            request.clear();
            target.setRequest(null);
        }
    }

}
