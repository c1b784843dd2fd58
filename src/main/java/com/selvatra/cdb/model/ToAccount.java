/*
 * Carries a transfer or payment recipient between screens as a Parcelable. Three constructors fill
 * different subsets of its twenty string fields. The seven-argument one covers proxy, email and
 * full-name recipients. The eleven-argument one covers bank, biller and product details. The
 * fourteen-argument one adds biller code and two references. Unset fields stay null, and the
 * parcel writes and reads all twenty in one fixed order.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A transfer or payment recipient. Which fields are set depends on accountTypeId (own, third party,
 * interbank, bill, top-up, wallet, JomPAY, DuitNow); the rest stay null.
 */
public class ToAccount implements Parcelable {
    private String accountNo;
    private String accountDisplay;
    private String accountTypeId;
    private String accountTypeDisplay;
    private String bankId;
    private String bankName;
    private String categoryId;
    private String billerName;
    private String billerId;
    private String productTypeId;
    private String productTypeName;
    private String billerCode;
    private String refOne;
    private String refTwo;
    /**
     * Has no constructor parameter and is filled only through setRef.
     */
    private String ref;
    /**
     * proxyId and proxyName are likewise set only through setters.
     */
    private String proxyId;
    private String proxyName;
    private String proxyValue;
    private String email;
    private String fullName;

    /**
     * Android calls this to rebuild a recipient from a parcel. newArray only sizes an empty array.
     */
    public static final Creator<ToAccount> CREATOR = new Creator<ToAccount>() {
        @Override
        public ToAccount createFromParcel(Parcel in) {
            return new ToAccount(in);
        }

        @Override
        public ToAccount[] newArray(int size) {
            return new ToAccount[size];
        }
    };

    /**
     * Leaves all twenty fields null, for building a recipient through setters.
     */
    public ToAccount() {
    }

    /**
     * Sets only identity and proxy/contact fields. Bank, biller, product and reference fields stay
     * null.
     */
    public ToAccount(String accountNo, String accountDisplay, String accountTypeId, String accountTypeDisplay,
                     String proxyValue, String email, String fullName) {
        this.accountNo = accountNo;
        this.accountDisplay = accountDisplay;
        this.accountTypeId = accountTypeId;
        this.accountTypeDisplay = accountTypeDisplay;
        this.proxyValue = proxyValue;
        this.email = email;
        this.fullName = fullName;
    }

    /**
     * Sets account, bank, biller and product fields. The code and reference fields, the proxy
     * fields, email and fullName stay null.
     */
    public ToAccount(String accountNo, String accountDisplay, String accountTypeId, String accountTypeDisplay,
                     String bankId, String bankName, String categoryId, String billerName, String billerId,
                     String productTypeId, String productTypeName) {
        this.accountNo = accountNo;
        this.accountDisplay = accountDisplay;
        this.accountTypeId = accountTypeId;
        this.accountTypeDisplay = accountTypeDisplay;
        this.bankId = bankId;
        this.bankName = bankName;
        this.categoryId = categoryId;
        this.billerName = billerName;
        this.billerId = billerId;
        this.productTypeId = productTypeId;
        this.productTypeName = productTypeName;
    }

    public ToAccount(String accountNo, String accountDisplay, String accountTypeId, String accountTypeDisplay,
                     String bankId, String bankName, String categoryId, String billerName, String billerId,
                     String productTypeId, String productTypeName,
                     String billerCode, String refOne, String refTwo) {
        // Delegates first so the eleven shared fields are assigned in one place. Only the three
        // extra fields are set here.
        this(accountNo, accountDisplay, accountTypeId, accountTypeDisplay, bankId, bankName, categoryId, billerName,
                billerId, productTypeId, productTypeName);
        this.billerCode = billerCode;
        this.refOne = refOne;
        this.refTwo = refTwo;
    }

    /**
     * Reads must follow exactly the order of writeToParcel: twenty readString calls, accountNo
     * first and fullName last. A null written for an unset field comes back as null.
     */
    protected ToAccount(Parcel in) {
        accountNo = in.readString();
        accountDisplay = in.readString();
        accountTypeId = in.readString();
        accountTypeDisplay = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        categoryId = in.readString();
        billerName = in.readString();
        billerId = in.readString();
        productTypeId = in.readString();
        productTypeName = in.readString();
        billerCode = in.readString();
        refOne = in.readString();
        refTwo = in.readString();
        ref = in.readString();
        proxyId = in.readString();
        proxyName = in.readString();
        proxyValue = in.readString();
        email = in.readString();
        fullName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twenty fields whether set or not. A field added to the class must be written
        // and read at the same position in both methods.
        dest.writeString(accountNo);
        dest.writeString(accountDisplay);
        dest.writeString(accountTypeId);
        dest.writeString(accountTypeDisplay);
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(categoryId);
        dest.writeString(billerName);
        dest.writeString(billerId);
        dest.writeString(productTypeId);
        dest.writeString(productTypeName);
        dest.writeString(billerCode);
        dest.writeString(refOne);
        dest.writeString(refTwo);
        dest.writeString(ref);
        dest.writeString(proxyId);
        dest.writeString(proxyName);
        dest.writeString(proxyValue);
        dest.writeString(email);
        dest.writeString(fullName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are 0.
        return 0;
    }

    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Setters let a recipient built by one constructor be finished field by field. Nothing is
     * validated here.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountDisplay() {
        return accountDisplay;
    }

    public void setAccountDisplay(String accountDisplay) {
        this.accountDisplay = accountDisplay;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getAccountTypeDisplay() {
        return accountTypeDisplay;
    }

    public void setAccountTypeDisplay(String accountTypeDisplay) {
        this.accountTypeDisplay = accountTypeDisplay;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBillerName() {
        return billerName;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public String getBillerId() {
        return billerId;
    }

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getBillerCode() {
        return billerCode;
    }

    public void setBillerCode(String billerCode) {
        this.billerCode = billerCode;
    }

    public String getRefOne() {
        return refOne;
    }

    public void setRefOne(String refOne) {
        this.refOne = refOne;
    }

    public String getRefTwo() {
        return refTwo;
    }

    public void setRefTwo(String refTwo) {
        this.refTwo = refTwo;
    }

    /**
     * Null unless setRef was called, since no constructor assigns it.
     */
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Null unless setProxyId was called.
     */
    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    /**
     * Null unless setProxyName was called.
     */
    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    /**
     * Overrides any value the seven-argument constructor set.
     */
    public void setProxyValue(String proxyValue) {
        this.proxyValue = proxyValue;
    }

    /**
     * Overrides any value the seven-argument constructor set.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
