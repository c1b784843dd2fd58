/*
 * Describes one participant chosen for a split bill: wallet details, the amount assigned to them,
 * a selection flag and a list of selected item strings. As a RecyclerGroupListItem it can sit in a
 * grouped list, and as a Parcelable it can pass between Android components. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectedSplitBills extends RecyclerGroupListItem implements Parcelable{

    private int id;
    private String walletNo;
    private String walletName;
    private String walletPhone;
    private String walletDisplay;
    private Double amount;
    /**
     * Stored as an int flag that is 0 by default; the code here gives no meaning to other values.
     */
    int selected = 0;
    List<String> itemSelected;

    public SelectedSplitBills() {
    }

    /**
     * The Integer argument is unboxed into the int id, so passing null throws a
     * NullPointerException.
     */
    public SelectedSplitBills(Integer integer, String walletNo, String walletName, String walletPhone, String walletDisplay, Double amount, int selected, List<String> itemSelected) {
        this.id = integer;
        this.walletNo = walletNo;
        this.walletName = walletName;
        this.walletPhone = walletPhone;
        this.walletDisplay = walletDisplay;
        this.amount = amount;
        this.selected = selected;
        this.itemSelected = itemSelected;
    }

    protected SelectedSplitBills(Parcel in) {
        id = in.readInt();
        walletNo = in.readString();
        walletName = in.readString();
        walletPhone = in.readString();
        walletDisplay = in.readString();
        // readDouble always yields a number, so amount is non-null after the round trip.
        amount = in.readDouble();
        selected = in.readInt();
        // Rebuilds the list as an ArrayList of strings using the String class loader, whatever
        // list type was written.
        itemSelected = in.readArrayList(String.class.getClassLoader());
    }

    public static final Creator<SelectedSplitBills> CREATOR = new Creator<SelectedSplitBills>() {
        @Override
        public SelectedSplitBills createFromParcel(Parcel in) {
            return new SelectedSplitBills(in);
        }

        @Override
        public SelectedSplitBills[] newArray(int size) {
            return new SelectedSplitBills[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<String> getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(List<String> itemSelected) {
        this.itemSelected = itemSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.walletNo);
        dest.writeString(this.walletName);
        dest.writeString(this.walletPhone);
        dest.writeString(this.walletDisplay);
        dest.writeDouble(this.amount);
        dest.writeInt(this.selected);
        // Written last, so the Parcel constructor reads it last.
        dest.writeList(this.itemSelected);
    }

    @Override
    public int getType() {
        return 0;
    }
}
