/*
 * Builds the request that sends a clue. The constructor captures the token, timestamp, type id,
 * text, address, image URLs and video URL, and post() writes them as one JSON object body. url()
 * appends "information/send" to the base address from J_AbxProtocol. Parsing and the parsed
 * response come straight from the superclass.
 */
package com.sh.common.http.protocol;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class UpClueProcotol<J_Response> extends J_AbxProtocol<List<J_Response>> {
    String timestamp = "";
    String token = "";
    String type_id = "";
    String content = "";
    String address = "";
    /**
     * Must be non-null when post() runs, because post() walks it. An empty list gives the text []
     * for img_list.
     */
    List<String> img_list;
    String video_url;

    public UpClueProcotol(String time, List<String> imgList, String videoUrl, String token, String type_id, String content, String address) {
        timestamp = time;
        img_list = imgList;
        video_url = videoUrl;
        this.token = token;
        this.type_id = type_id;
        this.content = content;
        this.address = address;
    }

    @Override
    public String url() {
        return super.url() + "information/send";
    }

    @Override
    public String post() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("timestamp", timestamp);
        jsonObject.addProperty("type_id", type_id);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("address", address);
        JsonArray jsonArray_img = new JsonArray();
        for (int i=0;i<img_list.size();i++) {
            jsonArray_img.add(img_list.get(i));
        }
        // The array is stored as its JSON text, so img_list is a string field: the two URLs u1 and
        // u2 become the string ["u1","u2"], not a nested array.
        jsonObject.addProperty("img_list", jsonArray_img.toString());
        jsonObject.addProperty("video_url", video_url);
        return jsonObject.toString();
    }

    public List<J_Response> parseResponse(String ret) throws Exception {
        return super.parseResponse(ret);
    }

    public List<J_Response> getResponse() {
        return super.getResponse();
    }
}
