/*
 * Contract for types that fill their own fields from a JSONObject.
 */
package dradatro.com.convenciones.data;

import org.json.JSONObject;

public interface JSONPopulator {
    public void populate(JSONObject data);
}
