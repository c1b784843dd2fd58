/*
 * Holds one commodity rate row as display strings. Only the favourite flag can be changed after
 * construction.
 */
package com.selvatra.cdb.model;

/**
 * One commodity rate row; fav is "1" when the user marked it as a favourite, else "0".
 */
public class Service {
    private String ticker;
    private String name;
    private String last;
    private String group;
    private String dailyChange;
    private String unit;
    private String date;
    /**
     * Kept as the string "1" or "0", so compare with equals.
     */
    private String fav;

    public Service(String ticker, String name, String last, String group, String dailyChange, String unit,
                   String date, String fav) {
        this.ticker = ticker;
        this.name = name;
        this.last = last;
        this.group = group;
        this.dailyChange = dailyChange;
        this.unit = unit;
        this.date = date;
        this.fav = fav;
    }

    public String getName() {
        return name;
    }

    public String getLast() {
        return last;
    }

    public String getGroup() {
        return group;
    }

    public String getDailyChange() {
        return dailyChange;
    }

    public String getUnit() {
        return unit;
    }

    public String getFav() {
        return fav;
    }

    /**
     * The only mutator, so toggling a favourite changes just this field.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
