/*
 * Holds DuitNow QR payload data in two roles. Each instance built by the constructors is one tag
 * entry, holding a name, a two-digit ID, a length and a description. The eagerly created object
 * from getInstance instead carries the QR's transfer details and screen state for every caller
 * that reads it. The string constants pair each tag's display name with its ID. The same ID recurs
 * across the top-level, merchant account, additional data and merchant info groups, so an ID only
 * identifies a tag together with its group. Only the four tag-entry fields pass through a Parcel;
 * every other field exists only on the live object.
 */
package com.selvatra.cdb.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.QRBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This DataObject refer to the DuitNow Payload. It is in key value format. DataObject Name, Data Object ID, Data Object Length, Data Object Description.
 * It is to store the data found in the QR code.
 * All the fields that refer to DuitNow payload should be kept in this class.
 */
public class DuitNowQRData implements Parcelable {
    /**
     * Each name constant is paired with the ID constant after it, matching the dataObjectName and
     * dataObjectID fields of a tag entry.
     */
    public static final String PAYLOAD_FORMAT_INDICATOR = "Payload Format Indicator";
    public static final String PAYLOAD_FORMAT_INDICATOR_ID = "00";

    public static final String POINT_OF_INITIATION = "Point of Initiation";
    public static final String POINT_OF_INITIATION_ID = "01";

    public static final String MERCHANT_ACC_INFO = "Merchant Account Information";
    /**
     * Two IDs, 26 and 27, share one name, so a lookup by name cannot tell which of the two a tag
     * entry came from.
     */
    public static final String MERCHANT_ACC_INFO_ID_ONE = "26";
    public static final String MERCHANT_ACC_INFO_ID_TWO = "27";

    public static final String MERCHANT_ACC_MOBILE_NUMBER = "Mobile Number";
    /**
     * The text "Mobile Number" is also the value of MOBILE_NUMBER below, but there it pairs with
     * ID 02 rather than 04, so the name alone does not fix the ID.
     */
    public static final String MERCHANT_ACC_MOBILE_NUMBER_ID = "04";

    public static final String MERCHANT_CATEGORY_CODE = "Merchant Category Code";
    public static final String MERCHANT_CATEGORY_CODE_ID = "52";

    public static final String PAYMENT_SYSTEM_SPECIFIC = "Payment System Specific";
    /**
     * ID 52 is also MERCHANT_CATEGORY_CODE_ID, and four IDs (52, 89, 94, 99) share this one name,
     * so matching on ID 52 alone can land on either name.
     */
    public static final String PAYMENT_SYSTEM_SPECIFIC_1_ID = "52";
    public static final String PAYMENT_SYSTEM_SPECIFIC_2_ID = "89";
    public static final String PAYMENT_SYSTEM_SPECIFIC_3_ID = "94";
    public static final String PAYMENT_SYSTEM_SPECIFIC_4_ID = "99";

    public static final String TRANSACTION_CURRENCY_CODE = "Transaction Currency Code";
    public static final String TRANSACTION_CURRENCY_CODE_ID = "53";

    public static final String TRANSACTION_AMOUNT = "Transaction Amount";
    public static final String TRANSACTION_AMOUNT_ID = "54";

    public static final String CONVENIENCE_INDICATOR = "Convenience Indicator";
    public static final String CONVENIENCE_INDICATOR_ID = "55";

    public static final String CONVENIENCE_FEE_FIXED = "Convenience Fee Fixed";
    public static final String CONVENIENCE_FEE_FIXED_ID = "56";

    public static final String CONVENIENCE_FEE_PERCENTAGE = "Convenience Fee Percentage";
    public static final String CONVENIENCE_FEE_PERCENTAGE_ID = "57";

    public static final String COUNTRY_CODE = "Country Code";
    public static final String COUNTRY_CODE_ID = "58";

    public static final String MERCHANT_NAME = "Merchant Name";
    public static final String MERCHANT_NAME_ID = "59";

    public static final String MERCHANT_CITY = "Merchant City";
    public static final String MERCHANT_CITY_ID = "60";

    public static final String POSTAL_CODE = "Postal Code";
    public static final String POSTAL_CODE_ID = "61";

    public static final String ADDITIONAL_DATA = "Additional Data";
    public static final String ADDITIONAL_DATA_ID = "62";

    public static final String CRC = "Cyclic Redundancy Check";
    public static final String CRC_ID = "63";

    public static final String MERCHANT_INFO = "Merchant Info";
    public static final String MERCHANT_INFO_ID = "64";


