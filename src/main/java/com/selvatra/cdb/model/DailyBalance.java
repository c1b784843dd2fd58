/*
 * Carries one day's balance summary for an account as Strings: date, number, type, balance, debit
 * and credit counts and totals, address and a back-button URL. It can be built from a JSON object,
 * from explicit values, or rebuilt from an Android Parcel, and it supports both Java serialization
 * and Android parcels.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class DailyBalance implements Serializable, Parcelable {

    /**
     * All ten fields are package-private; address and backButtonUrl are filled only by some of the
     * constructors or by their setters.
     */
    String date, accountNumber, accountType, balance, noOfDebit, totalDebitAmt, noOfCredit, totalCreditAmt, address, backButtonUrl;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field.
     */
    protected DailyBalance(Parcel in) {
        date = in.readString();
        accountNumber = in.readString();
        accountType = in.readString();
        balance = in.readString();
        noOfDebit = in.readString();
        totalDebitAmt = in.readString();
        noOfCredit = in.readString();
        totalCreditAmt = in.readString();
        address = in.readString();
        backButtonUrl = in.readString();
    }

    /**
     * Writes all ten fields, including backButtonUrl, so a parcel round trip keeps values that the
     * JSON constructor never sets.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(accountNumber);
        dest.writeString(accountType);
        dest.writeString(balance);
        dest.writeString(noOfDebit);
        dest.writeString(totalDebitAmt);
        dest.writeString(noOfCredit);
        dest.writeString(totalCreditAmt);
        dest.writeString(address);
        dest.writeString(backButtonUrl);
    }

    /**
     * Returns 0 because only Strings are written, with no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild DailyBalance objects
     * and arrays from a parcel.
     */
    public static final Creator<DailyBalance> CREATOR = new Creator<DailyBalance>() {
        @Override
        public DailyBalance createFromParcel(Parcel in) {
            return new DailyBalance(in);
        }

        @Override
        public DailyBalance[] newArray(int size) {
            return new DailyBalance[size];
        }
    };

    /**
     * Reads eight keys with optString, so a missing key gives optString's default instead of
     * throwing; address and backButtonUrl are not read and stay null. Non-string JSON values
     * become their string form, e.g. a numeric balance 1250.5 becomes "1250.5".
     */
    public DailyBalance(JSONObject obj) {
        this.date = obj.optString("date");
        this.balance = obj.optString("balance");
        this.accountNumber = obj.optString("accountNumber");
        this.accountType = obj.optString("accountType");
        this.totalCreditAmt = obj.optString("totalCreditAmt");
        this.totalDebitAmt = obj.optString("totalDebitAmt");
        this.noOfCredit = obj.optString("noOfCredit");
        this.noOfDebit = obj.optString("noOfDebit");
    }

    /**
     * Sets nine fields; backButtonUrl stays null until setBackButtonUrl is called.
     */
    public DailyBalance(String date, String accountNumber, String accountType, String balance, String noOfDebit, String totalDebitAmt, String noOfCredit, String totalCreditAmt, String address) {
        this.date = date;
        this.accountNumber = accountNumber;
        this.accountType = accountType;
        this.balance = balance;
        this.noOfDebit = noOfDebit;
        this.totalDebitAmt = totalDebitAmt;
        this.noOfCredit = noOfCredit;
        this.totalCreditAmt = totalCreditAmt;
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNoOfDebit() {
        return noOfDebit;
    }

    public void setNoOfDebit(String noOfDebit) {
        this.noOfDebit = noOfDebit;
    }

    public String getTotalDebitAmt() {
        return totalDebitAmt;
    }

    public void setTotalDebitAmt(String totalDebitAmt) {
        this.totalDebitAmt = totalDebitAmt;
    }

    public String getNoOfCredit() {
        return noOfCredit;
    }

    public void setNoOfCredit(String noOfCredit) {
        this.noOfCredit = noOfCredit;
    }

    public String getTotalCreditAmt() {
        return totalCreditAmt;
    }

    public void setTotalCreditAmt(String totalCreditAmt) {
        this.totalCreditAmt = totalCreditAmt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBackButtonUrl() {
        return backButtonUrl;
    }

    public void setBackButtonUrl(String backButtonUrl) {
        this.backButtonUrl = backButtonUrl;
    }
}
