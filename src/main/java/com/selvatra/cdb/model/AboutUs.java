package com.selvatra.cdb.model;

/**
 * One row of the About Us menu. URI names a bundled PDF, URL a web page; an empty value means none.
 */
public class AboutUs {
    private String key;
    private String title;
    private String desc;
    private String URI;
    private String URL;

    public AboutUs(String key, String title, String desc, String URI, String URL) {
        this.key = key;
        this.title = title;
        this.desc = desc;
        this.URI = URI;
        this.URL = URL;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getURI() {
        return URI;
    }

    public String getURL() {
        return URL;
    }
}
