/*
 * Holds a divider label as a RecyclerGroupListItem; getType reports 0 for every instance, whatever
 * the name.
 */
package com.selvatra.cdb.model;

public class DividerHeader extends RecyclerGroupListItem {

    String dividerName;

    public DividerHeader(String dividerName) {
        this.dividerName = dividerName;
    }

    public String getDividerName() {
        return dividerName;
    }

    public void setDividerName(String dividerName) {
        this.dividerName = dividerName;
    }

    @Override
    public int getType() {
        return 0;
    }
}
