/*
 * Carries one label and value pair and lets Android pass it between components as a Parcel.
 * writeToParcel writes the label and then the value, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.selvatra.cdb;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationApprovalItem implements Parcelable {

    private String lable;
    private String value;

    /**
     * Leaves both fields null until the setters are called.
     */
    public PushNotificationApprovalItem(){

    }

    public PushNotificationApprovalItem(String lable, String value) {
        this.lable = lable;
        this.value = value;
    }

    protected PushNotificationApprovalItem(Parcel in) {
        lable = in.readString();
        value = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild items from a Parcel, either singly or as an array.
     */
    public static final Creator<PushNotificationApprovalItem> CREATOR = new Creator<PushNotificationApprovalItem>() {
        @Override
        public PushNotificationApprovalItem createFromParcel(Parcel in) {
            return new PushNotificationApprovalItem(in);
        }

        @Override
        public PushNotificationApprovalItem[] newArray(int size) {
            return new PushNotificationApprovalItem[size];
        }
    };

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
        dest.writeString(lable);
        dest.writeString(value);
    }
}
