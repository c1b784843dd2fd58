/*
 * Holds the title, body text and ib reference of a notification and carries them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the three strings in
 * one fixed order, and the framework uses CREATOR to rebuild single objects and arrays from a
 * Parcel.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationsList implements Parcelable{

    public String title;
    public String content;
    public String ibReferenceDisplay;

    public NotificationsList() {
    }

    /**
     * Leaves ibReferenceDisplay null; Parcel strings accept null, so such an object still
     * round-trips.
     */
    public NotificationsList(String title, String content){
        this.title = title;
        this.content = content;
    }

    public NotificationsList(String title, String content, String ibReferenceDisplay) {
        this.title = title;
        this.content = content;
        this.ibReferenceDisplay = ibReferenceDisplay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIbReferenceDisplay() {
        return ibReferenceDisplay;
    }

    public void setIbReferenceDisplay(String ibReferenceDisplay) {
        this.ibReferenceDisplay = ibReferenceDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(ibReferenceDisplay);
    }

    public static final Creator<NotificationsList> CREATOR = new Creator<NotificationsList>() {
        @Override
        public NotificationsList createFromParcel(Parcel in) {
            return new NotificationsList(in);
        }

        @Override
        public NotificationsList[] newArray(int size) {
            return new NotificationsList[size];
        }
    };

    /**
     * Reads title, content and ibReferenceDisplay in the same order writeToParcel wrote them.
     */
    protected NotificationsList(Parcel in) {
        title = in.readString();
        content = in.readString();
        ibReferenceDisplay = in.readString();
    }
}
