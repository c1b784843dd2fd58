/*
 * Plain holder for one loan's figures, with every amount and date kept as an unparsed String, plus
 * a process-wide shared instance. Any code can read the shared object through getInstance or swap
 * it with setInstance, so all callers see the same object until it is replaced, and nothing here
 * synchronises that access. Any object can also hold a list of further records of the same type,
 * so one object can carry both a current snapshot and its history.
 */
package com.selvatra.cdb.model;

import java.util.ArrayList;

public class LoanDetailsHistory
{
    private String outBalance;
    private String stateBalance;
    private String minPayment;
    private String totLoanAmt;
    private String arrearsAmt;
    private String payDueDate;
    private String stateDate;
    private String lastPayAmt;
    private String lastPayDate;

    /**
     * Package-visible and null until setLoanDetailsHistoryList is called; the caller's list is
     * stored as given, so both sides share it.
     */
    ArrayList<LoanDetailsHistory> loanDetailsHistoryList;

    /**
     * Created eagerly with the no-argument constructor, so getInstance returns a non-null object
     * with all fields null until setInstance replaces it.
     */
    private static LoanDetailsHistory instance = new LoanDetailsHistory();

    /**
     * Stores each argument as given, with no formatting or numeric checks.
     */
    public LoanDetailsHistory(String outBalance, String stateBalance, String minPayment, String totLoanAmt, String arrearsAmt, String payDueDate, String stateDate, String lastPayAmt, String lastPayDate) {
        this.outBalance = outBalance;
        this.stateBalance = stateBalance;
        this.minPayment = minPayment;
        this.totLoanAmt = totLoanAmt;
        this.arrearsAmt = arrearsAmt;
        this.payDueDate = payDueDate;
        this.stateDate = stateDate;
        this.lastPayAmt = lastPayAmt;
        this.lastPayDate = lastPayDate;
    }

    public static LoanDetailsHistory getInstance(){return instance;}

    public static void setInstance(LoanDetailsHistory instance) {
        LoanDetailsHistory.instance = instance;
    }

    /**
     * Leaves every field null; the shared instance starts this way.
     */
    public LoanDetailsHistory()
    {
    }

    public String getOutBalance() {
        return outBalance;
    }

    public void setOutBalance(String outBalance) {
        this.outBalance = outBalance;
    }

    public String getStateBalance() {
        return stateBalance;
    }

    public void setStateBalance(String stateBalance) {
        this.stateBalance = stateBalance;
    }

    public String getMinPayment() {
        return minPayment;
    }

    public void setMinPayment(String minPayment) {
        this.minPayment = minPayment;
    }

    public String getTotLoanAmt() {
        return totLoanAmt;
    }

    public void setTotLoanAmt(String totLoanAmt) {
        this.totLoanAmt = totLoanAmt;
    }

    public String getArrearsAmt() {
        return arrearsAmt;
    }

    public void setArrearsAmt(String arrearsAmt) {
        this.arrearsAmt = arrearsAmt;
    }

    public String getPayDueDate() {
        return payDueDate;
    }

    public void setPayDueDate(String payDueDate) {
        this.payDueDate = payDueDate;
    }

    public String getStateDate() {
        return stateDate;
    }

    public void setStateDate(String stateDate) {
        this.stateDate = stateDate;
    }

    public String getLastPayAmt() {
        return lastPayAmt;
    }

    public void setLastPayAmt(String lastPayAmt) {
        this.lastPayAmt = lastPayAmt;
    }

    public String getLastPayDate() {
        return lastPayDate;
    }

    public void setLastPayDate(String lastPayDate) {
        this.lastPayDate = lastPayDate;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object.
     */
    public ArrayList<LoanDetailsHistory> getLoanDetailsHistoryList() {
        return loanDetailsHistoryList;
    }

    public void setLoanDetailsHistoryList(ArrayList<LoanDetailsHistory> loanDetailsHistoryList) {
        this.loanDetailsHistoryList = loanDetailsHistoryList;
    }
}
