/*
 * Receives the outcome of a weather request: a Channel, or the exception.
 */
package dradatro.com.convenciones.service;

import dradatro.com.convenciones.data.Channel;

public interface WeatherServiceCallback {
    void serviceSuccess(Channel channel);

    void serviceFailure(Exception exception);
}
