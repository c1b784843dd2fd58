/*
 * Pairs a typeID with a typeName, both plain strings, and makes the pair Parcelable. writeToParcel
 * emits typeID then typeName, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that order, so the two must change together.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountType implements Parcelable {

    /**
     * Package-private rather than private, so classes in this package can read or assign these
     * fields without going through the accessors.
     */
    String typeID;
    String typeName;

    public AccountType(String typeID, String typeName) {
        this.typeID = typeID;
        this.typeName = typeName;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeID);
        dest.writeString(this.typeName);
    }

    protected AccountType(Parcel in) {
        this.typeID = in.readString();
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<AccountType> CREATOR = new Parcelable.Creator<AccountType>() {
        @Override
        public AccountType createFromParcel(Parcel source) {
            return new AccountType(source);
        }

        @Override
        public AccountType[] newArray(int size) {
            return new AccountType[size];
        }
    };
}
