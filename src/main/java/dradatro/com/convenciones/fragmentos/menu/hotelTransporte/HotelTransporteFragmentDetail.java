package dradatro.com.convenciones.fragmentos.menu.hotelTransporte;

// Placeholder until this screen's own issue lands.
public class HotelTransporteFragmentDetail extends dradatro.com.convenciones.fragmentos.menu.FragmentPadre {
}
