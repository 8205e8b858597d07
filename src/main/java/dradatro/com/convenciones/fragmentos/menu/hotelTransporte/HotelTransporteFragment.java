/*
 * Hotel screen with an image that enlarges on tap and a button to the transport details. Tapping
 * the small image shows a large copy, dims the container to 0.05 alpha and sets the toolbar icon
 * to back. onBackPressed hides the large copy and restores full alpha. The host activity must be
 * an ActividadMenu, because both the toolbar change and the transport navigation cast to it.
 */
package dradatro.com.convenciones.fragmentos.menu.hotelTransporte;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.fragmentos.menu.FragmentPadre;
import dradatro.com.convenciones.menu.ActividadMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Hotel screen: image, text and the "Transporte" button. A tap on the image shows it enlarged
 * over the dimmed container until back.
 */
public class HotelTransporteFragment extends FragmentPadre {

    private LinearLayout contenedor;
    private ImageView imagenHotel;
    private ImageView imagenHotelGrande;
    private Button btnTransporte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_hotel_transporte, container, false);
        iniciaGUI(vista);
        return vista;
    }

    /**
     * All views are looked up before any listener is set, because the listeners use these fields.
     */
    private void iniciaGUI(View vista) {
        contenedor = (LinearLayout) vista.findViewById(R.id.container);
        imagenHotel = (ImageView) vista.findViewById(R.id.imagenHotel);
        imagenHotelGrande = (ImageView) vista.findViewById(R.id.imagenHotelGrande);
        btnTransporte = (Button) vista.findViewById(R.id.btnTransporte);

        // The hotel image comes from a drawable resource with disk caching off. The enlarged copy
        // is loaded the same way.
        Glide.with(getActivity()).load(R.drawable.hotel)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imagenHotel);

        imagenHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagenHotelGrande.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(R.drawable.hotel)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imagenHotelGrande);
                // ActividadMenu hands back to onBackPressed below while the alpha is exactly 0.05.
                contenedor.setAlpha((float) 0.05);
                ((ActividadMenu) getActivity()).mToolbar.setNavigationIcon(R.drawable.ic_back);
            }
        });

        btnTransporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActividadMenu) getActivity()).irTransporteFragmentDetail();
            }
        });
    }

    /**
     * Closes the enlarged image and restores the container.
     */
    public void onBackPressed() {
        // GONE rather than INVISIBLE, so the closed enlarged image takes no layout space. Alpha 1
        // ends the 0.05 state that the activity checks.
        imagenHotelGrande.setVisibility(View.GONE);
        contenedor.setAlpha(1);
    }
}
