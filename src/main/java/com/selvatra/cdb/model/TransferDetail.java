/*
 * Holds one process-wide, mutable store of values that other code writes and later reads back:
 * lists of SpinnerItem, FromAccount, ToAccount and RecyclerGroupListItem objects, string-keyed
 * maps, org.json JSONObject payloads, plain Strings and a few Boolean and int flags. A static
 * initializer builds the single instance when the class is loaded. The constructor is private, so
 * callers reach that same object through getInstance. Every accessor either stores the passed
 * reference or returns the stored one. A value written by one caller is what any later caller
 * reads. Nothing here validates, copies, derives or clears a value; each field keeps whatever was
 * last set until another setter replaces it.
 */
package com.selvatra.cdb.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Works as a single shared bean rather than a per-transfer object, so two flows that use the same
 * field write into one slot; the second setter call wins and the first value is lost.
 */
public class TransferDetail {

    /**
     * Paired with trnxStatus, nadType and isRentas as the first group of fields. Like most String
     * fields here, it starts as null and stays null until its setter runs.
     */
    private String refNo;
    /**
     * Primitive int, so before any setter call it reads as 0 rather than null; callers cannot tell
     * "never set" apart from an explicit 0.
     */
    private int  futureTransactionFlag;
    private String nadType;
    /**
     * Boxed Boolean with no initializer, so it starts as null, unlike emailFlag and smsFlag, which
     * start as false.
     */
    private Boolean isRentas;
    private String  trnxStatus;

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public int getFutureTransactionFlag() {
        return futureTransactionFlag;
    }

    public void setFutureTransactionFlag(int futureTransactionFlag) {
        this.futureTransactionFlag = futureTransactionFlag;
    }

    public String getNadType() {
        return nadType;
    }

    public void setNadType(String nadType) {
        this.nadType = nadType;
    }

    /**
     * Returns null until setIsRentas has been called; assigning the result straight to a primitive
     * boolean or using it in an if condition unboxes it and throws NullPointerException in that
     * case.
     */
    public Boolean getIsRentas() {
        return isRentas;
    }

    public void setIsRentas(Boolean isRentas) {
        this.isRentas = isRentas;
    }

    public String getTrnxStatus() {
        return trnxStatus;
    }

    public void setTrnxStatus(String trnxStatus) {
        this.trnxStatus = trnxStatus;
    }



    /**
     * Holds the one shared instance; it is declared without an initializer and assigned in the
     * static block below, so it is non-null once class initialization finishes.
     */
    private static TransferDetail instance;


    /**
     * Returns the same object on every call, so values set through one reference are visible
     * through every other reference.
     */
    public static TransferDetail getInstance() {
        return instance;
    }

    static {
        // Runs once, at class initialization, before any caller can reach getInstance.
        // Constructing here also runs the instance field initializers, so the favourite lists,
        // reqToken, emailFlag, smsFlag, effectiveDateFlag and siPaymentMode already hold their
        // starting values in the shared object.
        instance = new TransferDetail();
    }

    /**
     * Private, so no code outside this class can create a second instance; the static block is the
     * only construction site.
     */
    private TransferDetail(){}

    /**
     * Account collections shown to the user are kept in three different shapes: SpinnerItem for
     * drop-downs, FromAccount objects, and RecyclerGroupListItem entries. Each has its own setter,
     * and filling one does not fill the others.
     */
    private ArrayList<SpinnerItem> toAccountList;
    private List<FromAccount> fromAccountList;
    private ArrayList<RecyclerGroupListItem> ryclFromAccount;

    /**
     * Declared as LinkedHashMap, not Map, so iteration follows insertion order; whatever order the
     * setter's caller inserted the entries in is the order readers see.
     */
    private LinkedHashMap<String, String> transferTypeMap;
    /**
     * Plain HashMaps, so iterating them gives no defined order; code that needs a fixed display
     * order uses the matching SpinnerItem lists instead.
     */
    private HashMap<String, String> interBankMap;
    private HashMap<String, String> duitNowBankMap;
    private ArrayList<SpinnerItem> interBankList;
    private ArrayList<SpinnerItem> duitNowBankList;
    private ArrayList<SpinnerItem> eibftBanklist;


