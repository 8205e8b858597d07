package dradatro.com.convenciones.data;

// Placeholder until this screen's own issue lands.
public class Item {
    public ListForecast getListForecast() {
        return null;
    }
}