    /**
     * Same text as MERCHANT_ACC_MOBILE_NUMBER with a different ID, so code that maps names back to
     * IDs must choose between 02 and 04.
     */
    public static final String MOBILE_NUMBER="Mobile Number";
    public static final String MOBILE_NUMBER_ID="02";

    //Merchant AccountInformation
//Tag Length Value(TLV)
    public static final String ACQUIRERID="Acquirer ID";
    /**
     * Here the names run the other way round from the pattern above: ACQUIRERID holds the display
     * name and ACQUIRER_ID holds the tag ID; QRID and QR_ID follow the same swap.
     */
    public static final String ACQUIRER_ID="01";

    public static final String QRID= "QR ID";
    public static final String QR_ID ="02";

    public static final String LOYALTY_NUMBER="Loyalty Number";
    public static final String LOYALTY_NUMBER_ID="04";

    public static final String APPLICATION_IDENTIFIER= "Application Identifier (AID)";
    /**
     * APPLICATION_IDENTIFIER_ID and LANGUAGE_PREFERENCE_ID are both 00, and ACQUIRER_ID is 01 like
     * BILL_NUMBER_ID, so these sub-tag IDs only make sense inside their enclosing group.
     */
    public static final String APPLICATION_IDENTIFIER_ID ="00";

    public static final String LANGUAGE_PREFERENCE="Language Preference";
    public static final String LANGUAGE_PREFERENCE_ID="00";

    // Additional Data

    public static final String BILL_NUMBER= "Bill Number";
    /**
     * Additional data sub-tag IDs run from 01 to 09 but are declared out of numeric order, so look
     * them up by constant rather than by position.
     */
    public static final String BILL_NUMBER_ID="01";

    public static final String PURPOSE_OF_TRANSACTION="Purpose of Transaction";
    public static final String PURPOSE_OF_TRANSACTION_ID="08";

    public static final String CUSTOMER_LABEL="Customer Label";
    public static final String CUSTOMER_LABEL_ID="06";

    public static final String REFERENCE_LABEL="Reference Label";
    public static final String REFERENCE_LABEL_ID="05";

    public static final String STORE_LABEL="Store Label";
    public static final String STORE_LABEL_ID="03";

    public static final String TERMINAL_LABEL="Terminal Label";
    public static final String TERMINAL_LABEL_ID="07";

    public static final String ADDITIONAL_CONSUMER_DATA_REQUEST="Additional Consumer Data Request";
    public static final String ADDITIONAL_CONSUMER_DATA_REQUEST_ID="09";

    // MERCHANT INFO
    public static final String MERCHANT_NAME_ALTERNATE_LANGUAGE="Merchant Name - Alternate Language";
    /**
     * Merchant info sub-tags use IDs 01 to 03, which overlap the additional data and top-level
     * IDs.
     */
    public static final String MERCHANT_NAME_ALTERNATE_LANGUAGE_ID="01";

    public static final String MERCHANT_CITY_ALTERNATE_LANGUAGE="Merchant City - ALternate Language";
    public static final String MERCHANT_CITY_ALTERNATE_LANGUAGE_ID="02";

    public static final String MERCHANT_DESCRIPTOR="Merchant Descriptor";
    public static final String MERCHANT_DESCRIPTOR_ID="03";


    public static final String GEO_COORDINATES="Geo Coordinates";
    /**
     * The IDs 92, 82, 90 and 91 do not overlap any of the top-level IDs declared above.
     */
    public static final String GEO_COORDINATES_ID="92";


    public static final String DID="Data Integrity Check";
    public static final String DID_ID="82";

    public static final String RRN="RRN";
    public static final String RRN_ID="90";

    /**
     * The name constant RRRN2D holds the text "RRN2" and pairs with RRRN2_ID; both constant names
     * differ in spelling from that value.
     */
    public static final String RRRN2D="RRN2";
    public static final String RRRN2_ID="91";