    /**
     * Lists and Strings that are paired by name hold different shapes. For example,
     * statementFrequency is a list of SpinnerItem while statementFrequencyList is a single String.
     * Setting one does not update the other.
     */
    private ArrayList<SpinnerItem> categoryList;
    private ArrayList<SpinnerItem> payeeList;
    private String  primaryServiceCodes;
    private ArrayList<SpinnerItem> statementFrequency;
    private String statementFrequencyList;
    private ArrayList<SpinnerItem> statementList;
    private String statementLists;
    /**
     * Held as plain Strings; this class does no file-system access and does not check that the
     * path, directory or type agree with each other.
     */
    private String fileDir;
    private String filePath;
    private String fileType;
    private String statementAccount;
    /**
     * Base64 text is held as an ordinary String and is never decoded here, so its size is whatever
     * the caller supplied and it stays in memory until replaced.
     */
    private String eStatementBase64;

    /**
     * Values are typed Object, so readers must cast each entry themselves; a wrong cast fails at
     * the reader, not at setAmountMap.
     */
    private Map<String, Object> amountMap;
    /**
     * org.json objects are stored by reference; keys added to the object after it is set are
     * visible to every later reader of the getter.
     */
    private JSONObject payeeMap;
    /**
     * These five lists start as empty ArrayLists, so their getters return a non-null empty list
     * until a setter replaces them. Passing null to a setter replaces that guarantee with null.
     */
    private List<ToAccount> thirdPartyFavLists = new ArrayList<>();
    private List<ToAccount> interbankFavList = new ArrayList<>();
    private List<ToAccount> billFavList = new ArrayList<>();
    private List<ToAccount> jomPayFavList = new ArrayList<>();
    private List<ToAccount> duitNowProxyFavList = new ArrayList<>();

    /**
     * Another Base64 String, stored next to receiptMap; neither is derived from the other.
     */
    private String pdfBase64;
    private JSONObject receiptMap;
    private String cqConfirm;
    private String recipientEmail;
    private String recipientReference;
    private String otherPaymentDetail;

    /**
     * Date and time are kept as two separate Strings with no parsing, so their format is whatever
     * the writer used.
     */
    private String trnxDate;
    private String trnxTime;
    private String beneficiaryId;
    private String beneficiaryName;
    private String beneficiaryType;
    private String beneficiaryTypeId;
    /**
     * Separate beneficiary lists exist per flow; each setter fills only its own list, so a reader
     * must pick the list that matches the flow it is in.
     */
    private ArrayList<SpinnerItem> beneficiaryList;
    private ArrayList<SpinnerItem> duitNowBeneficiaryList;
    private ArrayList<SpinnerItem> rentasBeneficiaryList;
    private ArrayList<SpinnerItem> modeOfTrnxList;
    private ArrayList<SpinnerItem> duitnowmodeOfTrnxList;
    /**
     * Despite the Map in its name, this field is an ArrayList of SpinnerItem; the HashMap form is
     * held separately in nadTypeMapReq.
     */
    private ArrayList<SpinnerItem> nadTypeMap;
    /**
     * Holds key-to-value pairs alongside the nadTypeMap list; the two are set independently, so
     * nothing keeps them in step.
     */
    private HashMap<String, String> nadTypeMapReq ;
    /**
     * Money and fee amounts are Strings, so no arithmetic or rounding happens in this class;
     * totalCharges is a separate field and is not computed from commissionFee, gstCharges and
     * serviceFee.
     */
    private String commissionFee;
    private String gstCharges;
    private String serviceFee;
    private String totalCharges;
    private String transferMode;
    private String amountType;
    private String toAccountHolderName;

    /**
     * These requirement and display settings for the account and two reference slots are all
     * Strings, including the Mandatory ones, so readers compare text rather than test a boolean.
     */
    private String billAcctReq;
    private String refNoReq;
    private String refNoNameDisplay;
    private String refNoMandatory;
    private String refNoNameReq;

