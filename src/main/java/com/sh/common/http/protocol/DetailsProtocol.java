/*
 * Request for one alert or notice: it posts the id and a timestamp as JSON to "alerts/detail". The
 * inherited parseResponse reads the answer's data into a PoliceAlerts, the type argument that
 * responseType finds on this class.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;
import com.sh.common.bean.PoliceAlerts;

/**
 * Fetches one alert or notice by id from "alerts/detail".
 */
public class DetailsProtocol extends J_AbxProtocol<PoliceAlerts> {
    String timestamp;
    String id;

    public DetailsProtocol(String time, String id) {
        timestamp = time;
        this.id = id;
    }

    @Override
    public String url() {
        return super.url() + "alerts/detail";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("timestamp", timestamp);
        return jsonObject.toString();
    }
}
