/*
 * Maps one PROFILE row through ORMLite and passes it between Android components as a Parcelable.
 * There are three value constructors: one sets every field, one sets every field except id, and
 * one also leaves out the two QB key strings. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. suspendTill and lastVerification are not in the parcel, so a
 * copy rebuilt from a Parcel has both dates null. getStatusView converts a status code into a
 * display label.
 */
package com.selvatra.cdb.upass.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.database.dao.ProfileDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Stored in the PROFILE table through ProfileDao. suspendTill and lastVerification are saved as
 * text in the "dd-MM-yyyy HH:mm:ss" pattern, so changing that pattern affects how existing rows
 * are read.
 */
@DatabaseTable(tableName = "PROFILE",daoClass = ProfileDao.class)
public class Profile implements Parcelable {
    /**
     * The database generates this id. Because allowGeneratedIdInsert is set, an insert keeps an id
     * that is already non-null instead of generating a new one.
     */
    @DatabaseField(columnName = "ID", generatedId = true,allowGeneratedIdInsert = true)
    public Long id;
    @DatabaseField(columnName = "UNAME")
    public String uname;
    @DatabaseField(columnName = "ESSK")
    public String essk;
    @DatabaseField(columnName = "KCV_KEK")
    public String kcv_kek;
    @DatabaseField(columnName = "KCV_SSK")
    public String kcv_ssk;
    @DatabaseField(columnName = "SUSPEND_TILL",dataType = DataType.DATE_STRING,format = "dd-MM-yyyy HH:mm:ss")
    public Date suspendTill;
    @DatabaseField(columnName = "P_COUNTER_0")
    public int pCounter0;
    @DatabaseField(columnName = "P_COUNTER_1")
    public int pCounter1;
    @DatabaseField(columnName = "HPASSWORD")
    public String hPassword;
    /**
     * Integer status code. getStatusView gives labels for 0 through 4.
     */
    @DatabaseField(columnName = "STATUS")
    public int status;
    @DatabaseField(columnName = "CHECKSUM")
    public String checksum;
    @DatabaseField(columnName = "LAST_VERIFICATION",dataType = DataType.DATE_STRING,format = "dd-MM-yyyy HH:mm:ss")
    public Date lastVerification;
    @DatabaseField(columnName = "SSKSEED")
    public String sskSeed;
    @DatabaseField(columnName = "QB_BUNDLE_KEY")
    public String qBBundleKey;
    @DatabaseField(columnName = "QB_PRIVATE_KEY")
    public String qBPrivateKey;


    /**
     * ORMLite uses this no-argument constructor to create an instance before it fills the fields
     * of a loaded row.
     */
    public Profile() {
    }

    /**
     * Sets every column including id. With a non-null id, an insert keeps that value because
     * generated-id insert is allowed.
     */
    public Profile(Long id, String uname, String essk, String kcv_kek, String kcv_ssk, Date suspendTill, int pCounter0, int pCounter1, String hPassword, int status, String checksum, Date lastVerification, String sskSeed, String qBBundleKey, String qBPrivateKey) {
        this.id = id;
        this.uname = uname;
        this.essk = essk;
        this.kcv_kek = kcv_kek;
        this.kcv_ssk = kcv_ssk;
        this.suspendTill = suspendTill;
        this.pCounter0 = pCounter0;
        this.pCounter1 = pCounter1;
        this.hPassword = hPassword;
        this.status = status;
        this.checksum = checksum;
        this.lastVerification = lastVerification;
        this.sskSeed = sskSeed;
        this.qBBundleKey = qBBundleKey;
        this.qBPrivateKey = qBPrivateKey;
    }

