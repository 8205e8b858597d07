package dradatro.com.convenciones.data;

import org.json.JSONObject;

/**
 * The channel's item; its "forecast" array fills the forecast list.
 */
public class Item implements JSONPopulator {
    private ListForecast listForecast;

    public ListForecast getListForecast() {
        return listForecast;
    }

    @Override
    public void populate(JSONObject data) {
        listForecast = new ListForecast();
        listForecast.populateArray(data.optJSONArray("forecast"));
    }
}
