/*
 * Holds one cash-line account's status, holder name, type and balance figures as Strings, plus an
 * optional list of further CashlineDetailHistory entries. A static shared object, created eagerly
 * with the empty constructor, is read with getInstance and swapped with setInstance.
 */
package com.selvatra.cdb.model;

import java.util.ArrayList;

public class CashlineDetailHistory {

    private String accountStatus;
    private String accountHName;
    private String accountType;
    private String availBalance;
    private String ledgerBalance;
    private String freezeAmt;
    /**
     * Package-private; set only by the full constructor or setCashlineDetailHistory, otherwise
     * null.
     */
    ArrayList<CashlineDetailHistory> cashlineDetailHistory;
    /**
     * Starts as an object whose fields are all null, so a caller reading it before setInstance
     * gets null values rather than a null reference.
     */
    private static CashlineDetailHistory instance = new CashlineDetailHistory();

    /**
     * Stores the given list reference itself, so the caller and this object share one list.
     */
    public CashlineDetailHistory(String accountStatus, String accountHName, String accountType, String availBalance, String ledgerBalance, String freezeAmt, ArrayList<CashlineDetailHistory> cashlineDetailHistory) {
        this.accountStatus = accountStatus;
        this.accountHName = accountHName;
        this.accountType = accountType;
        this.availBalance = availBalance;
        this.ledgerBalance = ledgerBalance;
        this.freezeAmt = freezeAmt;
        this.cashlineDetailHistory = cashlineDetailHistory;
    }

    /**
     * Leaves every field null, including the list.
     */
    public CashlineDetailHistory() {

    }

    public static CashlineDetailHistory getInstance() {
        return instance;
    }

    public static void setInstance(CashlineDetailHistory instance) {
        CashlineDetailHistory.instance = instance;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountHName() {
        return accountHName;
    }

    public void setAccountHName(String accountHName) {
        this.accountHName = accountHName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAvailBalance() {
        return availBalance;
    }

    public void setAvailBalance(String availBalance) {
        this.availBalance = availBalance;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getFreezeAmt() {
        return freezeAmt;
    }

    public void setFreezeAmt(String freezeAmt) {
        this.freezeAmt = freezeAmt;
    }

    public ArrayList<CashlineDetailHistory> getCashlineDetailHistory() {
        return cashlineDetailHistory;
    }

    /**
     * Replaces the list reference; the previously held list is not modified.
     */
    public void setCashlineDetailHistory(ArrayList<CashlineDetailHistory> cashlineDetailHistory) {
        this.cashlineDetailHistory = cashlineDetailHistory;
    }
}
