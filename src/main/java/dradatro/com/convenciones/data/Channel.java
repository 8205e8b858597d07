package dradatro.com.convenciones.data;

// Placeholder until this screen's own issue lands.
public class Channel {
    public Item getItem() {
        return null;
    }
}
