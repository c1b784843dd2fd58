/*
 * Base for list rows, each of which reports its row kind through getType as one of the TYPE_
 * constants.
 */
package com.selvatra.cdb.model;

public abstract class RecyclerGroupListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_PENDING = 2;
    public static final int TYPE_HISTORY = 3;

    public abstract int getType();

}
