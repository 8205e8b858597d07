package dradatro.com.convenciones.data;

import org.json.JSONObject;

/**
 * The weather answer for one location; its "item" holds the forecast.
 */
public class Channel implements JSONPopulator {
    private Item item;

    public Item getItem() {
        return item;
    }

    @Override
    public void populate(JSONObject data) {
        item = new Item();
        item.populate(data.optJSONObject("item"));
    }
}
