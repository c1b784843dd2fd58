/*
 * Holds one wallet promotion as six strings that are set once in the constructor and then read
 * through getters; there are no setters, so a changed promotion needs a new object.
 */
package com.selvatra.cdb.model;

/**
 * A merchant promotion shown in the wallet; logo is a Base64 image and account the merchant's
 * account number.
 */
public class WalletPromotion {
    private String title;
    private String address;
    private String detail;
    private String account;
    private String benefit;
    private String logo;

    /**
     * Arguments come in field order and are stored unchecked, so null or swapped values pass
     * silently.
     */
    public WalletPromotion(String title, String address, String detail, String account, String benefit, String logo) {
        this.title = title;
        this.address = address;
        this.detail = detail;
        this.account = account;
        this.benefit = benefit;
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public String getAccount() {
        return account;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getLogo() {
        return logo;
    }
}
