/*
 * Keeps thirty-eight independent DuitNowQRData slots, each with a plain getter and setter and no
 * validation, ordering or cross-field logic. One shared holder is created when the class loads and
 * handed out by getInstance, so every caller that uses it reads and writes the same slots. Every
 * slot holds null until something sets it, and nothing here clears a slot again.
 */
package com.selvatra.cdb.model;

/**
 * The implicit public constructor is still available, so new DuitNowQRDataInfo() makes a separate,
 * empty holder that shares nothing with the one returned by getInstance.
 */
public class DuitNowQRDataInfo {
    /**
     * Created in the static initializer when the class loads, before any getInstance call, so
     * getInstance never returns null and does no lazy creation that would need locking.
     */
    private static DuitNowQRDataInfo instance = new DuitNowQRDataInfo();
    /**
     * Returns the same object on every call, so values one caller sets stay visible to every later
     * caller until they are overwritten. A caller building a fresh payload has to set or null out
     * every slot it relies on.
     */
    public static DuitNowQRDataInfo getInstance() {return instance;}

    /**
     * Every slot starts as null, so a getter on a slot that was never set returns null and readers
     * need a null check before using it.
     */
    private DuitNowQRData payloadFormatIndicator;
    private DuitNowQRData pointofInitiationMethod;
    private DuitNowQRData merchantAccountInformation;
    private DuitNowQRData merchantCategoryCode;
    private DuitNowQRData transactionCurrencyCode;
    /**
     * No rule links the amount, the indicator and the two fee slots: either fee slot can be set
     * whether or not convenienceIndicator is set.
     */
    private DuitNowQRData transactionAmount;
    private DuitNowQRData convenienceIndicator;
    private DuitNowQRData convenienceFeeFixed;
    private DuitNowQRData convenienceFeePercentage;
    private DuitNowQRData countryCode;
    private DuitNowQRData merchantName;
    private DuitNowQRData merchantCity;
    private DuitNowQRData postalCode;
    private DuitNowQRData additionalDataField;
    private DuitNowQRData merchantInformation;
    /**
     * These two slots are separate fields, and nothing copies a value between them, so code
     * reading one must have set that same one.
     */
    private DuitNowQRData cyclicRedundancyCheck;
    private DuitNowQRData dataIntegrityCheck;
    /**
     * From billNumber through additionalConsumerDataRequest, these are top-level slots of this
     * holder and not children of additionalDataField. Storing one leaves additionalDataField
     * unchanged, and the reverse is also true.
     */
    private DuitNowQRData billNumber;
    private DuitNowQRData mobileNumber;
    private DuitNowQRData storeLabel;
    private DuitNowQRData loyaltyNumber;
    private DuitNowQRData referenceLabel;
    private DuitNowQRData customerLabel;
    private DuitNowQRData terminalLabel;
    private DuitNowQRData purposeOfTransaction;
    private DuitNowQRData additionalConsumerDataRequest;
    /**
     * rrn and rrn2 are two unrelated slots, and each keeps whatever its own setter last stored.
     */
    private DuitNowQRData rrn;
    private DuitNowQRData rrn2;
    private DuitNowQRData geoCoordinates;
    private DuitNowQRData paymentSystemSpecific;
    private DuitNowQRData languagePreference;
    /**
     * The alternate-language name and city are held apart from merchantName and merchantCity, and
     * setting one pair does not fill the other.
     */
    private DuitNowQRData merchantNameAltLanguage;
    private DuitNowQRData merchantCityAltLanguage;
    /**
     * Like every slot, these hold a DuitNowQRData reference rather than a raw string.
     */
    private DuitNowQRData applicationIdentifier;
    private DuitNowQRData acquirerID;
    private DuitNowQRData qrID;
    private DuitNowQRData merchantDescriptor;
    private DuitNowQRData merchantMobileNumber;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned object
     * alter what the shared holder points at.
     */
    public DuitNowQRData getPayloadFormatIndicator() {
        return payloadFormatIndicator;
    }

