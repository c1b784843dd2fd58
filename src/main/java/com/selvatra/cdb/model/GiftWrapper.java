/*
 * Holds a typeID and typeName string pair and carries it across Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move both fields in the same order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftWrapper implements Parcelable {
    /**
     * Package-private, so classes in this package can change these directly without going through
     * the setters.
     */
    String typeID;
    String typeName;

    public static final Creator<GiftWrapper> CREATOR = new Creator<GiftWrapper>() {
        @Override
        public GiftWrapper createFromParcel(Parcel in) {
            return new GiftWrapper(in);
        }

        @Override
        public GiftWrapper[] newArray(int size) {
            return new GiftWrapper[size];
        }
    };

    public GiftWrapper(String typeID, String typeName) {
        this.typeID = typeID;
        this.typeName = typeName;
    }

    /**
     * Reads typeID before typeName to mirror writeToParcel. Swapping either side alone would
     * exchange the two values on arrival.
     */
    protected GiftWrapper(Parcel in) {
        typeID = in.readString();
        typeName = in.readString();
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeID);
        dest.writeString(typeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
