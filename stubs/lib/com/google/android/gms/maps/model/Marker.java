// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services at run time): a marker kept by GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;

    public Marker(MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
