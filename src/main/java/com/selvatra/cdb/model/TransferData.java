/*
 * Carries three display strings for a transfer result together with an open-ended string map,
 * which setParameter and getParameter write and read by key. The Parcel constructor restores the
 * strings first and then fills the map, the same order writeToParcel uses.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds free-form key/value pairs in parameter alongside the three strings.
 */
public class TransferData implements Parcelable{

    /**
     * Initialised at its declaration, so the map already exists when the Parcel constructor calls
     * readMap and when setParameter is first called.
     */
    private Map<String, String> parameter = new HashMap<>();

    /**
     * Each of these starts out holding its own field name as text until a constructor or a Parcel
     * replaces it.
     */
    public String displayAmount = "displayAmount" ;
    public String commissionFee = "commissionFee";
    public String transactionStatus = "transactionStatus";

    public TransferData() {
    }


    protected TransferData(Parcel in) {
        displayAmount = in.readString();
        commissionFee = in.readString();
        transactionStatus = in.readString();
        // readMap adds entries to the existing map instead of returning a new one, which is why
        // the field initialiser must have run.
        in.readMap(parameter, String.class.getClassLoader());
    }

    public static final Creator<TransferData> CREATOR = new Creator<TransferData>() {
        @Override
        public TransferData createFromParcel(Parcel in) {
            return new TransferData(in);
        }

        @Override
        public TransferData[] newArray(int size) {
            return new TransferData[size];
        }
    };

    public TransferData(String displayAmount, String commissionFee, String transactionStatus) {
        this.displayAmount = displayAmount;
        this.commissionFee = commissionFee;
        this.transactionStatus = transactionStatus;
    }

    /**
     * A repeated key overwrites the earlier value, and getParameter returns null for a key that
     * was never set.
     */
    public void setParameter(String key, String value){
        parameter.put(key,value);
    }

    public String getParameter(String key){
        return parameter.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three strings are written, followed by the entries in parameter.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(displayAmount);
        dest.writeString(commissionFee);
        dest.writeString(transactionStatus);
        dest.writeMap(parameter);
    }
}