    /**
     * Stores the reference as given, with no copy or check, so later changes to that DuitNowQRData
     * object show up here. Passing null empties the slot.
     */
    public void setPayloadFormatIndicator(DuitNowQRData payloadFormatIndicator) {
        this.payloadFormatIndicator = payloadFormatIndicator;
    }

    public DuitNowQRData getPointofInitiationMethod() {
        return pointofInitiationMethod;
    }

    public void setPointofInitiationMethod(DuitNowQRData pointofInitiationMethod) {
        this.pointofInitiationMethod = pointofInitiationMethod;
    }

    public DuitNowQRData getMerchantAccountInformation() {
        return merchantAccountInformation;
    }

    public void setMerchantAccountInformation(DuitNowQRData merchantAccountInformation) {
        this.merchantAccountInformation = merchantAccountInformation;
    }

    public DuitNowQRData getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public void setMerchantCategoryCode(DuitNowQRData merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public DuitNowQRData getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(DuitNowQRData transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public DuitNowQRData getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(DuitNowQRData transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public DuitNowQRData getConvenienceIndicator() {
        return convenienceIndicator;
    }

    public void setConvenienceIndicator(DuitNowQRData convenienceIndicator) {
        this.convenienceIndicator = convenienceIndicator;
    }

    public DuitNowQRData getConvenienceFeeFixed() {
        return convenienceFeeFixed;
    }

    public void setConvenienceFeeFixed(DuitNowQRData convenienceFeeFixed) {
        this.convenienceFeeFixed = convenienceFeeFixed;
    }

    public DuitNowQRData getConvenienceFeePercentage() {
        return convenienceFeePercentage;
    }

    public void setConvenienceFeePercentage(DuitNowQRData convenienceFeePercentage) {
        this.convenienceFeePercentage = convenienceFeePercentage;
    }

    public DuitNowQRData getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(DuitNowQRData countryCode) {
        this.countryCode = countryCode;
    }

    public DuitNowQRData getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(DuitNowQRData merchantName) {
        this.merchantName = merchantName;
    }

    public DuitNowQRData getMerchantCity() {
        return merchantCity;
    }

    public void setMerchantCity(DuitNowQRData merchantCity) {
        this.merchantCity = merchantCity;
    }

    public DuitNowQRData getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(DuitNowQRData postalCode) {
        this.postalCode = postalCode;
    }

    public DuitNowQRData getAdditionalDataField() {
        return additionalDataField;
    }

    /**
     * Replaces only this slot and leaves the separately stored bill, mobile, store and other label
     * slots below untouched.
     */
    public void setAdditionalDataField(DuitNowQRData additionalDataField) {
        this.additionalDataField = additionalDataField;
    }

    /**
     * merchantInformation is a different slot from merchantAccountInformation, and each getter
     * returns only its own field.
     */
    public DuitNowQRData getMerchantInformation() {
        return merchantInformation;
    }

    public void setMerchantInformation(DuitNowQRData merchantInformation) {
        this.merchantInformation = merchantInformation;
    }

    public DuitNowQRData getCyclicRedundancyCheck() {
        return cyclicRedundancyCheck;
    }

    public void setCyclicRedundancyCheck(DuitNowQRData cyclicRedundancyCheck) {
        this.cyclicRedundancyCheck = cyclicRedundancyCheck;
    }

    public DuitNowQRData getDataIntegrityCheck() {
        return dataIntegrityCheck;
    }

    public void setDataIntegrityCheck(DuitNowQRData dataIntegrityCheck) {
        this.dataIntegrityCheck = dataIntegrityCheck;
    }

    public DuitNowQRData getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(DuitNowQRData billNumber) {
        this.billNumber = billNumber;
    }

    public DuitNowQRData getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(DuitNowQRData mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public DuitNowQRData getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(DuitNowQRData storeLabel) {
        this.storeLabel = storeLabel;
    }

    public DuitNowQRData getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public void setLoyaltyNumber(DuitNowQRData loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    public DuitNowQRData getReferenceLabel() {
        return referenceLabel;
    }

    public void setReferenceLabel(DuitNowQRData referenceLabel) {
        this.referenceLabel = referenceLabel;
    }

    public DuitNowQRData getCustomerLabel() {
        return customerLabel;
    }

    public void setCustomerLabel(DuitNowQRData customerLabel) {
        this.customerLabel = customerLabel;
    }

    public DuitNowQRData getTerminalLabel() {
        return terminalLabel;
    }

    public void setTerminalLabel(DuitNowQRData terminalLabel) {
        this.terminalLabel = terminalLabel;
    }

    public DuitNowQRData getPurposeOfTransaction() {
        return purposeOfTransaction;
    }

    public void setPurposeOfTransaction(DuitNowQRData purposeOfTransaction) {
        this.purposeOfTransaction = purposeOfTransaction;
    }

    public DuitNowQRData getAdditionalConsumerDataRequest() {
        return additionalConsumerDataRequest;
    }

    public void setAdditionalConsumerDataRequest(DuitNowQRData additionalConsumerDataRequest) {
        this.additionalConsumerDataRequest = additionalConsumerDataRequest;
    }

    public DuitNowQRData getRrn() {
        return rrn;
    }

    public void setRrn(DuitNowQRData rrn) {
        this.rrn = rrn;
    }

    public DuitNowQRData getRrn2() {
        return rrn2;
    }

    public void setRrn2(DuitNowQRData rrn2) {
        this.rrn2 = rrn2;
    }

    public DuitNowQRData getGeoCoordinates() {
        return geoCoordinates;
    }

    public void setGeoCoordinates(DuitNowQRData geoCoordinates) {
        this.geoCoordinates = geoCoordinates;
    }

    public DuitNowQRData getPaymentSystemSpecific() {
        return paymentSystemSpecific;
    }

    public void setPaymentSystemSpecific(DuitNowQRData paymentSystemSpecific) {
        this.paymentSystemSpecific = paymentSystemSpecific;
    }

    public DuitNowQRData getLanguagePreference() {
        return languagePreference;
    }

    public void setLanguagePreference(DuitNowQRData languagePreference) {
        this.languagePreference = languagePreference;
    }

    public DuitNowQRData getMerchantNameAltLanguage() {
        return merchantNameAltLanguage;
    }

    public void setMerchantNameAltLanguage(DuitNowQRData merchantNameAltLanguage) {
        this.merchantNameAltLanguage = merchantNameAltLanguage;
    }

    public DuitNowQRData getMerchantCityAltLanguage() {
        return merchantCityAltLanguage;
    }

    public void setMerchantCityAltLanguage(DuitNowQRData merchantCityAltLanguage) {
        this.merchantCityAltLanguage = merchantCityAltLanguage;
    }

    public DuitNowQRData getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public void setApplicationIdentifier(DuitNowQRData applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public DuitNowQRData getAcquirerID() {
        return acquirerID;
    }

    public void setAcquirerID(DuitNowQRData acquirerID) {
        this.acquirerID = acquirerID;
    }

    public DuitNowQRData getQrID() {
        return qrID;
    }

    public void setQrID(DuitNowQRData qrID) {
        this.qrID = qrID;
    }

    public DuitNowQRData getMerchantDescriptor() {
        return merchantDescriptor;
    }

    public void setMerchantDescriptor(DuitNowQRData merchantDescriptor) {
        this.merchantDescriptor = merchantDescriptor;
    }

    public DuitNowQRData getMerchantMobileNumber() {
        return merchantMobileNumber;
    }

    /**
     * Adding a field means adding both a field and its getter/setter pair, because nothing here
     * walks the slots generically.
     */
    public void setMerchantMobileNumber(DuitNowQRData merchantMobileNumber) {
        this.merchantMobileNumber = merchantMobileNumber;
    }
}
