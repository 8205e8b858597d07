/*
 * Turns a JSONArray into a list of populated Forecast objects, which getForecastList then returns.
 */
package dradatro.com.convenciones.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ListForecast {

    private ArrayList<Forecast> forecastList;
    private Forecast forecast;

    public void populateArray(JSONArray data){
        // Each call replaces the list, and getForecastList returns null before any call.
        forecastList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            forecast = new Forecast();
            try {
                // An element that is not a JSON object throws here and is skipped, and the loop
                // goes on with the next index.
                forecast.populate(data.getJSONObject(i));
                forecastList.add(forecast);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Forecast> getForecastList() {
        return forecastList;
    }
}
