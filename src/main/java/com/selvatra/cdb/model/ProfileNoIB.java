/*
 * Maps one row of the PROFILE_NO_IB table through ORMLite, holding a reference, an Hpin and a
 * QbKey, with ProfileNoIBDao as its data-access class. The same object can also travel between
 * Android components as a Parcelable. The nullable id is written after a presence byte, so an
 * unsaved row keeps a null id after the round trip.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.database.dao.ProfileNoIBDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PROFILE_NO_IB", daoClass = ProfileNoIBDao.class)
public class ProfileNoIB implements Parcelable {

    /**
     * The database fills this in on insert; allowGeneratedIdInsert also lets a row be created with
     * an id that is already set.
     */
    @DatabaseField(columnName = "ID", allowGeneratedIdInsert = true, generatedId = true)
    public Long id;

    @DatabaseField(columnName = "REFERENCE")
    public String reference;

    @DatabaseField(columnName = "HPIN")
    public String Hpin;

    @DatabaseField(columnName = "QB_KEY")
    public String QbKey;

    public ProfileNoIB() {
    }

    public ProfileNoIB(Long id, String reference, String hpin, String qbKey) {
        this.id = id;
        this.reference = reference;
        Hpin = hpin;
        QbKey = qbKey;
    }

    /**
     * Leaves id null, so the database assigns one when the row is created.
     */
    public ProfileNoIB(String reference, String hpin, String qbKey) {
        this.reference = reference;
        Hpin = hpin;
        QbKey = qbKey;
    }

    protected ProfileNoIB(Parcel in) {
        // A 0 byte means no id follows; otherwise a long comes next, matching writeToParcel.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        reference = in.readString();
        Hpin = in.readString();
        QbKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null id writes only the byte 0, while id 42 writes byte 1 and then 42; the
        // three strings follow in reference, Hpin, QbKey order.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(reference);
        dest.writeString(Hpin);
        dest.writeString(QbKey);
    }

    public static final Creator<ProfileNoIB> CREATOR = new Creator<ProfileNoIB>() {
        @Override
        public ProfileNoIB createFromParcel(Parcel in) {
            return new ProfileNoIB(in);
        }

        @Override
        public ProfileNoIB[] newArray(int size) {
            return new ProfileNoIB[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getHpin() {
        return Hpin;
    }

    public void setHpin(String hpin) {
        Hpin = hpin;
    }

    public String getQbKey() {
        return QbKey;
    }

    public void setQbKey(String qbKey) {
        QbKey = qbKey;
    }
}
