package com.sh.common.http.protocol;

import com.google.gson.JsonObject;
import com.sh.common.bean.PoliceAlerts;

import java.util.List;

/**
 * One page of alerts from "alerts/list"; the answer also gives the page count ("all_page") and
 * whether there are no alerts at all ("empty" = 1).
 */
public class PoliceAlertsProtocol extends J_AbxProtocol<List<PoliceAlerts>> {
    String page;
    int empty;
    int all_page;

    public PoliceAlertsProtocol(String page) {
        this.page = page;
    }

    @Override
    public String url() {
        return super.url() + "alerts/list";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        return jsonObject.toString();
    }

    @Override
    public List<PoliceAlerts> parseResponse(String ret) throws Exception {
        JsonObject body = body(ret);
        empty = body.has("empty") ? body.get("empty").getAsInt() : 0;
        all_page = body.has("all_page") ? body.get("all_page").getAsInt() : 0;
        return super.parseResponse(ret);
    }

    public int getEmpty() {
        return empty;
    }

    public int getAll_page() {
        return all_page;
    }
}