    /**
     * Both sample strings are public, static and not final, so any code can replace them for every
     * caller. QRSTRING_STATIC begins with the full QRSTRING_DYNAMIC text and continues with more
     * data after it.
     */
    public static String QRSTRING_STATIC = "00020201021226420014A000000615000101065018540210761884393452040000530345854040.015802MY5923SAMPLE CUSTOMER ACCOUNT6002MY62250103p2p0314202206131431248264bddbdf8b0ed0a5dafc35db2f40a90520a6b64409793a8944a8f0e7af8b724c706304563D00020201021226420014A000000615000101065018540210761884393452040000530345854040.015802MY5923SAMPLE CUSTOMER ACCOUNT6002MY62250103p2p0314202206131431248264bddbdf8b0ed0a5dafc35db2f40a90520a6b64409793a8944a8f0e7af8b724c706304563D00020201021126560014A000000615000101068900610224602e459e1175b37d957729c25204000053034585802MY5918SAMPLE MERCHANT CO6002MY8240fbbf96a35ecddb99c542d5b5d738591ea64c885c6304020F";
    public static String QRSTRING_DYNAMIC = "00020201021226420014A000000615000101065018540210761884393452040000530345854040.015802MY5923SAMPLE CUSTOMER ACCOUNT6002MY62250103p2p0314202206131431248264bddbdf8b0ed0a5dafc35db2f40a90520a6b64409793a8944a8f0e7af8b724c706304563D";



    /**
     * These four fields describe one tag entry; they are the only fields written to a Parcel and
     * the only ones printed by toString.
     */
    private String dataObjectName, dataObjectID, dataObjectLength, dataObjectDescription;
    /**
     * Null until setAllDataObjectList is called; callers must check before iterating.
     */
    private ArrayList<DuitNowQRData> allDataObjectList;

    /**
     * Created once when the class loads. The public constructors still make separate objects, so
     * state is shared only by code that goes through getInstance.
     */
    private static DuitNowQRData instance = new DuitNowQRData();

    /**
     * Defaults are an index of 0, an empty but non-null bean list, API calls enabled and a static
     * (not dynamic) QR, all holding until a setter changes them.
     */
    private int selectionIndex=0;
    private ArrayList<QRBean> qrBeanList= new ArrayList<>();
    private boolean shouldMakeApiCall = true;
    private boolean dynamicQr=false;


    /**
     * These fields are public and also have getters and setters; both routes read and write the
     * same storage, so a direct assignment is seen by the getter.
     */
    public String accountId;
    public String bankCode;
    public String bankName;
    public String recipientName;
    public String accountNo;
    public String toAccount;
    public String amount;
    public String amountDisplay;



/**
 * Null until setFromAccList is called.
 */
private ArrayList<SpinnerItem> fromAccList;

    /**
     * Returns the public qrString field declared just below; Java allows a method to use a field
     * declared later in the class.
     */
    public String getQrString() {
        return qrString;
    }

    public String qrString;
    public String recipientRef;
    public String serviceCode;
    /**
     * The Bitmap is not parceled, so it exists only on the object that holds it.
     */
    public Bitmap qrImage;
    public String cqString;
    public String msgId;

    public String merchantId;
    public String qrSof;
    public String qrCat;

    public String generatedQRFirstString;
    public String merchantName;


    /**
     * qrList holds plain strings and qrLists holds a JSON object; they are separate fields, and
     * setting one does not touch the other. Both are null until set.
     */
    private ArrayList<String> qrList;
    private JSONObject qrLists;




    /**
     * Leaves every field at its default; the shared instance is built through this constructor.
     */
    public DuitNowQRData() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; reordering either method
     * swaps field values on the receiving side.
     */
    protected DuitNowQRData(Parcel in) {
        dataObjectName = in.readString();
        dataObjectID = in.readString();
        dataObjectLength = in.readString();
        dataObjectDescription = in.readString();
    }


    // constructor with only dataobject id
    public DuitNowQRData(String dataObjectID){
        // Only the ID is set; name, length and description stay null, so toString prints them as
        // null.
        this.dataObjectID=dataObjectID;
    }

    /**
     * Builds a complete tag entry; the length is kept as a String, just as it was passed in, and
     * is not checked against the description.
     */
    public DuitNowQRData(String dataObjectName, String dataObjectID, String dataObjectLength, String dataObjectDescription) {
        this.dataObjectName = dataObjectName;
        this.dataObjectID = dataObjectID;
        this.dataObjectLength = dataObjectLength;
        this.dataObjectDescription = dataObjectDescription;
    }


    /**
     * Always returns the same object, so every screen that reads or writes through it sees the
     * others' changes.
     */
    public static DuitNowQRData getInstance(){
        return instance;
    }


    public String getDataObjectID() {
        return dataObjectID;
    }

    public void setDataObjectID(String dataObjectID) {
        this.dataObjectID = dataObjectID;
    }

    public String getDataObjectName() {
        return dataObjectName;
    }

    public void setDataObjectName(String dataObjectName) {
        this.dataObjectName = dataObjectName;
    }


    public String getDataObjectLength() {
        return dataObjectLength;
    }

    public void setDataObjectLength(String dataObjectLength) {
        this.dataObjectLength = dataObjectLength;
    }