    private String billRef1Req;
    private String ref1DispNameReq;
    private String billRef1DisplayName;
    private String billRef1Mandatory;

    private String billRef2Req;
    private String ref2DispNameReq;
    private String billRef2DisplayName;
    private String billRef2Mandatory;
    private String acctDisplayNameRef;
    private String  billAcctDispName;

    /**
     * The values entered for the reference slots, kept apart from the display names and mandatory
     * settings above, which describe how each slot is presented.
     */
    private String billrefrenceNo;
    private String billrefrenceNo1;
    private String billrefrenceNo2;
    private String payeeName;
    private String payeeId;
    private String billerAccount;
    private String nbpsRefNumber;
    private String  systemRef;
    private String  validateDateTime;
    private String  validateSig;
    private String  rtnRequired;
    private String  rfi;
    private String  rrnInfo;
    private String  billerMsic;
    private JSONObject payeeBean;
    private String minimumPayment;

    /**
     * Starts as Boolean.TRUE, so a flow that never calls setReqToken reads true.
     */
    private Boolean reqToken = true;
    private String displayInterBankFav;
    private String displayBillPayFav;
    private String displayJomPayFav;
    private String displayDuitNowProxyFav;
    private String emailNotification;
    private String SMSNotification;
    /**
     * Both notification flags start as false, independent of the emailNotification and
     * SMSNotification Strings, which start as null.
     */
    private Boolean emailFlag = false;
    private Boolean smsFlag = false;
    private String effectiveDate;
    /**
     * Starts false while effectiveDate starts null; the flag and the date are set through separate
     * setters.
     */
    private Boolean effectiveDateFlag = false;
    /**
     * The only String field with a non-null starting value; readers see this literal until
     * setSiPaymentMode replaces it.
     */
    private String siPaymentMode = "01";
    private String siChargesDisplay;
    private String companyName;
    private String siType;
    private String trnxDisplay;

    private String bankCode;
    /**
     * Capitalised field name; setAmountOptionList assigns it without this because the parameter
     * name differs in case.
     */
    private ArrayList<SpinnerItem> AmountOptionList;

    private String accountHolderName;
    private String defaultRef;
    private String currentBalance;
    private String currentpendingAuth;
    private String updatePendingAuth;
    private String selectedCreditCard;
    private String maxLimitIBG;

    /**
     * These identifier fields are independent Strings, each with its own accessor pair; none is
     * derived from another.
     */
    private String registrationId;
    private String financialId;
    private String acctId;
    private String agtId;
    private String amountDisplay;
    private String proxyType;


    private String bankName;
    private String proxyId;
    private String proxyName;
    private String payMode;
    private String jidNo;
    /**
     * Error text and code are kept side by side; setting one leaves the other as it was, so a
     * stale code can sit next to a new message.
     */
    private String errorMsg;
    private String errorCode;
    /**
     * Stored and returned as given; this class neither encodes nor clears it.
     */
    private String ssk;
    private String enquiryCount;




    public String getRecipientReference() {
        return recipientReference;
    }

