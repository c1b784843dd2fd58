/*
 * Holds quick-balance screen data in one process-wide instance: the paging position plus three
 * lists of RecyclerGroupListItem for the account summary, the transaction history and the online
 * transaction history. Values live only in memory. The setters store the given list references
 * directly, so a caller that mutates a list after setting it changes what every reader sees.
 */
package com.selvatra.cdb.utils;

import com.selvatra.cdb.model.RecyclerGroupListItem;

import java.util.List;

public class QuickBalanceData {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static QuickBalanceData instance = new QuickBalanceData();

    /**
     * Both page values are kept as text, with no parsing or range check here.
     */
    String currentPage;
    String totalPageNumber;
    List<RecyclerGroupListItem> accountSummary;
    List<RecyclerGroupListItem> transactionHistoryList;
    List<RecyclerGroupListItem> onlineTransactionHistoryList;

    private QuickBalanceData() {

    }

    public static QuickBalanceData getInstance() {
        return instance;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(String totalPageNumber) {
        this.totalPageNumber = totalPageNumber;
    }

    public List<RecyclerGroupListItem> getAccountSummary() {
        return accountSummary;
    }

    public void setAccountSummary(List<RecyclerGroupListItem> accountSummary) {
        this.accountSummary = accountSummary;
    }

    public List<RecyclerGroupListItem> getTransactionHistoryList() {
        return transactionHistoryList;
    }

    public void setTransactionHistoryList(List<RecyclerGroupListItem> transactionHistoryList) {
        this.transactionHistoryList = transactionHistoryList;
    }

    public List<RecyclerGroupListItem> getOnlineTransactionHistoryList() {
        return onlineTransactionHistoryList;
    }

    public void setOnlineTransactionHistoryList(List<RecyclerGroupListItem> onlineTransactionHistoryList) {
        this.onlineTransactionHistoryList = onlineTransactionHistoryList;
    }
}
