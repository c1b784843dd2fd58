/*
 * Carries one account of the quick-balance list and can pass it between screens as a Parcelable.
 * The seventeen server fields are written and read as strings in one fixed order. accountCurrency
 * is not in the parcel and always starts as "RM". type marks whether the object is an account row
 * (TAG_TYPE_ITEM) or a title row.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account of the quick-balance list, kept as the strings the server sent. type tells account
 * rows (TAG_TYPE_ITEM) from title rows.
 */
public class BankAccount implements Parcelable {
    /**
     * Compare getType() against this value to tell account rows from title rows.
     */
    public static final String TAG_TYPE_ITEM = "TAG_TYPE_ITEM";
    private String accountNo;
    private String accountName;
    private String accountType;
    private String accountTypeDisplay;
    private String accountStatus;
    /**
     * Balances and limits stay as the server's strings. Nothing here parses them, so any
     * formatting or number conversion belongs to the caller.
     */
    private String accountBalance;
    private String availableBalance;
    private String type;
    private String statementDate;
    private String newBalance;
    private String minPayment;
    private String currBalance;
    private String paymentDueDate;
    private String lastPayAmount;
    private String lastPayDate;
    private String availableLimit;
    private String totalCreditLimit;
    /**
     * The field initializer runs in every constructor, including the Parcel one. A copy rebuilt
     * from a parcel therefore also gets "RM", and any other value set on the original would not
     * survive.
     */
    private String accountCurrency = "RM";

    /**
     * Android calls this to rebuild objects from a parcel. newArray only sizes an empty array.
     */
    public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
        @Override
        public BankAccount createFromParcel(Parcel in) {
            return new BankAccount(in);
        }

        @Override
        public BankAccount[] newArray(int size) {
            return new BankAccount[size];
        }
    };

    /**
     * Leaves every server field null. Only accountCurrency has a value.
     */
    public BankAccount() {
    }

    public BankAccount(String accountNo, String accountName, String accountType, String accountTypeDisplay, String accountStatus, String accountBalance, String availableBalance, String type, String statementDate, String newBalance, String minPayment, String currBalance, String paymentDueDate, String lastPayAmount, String lastPayDate, String availableLimit, String totalCreditLimit) {
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.accountType = accountType;
        this.accountTypeDisplay = accountTypeDisplay;
        this.accountStatus = accountStatus;
        this.accountBalance = accountBalance;
        this.availableBalance = availableBalance;
        this.type = type;
        this.statementDate = statementDate;
        this.newBalance = newBalance;
        this.minPayment = minPayment;
        this.currBalance = currBalance;
        this.paymentDueDate = paymentDueDate;
        this.lastPayAmount = lastPayAmount;
        this.lastPayDate = lastPayDate;
        this.availableLimit = availableLimit;
        this.totalCreditLimit = totalCreditLimit;
    }

    /**
     * Reads must follow exactly the order of writeToParcel: seventeen readString calls, accountNo
     * first and totalCreditLimit last. If one is moved, every later field gets its neighbour's
     * value.
     */
    protected BankAccount(Parcel in) {
        accountNo = in.readString();
        accountName = in.readString();
        accountType = in.readString();
        accountTypeDisplay = in.readString();
        accountStatus = in.readString();
        accountBalance = in.readString();
        availableBalance = in.readString();
        type = in.readString();
        statementDate = in.readString();
        newBalance = in.readString();
        minPayment = in.readString();
        currBalance = in.readString();
        paymentDueDate = in.readString();
        lastPayAmount = in.readString();
        lastPayDate = in.readString();
        availableLimit = in.readString();
        totalCreditLimit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor above. A field added here must also be
        // read there, at the same position.
        dest.writeString(accountNo);
        dest.writeString(accountName);
        dest.writeString(accountType);
        dest.writeString(accountTypeDisplay);
        dest.writeString(accountStatus);
        dest.writeString(accountBalance);
        dest.writeString(availableBalance);
        dest.writeString(type);
        dest.writeString(statementDate);
        dest.writeString(newBalance);
        dest.writeString(minPayment);
        dest.writeString(currBalance);
        dest.writeString(paymentDueDate);
        dest.writeString(lastPayAmount);
        dest.writeString(lastPayDate);
        dest.writeString(availableLimit);
        dest.writeString(totalCreditLimit);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are 0.
        return 0;
    }

    /**
     * The server's account type code, the same value as getAccountType().
     */
    public String getAccountTypeId() {
        return accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getType() {
        // Holds TAG_TYPE_ITEM for account rows.
        return type;
    }

    public String getAccountCurrency() {
        return accountCurrency;
    }
}
