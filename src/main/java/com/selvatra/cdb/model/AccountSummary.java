/*
 * Carries one account's summary as 44 String fields that can move between Android components
 * through the Parcelable contract. The long public constructor fills every field. writeToParcel
 * emits them in that same parameter order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in the identical order, so these three lists must stay aligned. Getters
 * and setters read and replace single fields with no checks or conversion, and as a
 * RecyclerGroupListItem every instance reports the fixed type 0.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extends RecyclerGroupListItem, whose getType is overridden below. Implementing Parcelable lets a
 * whole instance be placed in an Intent or Bundle and rebuilt as a separate object.
 */
public class AccountSummary extends RecyclerGroupListItem implements Parcelable {

    /**
     * Every value is kept as the String it arrived as, including amounts, dates and rates. Nothing
     * here parses, trims or validates, so null or empty strings pass through unchanged and any
     * arithmetic or formatting is left to the caller.
     */
    private String accountBranchCode;
    private String accountNickname;
    private String accountNumber;
    private String accountStatus;
    private String accountType;
    private String accountTypeDisplay;
    /**
     * currentBalance and currBalance are separate fields with their own constructor slots (7th and
     * 11th) and parcel positions, so filling one never fills the other.
     */
    private String currentBalance;
    private String statementDate;
    private String newBalance;
    private String minPayment;
    private String currBalance;
    private String paymentDueDate;
    private String lastPayAmount;
    private String lastPayDate;
    private String availableLimit;

    /**
     * The order in which fields are declared has no effect on serialization; only the constructor
     * parameter order and the matching writeToParcel and Parcel-constructor sequences matter.
     */
    private String accountPayable;
    private String status;
    private String arrearsMonths;
    private String arrearsAmounts;
    private String principalOutstanding;
    private String profitOutstanding;
    private String monthlyInstallment;
    private String rate;
    private String icNo;

    private String productDesc;

    private String outstandingInsurance;
    private String outstandingDividend;
    private String outstandingBalance;
    private String otherCostOutstanding;

    private String totalDue;

    /**
     * borrowerName is the 30th argument and parcel string, while availableBalance, cashlineLimit,
     * ledgerBalance and freezeAmount are the last four, in that order.
     */
    private String borrowerName;
    private String availableBalance;
    private String cashlineLimit;
    private String ledgerBalance;
    private String freezeAmount;

    /**
     * totalCreditLimit is declared here but is the 16th constructor argument and the 16th string
     * in the parcel, right after availableLimit.
     */
    private String totalCreditLimit;
    private String dueDate;
    private String dateOfBirth;
    private String totalOverdue;
    private String regNo;
    /**
     * addr1 to addr3 are three independent address strings, each passed, written and read in the
     * order 1, 2, 3; nothing in this class joins them.
     */
    private String addr1;
    private String addr2;
    private String addr3;
    private String phoneNumber;

    /**
     * Takes all 44 values positionally and every one is a String, so swapping two arguments still
     * compiles and silently stores each value in the other's field. Check a call against this
     * parameter order, which is also the parcel order. The first parameter, mAccountBranchCode,
     * feeds accountBranchCode, and any argument may be null.
     */
    public AccountSummary(String mAccountBranchCode, String accountNickname, String accountNumber, String accountStatus, String accountType, String accountTypeDisplay, String currentBalance, String statementDate, String newBalance, String minPayment, String currBalance, String paymentDueDate, String lastPayAmount, String lastPayDate, String availableLimit, String totalCreditLimit, String icNo, String outstandingBalance, String arrearsAmounts, String arrearsMonths, String monthlyInstallment, String otherCostOutstanding, String totalOverdue, String totalDue, String status, String rate, String accountPayable, String principalOutstanding, String profitOutstanding, String borrowerName, String productDesc, String phoneNumber,String dateOfBirth,String regNo,String outstandingInsurance,String outstandingDividend,String dueDate,String addr1,String addr2,String addr3,String availableBalance, String cashlineLimit,String ledgerBalance,String freezeAmount) {
        this.accountBranchCode = mAccountBranchCode;
        this.accountNickname = accountNickname;
        this.accountNumber = accountNumber;
        this.accountStatus = accountStatus;
        this.accountType = accountType;
        this.accountTypeDisplay = accountTypeDisplay;
        this.currentBalance = currentBalance;
        this.statementDate = statementDate;
        this.newBalance = newBalance;
        this.minPayment = minPayment;
        this.currBalance = currBalance;
        this.paymentDueDate = paymentDueDate;
        this.lastPayAmount = lastPayAmount;
        this.lastPayDate = lastPayDate;
        this.availableLimit = availableLimit;
        this.totalCreditLimit = totalCreditLimit;
        this.icNo = icNo;
        this.outstandingBalance = outstandingBalance;
        this.arrearsAmounts = arrearsAmounts;
        this.arrearsMonths = arrearsMonths;
        this.monthlyInstallment = monthlyInstallment;
        this.otherCostOutstanding = otherCostOutstanding;
        this.totalOverdue = totalOverdue;
        this.totalDue = totalDue;
        this.status = status;
        this.rate = rate;
        this.accountPayable = accountPayable;
        this.principalOutstanding = principalOutstanding;
        this.profitOutstanding = profitOutstanding;
        this.borrowerName = borrowerName;
        this.productDesc = productDesc;
        this.phoneNumber = phoneNumber;
        this.dateOfBirth = dateOfBirth;
        this.regNo = regNo;
        this.outstandingInsurance = outstandingInsurance;
        this.outstandingDividend = outstandingDividend;
        this.dueDate = dueDate;
        this.addr1 = addr1;
        this.addr2 = addr2;
        this.addr3 = addr3;
        this.availableBalance = availableBalance;
        this.cashlineLimit = cashlineLimit;
        this.ledgerBalance = ledgerBalance;
        this.freezeAmount = freezeAmount;
    }

