/*
 * Describes one wallet entry in a bill split: wallet number, name, phone and display text, the
 * amount owed, a selection flag and an id. It can appear in a grouped list as a
 * RecyclerGroupListItem and can pass between Android components as a Parcelable. Both directions
 * use the same seven-field order: four strings, the amount, selected, then id.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SplitBills extends RecyclerGroupListItem implements Parcelable{

    private String walletNo;
    private String walletName;
    private String walletPhone;
    private String walletDisplay;
    /**
     * A primitive, so it holds 0.0 after the no-argument constructor and is never null.
     */
    private double amount;
    private float amountRatio;
    /**
     * Boxed Integers that start as null after the no-argument constructor.
     */
    private Integer selected;
    private Integer id;

    public SplitBills() {
    }

    public SplitBills(String walletNo, String walletName, String walletPhone, String walletDisplay, double amount, Integer selected, Integer id) {
        this.walletNo = walletNo;
        this.walletName = walletName;
        this.walletPhone = walletPhone;
        this.walletDisplay = walletDisplay;
        this.amount = amount;
        this.selected = selected;
        this.id = id;
    }

    protected SplitBills(Parcel in) {
        walletNo = in.readString();
        walletName = in.readString();
        walletPhone = in.readString();
        walletDisplay = in.readString();
        amount = in.readDouble();
        // readInt always gives a number, so selected and id are non-null after a round trip.
        selected = in.readInt();
        id = in.readInt();
    }

    public static final Creator<SplitBills> CREATOR = new Creator<SplitBills>() {
        @Override
        public SplitBills createFromParcel(Parcel in) {
            return new SplitBills(in);
        }

        @Override
        public SplitBills[] newArray(int size) {
            return new SplitBills[size];
        }
    };

    public String getWalletNo() {
        return walletNo;
    }

    public void setWalletNo(String walletNo) {
        this.walletNo = walletNo;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getWalletPhone() {
        return walletPhone;
    }

    public void setWalletPhone(String walletPhone) {
        this.walletPhone = walletPhone;
    }

    public String getWalletDisplay() {
        return walletDisplay;
    }

    public void setWalletDisplay(String walletDisplay) {
        this.walletDisplay = walletDisplay;
    }

    public double getAmount() {
        return amount;
    }

    // Does not change the amount; it is only set by the constructors.
    public void setAmount(double amount) {
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(walletNo);
        dest.writeString(walletName);
        dest.writeString(walletPhone);
        dest.writeString(walletDisplay);
        dest.writeDouble(amount);
        // Written after the amount and before id, matching the read order in the Parcel
        // constructor.
        dest.writeInt(selected);
        dest.writeInt(id);
    }

    @Override
    public int getType() {
        return 0;
    }
}
