package com.selvatra.cdb.model;

/**
 * An id/name pair for spinners; toString gives the name, which ArrayAdapter shows.
 */
public class SpinnerItem {
    private String id;
    private String name;

    public SpinnerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
