/*
 * Pages through notices at "notices/list": post() sends only the page. parseResponse reads the
 * answer twice, first for the top-level all_page count and then in the base class for the data
 * list of PoliceAlerts.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonObject;
import com.sh.common.bean.PoliceAlerts;

import java.util.List;

/**
 * One page of notices from "notices/list"; the answer also gives the page count ("all_page").
 */
public class SearchNoticesProtocol extends J_AbxProtocol<List<PoliceAlerts>> {
    String page;
    int all_page;

    public SearchNoticesProtocol(String page) {
        this.page = page;
    }

    @Override
    public String url() {
        return super.url() + "notices/list";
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
        // A missing all_page gives 0; the field keeps the value from the last parse for
        // getAll_page.
        all_page = body.has("all_page") ? body.get("all_page").getAsInt() : 0;
        return super.parseResponse(ret);
    }

    public int getAll_page() {
        return all_page;
    }
}
