/*
 * Plain data holder for three strings, merchantNameQR, maskToAcc and QRString. They are filled
 * either through the three-argument constructor or through the no-argument constructor followed by
 * setters, and read back through matching getters. Nothing is checked or converted, so null values
 * pass through unchanged.
 */
package com.selvatra.cdb;

public class QRBean {

    private String merchantNameQR;
    private String maskToAcc;
    private String QRString;

    public QRBean() {
    }

    public QRBean(String merchantNameQR, String maskToAcc, String QRString) {
        this.merchantNameQR = merchantNameQR;
        this.maskToAcc = maskToAcc;
        this.QRString = QRString;
    }

    public String getMerchantNameQR() {
        return merchantNameQR;
    }

    public void setMerchantNameQR(String merchantNameQR) {
        this.merchantNameQR = merchantNameQR;
    }

    public String getMaskToAcc() {
        return maskToAcc;
    }

    public void setMaskToAcc(String maskToAcc) {
        this.maskToAcc = maskToAcc;
    }

    public String getQRString() {
        return QRString;
    }

    public void setQRString(String QRString) {
        this.QRString = QRString;
    }
}
