package dradatro.com.convenciones.service;

// Placeholder until this screen's own issue lands.
public interface WeatherServiceCallback {
    void serviceSuccess(dradatro.com.convenciones.data.Channel channel);

    void serviceFailure(Exception exception);
}
