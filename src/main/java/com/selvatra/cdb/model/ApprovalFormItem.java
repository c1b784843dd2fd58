/*
 * Holds one label-and-value pair of strings and makes it Parcelable. The no-argument constructor
 * leaves both fields null until the setters fill them. writeToParcel writes lable then value, and
 * the Parcel constructor, called from CREATOR, reads them in the same order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApprovalFormItem implements Parcelable {

    /**
     * The field and its accessors use the spelling lable, so renaming it means changing getLable,
     * setLable and every caller together.
     */
    private String lable;
    private String value;

    public ApprovalFormItem(){}

    public ApprovalFormItem(String lable, String value) {
        this.lable = lable;
        this.value = value;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lable);
        dest.writeString(this.value);
    }

    protected ApprovalFormItem(Parcel in) {
        this.lable = in.readString();
        this.value = in.readString();
    }

    public static final Creator<ApprovalFormItem> CREATOR = new Creator<ApprovalFormItem>() {
        @Override
        public ApprovalFormItem createFromParcel(Parcel source) {
            return new ApprovalFormItem(source);
        }

        @Override
        public ApprovalFormItem[] newArray(int size) {
            return new ApprovalFormItem[size];
        }
    };
}
