/*
 * A split-bill category whose selection flag is a string.
 */
package com.selvatra.cdb.model;

/**
 * A split-bill category; select is "1" while chosen and "0" otherwise.
 */
public class CategorySplitBill {
    private String name;
    private String select;

    public CategorySplitBill(String name, String select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getSelect() {
        return select;
    }

    /**
     * Callers write "1" or "0". No other value is checked for here.
     */
    public void setSelect(String select) {
        this.select = select;
    }
}