    /**
     * Accessors return and replace the stored reference directly. Setters do no checks, and
     * whatever value a field holds when writeToParcel runs is the one that gets copied.
     */
    public String getAccountBranchCode() {
        return accountBranchCode;
    }

    public void setAccountBranchCode(String accountBranchCode) {
        this.accountBranchCode = accountBranchCode;
    }

    public String getAccountNickname() {
        return accountNickname;
    }

    public void setAccountNickname(String accountNickname) {
        this.accountNickname = accountNickname;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountTypeDisplay() {
        return accountTypeDisplay;
    }

    public void setAccountTypeDisplay(String accountTypeDisplay) {
        this.accountTypeDisplay = accountTypeDisplay;
    }

    /**
     * Returns currentBalance, not currBalance, which has its own getter further down.
     */
    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getStatementDate() {
        return statementDate;
    }

    public void setStatementDate(String statementDate) {
        this.statementDate = statementDate;
    }

    public String getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(String newBalance) {
        this.newBalance = newBalance;
    }

    public String getMinPayment() {
        return minPayment;
    }

    public void setMinPayment(String minPayment) {
        this.minPayment = minPayment;
    }

    public String getCurrBalance() {
        return currBalance;
    }

    public void setCurrBalance(String currBalance) {
        this.currBalance = currBalance;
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
     * Returns 0 because every field is a plain String, so the parcel holds no file descriptors
     * that would call for the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 44 fields as consecutive strings in constructor-parameter order. A Parcel keeps
     * no field names, so the Parcel constructor must read exactly this sequence. Null fields are
     * written as null and come back as null. The flags argument is not consulted. Example: writing
     * addr2 before addr1 here without changing the reader would bring back an object with those
     * two lines swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountBranchCode);
        dest.writeString(this.accountNickname);
        dest.writeString(this.accountNumber);
        dest.writeString(this.accountStatus);
        dest.writeString(this.accountType);
        dest.writeString(this.accountTypeDisplay);
        dest.writeString(this.currentBalance);
        dest.writeString(this.statementDate);
        dest.writeString(this.newBalance);
        dest.writeString(this.minPayment);
        dest.writeString(this.currBalance);
        dest.writeString(this.paymentDueDate);
        dest.writeString(this.lastPayAmount);
        dest.writeString(this.lastPayDate);
        dest.writeString(this.availableLimit);
        dest.writeString(this.totalCreditLimit);
        dest.writeString(this.icNo);
        dest.writeString(this.outstandingBalance);
        dest.writeString(this.arrearsAmounts);
        dest.writeString(this.arrearsMonths);
        dest.writeString(this.monthlyInstallment);
        dest.writeString(this.otherCostOutstanding);
        dest.writeString(this.totalOverdue);
        dest.writeString(this.totalDue);
        dest.writeString(this.status);
        dest.writeString(this.rate);
        dest.writeString(this.accountPayable);
        dest.writeString(this.principalOutstanding);
        dest.writeString(this.profitOutstanding);
        dest.writeString(this.borrowerName);
        dest.writeString(this.productDesc);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.dateOfBirth);
        dest.writeString(this.regNo);
        dest.writeString(this.outstandingInsurance);
        dest.writeString(this.outstandingDividend);
        dest.writeString(this.dueDate);
        dest.writeString(this.addr1);
        dest.writeString(this.addr2);
        dest.writeString(this.addr3);
        dest.writeString(this.availableBalance);
        dest.writeString(this.cashlineLimit);
        dest.writeString(this.ledgerBalance);
        dest.writeString(this.freezeAmount);
    }

    /**
     * Rebuilds an instance by reading the strings back in the order writeToParcel wrote them. A
     * field added to one side only shifts every later read by one place. For example, an extra
     * write after accountNumber would land in accountStatus, and each following field would take
     * its neighbour's value. The constructor is protected, and CREATOR is the public route to it.
     */
    protected AccountSummary(Parcel in) {
        this.accountBranchCode = in.readString();
        this.accountNickname = in.readString();
        this.accountNumber = in.readString();
        this.accountStatus = in.readString();
        this.accountType = in.readString();
        this.accountTypeDisplay = in.readString();
        this.currentBalance = in.readString();
        this.statementDate = in.readString();
        this.newBalance = in.readString();
        this.minPayment = in.readString();
        this.currBalance = in.readString();
        this.paymentDueDate = in.readString();
        this.lastPayAmount = in.readString();
        this.lastPayDate = in.readString();
        this.availableLimit = in.readString();
        this.totalCreditLimit = in.readString();
        this.icNo = in.readString();
        this.outstandingBalance = in.readString();
        this.arrearsAmounts = in.readString();
        this.arrearsMonths = in.readString();
        this.monthlyInstallment = in.readString();
        this.otherCostOutstanding = in.readString();
        this.totalOverdue = in.readString();
        this.totalDue = in.readString();
        this.status = in.readString();
        this.rate = in.readString();
        this.accountPayable = in.readString();
        this.principalOutstanding = in.readString();
        this.profitOutstanding = in.readString();
        this.borrowerName = in.readString();
        this.productDesc = in.readString();
        this.phoneNumber = in.readString();
        this.dateOfBirth = in.readString();
        this.regNo = in.readString();
        this.outstandingInsurance = in.readString();
        this.outstandingDividend = in.readString();
        this.dueDate = in.readString();
        this.addr1 = in.readString();
        this.addr2 = in.readString();
        this.addr3 = in.readString();
        this.availableBalance = in.readString();
        this.cashlineLimit = in.readString();
        this.ledgerBalance = in.readString();
        this.freezeAmount = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and stay static.
     */
    public static final Parcelable.Creator<AccountSummary> CREATOR = new Parcelable.Creator<AccountSummary>() {
        @Override
        public AccountSummary createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes this object's 44 strings from
            // the source's current read position.
            return new AccountSummary(source);
        }

        @Override
        public AccountSummary[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AccountSummary[size];
        }
    };

    /**
     * Every instance reports the constant 0 as its item type, whatever accountType or any other
     * field holds.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Accessors from here on cover the remaining fields, from icNo onward, and behave exactly like
     * those above: plain reads and unchecked replacements.
     */
    public String getIcNo() {
        return icNo;
    }

    public void setIcNo(String icNo) {
        this.icNo = icNo;
    }

    public String getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(String outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public String getArrearsAmounts() {
        return arrearsAmounts;
    }

    public void setArrearsAmounts(String arrearsAmounts) {
        this.arrearsAmounts = arrearsAmounts;
    }

    public String getArrearsMonths() {
        return arrearsMonths;
    }

    public void setArrearsMonths(String arrearsMonths) {
        this.arrearsMonths = arrearsMonths;
    }

    public String getMonthlyInstallment() {
        return monthlyInstallment;
    }

    public void setMonthlyInstallment(String monthlyInstallment) {
        this.monthlyInstallment = monthlyInstallment;
    }

    public String getOtherCostOutstanding() {
        return otherCostOutstanding;
    }

    public void setOtherCostOutstanding(String otherCostOutstanding) {
        this.otherCostOutstanding = otherCostOutstanding;
    }

    public String getTotalOverdue() {
        return totalOverdue;
    }

    public void setTotalOverdue(String totalOverdue) {
        this.totalOverdue = totalOverdue;
    }

    public String getTotalDue() {
        return totalDue;
    }

    public void setTotalDue(String totalDue) {
        this.totalDue = totalDue;
    }

    /**
     * status is distinct from accountStatus; they are the 25th and 4th constructor arguments, and
     * each has its own accessors.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAccountPayable() {
        return accountPayable;
    }

    public void setAccountPayable(String accountPayable) {
        this.accountPayable = accountPayable;
    }

    public String getPrincipalOutstanding() {
        return principalOutstanding;
    }

    public void setPrincipalOutstanding(String principalOutstanding) {
        this.principalOutstanding = principalOutstanding;
    }

    public String getProfitOutstanding() {
        return profitOutstanding;
    }

    public void setProfitOutstanding(String profitOutstanding) {
        this.profitOutstanding = profitOutstanding;
    }

    public String getBorrowerName() {
        return borrowerName;
    }

    public void setBorrowerName(String borrowerName) {
        this.borrowerName = borrowerName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getOutstandingInsurance() {
        return outstandingInsurance;
    }

    public void setOutstandingInsurance(String outstandingInsurance) {
        this.outstandingInsurance = outstandingInsurance;
    }

    public String getOutstandingDividend() {
        return outstandingDividend;
    }

    public void setOutstandingDividend(String outstandingDividend) {
        this.outstandingDividend = outstandingDividend;
    }

    /**
     * dueDate and paymentDueDate are separate fields, the 37th and 12th constructor arguments, and
     * neither is derived from the other.
     */
    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getAddr3() {
        return addr3;
    }

    public void setAddr3(String addr3) {
        this.addr3 = addr3;
    }

    /**
     * availableBalance and availableLimit are separate fields, the 41st and 15th arguments
     * respectively.
     */
    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getCashlineLimit() {
        return cashlineLimit;
    }

    public void setCashlineLimit(String cashlineLimit) {
        this.cashlineLimit = cashlineLimit;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getFreezeAmount() {
        return freezeAmount;
    }

    /**
     * As with every setter, replacing freezeAmount affects only this object. A copy already
     * rebuilt from a parcel keeps the value it was written with.
     */
    public void setFreezeAmount(String freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

}
