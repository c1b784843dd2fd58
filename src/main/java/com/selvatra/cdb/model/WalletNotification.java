/*
 * Describes one wallet notification (title, description, time, amount, logo, account pair and
 * types) as an item of a grouped recycler list and as a Parcelable. The int type field answers the
 * getType call declared by RecyclerGroupListItem, while notifType is a separate string kept
 * alongside it. All eleven fields are copied by writeToParcel and read back in the same order by
 * the Parcel constructor, with type as the only int, sixth in line.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletNotification extends RecyclerGroupListItem implements Parcelable {

    /**
     * Every field here is a plain string, so amount and dateTime are kept as text and are never
     * parsed in this class.
     */
    String title, desc, dateTime, amount, logo, notifType, toAccount, toAccountDisplay, fromAccount, fromAccountDisplay;
    int type;

    /**
     * Key strings, each spelled the same as the field it names; for example TAG_TO_ACCOUNT_DISPLAY
     * is "toAccountDisplay".
     */
    public static final String TAG_TITLE = "title";
    public static final String TAG_DESC = "desc";
    public static final String TAG_DATETIME = "dateTime";
    public static final String TAG_AMOUNT = "amount";
    public static final String TAG_LOGO = "logo";
    public static final String TAG_TYPE = "type";
    public static final String TAG_NOTIF_TYPE = "notifType";
    public static final String TAG_TO_ACCOUNT = "toAccount";
    public static final String TAG_TO_ACCOUNT_DISPLAY = "toAccountDisplay";
    public static final String TAG_FROM_ACCOUNT = "fromAccount";
    public static final String TAG_FROM_ACCOUNT_DISPLAY = "fromAccountDisplay";


    /**
     * Leaves every string null and type at 0, for callers that fill the item through setters.
     */
    public WalletNotification(){}

    /**
     * Argument order differs from the field declarations: type comes sixth, right after logo,
     * matching the parcel order rather than the declared order.
     */
    public WalletNotification(String title, String desc, String dateTime, String amount, String logo, int type,
                              String notifType, String toAccount, String toAccountDisplay,
                              String fromAccount, String fromAccountDisplay) {
        this.title = title;
        this.desc = desc;
        this.dateTime = dateTime;
        this.amount = amount;
        this.logo = logo;
        this.type = type;
        this.notifType = notifType;
        this.toAccount = toAccount;
        this.toAccountDisplay = toAccountDisplay;
        this.fromAccount = fromAccount;
        this.fromAccountDisplay = fromAccountDisplay;
    }

    /**
     * Must read in the same sequence writeToParcel writes; swapping any two reads would shift
     * every later value into the wrong field, and reading type anywhere but sixth would misalign
     * the int with a string.
     */
    protected WalletNotification(Parcel in) {
        title = in.readString();
        desc = in.readString();
        dateTime = in.readString();
        amount = in.readString();
        logo = in.readString();
        type = in.readInt();
        notifType = in.readString();
        toAccount = in.readString();
        toAccountDisplay = in.readString();
        fromAccount = in.readString();
        fromAccountDisplay = in.readString();
    }

    public static final Creator<WalletNotification> CREATOR = new Creator<WalletNotification>() {
        @Override
        public WalletNotification createFromParcel(Parcel in) {
            return new WalletNotification(in);
        }

        @Override
        public WalletNotification[] newArray(int size) {
            return new WalletNotification[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Overrides the superclass accessor so the list sees the value stored in type, which is 0 if
     * it was never set.
     */
    @Override
    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNotifType() {
        return notifType;
    }

    public void setNotifType(String notifType) {
        this.notifType = notifType;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getToAccountDisplay() {
        return toAccountDisplay;
    }

    public void setToAccountDisplay(String toAccountDisplay) {
        this.toAccountDisplay = toAccountDisplay;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromAccountDisplay() {
        return fromAccountDisplay;
    }

    public void setFromAccountDisplay(String fromAccountDisplay) {
        this.fromAccountDisplay = fromAccountDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven values, ten strings and one int, in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(dateTime);
        dest.writeString(amount);
        dest.writeString(logo);
        dest.writeInt(type);
        dest.writeString(notifType);
        dest.writeString(toAccount);
        dest.writeString(toAccountDisplay);
        dest.writeString(fromAccount);
        dest.writeString(fromAccountDisplay);
    }
}
