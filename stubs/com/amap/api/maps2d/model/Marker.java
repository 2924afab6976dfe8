// Stand-in for the AMap 2D map SDK's marker; the map that adds it shows and removes it.
package com.amap.api.maps2d.model;

public class Marker {
    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public void showInfoWindow() {
    }

    public void destroy() {
    }
}
