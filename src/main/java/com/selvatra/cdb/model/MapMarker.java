/*
 * Holds one map pin with title, snippet, position, kind and facilities text.
 */
package com.selvatra.cdb.model;

/**
 * A branch locator pin. type "0" is a branch and "1" another location kind (see MapsFragment).
 */
public class MapMarker {
    private String title;
    private String snippet;
    /**
     * Boxed Double, so a marker can hold null coordinates. Unboxing a null one throws
     * NullPointerException.
     */
    private Double lat;
    private Double lng;
    /**
     * Kept as a string code rather than an enum, so compare with equals.
     */
    private String type;
    private String facilities;

    public MapMarker(String title, String snippet, Double lat, Double lng, String type, String facilities) {
        this.title = title;
        this.snippet = snippet;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
        this.facilities = facilities;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getType() {
        return type;
    }

    public String getFacilities() {
        return facilities;
    }
}
