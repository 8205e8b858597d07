package dradatro.com.convenciones.fragmentos.menu.hotelTransporte;

// Placeholder until this screen's own issue lands.
public class HotelTransporteFragment extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(dradatro.com.convenciones.R.layout.fragment_hotel_transporte, container, false);
    }

    public void onBackPressed() {
    }
}
