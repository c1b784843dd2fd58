/*
 * Describes one named, priced item with a list of integers as a row of a grouped recycler list
 * whose getType is 0. It carries the item across components as a Parcelable, writing and reading
 * name, price and list in that order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ItemSeparatly extends RecyclerGroupListItem implements Parcelable {
    private String itemName;
    private Double itemPrice;
    private List<Integer> peopleCount;

    public ItemSeparatly() {
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up in this item.
     */
    public ItemSeparatly(String itemName, Double itemPrice, List<Integer> peopleCount) {
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.peopleCount = peopleCount;
    }

    protected ItemSeparatly(Parcel in) {
        itemName = in.readString();
        // itemPrice is a boxed Double. Reading always yields a non-null value, but writeToParcel
        // unboxes it through writeDouble, so a null price throws NullPointerException when
        // parcelled.
        itemPrice = in.readDouble();
        // A fresh list is allocated first because readList appends into the list it is given
        // rather than returning one.
        peopleCount = new ArrayList<>();
        in.readList(peopleCount, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeDouble(itemPrice);
        dest.writeList(peopleCount);
    }

    public static final Creator<ItemSeparatly> CREATOR = new Creator<ItemSeparatly>() {
        @Override
        public ItemSeparatly createFromParcel(Parcel in) {
            return new ItemSeparatly(in);
        }

        @Override
        public ItemSeparatly[] newArray(int size) {
            return new ItemSeparatly[size];
        }
    };

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public List<Integer> getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(List<Integer> peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getType() {
        // 0 marks item rows, as opposed to the 1 that FromAccount rows report.
        return 0;
    }
}
