/*
 * Read-only holder for one alert or notice; Gson fills its fields by reflection from a server
 * answer, because it has no setters.
 */
package com.sh.common.bean;

/**
 * An alert or notice as the server sends it.
 */
public class PoliceAlerts {
    String id;
    String title;
    String time;
    String content;
    String imageUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
