/*
 * Holds one set of card account figures (balances, minimum payment, due date, last payment and
 * credit limits), all kept as Strings with no parsing or validation. A single shared object is
 * reached through the static getInstance/setInstance pair, and any object can also carry a list of
 * further CardDetailsHistory entries.
 */
package com.selvatra.cdb.model;

import java.util.ArrayList;

public class CardDetailsHistory {

    private String newBalance;
    private String minPayment;
    private String currBalance;
    private String paymentDueDate;
    private String lastPayAmount;
    private String lastPayDate;
    private String availableLimit;
    private String totalCreditLimit;
    /**
     * Created eagerly with the empty constructor, so getInstance returns a real object until
     * setInstance is called; every field of this default object starts null.
     */
    private static CardDetailsHistory instance = new CardDetailsHistory();
    /**
     * Package-private and set by neither constructor, so it stays null until
     * setCardDetailsHistoryList is called.
     */
    ArrayList<CardDetailsHistory> cardDetailsHistoryList;

    /**
     * Fills the eight figures in parameter order and leaves the list field untouched.
     */
    public CardDetailsHistory(String newBalance, String minPayment, String currBalance, String paymentDueDate, String lastPayAmount, String lastPayDate, String availableLimit, String totalCreditLimit) {
        this.newBalance = newBalance;
        this.minPayment = minPayment;
        this.currBalance = currBalance;
        this.paymentDueDate = paymentDueDate;
        this.lastPayAmount = lastPayAmount;
        this.lastPayDate = lastPayDate;
        this.availableLimit = availableLimit;
        this.totalCreditLimit = totalCreditLimit;
    }

    public CardDetailsHistory() {

    }

    public static CardDetailsHistory getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object that every later getInstance call returns.
     */
    public static void setInstance(CardDetailsHistory instance) {
        CardDetailsHistory.instance = instance;
    }

    public String getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(String newBalance) {
        this.newBalance = newBalance;
    }

    public String getCurrBalance() {
        return currBalance;
    }

    public void setCurrBalance(String currBalance) {
        this.currBalance = currBalance;
    }

    public String getMinPayment() {
        return minPayment;
    }

    public void setMinPayment(String minPayment) {
        this.minPayment = minPayment;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(String paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public String getLastPayAmount() {
        return lastPayAmount;
    }

    public void setLastPayAmount(String lastPayAmount) {
        this.lastPayAmount = lastPayAmount;
    }

    public String getLastPayDate() {
        return lastPayDate;
    }

    public void setLastPayDate(String lastPayDate) {
        this.lastPayDate = lastPayDate;
    }

    public String getAvailableLimit() {
        return availableLimit;
    }

    public void setAvailableLimit(String availableLimit) {
        this.availableLimit = availableLimit;
    }

    public String getTotalCreditLimit() {
        return totalCreditLimit;
    }

    public void setTotalCreditLimit(String totalCreditLimit) {
        this.totalCreditLimit = totalCreditLimit;
    }

    /**
     * Returns the same list reference the setter stored, so changes made through it show up in
     * this object.
     */
    public ArrayList<CardDetailsHistory> getCardDetailsHistoryList() {
        return cardDetailsHistoryList;
    }

    public void setCardDetailsHistoryList(ArrayList<CardDetailsHistory> cardDetailsHistoryList) {
        this.cardDetailsHistoryList = cardDetailsHistoryList;
    }
}
