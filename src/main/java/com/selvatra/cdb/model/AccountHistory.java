/*
 * Holds one transaction of an account history list as display strings. getType lets a grouped list
 * adapter place it beside DateHeader rows, which report TYPE_HEADER. The eleven-argument
 * constructor delegates to the twelve-argument one.
 */
package com.selvatra.cdb.model;

/**
 * One transaction row of an account history list. transFlag is "debit" or "credit" when known
 * (twelve-argument form) and "" otherwise.
 */
public class AccountHistory extends RecyclerGroupListItem {
    private String date;
    private String time;
    private String transTypeDisplay;
    private String fromDisplay;
    private String debitCredit;
    private String amount;
    private String currency;
    private String desc;
    private String moreDetail;
    /**
     * Stored as given, with no getter here.
     */
    private String statusCode;
    private String transType;
    private String transFlag;

    public AccountHistory(String date, String time, String transTypeDisplay, String fromDisplay, String debitCredit,
                          String amount, String currency, String desc, String moreDetail, String statusCode,
                          String transType) {
        // Passes "" rather than null for transFlag, so getTransFlag never returns null from this
        // path.
        this(date, time, transTypeDisplay, fromDisplay, debitCredit, amount, currency, desc, moreDetail, statusCode,
                transType, "");
    }

    /**
     * All fields are plain assignments. Nothing is parsed or checked, so amount and the dates keep
     * the exact text passed in.
     */
    public AccountHistory(String date, String time, String transTypeDisplay, String fromDisplay, String debitCredit,
                          String amount, String currency, String desc, String moreDetail, String statusCode,
                          String transType, String transFlag) {
        this.date = date;
        this.time = time;
        this.transTypeDisplay = transTypeDisplay;
        this.fromDisplay = fromDisplay;
        this.debitCredit = debitCredit;
        this.amount = amount;
        this.currency = currency;
        this.desc = desc;
        this.moreDetail = moreDetail;
        this.statusCode = statusCode;
        this.transType = transType;
        this.transFlag = transFlag;
    }

    public String getTime() {
        return time;
    }

    public String getTransTypeDisplay() {
        return transTypeDisplay;
    }

    public String getFromDisplay() {
        return fromDisplay;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getMoreDetail() {
        return moreDetail;
    }

    public String getTransType() {
        return transType;
    }

    /**
     * Returns "debit", "credit" or "". Compare it with equals, because it may be empty.
     */
    public String getTransFlag() {
        return transFlag;
    }

    @Override
    public int getType() {
        // Tells the grouped list adapter this row is a transaction, not a date header.
        return TYPE_HISTORY;
    }
}
