/*
 * Represents one selectable row of a grouped recycler list of source accounts or cards, holding a
 * label in accountNo, an optional cardNo and a balance. It moves between Android components as a
 * Parcelable. getType returns 1 so a mixed list can tell these rows apart. The static populate
 * methods append fixed sample rows, some after DividerHeader rows, to a caller-owned list, and
 * most of them then call notifyDataSetChanged on the adapter.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.adapter.FromAccountAdapter;

import java.util.ArrayList;

public class FromAccount extends RecyclerGroupListItem implements Parcelable {
    private String accountNo;
    private String cardNo;
    private double accountBalance;

    public static final Creator<FromAccount> CREATOR = new Creator<FromAccount>() {
        @Override
        public FromAccount createFromParcel(Parcel in) {
            return new FromAccount(in);
        }

        @Override
        public FromAccount[] newArray(int size) {
            return new FromAccount[size];
        }
    };

    public FromAccount() {}

    public FromAccount(String accountNo, double accountBalance) {
        this.accountNo = accountNo;
        this.accountBalance = accountBalance;
    }

    /**
     * The second argument is stored in cardNo and not in accountBalance, which stays 0.0.
     */
    public FromAccount(String accountNo, String accountBalance) {
        this.accountNo = accountNo;
        this.cardNo = accountBalance;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, then a double. Changing either
     * side alone shifts every later value.
     */
    protected FromAccount(Parcel in) {
        accountNo = in.readString();
        cardNo = in.readString();
        accountBalance = in.readDouble();
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    /**
     * Takes an int, so through this setter the balance can only become a whole number, such as
     * 3500.0.
     */
    public void setAccountBalance(int accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Appends without clearing, so calling it twice leaves each of the four sample accounts in the
     * list twice.
     */
    public static void populateFromAccount(FromAccountAdapter adapter, ArrayList<RecyclerGroupListItem> list) {
        list.add(new FromAccount("071000005800", 3500.10));
        list.add(new FromAccount("071000005801", 1255.20));
        list.add(new FromAccount("071000005804", 15000.70));
        list.add(new FromAccount("071000005805", 2000.50));

        adapter.notifyDataSetChanged();
    }

    public static void populateFromAccountWallet(FromAccountAdapter adapter, ArrayList<RecyclerGroupListItem> list) {
        list.add(new DividerHeader("WALLET"));
        list.add(new FromAccount("Wallet", GlobalVariable.dummyBalance));
        list.add(new DividerHeader("MY CARDS"));
        // Card rows carry a balance of -0.0, which == treats as equal to 0.0. Each label embeds a
        // newline between the issuer and the masked number.
        list.add(new FromAccount("Standard Charted " + "\n" + "(0987 **** **** **76)", -0.00));
        list.add(new FromAccount("Citibank " + "\n" + "(6785 **** **** **35)", -0.00));
        list.add(new FromAccount("Agrobank " + "\n" + "(9087 **** **** **04)", -0.00));
        list.add(new FromAccount("Maybank " + "\n" + "(1234 **** **** **34)", -0.00));

        adapter.notifyDataSetChanged();
    }

    public static void populateFromAccountWalletOnly(FromAccountAdapter adapter, ArrayList<RecyclerGroupListItem> list) {
        list.add(new FromAccount("Wallet", GlobalVariable.dummyBalance));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a WALLET group and then an OWN ACCOUNT group. Unlike populateFromAccount, it does not
     * notify the adapter, so the caller refreshes the view after it returns.
     */
    public static void populateFromAccountGruped(FromAccountAdapter adapter, ArrayList<RecyclerGroupListItem> list) {
        list.add(new DividerHeader("WALLET"));
        list.add(new FromAccount("1234 5678 9101", GlobalVariable.dummyBalance));
        list.add(new DividerHeader("OWN ACCOUNT"));
        list.add(new FromAccount("Saving 5800", 3500.10));
        list.add(new FromAccount("Current 5804", 15000.70));
    }

    public static void populateFromAccountAddMoney(FromAccountAdapter adapter, ArrayList<RecyclerGroupListItem> list) {
        list.add(new DividerHeader("OWN ACCOUNT"));
        list.add(new FromAccount("Saving 5800", 3500.10));
        list.add(new FromAccount("Current 5804", 15000.70));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNo);
        dest.writeString(cardNo);
        dest.writeDouble(accountBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Account rows report 1, while ItemSeparatly reports 0; a list mixing item kinds can switch on
     * this value.
     */
    @Override
    public int getType() {
        return 1;
    }
}
