/*
 * Fetches a location's forecast on a background thread and reports back through
 * WeatherServiceCallback on the main thread. The background step builds the /forecast URL, reads
 * the whole reply and hands its "channel" object to Channel, which fills its Item and forecast
 * list. A failure, or a reply without "channel", ends in serviceFailure with the cause kept in
 * error.
 */
package dradatro.com.convenciones.service;

import android.os.AsyncTask;

import dradatro.com.convenciones.data.Channel;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the weather server for a location's forecast (in °C) off the main thread and hands the
 * result to the callback on the main thread. The server's address is the system property
 * "weather.url".
 */
public class YahooWeatherService {

    public static final String URL_DEFAULT = "http://127.0.0.1:8089";

    private WeatherServiceCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute. It only has meaning when the result is
     * null.
     */
    private Exception error;

    public YahooWeatherService(WeatherServiceCallback callback) {
        this.callback = callback;
    }

    public void refreshWeather(final String location) {
        new AsyncTask<String, Void, Channel>() {
            @Override
            protected Channel doInBackground(String... params) {
                try {
                    String endpoint = System.getProperty("weather.url", URL_DEFAULT) + "/forecast?location="
                            + URLEncoder.encode(params[0], "UTF-8") + "&u=c";
                    HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators. JSON parsing doesn't need the line
                    // breaks.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();

                    // optJSONObject returns null instead of throwing when "channel" is missing or
                    // isn't an object.
                    JSONObject channelData = new JSONObject(result.toString()).optJSONObject("channel");
                    // Sin channel el servidor no conoce la ubicación
                    if (channelData == null) {
                        error = new Exception("No hay clima para " + location);
                        return null;
                    }
                    Channel channel = new Channel();
                    channel.populate(channelData);
                    return channel;
                } catch (Exception e) {
                    // Catches connection, reading and JSON errors alike.
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Channel channel) {
                // A null channel always comes with error set, because both paths that return null
                // assign it first.
                if (channel == null) {
                    callback.serviceFailure(error);
                } else {
                    callback.serviceSuccess(channel);
                }
            }
        }.execute(location);
    }
}
