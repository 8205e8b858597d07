/*
 * Checks the data models: Parcel round trips for three Parcelable models, and the JSON keys Gson
 * maps them to. It also checks that Forecast and ListForecast fill from org.json input, and that
 * ConoceCancunFragment.clear detaches a Glide target's request.
 */
package dradatro.com.convenciones.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradatro.com.convenciones.R;
import dradatro.com.convenciones.data.Forecast;
import dradatro.com.convenciones.data.ListForecast;
import dradatro.com.convenciones.fragmentos.menu.conoceCancun.ConoceCancunFragment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Writes the value, rewinds to position 0 so reading starts at the first written field, and
     * rebuilds the value through the creator. Without the rewind, the read would start past the
     * data.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void modelsSurviveAParcelAndGsonUsesTheirKeys() {
        EmpleadoEvento evento = new EmpleadoEvento();
        evento.setIdEvento(2);
        assertEquals(2, roundTrip(evento, EmpleadoEvento.CREATOR).getIdEvento());
        // The null event id must come back null after the round trip.
        GaleriaPhoto selfie = roundTrip(new GaleriaPhoto("http://h/a.jpg", "E42", null), GaleriaPhoto.CREATOR);
        assertEquals("http://h/a.jpg", selfie.getmUrl());
        assertEquals("E42", selfie.getmNumEmpleado());
        assertNull(selfie.getmIdEvento());
        GalleryPhoto photo = roundTrip(new GalleryPhoto("http://h/b.jpg", "Earth"), GalleryPhoto.CREATOR);
        assertEquals("Earth", photo.getmTitle());
        assertEquals("http://h/b.jpg", photo.getmUrl());

        Gson gson = new Gson();
        // Gson leaves out null fields by default. Only the one field that was set is expected in
        // the output.
        assertEquals("{\"idEvento\":2}", gson.toJson(evento));
        // The JSON keys urlImagen, idEmpleado and idEvento fill the url, employee and event
        // fields. The event id is read as a string.
        GaleriaPhoto parsed = gson.fromJson("{\"urlImagen\":\"u\",\"idEmpleado\":\"E7\",\"idEvento\":\"3\"}", GaleriaPhoto.class);
        assertEquals("u", parsed.getmUrl());
        assertEquals("E7", parsed.getmNumEmpleado());
        assertEquals("3", parsed.getmIdEvento());
    }

    @Test
    public void forecastsFillFromJsonSkippingNonObjects() throws Exception {
        Forecast forecast = new Forecast();
        // "text" becomes the description and "high" the temperature. "day" is read but not
        // asserted here.
        forecast.populate(new JSONObject("{\"code\":32,\"day\":\"Mon\",\"text\":\"Sunny\",\"high\":\"31\"}"));
        assertEquals(32, forecast.getCode());
        assertEquals("Sunny", forecast.getDescription());
        assertEquals("31", forecast.getTemp());

        ListForecast list = new ListForecast();
        // The string element in the middle is skipped without an error, so two forecasts remain
        // and Wed is at index 1.
        list.populateArray(new JSONArray("[{\"day\":\"Tue\"},\"not an object\",{\"day\":\"Wed\"}]"));
        assertEquals(2, list.getForecastList().size());
        assertEquals("Wed", list.getForecastList().get(1).getDay());
    }

    @Test
    public void clearCancelsAndUnlinksTheTargetsRequest() {
        // into() returns the view target with the new request already attached.
        Target<?> target = Glide.with(RuntimeEnvironment.getApplication()).load(R.drawable.sunny)
                .into(new ImageView(RuntimeEnvironment.getApplication()));
        assertNotNull(target.getRequest());
        ConoceCancunFragment.clear(target);
        assertNull(target.getRequest());
        // A second clear on a target that has no request must not throw.
        ConoceCancunFragment.clear(target);
    }
}
