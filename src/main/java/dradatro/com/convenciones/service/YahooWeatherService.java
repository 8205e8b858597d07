package dradatro.com.convenciones.service;

// Placeholder until this screen's own issue lands.
public class YahooWeatherService {
    public YahooWeatherService(WeatherServiceCallback callback) {
    }

    public void refreshWeather(String location) {
    }
}
