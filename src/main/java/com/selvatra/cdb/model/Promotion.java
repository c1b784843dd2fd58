/*
 * Holds a promotion's title, detail text and Base64 banner. A lazily created shared instance
 * carries the chosen promotion to its detail screen through setters.
 */
package com.selvatra.cdb.model;

import android.content.Context;

/**
 * A promotion with a Base64 banner image (bg). getInstance holds the one chosen for the detail
 * screen.
 */
public class Promotion {
    private static Promotion instance;

    private String title;
    private String detail;
    private String bg;

    public Promotion(String title, String detail, String bg) {
        this.title = title;
        this.detail = detail;
        this.bg = bg;
    }

    /**
     * Synchronized so two first calls cannot create two instances. The first call gets an object
     * whose fields are all null until set.
     */
    public static synchronized Promotion getInstance(Context context) {
        if (instance == null) {
            instance = new Promotion(null, null, null);
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
