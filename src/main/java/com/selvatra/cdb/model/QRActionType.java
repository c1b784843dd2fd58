/*
 * Pairs a type id with a display name and passes the pair between Android components as a
 * Parcelable, writing typeID then typeName and reading them back in that order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QRActionType implements Parcelable {

    String typeID;
    String typeName;

    /**
     * The only public constructor; there is no no-argument form, so both values must be supplied
     * up front.
     */
    public QRActionType(String typeID, String typeName) {
        this.typeID = typeID;
        this.typeName = typeName;
    }

    protected QRActionType(Parcel in) {
        typeID = in.readString();
        typeName = in.readString();
    }

    public static final Creator<QRActionType> CREATOR = new Creator<QRActionType>() {
        @Override
        public QRActionType createFromParcel(Parcel in) {
            return new QRActionType(in);
        }

        @Override
        public QRActionType[] newArray(int size) {
            return new QRActionType[size];
        }
    };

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeID);
        dest.writeString(typeName);
    }
}
