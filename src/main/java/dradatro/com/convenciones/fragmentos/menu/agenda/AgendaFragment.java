/*
 * Shows the agenda as a horizontal strip of day buttons above a zoomable image of that day's
 * activities. The strip's days come from one of two fixed array pairs chosen by
 * ActividadMenu.idEvento. Tapping a day maps its number to a drawable that Glide loads into the
 * shared GestureImageView. The adapter keeps the selected position in row_index and redraws every
 * item so only that one is tinted. The fragment also hides the activity's footer when its view is
 * created.
 */
package dradatro.com.convenciones.fragmentos.menu.agenda;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class AgendaFragment extends FragmentPadre {

    private RecyclerView horizontal_recycler_view;
    private HorizontalAdapter horizontalAdapter;
    private ActividadMenu actividadMenu;
    public Drawable act;

    /**
     * Parallel arrays: a name and a day number at the same index belong together. Each number must
     * parse as an int, and it only changes the image if it matches a case in the click switch.
     */
    final String[] dias1 = {"Lunes", "Martes"};
    final String[] diasNum1= {"27", "28"} ;
    final String[] dias2 = {"Lunes", "Martes", "Miercoles", "Jueves","Viernes"};
    final String[] diasNum2= {"27", "28", "29", "30","01"} ;
    /**
     * Shared with the adapter's click listeners, which load each selected day's image into it.
     */
    public GestureImageView imageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_agenda, container, false);
        iniciaGUI(vista);
        // iniciaGUI reads ActividadMenu.idEvento statically, so it does not depend on this
        // assignment coming first.
        actividadMenu=(ActividadMenu)getActivity();
        actividadMenu.findViewById(R.id.footer).setVisibility(View.GONE);
           return vista;
    }


    private void iniciaGUI(View vista) {
        horizontal_recycler_view = (RecyclerView) vista.findViewById(R.id.horizontal_recycler);
        imageView = (GestureImageView)vista.findViewById(R.id.imageActividad);
        // Remaining settings turn on panning, zoom and double tap and turn off rotation. They also
        // allow no overscroll, set an overzoom factor of 4, and fit the image inside the view,
        // centred.
        imageView.getController().getSettings()
                .setMaxZoom(2f)//is a value relative to the one that completely fits the image on the View
                .setDoubleTapZoom(-1f)//is a relative value. Negative value means default (2x)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(4f)
                .setFillViewport(false)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);

        // The first day's image is loaded up front, matching the item at position 0 that row_index
        // highlights at start. DiskCacheStrategy.NONE keeps Glide from writing it to its disk
        // cache.
        Glide.with(getActivity()).load(R.drawable.actividad_1)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        // idEvento 2 gets the five-day arrays, and any other value gets the two-day ones.
        if(ActividadMenu.idEvento==2){
            horizontalAdapter = new HorizontalAdapter(dias2,diasNum2);
        }else{
            horizontalAdapter = new HorizontalAdapter(dias1,diasNum1);
        }



        // Horizontal and not reversed, so days run left to right in array order.
        LinearLayoutManager horizontalLayoutManagaer= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Inner (non-static) class, so its listeners can reach the fragment's imageView, getActivity()
     * and getResources().
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private String[] dias;
        private String[] diasNum;
        private List<LinearLayout> items;

        public HorizontalAdapter(String[] days, String[] daysNum){
            dias = days;
            diasNum =daysNum;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtDia;
            public TextView txtDiaNumero;
            public LinearLayout txtDiaLayout,txtDiaNumLayout;


            public MyViewHolder(View view) {
                super(view);
                txtDia = (TextView) view.findViewById(R.id.txtDia);
                txtDiaNumero = (TextView) view.findViewById(R.id.txtDiaNum);
                txtDiaLayout = (LinearLayout)view.findViewById(R.id.txtDiaLayout);
                txtDiaNumLayout = (LinearLayout)view.findViewById(R.id.txtDiaNumLayout);
                items = new ArrayList<>();

            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_view_agenda, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Position of the highlighted day, starting at 0 so the first day is tinted before any
         * tap.
         */
        private int row_index=0;
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // getAdapterPosition indexes both arrays, so diasNum must be at least as long as dias.
            holder.txtDia.setText(dias[holder.getAdapterPosition()]);
            holder.txtDiaNumero.setText(diasNum[holder.getAdapterPosition()]);
            holder.txtDiaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The number is read back from the displayed text: "01" parses to 1 and
                    // selects actividad_5, and "29" selects actividad_3. A number with no case
                    // changes neither the image nor the selection.
                    int opc = Integer.valueOf(holder.txtDiaNumero.getText().toString());

                    switch (opc){
                        case 27:
                            // override asks Glide for a 2000 by 2000 pixel image instead of sizing
                            // it to the view.
                            Glide.with(getActivity()).load(R.drawable.actividad_1)
                                    .override(2000,2000)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            // Stores the tapped position and rebinds every item, so the previous
                            // selection turns gray and this one takes the agenda color.
                            row_index=position;
                            notifyDataSetChanged();
                            break;
                        case 28:
                            Glide.with(getActivity()).load(R.drawable.actividad_2)
                                    .override(2000,2000)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            row_index=position;
                            notifyDataSetChanged();
                            break;
                        case 1:
                            Glide.with(getActivity()).load(R.drawable.actividad_5)
                                    .override(2000,2000)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            row_index=position;
                            notifyDataSetChanged();
                            break;
                        case 29:
                            Glide.with(getActivity()).load(R.drawable.actividad_3)
                                    .override(2000,2000)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            row_index=position;
                            notifyDataSetChanged();
                            break;
                        case 30:
                            Glide.with(getActivity()).load(R.drawable.actividad_4)
                                    .override(2000,2000)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                            row_index=position;
                            notifyDataSetChanged();
                            break;
                    }

                }
            });

            // Taps on the number half run the day-name half's handler, so both halves select the
            // same day.
            holder.txtDiaNumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.txtDiaLayout.callOnClick();
                }
            });

            // Each bind sets a color in both branches, which overwrites any tint a recycled holder
            // kept from another position.
            if(row_index==position){
                holder.txtDia.setTextColor(getResources().getColor(R.color.agenda));
                holder.txtDiaNumero.setTextColor(getResources().getColor(R.color.agenda));

            }
            else
            {
                holder.txtDia.setTextColor(Color.GRAY);
                holder.txtDiaNumero.setTextColor(Color.GRAY);
            }

        }



        @Override
        public int getItemCount() {
            // One item per day name.
            return dias.length;
        }


    }



}