    /**
     * Leaves id null, so the database generates one when the row is inserted.
     */
    public Profile(String uname, String essk, String kcv_kek, String kcv_ssk, Date suspendTill, int pCounter0, int pCounter1, String hPassword, int status, String checksum, Date lastVerification, String sskSeed, String qBBundleKey, String qBPrivateKey) {
        this.uname = uname;
        this.essk = essk;
        this.kcv_kek = kcv_kek;
        this.kcv_ssk = kcv_ssk;
        this.suspendTill = suspendTill;
        this.pCounter0 = pCounter0;
        this.pCounter1 = pCounter1;
        this.hPassword = hPassword;
        this.status = status;
        this.checksum = checksum;
        this.lastVerification = lastVerification;
        this.sskSeed = sskSeed;
        this.qBBundleKey = qBBundleKey;
        this.qBPrivateKey = qBPrivateKey;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A leading 0 byte means id is
     * null. The dates are not read, so suspendTill and lastVerification stay null.
     */
    protected Profile(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        uname = in.readString();
        essk = in.readString();
        kcv_kek = in.readString();
        kcv_ssk = in.readString();
        pCounter0 = in.readInt();
        pCounter1 = in.readInt();
        hPassword = in.readString();
        status = in.readInt();
        checksum = in.readString();
        sskSeed = in.readString();
        qBBundleKey = in.readString();
        qBPrivateKey = in.readString();
    }

    /**
     * qBBundleKey and qBPrivateKey are left null.
     */
    public Profile(String uname, String essk, String kcv_kek, String kcv_ssk, Date suspendTill, int pCounter0, int pCounter1, String hPassword, int status, String checksum, Date lastVerification, String sskSeed) {
        this.uname = uname;
        this.essk = essk;
        this.kcv_kek = kcv_kek;
        this.kcv_ssk = kcv_ssk;
        this.suspendTill = suspendTill;
        this.pCounter0 = pCounter0;
        this.pCounter1 = pCounter1;
        this.hPassword = hPassword;
        this.status = status;
        this.checksum = checksum;
        this.lastVerification = lastVerification;
        this.sskSeed = sskSeed;
    }

    /**
     * Android uses this CREATOR to rebuild a Profile, or an array of them, from a Parcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getEssk() {
        return essk;
    }

    public void setEssk(String essk) {
        this.essk = essk;
    }

    public String getKcv_kek() {
        return kcv_kek;
    }

    public void setKcv_kek(String kcv_kek) {
        this.kcv_kek = kcv_kek;
    }

    public String getKcv_ssk() {
        return kcv_ssk;
    }

    public void setKcv_ssk(String kcv_ssk) {
        this.kcv_ssk = kcv_ssk;
    }

    public Date getSuspendTill() {
        return suspendTill;
    }

    public void setSuspendTill(Date suspendTill) {
        this.suspendTill = suspendTill;
    }

    public int getpCounter0() {
        return pCounter0;
    }

    public void setpCounter0(int pCounter0) {
        this.pCounter0 = pCounter0;
    }

    public int getpCounter1() {
        return pCounter1;
    }

    public void setpCounter1(int pCounter1) {
        this.pCounter1 = pCounter1;
    }

    public String gethPassword() {
        return hPassword;
    }

    public void sethPassword(String hPassword) {
        this.hPassword = hPassword;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Date getLastVerification() {
        return lastVerification;
    }

    public void setLastVerification(Date lastVerification) {
        this.lastVerification = lastVerification;
    }

    public String getSskSeed() {
        return sskSeed;
    }

    public void setSskSeed(String sskSeed) {
        this.sskSeed = sskSeed;
    }

    public String getqBBundleKey() {
        return qBBundleKey;
    }

    public void setqBBundleKey(String qBBundleKey) {
        this.qBBundleKey = qBBundleKey;
    }

    public String getqBPrivateKey() {
        return qBPrivateKey;
    }

    public void setqBPrivateKey(String qBPrivateKey) {
        this.qBPrivateKey = qBPrivateKey;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot carry null, so a marker byte comes first. For example, id 7 is written
        // as byte 1 followed by long 7, and a null id as byte 0 alone.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(uname);
        dest.writeString(essk);
        dest.writeString(kcv_kek);
        dest.writeString(kcv_ssk);
        // The order of writes must match the reads in Profile(Parcel); reordering or adding a
        // field on only one side shifts every later value.
        dest.writeInt(pCounter0);
        dest.writeInt(pCounter1);
        dest.writeString(hPassword);
        dest.writeInt(status);
        dest.writeString(checksum);
        dest.writeString(sskSeed);
        dest.writeString(qBBundleKey);
        dest.writeString(qBPrivateKey);
    }

    /**
     * Uses the argument, not this object's status field. For example, getStatusView(2) returns
     * "Suspended", while 5 or -1 returns "Status not found".
     */
    public String getStatusView(int status){
        switch (status){
            case 0:
                return "Not Active";
            case 1:
                return "Active";
            case 2:
                return "Suspended";
            case 3:
                return "Deactivated";
            case 4:
                return "Device Pairing Incomplete";
                default:
                    return "Status not found";
        }
    }
}