    public String getDataObjectDescription() {
        return dataObjectDescription;
    }

    public void setDataObjectDescription(String dataObjectDescription) {
        this.dataObjectDescription = dataObjectDescription;
    }

    public ArrayList<DuitNowQRData> getAllDataObjectList() {
        return allDataObjectList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here.
     */
    public void setAllDataObjectList(ArrayList<DuitNowQRData> allDataObjectList) {
        this.allDataObjectList = allDataObjectList;
    }


    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountDisplay() {
        return amountDisplay;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }


    @Override
    public int describeContents() {
        // Zero means no special contents; the four parceled fields are all plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor; amount, account
        // and QR fields are not written, so a Parcel round trip returns an object holding only the
        // tag-entry data.
        dest.writeString(dataObjectName);
        dest.writeString(dataObjectID);
        dest.writeString(dataObjectLength);
        dest.writeString(dataObjectDescription);
    }

    /**
     * Android rebuilds objects from a Parcel through this CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<DuitNowQRData> CREATOR = new Creator<DuitNowQRData>() {
        @Override
        public DuitNowQRData createFromParcel(Parcel in) {
            return new DuitNowQRData(in);
        }

        @Override
        public DuitNowQRData[] newArray(int size) {
            return new DuitNowQRData[size];
        }
    };

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public ArrayList<SpinnerItem> getFromAccList() {
        return fromAccList;
    }

    public void setFromAccList(ArrayList<SpinnerItem> fromAccList) {
        this.fromAccList = fromAccList;
    }

    public void setQrString(String qrString) {
        this.qrString = qrString;
    }

    public String getRecipientRef() {
        return recipientRef;
    }

    public void setRecipientRef(String recipientRef) {
        this.recipientRef = recipientRef;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }



    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    /**
     * Declared after its accessors, which is legal in Java; it is public like the other transfer
     * fields.
     */
    public String accountName;

    public String getCqString() {
        return cqString;
    }

    public void setCqString(String cqString) {
        this.cqString = cqString;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getQrSof() {
        return qrSof;
    }

    public void setQrSof(String qrSof) {
        this.qrSof = qrSof;
    }

    public String getQrCat() {
        return qrCat;
    }

    public void setQrCat(String qrCat) {
        this.qrCat = qrCat;
    }

    public ArrayList<String> getQrList() {
        return qrList;
    }

    public void setQrList(ArrayList<String> qrList) {
        this.qrList = qrList;
    }

    public JSONObject getQrLists() {
        return qrLists;
    }

    public void setQrLists(JSONObject qrLists) {
        this.qrLists = qrLists;
    }

    public String getGeneratedQRFirstString() {
        return generatedQRFirstString;
    }

    public void setGeneratedQRFirstString(String generatedQRFirstString) {
        this.generatedQRFirstString = generatedQRFirstString;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Uses a get prefix on a boolean getter, so a lookup for isDynamicQr will not find it;
     * defaults to false.
     */
    public boolean getDynamicQr() {
        return dynamicQr;
    }

    public void setDynamicQr(boolean dynamicQr) {
        this.dynamicQr = dynamicQr;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public Bitmap getQrImage() {
        return qrImage;
    }

    public void setQrImage(Bitmap qrImage) {
        this.qrImage = qrImage;
    }

    @Override
    public String toString() {
        // Prints only the four tag-entry fields, so the transfer and QR fields never appear in
        // this output.
        return "DuitNowQRData{" +
                "dataObjectName='" + dataObjectName + '\'' +
                ", dataObjectID='" + dataObjectID + '\'' +
                ", dataObjectLength='" + dataObjectLength + '\'' +
                ", dataObjectDescription='" + dataObjectDescription + '\'' +
                '}';
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    /**
     * Stores any int without a range check; a reader using it as an index into qrBeanList must
     * check it against the list size.
     */
    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    public ArrayList<QRBean> getQrBeanList() {
        return qrBeanList;
    }

    /**
     * Replacing the list can put null in place of the empty default, after which getQrBeanList
     * returns null.
     */
    public void setQrBeanList(ArrayList<QRBean> qrBeanList) {
        this.qrBeanList = qrBeanList;
    }

    public boolean isShouldMakeApiCall() {
        return shouldMakeApiCall;
    }

    /**
     * Starts as true, so callers read API calls as enabled until something sets this to false on
     * the shared instance.
     */
    public void setShouldMakeApiCall(boolean shouldMakeApiCall) {
        this.shouldMakeApiCall = shouldMakeApiCall;
    }

}
