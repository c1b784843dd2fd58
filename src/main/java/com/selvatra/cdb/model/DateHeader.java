package com.selvatra.cdb.model;

import java.util.Date;

/**
 * Date row that groups the history or approval rows after it; getType() is TYPE_HEADER.
 */
public class DateHeader extends RecyclerGroupListItem {
    private Date date;

    public DateHeader(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
