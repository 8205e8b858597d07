/*
 * Transport screen: one image, plus a button that asks the hosting ActividadMenu to go back to the
 * hotel screen. The button's handler casts the host, so any activity other than ActividadMenu
 * fails when the button is tapped.
 */
package dradatro.com.convenciones.fragmentos.menu.hotelTransporte;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Transport information, with a button back to the hotel screen.
 */
public class HotelTransporteFragmentDetail extends FragmentPadre {

    private ImageView imagenTransporte;
    private Button btnRegresarHotel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_hotel_transporte_detail, container, false);
        iniciaGUI(vista);
        return vista;
    }

    private void iniciaGUI(View vista) {
        imagenTransporte = (ImageView) vista.findViewById(R.id.imagenTransporte);
        btnRegresarHotel = (Button) vista.findViewById(R.id.btnRegresarHotel);

        // The image is a drawable resource, loaded through Glide with disk caching off, so no
        // on-disk copy is kept.
        Glide.with(getActivity()).load(R.drawable.transporte)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imagenTransporte);

        btnRegresarHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle is passed without any values in it.
                Bundle bundle = new Bundle();
                ((ActividadMenu) getActivity()).irHotelTransporteReturFragment(bundle);
            }
        });
    }
}
