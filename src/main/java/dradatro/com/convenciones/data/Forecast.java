/*
 * Holds one forecast entry filled from a JSONObject by populate and read back through getters.
 */
package dradatro.com.convenciones.data;

import org.json.JSONObject;

public class Forecast implements JSONPopulator {
    private int code;
    private String day;
    private String description;
    private String temp;
    public int getCode() {
        return code;
    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public String getTemp() {
        return temp;
    }

    @Override
    public void populate(JSONObject data) {
        // Missing keys don't throw: optInt yields 0 and optString an empty string; description is
        // read from "text" and temp from "high".
        code = data.optInt("code");
        day = data.optString("day");
        description = data.optString("text");
        temp = data.optString("high");
    }
}