    public void setRecipientReference(String recipientReference) {
        this.recipientReference = recipientReference;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes what
     * every other caller of getInstance sees.
     */
    public ArrayList<SpinnerItem> getToAccountList() {
        return toAccountList;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes the caller makes to that
     * list show up here too.
     */
    public void setToAccountList(ArrayList<SpinnerItem> toAccountList) {
        this.toAccountList = toAccountList;
    }

    public List<FromAccount> getFromAccountList() {
        return fromAccountList;
    }

    public void setFromAccountList(List<FromAccount> fromAccountList) {
        this.fromAccountList = fromAccountList;
    }

    public ArrayList<RecyclerGroupListItem> getRyclFromAccount() {
        return ryclFromAccount;
    }

    public void setRyclFromAccount(ArrayList<RecyclerGroupListItem> ryclFromAccount) {
        this.ryclFromAccount = ryclFromAccount;
    }

    public ArrayList<SpinnerItem> getInterBankList() {
        return interBankList;
    }

    public void setInterBankList(ArrayList<SpinnerItem> interBankList) {
        this.interBankList = interBankList;
    }

    public ArrayList<SpinnerItem> getDuitNowBankList() {
        return duitNowBankList;
    }

    public void setDuitNowBankList(ArrayList<SpinnerItem> duitNowBankList) {
        this.duitNowBankList = duitNowBankList;
    }

    /**
     * Requires a LinkedHashMap argument so that the insertion order described on the field is kept
     * for readers.
     */
    public void  setTransferTypeMap(LinkedHashMap<String, String> transferTypeMap){ this.transferTypeMap = transferTypeMap;}

    public  LinkedHashMap<String, String> getTransferTypeMap(){ return transferTypeMap;}

    /**
     * Returns the shared HashMap; its iteration order is unspecified, so it is suited to lookups
     * by key rather than ordered display.
     */
    public HashMap<String, String> getInterBankMap() {
        return interBankMap;
    }

    public void setInterBankMap(HashMap<String, String> interBankMap) {
        this.interBankMap = interBankMap;
    }

    public HashMap<String, String> getDuitNowBankMap() {
        return duitNowBankMap;
    }

    public void setDuitNowBankMap(HashMap<String, String> duitNowBankMap) {
        this.duitNowBankMap = duitNowBankMap;
    }

    public ArrayList<SpinnerItem> getEibftBanklist() {
        return eibftBanklist;
    }

    public void setEibftBanklist(ArrayList<SpinnerItem> eibftBanklist) {
        this.eibftBanklist = eibftBanklist;
    }

    public ArrayList<SpinnerItem> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<SpinnerItem> categoryList) {
        this.categoryList = categoryList;
    }

    public ArrayList<SpinnerItem> getPayeeList() {
        return payeeList;
    }

    public void setPayeeList(ArrayList<SpinnerItem> payeeList) {
        this.payeeList = payeeList;
    }


    public String getPrimaryServiceCodes() {
        return primaryServiceCodes;
    }

    /**
     * Unlike the other setters, this returns the value it was just given, so a call can store and
     * use the codes in one expression; for example, setPrimaryServiceCodes("X") stores "X" and
     * returns "X".
     */
    public String setPrimaryServiceCodes(String primaryServiceCodes) {
         this.primaryServiceCodes = primaryServiceCodes;
        return primaryServiceCodes;
    }



    public Map<String, Object> getAmountMap() {
        return amountMap;
    }

    /**
     * Stores the map reference as passed; a null argument makes getAmountMap return null
     * afterwards.
     */
    public void setAmountMap(Map<String, Object> amountMap) {
        this.amountMap = amountMap;
    }

    public JSONObject getPayeeMap() {
        return payeeMap;
    }

    public void setPayeeMap(JSONObject payeeMap) {
        this.payeeMap = payeeMap;
    }

    /**
     * Returns the live list; it is never null unless setThirdPartyFavLists was given null, because
     * the field starts as an empty ArrayList.
     */
    public List<ToAccount> getThirdPartyFavLists() {
        return thirdPartyFavLists;
    }

    /**
     * Replaces the whole list. Readers who kept the old list from an earlier getter call keep
     * seeing the old contents.
     */
    public void setThirdPartyFavLists(List<ToAccount> thirdPartyFavLists) {
        this.thirdPartyFavLists = thirdPartyFavLists;
    }

    public List<ToAccount> getInterbankFavList() {
        return interbankFavList;
    }

    public void setInterbankFavList(List<ToAccount> interbankFavList) {
        this.interbankFavList = interbankFavList;
    }

    public List<ToAccount> getBillFavList() {
        return billFavList;
    }

    public void setBillFavList(List<ToAccount> billFavList) {
        this.billFavList = billFavList;
    }

    public List<ToAccount> getJomPayFavList() {
        return jomPayFavList;
    }

    public void setJomPayFavList(List<ToAccount> jomPayFavList) {
        this.jomPayFavList = jomPayFavList;
    }

    public List<ToAccount> getDuitNowProxyFavList() {
        return duitNowProxyFavList;
    }

    public void setDuitNowProxyFavList(List<ToAccount> duitNowProxyFavList) {
        this.duitNowProxyFavList = duitNowProxyFavList;
    }

    public String getPdfBase64() {
        return pdfBase64;
    }

    /**
     * Overwrites any earlier value; there is no history, so a second receipt replaces the first.
     */
    public void setPdfBase64(String pdfBase64) {
        this.pdfBase64 = pdfBase64;
    }

    public JSONObject getReceiptMap() {
        return receiptMap;
    }

    /**
     * The JSONObject is stored by reference, so changes made to it after this call are visible to
     * later readers.
     */
    public void setReceiptMap(JSONObject receiptMap) {
        this.receiptMap = receiptMap;
    }

    public String getCqConfirm() {
        return cqConfirm;
    }

    public void setCqConfirm(String cqConfirm) {
        this.cqConfirm = cqConfirm;
    }

    public String getOtherPaymentDetail() {
        return otherPaymentDetail;
    }

    public void setOtherPaymentDetail(String otherPaymentDetail) {
        this.otherPaymentDetail = otherPaymentDetail;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public String getTrnxDate() {
        return trnxDate;
    }

    public void setTrnxDate(String trnxDate) {
        this.trnxDate = trnxDate;
    }

    public String getTrnxTime() {
        return trnxTime;
    }

    public void setTrnxTime(String trnxTime) {
        this.trnxTime = trnxTime;
    }

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public void setBeneficiaryId(String beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public String getBeneficiaryTypeId() {
        return beneficiaryTypeId;
    }

    public void setBeneficiaryTypeId(String beneficiaryTypeId) {
        this.beneficiaryTypeId = beneficiaryTypeId;
    }

    public ArrayList<SpinnerItem> getBeneficiaryList() {
        return beneficiaryList;
    }

    public void setBeneficiaryList(ArrayList<SpinnerItem> beneficiaryList) {
        this.beneficiaryList = beneficiaryList;
    }

    public ArrayList<SpinnerItem> getDuitNowBeneficiaryList() {
        return duitNowBeneficiaryList;
    }

    public void setDuitNowBeneficiaryList(ArrayList<SpinnerItem> duitNowBeneficiaryList) {
        this.duitNowBeneficiaryList = duitNowBeneficiaryList;
    }

    public ArrayList<SpinnerItem> getRentasBeneficiaryList() {
        return rentasBeneficiaryList;
    }

    public void setRentasBeneficiaryList(ArrayList<SpinnerItem> rentasBeneficiaryList) {
        this.rentasBeneficiaryList = rentasBeneficiaryList;
    }

    public ArrayList<SpinnerItem> getModeOfTrnxList() {
        return modeOfTrnxList;
    }

    public void setModeOfTrnxList(ArrayList<SpinnerItem> modeOfTrnxList) {
        this.modeOfTrnxList = modeOfTrnxList;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getCommissionFee() {
        return commissionFee;
    }

    public void setCommissionFee(String commissionFee) {
        this.commissionFee = commissionFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }




    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getToAccountHolderName() {
        return toAccountHolderName;
    }

    public void setToAccountHolderName(String toAccountHolderName) {
        this.toAccountHolderName = toAccountHolderName;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getBillAcctReq() {
        return billAcctReq;
    }

    public void setBillAcctReq(String billAcctReq) {
        this.billAcctReq = billAcctReq;
    }

    public String getBillAcctDispName() {
        return billAcctDispName;
    }

    public void setBillAcctDispName(String billAcctDispName) {
        this.billAcctDispName = billAcctDispName;
    }

    public String getRefNoReq() {
        return refNoReq;
    }

    public void setRefNoReq(String refNoReq) {
        this.refNoReq = refNoReq;
    }

    public String getRefNoNameDisplay() {
        return refNoNameDisplay;
    }

    public void setRefNoNameDisplay(String refNoNameDisplay) {
        this.refNoNameDisplay = refNoNameDisplay;
    }

    public String getRefNoMandatory() {
        return refNoMandatory;
    }

    public void setRefNoMandatory(String refNoMandatory) {
        this.refNoMandatory = refNoMandatory;
    }

    public String getBillRef1Req() {
        return billRef1Req;
    }

    public void setBillRef1Req(String billRef1Req) {
        this.billRef1Req = billRef1Req;
    }

    public String getRef1DispNameReq() {
        return ref1DispNameReq;
    }

    public void setRef1DispNameReq(String ref1DispNameReq) {
        this.ref1DispNameReq = ref1DispNameReq;
    }

    public String getBillRef1DisplayName() {
        return billRef1DisplayName;
    }

    public void setBillRef1DisplayName(String billRef1DisplayName) {
        this.billRef1DisplayName = billRef1DisplayName;
    }

    public String getBillRef2Req() {
        return billRef2Req;
    }

    public void setBillRef2Req(String billRef2Req) {
        this.billRef2Req = billRef2Req;
    }

    public String getRef2DispNameReq() {
        return ref2DispNameReq;
    }

    public void setRef2DispNameReq(String ref2DispNameReq) {
        this.ref2DispNameReq = ref2DispNameReq;
    }

    public String getBillRef2DisplayName() {
        return billRef2DisplayName;
    }

    public void setBillRef2DisplayName(String billRef2DisplayName) {
        this.billRef2DisplayName = billRef2DisplayName;
    }

    public String getAcctDisplayNameRef() {
        return acctDisplayNameRef;
    }

    public void setAcctDisplayNameRef(String acctDisplayNameRef) {
        this.acctDisplayNameRef = acctDisplayNameRef;
    }

    public String getRefNoNameReq() {
        return refNoNameReq;
    }

    public void setRefNoNameReq(String refNoNameReq) {
        this.refNoNameReq = refNoNameReq;
    }

    public String getBillRef1Mandatory() {
        return billRef1Mandatory;
    }

    public void setBillRef1Mandatory(String billRef1Mandatory) {
        this.billRef1Mandatory = billRef1Mandatory;
    }

    public String getBillRef2Mandatory() {
        return billRef2Mandatory;
    }

    public void setBillRef2Mandatory(String billRef2Mandatory) {
        this.billRef2Mandatory = billRef2Mandatory;
    }

    public String getBillrefrenceNo() {
        return billrefrenceNo;
    }

    public void setBillrefrenceNo(String billrefrenceNo) {
        this.billrefrenceNo = billrefrenceNo;
    }

    public String getBillrefrenceNo1() {
        return billrefrenceNo1;
    }

    public void setBillrefrenceNo1(String billrefrenceNo1) {
        this.billrefrenceNo1 = billrefrenceNo1;
    }

    public String getBillrefrenceNo2() {
        return billrefrenceNo2;
    }

    public void setBillrefrenceNo2(String billrefrenceNo2) {
        this.billrefrenceNo2 = billrefrenceNo2;
    }

    public JSONObject getPayeeBean() {
        return payeeBean;
    }

    public void setPayeeBean(JSONObject payeeBean) {
        this.payeeBean = payeeBean;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }

    public String getBillerAccount() {
        return billerAccount;
    }

    public void setBillerAccount(String billerAccount) {
        this.billerAccount = billerAccount;
    }

    public String getNbpsRefNumber() {
        return nbpsRefNumber;
    }

    public void setNbpsRefNumber(String nbpsRefNumber) {
        this.nbpsRefNumber = nbpsRefNumber;
    }

    public String getSystemRef() {
        return systemRef;
    }

    public void setSystemRef(String systemRef) {
        this.systemRef = systemRef;
    }

    public String getValidateDateTime() {
        return validateDateTime;
    }

    public void setValidateDateTime(String validateDateTime) {
        this.validateDateTime = validateDateTime;
    }

    public String getValidateSig() {
        return validateSig;
    }

    public void setValidateSig(String validateSig) {
        this.validateSig = validateSig;
    }

    public String getRtnRequired() {
        return rtnRequired;
    }

    public void setRtnRequired(String rtnRequired) {
        this.rtnRequired = rtnRequired;
    }

    public String getRfi() {
        return rfi;
    }

    public void setRfi(String rfi) {
        this.rfi = rfi;
    }

    public String getRrnInfo() {
        return rrnInfo;
    }

    public void setRrnInfo(String rrnInfo) {
        this.rrnInfo = rrnInfo;
    }

    public String getBillerMsic() {
        return billerMsic;
    }

    public void setBillerMsic(String billerMsic) {
        this.billerMsic = billerMsic;
    }

    public ArrayList<SpinnerItem> getStatementFrequency() {
        return statementFrequency;
    }

    public void setStatementFrequency(ArrayList<SpinnerItem> statementFrequency) {
        this.statementFrequency = statementFrequency;
    }

    public String getStatementFrequencyList() {
        return statementFrequencyList;
    }

    public void setStatementFrequencyList(String statementFrequencyList) {
        this.statementFrequencyList = statementFrequencyList;
    }

    public ArrayList<SpinnerItem> getStatementList() {
        return statementList;
    }

    public void setStatementList(ArrayList<SpinnerItem> statementList) {
        this.statementList = statementList;
    }

    public String getStatementLists() {
        return statementLists;
    }

    public void setStatementLists(String statementLists) {
        this.statementLists = statementLists;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getStatementAccount() {
        return statementAccount;
    }

    public void setStatementAccount(String statementAccount) {
        this.statementAccount = statementAccount;
    }

    /**
     * The lowercase e after get matches the field name; this pair is the only access to
     * eStatementBase64.
     */
    public String geteStatementBase64() {
        return eStatementBase64;
    }

    public void seteStatementBase64(String eStatementBase64) {
        this.eStatementBase64 = eStatementBase64;
    }

    /**
     * Returns true until a setter changes it; it can return null if setReqToken(null) was called.
     */
    public Boolean getReqToken() {
        return reqToken;
    }

    /**
     * Accepts null because the parameter is a boxed Boolean; after that, unboxing the getter's
     * result throws NullPointerException.
     */
    public void setReqToken(Boolean reqToken) {
        this.reqToken = reqToken;
    }

    public String getDisplayInterBankFav() {
        return displayInterBankFav;
    }

    public void setDisplayInterBankFav(String displayInterBankFav) {
        this.displayInterBankFav = displayInterBankFav;
    }

    public String getDisplayBillPayFav() {
        return displayBillPayFav;
    }

    public void setDisplayBillPayFav(String displayBillPayFav) {
        this.displayBillPayFav = displayBillPayFav;
    }

    public String getDisplayJomPayFav() {
        return displayJomPayFav;
    }

    public void setDisplayJomPayFav(String displayJomPayFav) {
        this.displayJomPayFav = displayJomPayFav;
    }

    public String getDisplayDuitNowProxyFav() {
        return displayDuitNowProxyFav;
    }

    public void setDisplayDuitNowProxyFav(String displayDuitNowProxyFav) {
        this.displayDuitNowProxyFav = displayDuitNowProxyFav;
    }

    public String getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(String emailNotification) {
        this.emailNotification = emailNotification;
    }

    public String getSMSNotification() {
        return SMSNotification;
    }

    public void setSMSNotification(String SMSNotification) {
        this.SMSNotification = SMSNotification;
    }

    /**
     * Returns false until set; the same holds for getSmsFlag and getEffectiveDateFlag.
     */
    public Boolean getEmailFlag() {
        return emailFlag;
    }

    public void setEmailFlag(Boolean emailFlag) {
        this.emailFlag = emailFlag;
    }

    public Boolean getSmsFlag() {
        return smsFlag;
    }

    public void setSmsFlag(Boolean smsFlag) {
        this.smsFlag = smsFlag;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Boolean getEffectiveDateFlag() {
        return effectiveDateFlag;
    }

    public void setEffectiveDateFlag(Boolean effectiveDateFlag) {
        this.effectiveDateFlag = effectiveDateFlag;
    }

    /**
     * Returns the field's starting literal until setSiPaymentMode runs, so it is not null even in
     * a fresh flow.
     */
    public String getSiPaymentMode() {
        return siPaymentMode;
    }

    public void setSiPaymentMode(String siPaymentMode) {
        this.siPaymentMode = siPaymentMode;
    }

    public String getSiChargesDisplay() {
        return siChargesDisplay;
    }

    public void setSiChargesDisplay(String siChargesDisplay) {
        this.siChargesDisplay = siChargesDisplay;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getTrnxDisplay() {
        return trnxDisplay;
    }

    public void setTrnxDisplay(String trnxDisplay) {
        this.trnxDisplay = trnxDisplay;
    }

    public String getBankCode() {
        return bankCode;
    }

    public ArrayList<SpinnerItem> getAmountOptionList() {
        return AmountOptionList;
    }

    /**
     * Keeps the caller's list reference, as the other list setters do.
     */
    public void setAmountOptionList(ArrayList<SpinnerItem> amountOptionList) {
        AmountOptionList = amountOptionList;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getDefaultRef() {
        return defaultRef;
    }

    public void setDefaultRef(String defaultRef) {
        this.defaultRef = defaultRef;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getCurrentpendingAuth() {
        return currentpendingAuth;
    }

    public void setCurrentpendingAuth(String currentpendingAuth) {
        this.currentpendingAuth = currentpendingAuth;
    }

    public String getUpdatePendingAuth() {
        return updatePendingAuth;
    }

    public void setUpdatePendingAuth(String updatePendingAuth) {
        this.updatePendingAuth = updatePendingAuth;
    }

    public String getMaxLimitIBG() {
        return maxLimitIBG;
    }

    public void setMaxLimitIBG(String maxLimitIBG) {
        this.maxLimitIBG = maxLimitIBG;
    }

    public String getJidNo() {
        return jidNo;
    }

    public void setJidNo(String jidNo) {
        this.jidNo = jidNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<SpinnerItem> getDuitnowmodeOfTrnxList() {
        return duitnowmodeOfTrnxList;
    }

    public void setDuitnowmodeOfTrnxList(ArrayList<SpinnerItem> duitnowmodeOfTrnxList) {
        this.duitnowmodeOfTrnxList = duitnowmodeOfTrnxList;
    }

    /**
     * Returns the SpinnerItem list, not the HashMap; use getNadTypeMapReq for key lookups.
     */
    public ArrayList<SpinnerItem> getNadTypeMap() {
        return nadTypeMap;
    }

    public void setNadTypeMap(ArrayList<SpinnerItem> nadTypeMap) {
        this.nadTypeMap = nadTypeMap;
    }

    public HashMap<String, String> getNadTypeMapReq() {
        return nadTypeMapReq;
    }

    public void setNadTypeMapReq(HashMap<String, String> nadTypeMapReq) {
        this.nadTypeMapReq = nadTypeMapReq;
    }

    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    /**
     * Sets only this field; the separate fee fields are not read or changed, so keeping the total
     * consistent with them is the writer's job.
     */
    public void setTotalCharges(String totalCharges) {
        this.totalCharges = totalCharges;
    }

    public String getEnquiryCount() {
        return enquiryCount;
    }

    public void setEnquiryCount(String enquiryCount) {
        this.enquiryCount = enquiryCount;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getFinancialId() {
        return financialId;
    }

    public void setFinancialId(String financialId) {
        this.financialId = financialId;
    }

    public String getAgtId() {
        return agtId;
    }

    public void setAgtId(String agtId) {
        this.agtId = agtId;
    }

    public String getAmountDisplay() {
        return amountDisplay;
    }

    public void setAmountDisplay(String amountDisplay) {
        this.amountDisplay = amountDisplay;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getAcctId() {
        return acctId;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public String getGstCharges() {
        return gstCharges;
    }

    public void setGstCharges(String gstCharges) {
        this.gstCharges = gstCharges;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns the last stored value, or null if setSsk has never been called.
     */
    public String getSsk() {
        return ssk;
    }

    public void setSsk(String ssk) {
        this.ssk = ssk;
    }
}
