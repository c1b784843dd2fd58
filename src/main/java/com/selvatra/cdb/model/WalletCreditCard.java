/*
 * Holds one wallet credit card, both as an ORMLite row in the WALLET_CREDIT_CARD table and as a
 * Parcelable for passing between Android components. Only id and the four card fields carry
 * @DatabaseField, so ORMLite stores those five columns, while typeID and typeName live only in
 * memory and in parcels. The parcel carries the six string fields in a fixed order that the Parcel
 * constructor and writeToParcel must both follow, and id is not among them.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.database.dao.WalletCreditCardDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = WalletCreditCardDao.class, tableName = "WALLET_CREDIT_CARD")
public class WalletCreditCard implements Parcelable {

    /**
     * Not mapped to any column, so these two values are not kept by database writes or filled by
     * database reads; they survive only through the parcel.
     */
    String typeID;
    String typeName;

    /**
     * No-argument constructor that ORMLite uses when it builds objects from rows read out of the
     * table; it leaves every field null.
     */
    public WalletCreditCard(){}

    public WalletCreditCard(String typeID, String typeName){
        this.typeID = typeID;
        this.typeName = typeName;
    }

    /**
     * Sets only the card fields, so typeID, typeName and id stay null until set through their
     * setters.
     */
    public WalletCreditCard(String creditCardNo, String creditCardValidity, String creditCardIIN, String creditCardBank){
        this.creditCardNo = creditCardNo;
        this.creditCardValidity = creditCardValidity;
        this.creditCardIIN = creditCardIIN;
        this.creditCardBank = creditCardBank;
    }

    /**
     * Filled by the database on insert; allowGeneratedIdInsert lets an object that already has an
     * id be inserted with that value instead of a new one.
     */
    @DatabaseField(columnName = "ID", generatedId = true, allowGeneratedIdInsert = true)
    public Long id;

    @DatabaseField(columnName = "CREDIT_CARD_NO")
    String creditCardNo;

    @DatabaseField(columnName = "CREDIT_CARD_VALIDITY")
    String creditCardValidity;

    @DatabaseField(columnName = "CREDIT_CARD_IIN")
    String creditCardIIN;

    @DatabaseField(columnName = "CREDIT_CARD_BANK")
    String creditCardBank;

    /**
     * Reads strings in exactly the order writeToParcel writes them; id is not in the parcel, so a
     * card recreated from a parcel has a null id.
     */
    protected WalletCreditCard(Parcel in) {
        typeID = in.readString();
        typeName = in.readString();
        creditCardNo = in.readString();
        creditCardValidity = in.readString();
        creditCardIIN = in.readString();
        creditCardBank = in.readString();
    }

    public static final Creator<WalletCreditCard> CREATOR = new Creator<WalletCreditCard>() {
        @Override
        public WalletCreditCard createFromParcel(Parcel in) {
            return new WalletCreditCard(in);
        }

        @Override
        public WalletCreditCard[] newArray(int size) {
            return new WalletCreditCard[size];
        }
    };

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCreditCardNo() {
        return creditCardNo;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public String getCreditCardValidity() {
        return creditCardValidity;
    }

    public void setCreditCardValidity(String creditCardValidity) {
        this.creditCardValidity = creditCardValidity;
    }

    public String getCreditCardIIN() {
        return creditCardIIN;
    }

    public void setCreditCardIIN(String creditCardIIN) {
        this.creditCardIIN = creditCardIIN;
    }

    public String getCreditCardBank() {
        return creditCardBank;
    }

    public void setCreditCardBank(String creditCardBank) {
        this.creditCardBank = creditCardBank;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeID);
        dest.writeString(typeName);
        dest.writeString(creditCardNo);
        dest.writeString(creditCardValidity);
        dest.writeString(creditCardIIN);
        dest.writeString(creditCardBank);
    }
}
