/*
 * Holds a typeID and typeName pair of strings and passes it between Android components as a
 * Parcelable, writing and reading both fields in one fixed order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryType implements Parcelable {
    /**
     * Package-private fields, so same-package code can read or change them without the accessors.
     */
    String typeID;
    String typeName;

    public static final Creator<HistoryType> CREATOR = new Creator<HistoryType>() {
        @Override
        public HistoryType createFromParcel(Parcel in) {
            return new HistoryType(in);
        }

        @Override
        public HistoryType[] newArray(int size) {
            return new HistoryType[size];
        }
    };

    public HistoryType(String typeID, String typeName) {
        this.typeID = typeID;
        this.typeName = typeName;
    }

    /**
     * The read order must stay typeID then typeName, matching writeToParcel below, or the two
     * strings arrive swapped.
     */
    protected HistoryType(Parcel in) {
        typeID = in.readString();
        typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeID);
        dest.writeString(typeName);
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
    public int describeContents() {
        return 0;
    }
}
