/*
 * Describes an auto-sweeping setup as plain strings: a main account, the transfer source and
 * target, minimum and maximum balances, and a status. A static instance reachable through
 * getInstance can carry a list of other AutoSweepingEntities objects, giving callers one shared
 * holder. Balances stay as text and are never parsed or compared here.
 */
package com.selvatra.cdb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoSweepingEntities implements Serializable {
    private String mainAccount;
    private String transferFrom;
    private String transferTo;
    private String accountMinimumBalance;
    private String accountMaxBalance;
    private String status;

    /**
     * Created when the class loads and returned by every getInstance call; the public constructors
     * still allow other, separate instances. As a static field it is not written by Java
     * serialization of any instance.
     */
    private static AutoSweepingEntities instance = new AutoSweepingEntities();


    /**
     * Null until setAutoSweepingEntities is called. The setter stores the caller's list reference
     * and the getter returns that same list, so changes made through either side are seen by both.
     * Serializing an object writes this list and its elements with it.
     */
    private ArrayList<AutoSweepingEntities> autoSweepingEntities;

    public AutoSweepingEntities(String mainAccount, String transferFrom, String transferTo, String accountMinimumBalance, String accountMaxBalance, String status) {
        this.mainAccount = mainAccount;
        this.transferFrom = transferFrom;
        this.transferTo = transferTo;
        this.accountMinimumBalance = accountMinimumBalance;
        this.accountMaxBalance = accountMaxBalance;
        this.status = status;
    }

    public AutoSweepingEntities() {
    }

    public static AutoSweepingEntities getInstance(){
        return instance;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    public String getAccountMinimumBalance() {
        return accountMinimumBalance;
    }

    public void setAccountMinimumBalance(String accountMinimumBalance) {
        this.accountMinimumBalance = accountMinimumBalance;
    }

    public String getAccountMaxBalance() {
        return accountMaxBalance;
    }

    public void setAccountMaxBalance(String accountMaxBalance) {
        this.accountMaxBalance = accountMaxBalance;
    }

    public ArrayList<AutoSweepingEntities> getAutoSweepingEntities() {
        return autoSweepingEntities;
    }

    public void setAutoSweepingEntities(ArrayList<AutoSweepingEntities> autoSweepingEntities) {
        this.autoSweepingEntities = autoSweepingEntities;
    }

    public String getTransferFrom() {
        return transferFrom;
    }

    public void setTransferFrom(String transferFrom) {
        this.transferFrom = transferFrom;
    }

    public String getTransferTo() {
        return transferTo;
    }

    public void setTransferTo(String transferTo) {
        this.transferTo = transferTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
