/*
 * Builds the ordered label and value rows (ApprovalFormItem) shown for one transaction awaiting or
 * after approval. A caller first stores the transaction's JSON with setJsonApproval, then calls
 * dumyApproval on the shared instance with a Context, an Approver and a result flag. dumyApproval
 * saves these in fields and routes on the Approver's transaction-type code to one private form
 * builder. When the app_state string resource names the RESTful or MobileFirst state, the builders
 * read from the stored JSON and the TransferDetail singleton, and shared helpers add
 * standing-instruction, verifier and authorizer rows. Otherwise the transfer, bill and bulk
 * builders fall back to Approver getters and fixed text, and the batch and statutory builders add
 * nothing.
 */
package com.selvatra.cdb.utils;

import android.content.Context;
import android.util.Log;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.ApprovalFormItem;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.TransferDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One eagerly created instance holds the state for the form being built. jsonObj, approver,
 * mContext and isResult are written by setJsonApproval and dumyApproval and then read by the
 * helpers. Because every caller of getInstance shares these fields, each build uses whatever JSON
 * was stored last, and each dumyApproval call replaces the previous Approver and flags.
 */
public class ApprovalData {
    /**
     * Created when the class is initialised and never replaced, so getInstance cannot return null.
     */
    private static ApprovalData instance = new ApprovalData();

    /**
     * Returns the single shared builder. Callers get the same object, so a setJsonApproval call
     * made anywhere affects the next dumyApproval call everywhere.
     */
    public static ApprovalData getInstance() {
        return instance;
    }

    /**
     * Transaction detail JSON read by every builder on the RESTful or MobileFirst path. It is set
     * only by setJsonApproval or by direct assignment, because the field is public. If it is null
     * when a builder runs, the first JSON read throws. That NullPointerException is caught in the
     * builder, so the returned list holds only the rows added before the read.
     */
    public JSONObject jsonObj;
    /**
     * Set from dumyApproval's argument. When true, each builder adds an "Approver Remark" row from
     * the Approver. LHDNListing and EPFListing also use it to decide whether the status comes from
     * the Approver or from the JSON.
     */
    boolean isResult = false;
    /**
     * Kept so that standingInstructionField and siStopEditField, which receive only the list, can
     * read the transaction type and status. It is valid only after dumyApproval has run.
     */
    private Approver approver;
    /**
     * Kept so that verifierField and approverNamesField can reach SessionManager without a Context
     * parameter. It is set on each dumyApproval call.
     */
    private Context mContext;

    /**
     * Display labels used as the first argument of each ApprovalFormItem. Their text is shown
     * exactly as written, so any leading or trailing space is part of the label.
     */
    public static final String REMARK = "Remark";
    public static final String PAYMENT_MODE = "Payment Mode";
    public static final String TRANSACTION_TYPE = "Transaction Type";
    public static final String TRANSFER_FREQUENCY = "Transfer Frequency";
    public static final String SI_CHARGES = "SI Charges";
    public static final String STATUS = "Authorization Status";
    public static final String ORGANIZATION_NAME = "Organization Name";
    public static final String MAKER_NAME = "Initiator Name";
    public static final String MAKER_DATE = "Initiate Date";
    public static final String VERIFY_NAME = "Verifier Name";
    public static final String VERIFY_DATE = "Verified Date";
    public static final String VERIFY_REMARKS = "Verifier Remarks";
    public static final String PAYMENT_FREQUENCY = "Payment Frequency";
    public static final String TRANSFER_DATE = "Transfer Date";
    public static final String PAYMENT_DATE = "Payment Date";
    public static final String START_DATE = "Start Date";
    public static final String TERMINATE_DATE = "Terminate Date";
    public static final String BATCH_ID = "Batch ID";
    public static final String ORG_CODE_DISPLAY = "Organisation Code";
    public static final String FILE_FORMAT_DISPLAY = "File Format";
    public static final String FILE_NAME = "File Name";
    public static final String TOTAL_CHARGES = "Total Charges";
    public static final String TOTAL_RECORD = "Total Record";
    public static final String TRANSACTION_DATE = "Transaction Date";
    public static final String TRANSACTION_TIME = "Transaction Time";
    public static final String IB_REFERENCE_NO = "IB Reference No";
    public static final String APPROVER_REMARK = "Approver Remark";
    /**
     * AUTHORIZER and the four suffixes below are joined around a running number in
     * approverNamesField. For example, AUTHORIZER + 2 + AUTHORIZER_DATE gives "Authorizer 2 Date".
     * The trailing space here and the leading spaces on the suffixes produce the single spaces in
     * that text.
     */
    public static final String AUTHORIZER = "Authorizer ";
    public static final String AUTHORIZER_NAME = " Name";
    public static final String AUTHORIZER_DATE = " Date";
    public static final String AUTHORIZER_STATUS = " Status";
    public static final String AUTHORIZER_REMARKS = " Remarks";
    public static final String FROM_ACCOUNT = "Transfer From";
    public static final String TO_ACCOUNT = "Transfer To";
    public static final String PAY_ACCOUNT = "Payment To";
    public static final String BANK_NAME = "Bank Name";
    public static final String ACCOUNT_HOLDER_NAME = "Account Holder Name";
    public static final String TOTAL_PCB_RECORD = "Total PCB Record";
    public static final String TOTAL_PCB_AMOUNT = "Total PCB Amount";
    public static final String TOTAL_CP38_RECORD = "Total CP38 Record";
    public static final String TOTAL_CP38_AMOUNT = "Total CP38 Amount";
    public static final String HQ_EMPLOYER_NO = "HQ Employer No";
    public static final String EMPLOYER_NO = "Employer No";
    public static final String DEDUCTION_YEAR = "Deduction Year";
    public static final String DEDUCTION_MONTH = "Deduction Month";
    public static final String CREDIT_DATE = "Credit Date";
    public static final String PAYMENT_TYPE = "Payment Type";
    public static final String CONTRIBUTION_MONTH = "Contribution Month";
    public static final String EMPLOYER_EPF_NO = "Employer EPF No";
    public static final String PAYMENT_AMOUNT = "Payment Amount";
    public static final String PENALTY_SEQ_NO = "Penalty Sequence No";
    public static final String GRAND_TOTAL = "Grand Total";
    public static final String COMPANY_NAME = "Company Name";
    public static final String BILLER_NAME = "Biller Name";
    public static final String BILLER_CODE = "Biller Code";
    public static final String BILLER_DETAILS = "Biller Details";
    public static final String CUSTOMER_CHARGES = "Customer Charges";
    public static final String GST_CHARGES = "GST Charges";
    public static final String PAYEE_CORPORATION = "Payee Corporation";
    public static final String BILL_ACCOUNT_NO = "Bill Account No";
    public static final String REF_1 = "Ref - 1";
    public static final String RRN_INFO = "RRN Info";
    public static final String Ref_2 = "Ref - 2";
    public static final String JOMPAY_REF_NO = "JomPay Ref No";
    public static final String TOTAL_AMOUNT = "Total Amount";
    public static final String FILE_TYPE = "File Type";
    public static final String EFFECTIVE_DATE = "Effective Date";
    public static final String JOB_TYPE = "Job Type";
    public static final String WINDOW_TIME = "Window Time";
    public static final String DUITNOW_BENE_NAME = "Beneficiary Name";
    public static final String TOTAL_NO_TRNX = "Total No. Transaction";
    public static final String CHARGES_PER_TRNX = "Charges per Transaction";
    public static final String FORM_F_REF_NO = "Form F Reference No";
    public static final String ORG_ID = "Organization ID";
    public static final String DUITNOW_ID_TYPE = "DuitNow ID Type";
    public static final String MEMBER_CONTRIBUTION = "Member Contribution";
    public static final String TYPE_OF_TRANSFER = "Type Of Transfer";
    public static final String MODE_OF_TRANSFER = "Mode Of Transfer";
    public static final String TRANSFER_MODE = "Transfer Mode";
    public static final String AMOUNT = "Amount";
    public static final String FEES = "Fees";
    public static final String RECEPIENNT_REFERENCE = "Recepient Reference";
    public static final String OTHER_DETAILS = "Other Details";
    /**
     * Used only by rentasForm in place of OTHER_DETAILS. It keeps the same JSON value,
     * otherDetails, under a longer label that ends with a space.
     */
    public static final String OTHER_DETAILS_RENTAS = "Other Transfer Details (Contact Number) ";
    public static final String EMPLOYER_NAME = "Employer Name";
    public static final String TOTAL_CONTRIBUTION = "Total Contribution";
    public static final String EMPLOYER_CONTRIBUTION = "Employer Contribution";
    public static final String SI_REFERENCE_NO = "SI Reference No";

    /**
     * Transaction-type codes matched against Approver.getTransactionType() in serviceChecking,
     * dumyApproval, standingInstructionField and siStopEditField. The comparisons are exact and
     * case-sensitive String equality, both in the switch statements and in equals calls.
     */
    public static final String SWEEPING_ACCOUNT_MAIN_EDIT_PAYMENT_ACCT = "BSWPACCMEPA";
    public static final String FUND_TRANSFER_OWN = "BFUNOWN";
    public static final String FUND_TRANSFER_OWN_CARD = "BFUNCARD";
    public static final String FUND_TRANSFER_OWN_LOAN = "BFUNLOAN";
    public static final String FUND_TRANSFER_INTER_OPEN = "BFUNOER";
    public static final String FUND_TRANSFER_INTER_FAV = "BFUNFER";
    public static final String FUND_TRANSFER_INTRA_OPEN = "BFUNORA";
    public static final String FUND_TRANSFER_INTRA_FAV = "BFUNFRA";
    public static final String FUND_TRANSFER_RENTAS_OPEN = "BFUNORR";
    public static final String FUND_TRANSFER_RENTAS_FAV = "BFUNFRR";
    public static final String FUND_TRANSFER_DUITNOW_OPEN = "BFUNOEDUITNOW";
    public static final String FUND_TRANSFER_DUITNOW_FAV = "BFUNFEDUITNOW";
    public static final String FUND_TRANSFER_DUITNOW_PROXY_OPEN = "BOEDUITNOWPROXY";
    public static final String FUND_TRANSFER_DUITNOW_PROXY_FAV = "BFEDUITNOWPROXY";
    public static final String BILL_PAYMENT_OPEN_PAYMENT = "BBILLOPEN";
    public static final String BILL_PAYMENT_FAV_PAYMENT = "BBILLFAV";
    public static final String NBPS_OPEN_PAYMENT = "BNBPSOPEN";
    public static final String NBPS_FAV_PAYMENT = "BNBPSFAV";
    public static final String BULK_PAYMENT = "BULKPAYMENT";
    public static final String AUTO_CREDIT_WO_FILE_UPLOAD = "BAUCRWOACFU";
    public static final String AUTO_CREDIT_DATA_ENTRY = "BAUCRDE";
    public static final String AUTO_CREDIT_FILE_UPLOAD = "BAUCRFU";
    public static final String AUTO_CREDIT_CANCEL_FILE = "BAUCRCF";
    public static final String AUTO_DEBIT_BILLING_DATA_ENTRY = "BADBILDE";
    public static final String AUTO_DEBIT_BILLING_FILE_UPLOAD = "BADBILFU";
    public static final String AUTO_DEBIT_BILLING_CANCEL_FILE = "BAUDBBILCF";
    public static final String AUTO_DEBIT_ENROLLMENT_DATA_ENTRY = "BADENLDE";
    public static final String AUTO_DEBIT_ENROLLMENT_FILE_UPLOAD = "BADENLFU";
    public static final String AUTO_DEBIT_ENROLLMENT_CANCEL_FILE = "BAUDBENCF";
    public static final String STATUTORY_LHDN_DATA_ENTRY = "BLHDNDE";
    public static final String STATUTORY_LHDN_FILE_UPLOAD = "BLHDNFU";
    public static final String LHDN_CANCEL_FILE = "BLHDNCF";
    public static final String STATUTORY_KWSP_DATA_ENTRY = "BKWSPDE";
    public static final String STATUTORY_KWSP_FILE_UPLOAD = "BKWSPFU";
    public static final String STATUTORY_KWSP_CANCEL_FILE = "BKWSPCF";
    public static final String STATUTORY_KWSP_OTHER_PAYMENT = "BKWSPOP";
    public static final String BULK_BILL_PAYMENT_DATA_ENTRY = "BBULKBILLDE";
    public static final String BULK_BILL_PAYMENT_FILE_UPLOAD = "BBULKBILLFU";
    public static final String LHDN_HISTORY_LISTING = "BLHDNHL";
    public static final String STATUTORY_KWSP_TEST_DATA_ENTRY = "BKWSPTEST";
    public static final String STATUTORY_SOCSO_FILE_UPLOAD = "BSOCSOFU";
    public static final String STATUTORY_SOCSO_DATA_ENTRY = "BSOCSODE";
    public static final String STATUTORY_SOCSO_CANCEL_FILE = "BSOCSOCF";
    public static final String ZAKAT_DATA_ENTRY = "BZAKATDE";
    public static final String ZAKAT_FILE_UPLOAD = "BZAKATFU";
    public static final String ZAKAT_CANCEL_FILE = "BZAKATCF";

    /**
     * Returns true exactly for the transaction-type codes declared in this class; that set matches
     * the explicit cases in dumyApproval. Any other string returns false. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static boolean serviceChecking(String transactionType) {
        switch (transactionType) {
            case BULK_PAYMENT:
            case FUND_TRANSFER_OWN:
            case FUND_TRANSFER_OWN_CARD:
            case FUND_TRANSFER_OWN_LOAN:
            case FUND_TRANSFER_RENTAS_OPEN:
            case FUND_TRANSFER_RENTAS_FAV:
            case FUND_TRANSFER_INTER_OPEN:
            case FUND_TRANSFER_INTER_FAV:
            case FUND_TRANSFER_INTRA_OPEN:
            case FUND_TRANSFER_INTRA_FAV:
            case FUND_TRANSFER_DUITNOW_OPEN:
            case FUND_TRANSFER_DUITNOW_FAV:
            case FUND_TRANSFER_DUITNOW_PROXY_OPEN:
            case FUND_TRANSFER_DUITNOW_PROXY_FAV:
            case BILL_PAYMENT_OPEN_PAYMENT:
            case BILL_PAYMENT_FAV_PAYMENT:
            case NBPS_OPEN_PAYMENT:
            case NBPS_FAV_PAYMENT:
            case SWEEPING_ACCOUNT_MAIN_EDIT_PAYMENT_ACCT:
            case AUTO_CREDIT_WO_FILE_UPLOAD:
            case AUTO_CREDIT_DATA_ENTRY:
            case AUTO_CREDIT_FILE_UPLOAD:
            case AUTO_CREDIT_CANCEL_FILE:
            case AUTO_DEBIT_BILLING_DATA_ENTRY:
            case AUTO_DEBIT_BILLING_FILE_UPLOAD:
            case AUTO_DEBIT_BILLING_CANCEL_FILE:
            case AUTO_DEBIT_ENROLLMENT_DATA_ENTRY:
            case AUTO_DEBIT_ENROLLMENT_FILE_UPLOAD:
            case AUTO_DEBIT_ENROLLMENT_CANCEL_FILE:
            case STATUTORY_LHDN_DATA_ENTRY:
            case STATUTORY_LHDN_FILE_UPLOAD:
            case LHDN_CANCEL_FILE:
            case STATUTORY_KWSP_DATA_ENTRY:
            case STATUTORY_KWSP_FILE_UPLOAD:
            case STATUTORY_KWSP_CANCEL_FILE:
            case STATUTORY_KWSP_OTHER_PAYMENT:
            case BULK_BILL_PAYMENT_DATA_ENTRY:
            case BULK_BILL_PAYMENT_FILE_UPLOAD:
            case LHDN_HISTORY_LISTING:
            case STATUTORY_KWSP_TEST_DATA_ENTRY:
            case STATUTORY_SOCSO_FILE_UPLOAD:
            case STATUTORY_SOCSO_DATA_ENTRY:
            case STATUTORY_SOCSO_CANCEL_FILE:
            case ZAKAT_DATA_ENTRY:
            case ZAKAT_FILE_UPLOAD:
            case ZAKAT_CANCEL_FILE:

                // All the case labels above fall through to this single return, so adding a code
                // needs only one more case label here.
                return true;
            default:
                return false;
        }
    }

    /**
     * Entry point that builds the rows for one Approver. It records the arguments in fields for
     * the helpers, creates a fresh list and hands it to one builder chosen by transaction type.
     * The builders fill the list in place. Their return values are ignored, and the same list
     * object is returned. setJsonApproval must already have stored this transaction's JSON for the
     * RESTful or MobileFirst path to yield rows.
     */
    public List<ApprovalFormItem> dumyApproval(Context mContext, Approver approver, boolean isResult) {
        // These assignments must come before the switch. The builders' helpers read approver,
        // mContext and isResult from the fields rather than from parameters.
        this.mContext = mContext;
        this.isResult = isResult;
        this.approver = approver;

        List<ApprovalFormItem> approvalFormItems = new ArrayList<>();
        // A null transaction type throws NullPointerException here. This is outside any try block,
        // so unlike the builders' own failures it reaches the caller.
        switch (approver.getTransactionType()) {
            case FUND_TRANSFER_OWN:
                ownAccountForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_OWN_CARD:
                ownAccountCreditCardForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_OWN_LOAN:
                ownAccountLoanForm(mContext, approvalFormItems, approver);
                break;
            // Open and favourite variants of interbank, intra-bank, RENTAS, DuitNow, DuitNow
            // proxy, bill and NBPS payments each share one builder. For bill and NBPS, the helpers
            // still tell them apart by code.
            case FUND_TRANSFER_INTER_OPEN:
                interbankForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_INTER_FAV:
                interbankForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_INTRA_OPEN:
                thirdPartyForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_INTRA_FAV:
                thirdPartyForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_RENTAS_OPEN:
                rentasForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_RENTAS_FAV:
                rentasForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_DUITNOW_OPEN:
                DuitNowForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_DUITNOW_FAV:
                DuitNowForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_DUITNOW_PROXY_OPEN:
                duitNowProxyForm(mContext, approvalFormItems, approver);
                break;
            case FUND_TRANSFER_DUITNOW_PROXY_FAV:
                duitNowProxyForm(mContext, approvalFormItems, approver);
                break;
            case BILL_PAYMENT_OPEN_PAYMENT:
                billpaymentForm(mContext, approvalFormItems, approver);
                break;
            case BILL_PAYMENT_FAV_PAYMENT:
                billpaymentForm(mContext, approvalFormItems, approver);
                break;
            case NBPS_OPEN_PAYMENT:
                nbpsForm(mContext, approvalFormItems, approver);
                break;
            case NBPS_FAV_PAYMENT:
                nbpsForm(mContext, approvalFormItems, approver);
                break;
            case BULK_PAYMENT:
                bulkpaymentForm(mContext, approvalFormItems, approver);
                break;
            case SWEEPING_ACCOUNT_MAIN_EDIT_PAYMENT_ACCT:
                autoSweepEditPayment(mContext, approvalFormItems, approver);
                break;
            // The three auto-credit codes share one builder. The three cancel-file codes below use
            // stopPayment, which shows only status, organisation, type, reference and initiator
            // rows.
            case AUTO_CREDIT_WO_FILE_UPLOAD:
            case AUTO_CREDIT_DATA_ENTRY:
            case AUTO_CREDIT_FILE_UPLOAD:
                autoCreditBillingFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            case AUTO_CREDIT_CANCEL_FILE:
            case AUTO_DEBIT_BILLING_CANCEL_FILE:
            case AUTO_DEBIT_ENROLLMENT_CANCEL_FILE:
                stopPayment(mContext, approvalFormItems, approver);
                break;
            case AUTO_DEBIT_BILLING_DATA_ENTRY:
            case AUTO_DEBIT_BILLING_FILE_UPLOAD:
                autoDebitBillingFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            case AUTO_DEBIT_ENROLLMENT_DATA_ENTRY:
            case AUTO_DEBIT_ENROLLMENT_FILE_UPLOAD:
                autoDebitEnrollmentFileUploadAndDataEntry(mContext, approvalFormItems, approver);
                break;
            // The LHDN history listing and LHDN cancel-file codes reuse the LHDN builder. So they
            // require the same JSON keys (creditDate, hqENo, totalPCBRecord and so on) as LHDN
            // data entry.
            case STATUTORY_LHDN_DATA_ENTRY:
            case STATUTORY_LHDN_FILE_UPLOAD:
            case LHDN_HISTORY_LISTING:
            case LHDN_CANCEL_FILE:
                LHDNListing(mContext, approvalFormItems, approver);
                break;
            // KWSP data entry, upload and test entry are built with the bulk bill layout, as are
            // bulk bill, SOCSO and zakat entry and upload below. All of them need the batch keys
            // batchId, orgCodeDisplay, uploadFileName, paymentDate, totalAmount and totalCharges.
            case STATUTORY_KWSP_DATA_ENTRY:
            case STATUTORY_KWSP_FILE_UPLOAD:
            case STATUTORY_KWSP_TEST_DATA_ENTRY:
                bulkBillPaymentFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            case BULK_BILL_PAYMENT_DATA_ENTRY:
            case BULK_BILL_PAYMENT_FILE_UPLOAD:
                bulkBillPaymentFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            case STATUTORY_SOCSO_DATA_ENTRY:
            case STATUTORY_SOCSO_FILE_UPLOAD:
                bulkBillPaymentFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            case STATUTORY_SOCSO_CANCEL_FILE:
                stopPayment(mContext, approvalFormItems, approver);
                break;
            case ZAKAT_CANCEL_FILE:
                stopPayment(mContext, approvalFormItems, approver);
                break;
            case ZAKAT_DATA_ENTRY:
            case ZAKAT_FILE_UPLOAD:
                bulkBillPaymentFileUploadAndDataEntrya(mContext, approvalFormItems, approver);
                break;
            // The KWSP other-payment code is the only one routed to EPFListing. The KWSP
            // cancel-file code goes to stopPayment.
            case STATUTORY_KWSP_OTHER_PAYMENT:
                EPFListing(mContext, approvalFormItems, approver);
                break;
            case STATUTORY_KWSP_CANCEL_FILE:
                stopPayment(mContext, approvalFormItems, approver);
                break;
            // Unrecognised codes are shown with the own-account layout rather than producing an
            // empty list. Because serviceChecking lists the same codes, a code for which it
            // returns false lands here.
            default:
                ownAccountForm(mContext, approvalFormItems, approver);
                break;
        }
        // This is the same list the builder filled. If the builder caught an exception partway,
        // the list holds only the rows added up to that point.
        return approvalFormItems;
    }

    /**
     * Own-account transfer rows. On the RESTful or MobileFirst path, it shows either the
     * standing-instruction stop/edit layout or the JSON transfer layout, then the verifier rows.
     * On the other path it shows Approver fields with a fixed "Pay Now" payment mode. Any
     * exception, including a JSONException from a missing key, is caught, so the rows before the
     * failure stay and the rest are skipped.
     */
    private List<ApprovalFormItem> ownAccountForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            // The app_state resource is read twice, once for each compared constant. Any other
            // value, or a different build's string, selects the fallback branch below.
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                // On the JSON path, the approver remark is the first row. On the fallback path it
                // is the last.
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                // The siType of the shared TransferDetail decides the layout. "s" or "u", in any
                // case, switches to siStopEditField, which reads the nested siBean object. Any
                // other value uses the flat JSON keys. A null siType throws, and the catch below
                // then leaves at most the remark row.
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    // Status comes from the Approver and not from the JSON. The transaction type
                    // display also comes from the Approver, while the remaining values come from
                    // jsonObj.
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    // This literal has the same text as FROM_ACCOUNT, so the row label matches the
                    // constant used elsewhere.
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("customerChargesDisplay")));
                    // gstCharges is optional: a missing key shows "0" instead of aborting. The
                    // neighbouring keys use getString and throw when absent.
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    // Inserted between the payment mode and the reference number. It adds the
                    // frequency, SI charges and date rows depending on payModeDisplay. Its
                    // JSONException, for example when effectiveDateDisplay is missing, is not
                    // caught inside it, so it stops this builder before the reference and
                    // initiator rows.
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    // Strips every backslash from the initiator date, so an escaped value such as
                    // "x\/y" is displayed as "x/y".
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                // Runs after either layout, including the SI stop/edit one. Note that
                // siStopEditField also calls verifierField itself, so on that path the verifier
                // and authorizer rows are added twice.
                verifierField(approvalFormItems);
            } else {

                // Fallback rows come only from Approver getters plus fixed text. jsonObj and
                // TransferDetail are not touched here, so this branch works without
                // setJsonApproval.
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                // The payment mode is fixed text here, so no standing-instruction rows appear on
                // the fallback path.
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Loan repayment rows. The layout is the same as ownAccountForm, except that the JSON path has
     * no GST, recipient reference or other-details rows. Both the SI stop/edit and fallback paths
     * behave as in ownAccountForm.
     */
    private List<ApprovalFormItem> ownAccountLoanForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("customerChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Credit-card repayment rows. The JSON path is identical to ownAccountLoanForm, with fees from
     * customerChargesDisplay and no GST, reference or other-details rows. The fallback path is
     * identical as well.
     */
    private List<ApprovalFormItem> ownAccountCreditCardForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("customerChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Intra-bank third-party transfer rows. Compared with ownAccountForm, the JSON path adds the
     * beneficiary bank and account holder name and reads fees from the key "fees". The fallback
     * path adds the holder name and the Approver's remarks.
     */
    private List<ApprovalFormItem> thirdPartyForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                // The debug logs mark which branch ran: 1 is the JSON path, 2 the remark, 3 before
                // the SI check, 4 the SI layout, 5 the flat layout and 6 before verifierField.
                // They write only to logcat and do not change the rows.
                Log.d("FLOW", "1");
                if (isResult) {
                    Log.d("FLOW", "2");
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                Log.d("getSiType", TransferDetail.getInstance().getSiType());
                Log.d("FLOW", "3");
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    Log.d("FLOW", "4");
                    siStopEditField(approvalFormItems);
                } else {
                    Log.d("FLOW", "5");
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem(BANK_NAME, jsonObj.getString("beneficiaryBank")));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    // The account holder name is placed after the destination account here.
                    // interbankForm, rentasForm and DuitNowForm place it after the GST row
                    // instead.
                    approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, jsonObj.getString("toAccountHolderName")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("fees")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                Log.d("FLOW", "6");
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                // On the fallback path, the holder name is taken from the Approver's
                // toAccountDisplay value.
                approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, approver.getToAccountDisplay()));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REMARK, approver.getRemarks()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }


    /**
     * Interbank transfer rows. The JSON path reads fees from totalChargesDisplay and puts the
     * holder name after the GST row. The fallback path adds a fixed bank name, "Instant Transfer"
     * as the type and "Fund Transfer" as the mode.
     */
    private List<ApprovalFormItem> interbankForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem(BANK_NAME, jsonObj.getString("beneficiaryBank")));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    // Interbank, RENTAS and DuitNow use totalChargesDisplay for the Fees row. The
                    // own-account forms use customerChargesDisplay and thirdPartyForm uses fees,
                    // so the same label maps to different keys.
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("totalChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, jsonObj.getString("toAccountHolderName")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, approver.getToAccountDisplay()));
                // Fixed text, not derived from the Approver. Every fallback interbank, RENTAS and
                // DuitNow row shows the same bank name.
                approvalFormItems.add(new ApprovalFormItem(BANK_NAME, "Public Bank"));
                approvalFormItems.add(new ApprovalFormItem(TYPE_OF_TRANSFER, "Instant Transfer"));
                approvalFormItems.add(new ApprovalFormItem(MODE_OF_TRANSFER, "Fund Transfer"));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REMARK, approver.getRemarks()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * RENTAS transfer rows. The layout matches interbankForm on both paths, except that
     * otherDetails is labelled with OTHER_DETAILS_RENTAS.
     */
    private List<ApprovalFormItem> rentasForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem(BANK_NAME, jsonObj.getString("beneficiaryBank")));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("totalChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, jsonObj.getString("toAccountHolderName")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS_RENTAS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, approver.getToAccountDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BANK_NAME, "Public Bank"));
                approvalFormItems.add(new ApprovalFormItem(TYPE_OF_TRANSFER, "Instant Transfer"));
                approvalFormItems.add(new ApprovalFormItem(MODE_OF_TRANSFER, "Fund Transfer"));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REMARK, approver.getRemarks()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * DuitNow account transfer rows. Both paths are identical to interbankForm, including the
     * fixed bank, type and mode text on the fallback path.
     */
    private List<ApprovalFormItem> DuitNowForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem(BANK_NAME, jsonObj.getString("beneficiaryBank")));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("toAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("totalChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, jsonObj.getString("toAccountHolderName")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, approver.getToAccountDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BANK_NAME, "Public Bank"));
                approvalFormItems.add(new ApprovalFormItem(TYPE_OF_TRANSFER, "Instant Transfer"));
                approvalFormItems.add(new ApprovalFormItem(MODE_OF_TRANSFER, "Fund Transfer"));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REMARK, approver.getRemarks()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }


    /**
     * Bill payment rows. There is no destination account or payment mode row. Instead, the payee
     * name and bill account number come from payeeFullName and toAccount. standingInstructionField
     * labels the frequency and date rows for payments because the code is a bill payment code.
     */
    private List<ApprovalFormItem> billpaymentForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    // Charges come from customerCharges and are shown as Customer Charges rather
                    // than Fees.
                    approvalFormItems.add(new ApprovalFormItem(CUSTOMER_CHARGES, jsonObj.getString("customerCharges")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    approvalFormItems.add(new ApprovalFormItem(PAYEE_CORPORATION, jsonObj.getString("payeeFullName")));
                    approvalFormItems.add(new ApprovalFormItem(BILL_ACCOUNT_NO, jsonObj.getString("toAccount")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                // On the fallback path, the charge is fixed text, and the payee and bill account
                // come from the Approver's toAccountDisplay and toAccount.
                approvalFormItems.add(new ApprovalFormItem(CUSTOMER_CHARGES, "RM 0.70"));
                approvalFormItems.add(new ApprovalFormItem(PAYEE_CORPORATION, approver.getToAccountDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BILL_ACCOUNT_NO, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * NBPS bill payment rows. The JSON path adds biller name, code and details, the two reference
     * fields with their info, and the NBPS reference number. standingInstructionField treats these
     * codes like bill payments when choosing labels.
     */
    private List<ApprovalFormItem> nbpsForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    approvalFormItems.add(new ApprovalFormItem(BILLER_NAME, jsonObj.getString("billerName")));
                    approvalFormItems.add(new ApprovalFormItem(BILLER_CODE, jsonObj.getString("billerCode")));
                    approvalFormItems.add(new ApprovalFormItem(BILLER_DETAILS, jsonObj.getString("billerCodeName")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(CUSTOMER_CHARGES, jsonObj.getString("fees")));
                    approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                    // rrn1, rrnInfo and rrn2 are read with getString. If any of them is missing,
                    // the builder stops here before the payment mode, SI and initiator rows.
                    approvalFormItems.add(new ApprovalFormItem(REF_1, jsonObj.getString("rrn1")));
                    approvalFormItems.add(new ApprovalFormItem(RRN_INFO, jsonObj.getString("rrnInfo")));
                    approvalFormItems.add(new ApprovalFormItem(Ref_2, jsonObj.getString("rrn2")));
                    approvalFormItems.add(new ApprovalFormItem(JOMPAY_REF_NO, jsonObj.getString("nbpsRefNo")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                // On the fallback path, the biller name and code come from toAccountDisplay and
                // toAccount. The details, references and NBPS reference below are fixed text. The
                // maker rows come before the references, an order that differs from the JSON path.
                approvalFormItems.add(new ApprovalFormItem(BILLER_NAME, approver.getToAccountDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BILLER_CODE, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(BILLER_DETAILS, "Utilities"));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REF_1, "RSTU"));
                approvalFormItems.add(new ApprovalFormItem(RRN_INFO, "Example Company Ltd"));
                approvalFormItems.add(new ApprovalFormItem(Ref_2, "KLMN"));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                approvalFormItems.add(new ApprovalFormItem(JOMPAY_REF_NO, "1A9JK8UUL22"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * DuitNow proxy transfer rows. The destination is shown as an ID type and ID from nadType and
     * nadId, not an account number. The beneficiary name comes from beneName. There is no GST row
     * on the JSON path.
     */
    private List<ApprovalFormItem> duitNowProxyForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }

                if (TransferDetail.getInstance().getSiType().equalsIgnoreCase("s") || TransferDetail.getInstance().getSiType().equalsIgnoreCase("u")) {
                    siStopEditField(approvalFormItems);
                } else {

                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                    approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                    approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                    approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getString("fromAccount")));
                    // The Transfer To label holds the proxy ID value (nadId), not an account
                    // number.
                    approvalFormItems.add(new ApprovalFormItem(DUITNOW_ID_TYPE, jsonObj.getString("nadType")));
                    approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getString("nadId")));
                    approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getString("amount")));
                    approvalFormItems.add(new ApprovalFormItem(FEES, jsonObj.getString("totalChargesDisplay")));
                    approvalFormItems.add(new ApprovalFormItem(DUITNOW_BENE_NAME, jsonObj.getString("beneName")));
                    approvalFormItems.add(new ApprovalFormItem(RECEPIENNT_REFERENCE, jsonObj.getString("recipientReference")));
                    approvalFormItems.add(new ApprovalFormItem(OTHER_DETAILS, jsonObj.getString("otherDetails")));
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getString("payModeDisplay")));
                    standingInstructionField(approvalFormItems);
                    approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                    approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                }
                verifierField(approvalFormItems);
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem("Transfer From", approver.getFromAccount()));
                approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, approver.getToAccount()));
                approvalFormItems.add(new ApprovalFormItem(ACCOUNT_HOLDER_NAME, approver.getToAccountDisplay()));
                // The fallback path always shows the same ID type and mode text, whatever the
                // Approver holds.
                approvalFormItems.add(new ApprovalFormItem(DUITNOW_ID_TYPE, "Mobile Number"));
                approvalFormItems.add(new ApprovalFormItem(MODE_OF_TRANSFER, "Fund Transfer"));
                approvalFormItems.add(new ApprovalFormItem(AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(REMARK, approver.getRemarks()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, "Pay Now"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Bulk payment rows. There is no status, organisation or SI handling. The verifier name and
     * date are added inline, without verifierField's approver-role check, and no verifier remarks
     * or authorizer rows appear.
     */
    private List<ApprovalFormItem> bulkpaymentForm(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                // The Job Type and Payment Date rows take their values from the fromAccount and
                // billerCodeName keys. Changing these keys changes what those labels show.
                approvalFormItems.add(new ApprovalFormItem(JOB_TYPE, jsonObj.getString("fromAccount")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, jsonObj.getString("totalNoRecord")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_AMOUNT, jsonObj.getString("amount")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, jsonObj.getString("billerCodeName")));
                approvalFormItems.add(new ApprovalFormItem(FILE_TYPE, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                // optString with "-" as the fallback treats a missing key and a literal "-" the
                // same way. Either one suppresses the row. So a transaction not yet verified shows
                // no verifier name.
                if (!jsonObj.optString("verifiedId", "-").equals("-")) {
                    approvalFormItems.add(new ApprovalFormItem(VERIFY_NAME, jsonObj.getString("verifiedId")));
                }
                if (!jsonObj.optString("verifiedDate", "-").equals("-")) {
                    approvalFormItems.add(new ApprovalFormItem(VERIFY_DATE, jsonObj.getString("verifiedDate")));
                }
            } else {
                // Fallback bulk rows use fixed job type, record count and file type text. The
                // amount and payment date come from the Approver.
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(JOB_TYPE, "Multiple Debit"));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, "1"));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_AMOUNT, approver.getAmount()));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, approver.getDate()));
                approvalFormItems.add(new ApprovalFormItem(FILE_TYPE, "GFMAS"));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, approver.getIbReferenceNoDisplay()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Auto-sweep payment-account edit rows, built only on the RESTful or MobileFirst path. Any
     * other app state returns the list unchanged, and that list is empty unless something was
     * added earlier. The initiator name and date come from the Approver, while the other values
     * come from the JSON.
     */
    private List<ApprovalFormItem> autoSweepEditPayment(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                // Logs the Approver's status before it is added. This is diagnostic only.
                Log.d("auth status", "autoSweepEditPayment: " + approver.getTransactionStatus());
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_DATE, jsonObj.getString("transactionDate")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TIME, jsonObj.getString("transactionTime")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, approver.getInitiatorId()));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, approver.getInitiatorDate()));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Auto-debit enrollment batch rows for data entry and file upload, built only on the RESTful
     * or MobileFirst path. The rows show batch, organisation code, file format, file name, record
     * count and transaction timing. There are no amount rows.
     */
    private List<ApprovalFormItem> autoDebitEnrollmentFileUploadAndDataEntry(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BATCH_ID, jsonObj.getString("batchId")));
                approvalFormItems.add(new ApprovalFormItem(ORG_CODE_DISPLAY, jsonObj.getString("orgCodeDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_FORMAT_DISPLAY, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_NAME, jsonObj.getString("uploadFileName")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, jsonObj.getString("totalNoRecord")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_DATE, jsonObj.getString("transactionDate")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TIME, jsonObj.getString("transactionTime")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Auto-debit billing batch rows. These are the same as the enrollment layout plus total amount
     * and total charges from totalAmount and totalCharges. This builder is also RESTful or
     * MobileFirst only.
     */
    private List<ApprovalFormItem> autoDebitBillingFileUploadAndDataEntrya(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BATCH_ID, jsonObj.getString("batchId")));
                approvalFormItems.add(new ApprovalFormItem(ORG_CODE_DISPLAY, jsonObj.getString("orgCodeDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_FORMAT_DISPLAY, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_NAME, jsonObj.getString("uploadFileName")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, jsonObj.getString("totalNoRecord")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_DATE, jsonObj.getString("transactionDate")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TIME, jsonObj.getString("transactionTime")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_AMOUNT, jsonObj.getString("totalAmount")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CHARGES, jsonObj.getString("totalCharges")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Auto-credit batch rows for the data entry, file upload and without-file-upload codes. On top
     * of the batch fields, they add the payment date, transaction count, per-transaction and total
     * charges, optional GST and the grand total. Each of these except gstCharges must be present
     * in the JSON.
     */
    private List<ApprovalFormItem> autoCreditBillingFileUploadAndDataEntrya(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BATCH_ID, jsonObj.getString("batchId")));
                approvalFormItems.add(new ApprovalFormItem(ORG_CODE_DISPLAY, jsonObj.getString("orgCodeDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_FORMAT_DISPLAY, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_NAME, jsonObj.getString("uploadFileName")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, jsonObj.getString("paymentDate")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, jsonObj.getString("totalNoRecord")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_NO_TRNX, jsonObj.getString("totalNoTrnx")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_AMOUNT, jsonObj.getString("totalAmount")));
                approvalFormItems.add(new ApprovalFormItem(CHARGES_PER_TRNX, jsonObj.getString("chargePerTrnx")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CHARGES, jsonObj.getString("totalCharges")));
                approvalFormItems.add(new ApprovalFormItem(GST_CHARGES, jsonObj.optString("gstCharges", "0")));
                approvalFormItems.add(new ApprovalFormItem(GRAND_TOTAL, jsonObj.getString("grandTotal")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }


    /**
     * Batch rows shared by KWSP, bulk bill, SOCSO and zakat entry and upload, built only on the
     * RESTful or MobileFirst path. The rows show batch, file, payment date, totals and transaction
     * timing. No SI rows are added.
     */
    private List<ApprovalFormItem> bulkBillPaymentFileUploadAndDataEntrya(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(BATCH_ID, jsonObj.getString("batchId")));
                approvalFormItems.add(new ApprovalFormItem(ORG_CODE_DISPLAY, jsonObj.getString("orgCodeDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_FORMAT_DISPLAY, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_NAME, jsonObj.getString("uploadFileName")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_RECORD, jsonObj.getString("totalNoRecord")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, jsonObj.getString("paymentDate")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_AMOUNT, jsonObj.getString("totalAmount")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CHARGES, jsonObj.getString("totalCharges")));
                // companyName is also the source of the Organization Name row above, so both rows
                // show the same value.
                approvalFormItems.add(new ApprovalFormItem(COMPANY_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_DATE, jsonObj.getString("transactionDate")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TIME, jsonObj.getString("transactionTime")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * LHDN rows for data entry, upload, history listing and cancel file. The rows show credit
     * date, employer numbers, deduction period, PCB and CP38 totals and batch file details. The
     * status source depends on isResult.
     */
    private List<ApprovalFormItem> LHDNListing(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                // In result mode, the status is the Approver's and follows the remark. Otherwise
                // it is read from the JSON's transactionStatus, which must then exist or the
                // builder stops with an empty list.
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                } else {
                    approvalFormItems.add(new ApprovalFormItem(STATUS, jsonObj.getString("transactionStatus")));

                }
                approvalFormItems.add(new ApprovalFormItem(CREDIT_DATE, jsonObj.getString("creditDate")));
                approvalFormItems.add(new ApprovalFormItem(HQ_EMPLOYER_NO, jsonObj.getString("hqENo")));
                approvalFormItems.add(new ApprovalFormItem(EMPLOYER_NO, jsonObj.getString("eNo")));
                approvalFormItems.add(new ApprovalFormItem(DEDUCTION_YEAR, jsonObj.getString("deductionYear")));
                approvalFormItems.add(new ApprovalFormItem(DEDUCTION_MONTH, jsonObj.getString("deductionMonth")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_PCB_RECORD, jsonObj.getString("totalPCBRecord")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_PCB_AMOUNT, jsonObj.getString("totalPCBAmount")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CP38_RECORD, jsonObj.getString("totalCP38Record")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CP38_AMOUNT, jsonObj.getString("totalCP38Amount")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CHARGES, jsonObj.getString("totalCharges")));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(BATCH_ID, jsonObj.getString("batchId")));
                approvalFormItems.add(new ApprovalFormItem(ORG_CODE_DISPLAY, jsonObj.getString("orgCodeDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_FORMAT_DISPLAY, jsonObj.getString("fileFormatDisplay")));
                approvalFormItems.add(new ApprovalFormItem(FILE_NAME, jsonObj.getString("uploadFileName")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * KWSP other-payment rows, RESTful or MobileFirst only. The rows show organisation ID, payment
     * type and date, contribution month, employer EPF number, amount, penalty sequence, charges
     * and grand total. Status follows the same isResult rule as LHDNListing.
     */
    private List<ApprovalFormItem> EPFListing(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                    approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                } else {
                    approvalFormItems.add(new ApprovalFormItem(STATUS, jsonObj.getString("transactionStatus")));
                }
                approvalFormItems.add(new ApprovalFormItem(ORG_ID, jsonObj.getString("orgId")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_TYPE, jsonObj.getString("paymentType")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, jsonObj.getString("paymentDate")));
                approvalFormItems.add(new ApprovalFormItem(CONTRIBUTION_MONTH, jsonObj.getString("contributionMonth")));
                approvalFormItems.add(new ApprovalFormItem(EMPLOYER_EPF_NO, jsonObj.getString("employerEPFNo")));
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_AMOUNT, jsonObj.getString("paymentAmount")));
                approvalFormItems.add(new ApprovalFormItem(PENALTY_SEQ_NO, jsonObj.getString("penaltySeqNo")));
                approvalFormItems.add(new ApprovalFormItem(TOTAL_CHARGES, jsonObj.getString("totalCharges")));
                approvalFormItems.add(new ApprovalFormItem(GRAND_TOTAL, jsonObj.getString("grandTotal")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Rows for every cancel-file code: auto credit, both auto debit types, SOCSO, zakat and KWSP.
     * Only the status, organisation, type, reference and initiator rows are shown, followed by the
     * verifier rows, and only on the RESTful or MobileFirst path.
     */
    private List<ApprovalFormItem> stopPayment(Context mContext, List<ApprovalFormItem> approvalFormItems, Approver approver) {
        try {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                if (isResult) {
                    approvalFormItems.add(new ApprovalFormItem(APPROVER_REMARK, approver.getApproverRemarks()));
                }
                approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
                approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
                approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, approver.getTransactionTypeDisplay()));
                approvalFormItems.add(new ApprovalFormItem(IB_REFERENCE_NO, jsonObj.getString("transactionReferenceNumber")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
                approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
                verifierField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approvalFormItems;
    }

    /**
     * Adds standing-instruction rows for the flat JSON layouts, using the stored approver's type
     * to choose labels. Bill payment and NBPS codes get payment labels; all other codes get
     * transfer labels. It throws JSONException to its caller when a required key such as
     * payModeDisplay or effectiveDateDisplay is missing.
     */
    private void standingInstructionField(List<ApprovalFormItem> approvalFormItems) throws JSONException {
        // A frequency row is added only when payFrequencyDisplay exists and is not "-". Its label
        // is Payment Frequency for the four bill and NBPS codes and Transfer Frequency otherwise.
        if (!jsonObj.optString("payFrequencyDisplay", "-").equals("-")) {
            if (approver.getTransactionType().equals(BILL_PAYMENT_OPEN_PAYMENT) || approver.getTransactionType().equals(BILL_PAYMENT_FAV_PAYMENT) ||
                    approver.getTransactionType().equals(NBPS_OPEN_PAYMENT) || approver.getTransactionType().equals(NBPS_FAV_PAYMENT)) {
                approvalFormItems.add(new ApprovalFormItem(PAYMENT_FREQUENCY, jsonObj.getString("payFrequencyDisplay")));
            } else {
                approvalFormItems.add(new ApprovalFormItem(TRANSFER_FREQUENCY, jsonObj.getString("payFrequencyDisplay")));
            }
        }
        // The builders also show payModeDisplay as the Payment Mode value, so the row and this
        // switch use the same string. If the key is missing, getString throws before any date row
        // is added.
        switch (jsonObj.getString("payModeDisplay")) {
            // For "02", SI charges are added, then effectiveDateDisplay under Payment Date for
            // bill or NBPS codes, or under Transfer Date otherwise.
            case "02":
                approvalFormItems.add(new ApprovalFormItem(SI_CHARGES, jsonObj.getString("siChargesDisplay")));
                if (approver.getTransactionType().equals(BILL_PAYMENT_OPEN_PAYMENT) || approver.getTransactionType().equals(BILL_PAYMENT_FAV_PAYMENT) ||
                        approver.getTransactionType().equals(NBPS_OPEN_PAYMENT) || approver.getTransactionType().equals(NBPS_FAV_PAYMENT)) {
                    approvalFormItems.add(new ApprovalFormItem(PAYMENT_DATE, jsonObj.getString("effectiveDateDisplay")));
                } else {
                    approvalFormItems.add(new ApprovalFormItem(TRANSFER_DATE, jsonObj.getString("effectiveDateDisplay")));
                }
                break;
            // For "03", SI charges, a start date and a termination date are added, with the same
            // labels for every transaction type.
            case "03":
                approvalFormItems.add(new ApprovalFormItem(SI_CHARGES, jsonObj.getString("siChargesDisplay")));
                approvalFormItems.add(new ApprovalFormItem(START_DATE, jsonObj.getString("effectiveDateDisplay")));
                approvalFormItems.add(new ApprovalFormItem(TERMINATE_DATE, jsonObj.getString("terminationDateDisplay")));
                break;
            // Any other pay mode adds only a Transfer Date row from effectiveDateDisplay, even for
            // bill and NBPS codes, and no SI charges row.
            default:
                approvalFormItems.add(new ApprovalFormItem(TRANSFER_DATE, jsonObj.getString("effectiveDateDisplay")));
        }
    }

    /**
     * Adds verifier rows, then authorizer rows, but only when the session's user role equals
     * UserRole.APPROVER. Other roles get nothing. Every exception is caught here, so a failure
     * cannot cut short the calling builder. Since each builder calls this last, any rows added
     * before the failure still stay.
     */
    private void verifierField(List<ApprovalFormItem> approvalFormItems) throws JSONException {
        try {
            // A null user role throws NullPointerException on equals. This is caught below, and no
            // verifier rows are added.
            if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER)) {
                // Each of the three verifier rows is independent. A missing key or the value "-"
                // skips only that row. For example, with verifiedId and verifiedDate set but no
                // verifiedRemarks, two rows are added.
                if (!jsonObj.optString("verifiedId", "-").equals("-")) {
                    approvalFormItems.add(new ApprovalFormItem(VERIFY_NAME, jsonObj.getString("verifiedId")));
                }
                if (!jsonObj.optString("verifiedDate", "-").equals("-")) {
                    approvalFormItems.add(new ApprovalFormItem(VERIFY_DATE, jsonObj.getString("verifiedDate")));
                }
                if (!jsonObj.optString("verifiedRemarks", "-").equals("-")) {
                    approvalFormItems.add(new ApprovalFormItem(VERIFY_REMARKS, jsonObj.getString("verifiedRemarks")));
                }
                // Authorizer rows always follow the verifier rows. approverNamesField repeats the
                // role check, so it also adds nothing when called for another role.
                approverNamesField(approvalFormItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends four rows (name, date, status and remarks) for each authorizer entry in
     * approverInfoListMap, numbering authorizers from 1. A missing map key, or a non-empty value
     * that is not an object, throws and is caught. In that case no authorizer rows are added, or
     * only those added before the failure.
     */
    private void approverNamesField(List<ApprovalFormItem> approvalFormItems) throws JSONException {
        try {
            // getString on approverInfoListMap is used only to rule out an empty value. A missing
            // key throws JSONException here, which is caught below.
            if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER) &&
                    !jsonObj.getString("approverInfoListMap").equals("")) {
                JSONObject jsonObject = jsonObj.getJSONObject("approverInfoListMap");
                // The entries are visited in the order that keys() yields them, and that order
                // sets the authorizer numbers.
                Iterator<String> iterator = jsonObject.keys();
                int i = 1;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Entries that are not JSON objects are skipped without increasing i, so the
                    // numbering stays contiguous. For example, with keys a (object), b (string)
                    // and c (object), the labels are "Authorizer 1 …" for a and "Authorizer 2 …"
                    // for c.
                    if (jsonObject.get(key) instanceof JSONObject) {
                        approvalFormItems.add(new ApprovalFormItem(AUTHORIZER + i + AUTHORIZER_NAME,
                                ((JSONObject) jsonObject.get(key)).optString("approverName", "-")));
                        approvalFormItems.add(new ApprovalFormItem(AUTHORIZER + i + AUTHORIZER_DATE,
                                ((JSONObject) jsonObject.get(key)).optString("approverDate", "-")));
                        approvalFormItems.add(new ApprovalFormItem(AUTHORIZER + i + AUTHORIZER_STATUS,
                                ((JSONObject) jsonObject.get(key)).optString("approverStatus", "-")));
                        approvalFormItems.add(new ApprovalFormItem(AUTHORIZER + i + AUTHORIZER_REMARKS,
                                ((JSONObject) jsonObject.get(key)).optString("approverRemarks", "-")));
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the standing-instruction stop/edit layout from the nested siBean object. It is used
     * by the transfer and bill builders when TransferDetail's siType is "s" or "u". It throws
     * JSONException to the caller when siBean or one of its required keys is missing. It then
     * calls verifierField itself.
     */
    private void siStopEditField(List<ApprovalFormItem> approvalFormItems) throws JSONException {
        // getJSONObject runs even though this is a log line. A missing siBean therefore throws
        // here, before any SI row is added.
        Log.d("SI_BEAN", String.valueOf(jsonObj.getJSONObject("siBean")));
        Log.d("getTransStat", "[" + approver.getTransactionStatus() + "]");
        // An Approver status of "-" (case does not matter) falls back to siBean.status. Any other
        // status, including an empty one, is shown as is.
        if (approver.getTransactionStatus().equalsIgnoreCase("-")) {
            approvalFormItems.add(new ApprovalFormItem(STATUS, jsonObj.getJSONObject("siBean").getString("status")));
        } else {
            approvalFormItems.add(new ApprovalFormItem(STATUS, approver.getTransactionStatus()));
        }
        approvalFormItems.add(new ApprovalFormItem(ORGANIZATION_NAME, jsonObj.getString("companyName")));
        // The transaction type display comes from TransferDetail rather than from the Approver,
        // unlike the flat layouts.
        approvalFormItems.add(new ApprovalFormItem(TRANSACTION_TYPE, TransferDetail.getInstance().getTrnxDisplay()));
        approvalFormItems.add(new ApprovalFormItem(BANK_NAME, jsonObj.getJSONObject("siBean").getString("bankName")));
        approvalFormItems.add(new ApprovalFormItem("Transfer From", jsonObj.getJSONObject("siBean").getString("siFromAccount")));
        // Bill payment codes add payee name and account. NBPS codes add biller code, name and both
        // references. Other types add none of these, so their rows go straight from Transfer From
        // to Transfer To.
        if (approver.getTransactionType().equals(BILL_PAYMENT_OPEN_PAYMENT) || approver.getTransactionType().equals(BILL_PAYMENT_FAV_PAYMENT)) {

            approvalFormItems.add(new ApprovalFormItem(PAYEE_CORPORATION, jsonObj.getJSONObject("siBean").getString("payeeName")));
            approvalFormItems.add(new ApprovalFormItem(BILL_ACCOUNT_NO, jsonObj.getJSONObject("siBean").getString("payeeAccount")));
        } else if (approver.getTransactionType().equals(NBPS_OPEN_PAYMENT) || approver.getTransactionType().equals(NBPS_FAV_PAYMENT)) {

            approvalFormItems.add(new ApprovalFormItem(BILLER_CODE, jsonObj.getJSONObject("siBean").getString("billerCode")));
            approvalFormItems.add(new ApprovalFormItem(BILLER_NAME, jsonObj.getJSONObject("siBean").getString("billerName")));
            approvalFormItems.add(new ApprovalFormItem(REF_1, jsonObj.getJSONObject("siBean").getString("billerRef1")));
            approvalFormItems.add(new ApprovalFormItem(Ref_2, jsonObj.getJSONObject("siBean").getString("billerRef2")));
        }
        approvalFormItems.add(new ApprovalFormItem(TO_ACCOUNT, jsonObj.getJSONObject("siBean").getString("siToAccount")));
        approvalFormItems.add(new ApprovalFormItem(AMOUNT, jsonObj.getJSONObject("siBean").getString("amount")));
        approvalFormItems.add(new ApprovalFormItem(PAYMENT_MODE, jsonObj.getJSONObject("siBean").getString("siPaymentMode")));
        // The top-level payModeDisplay chooses the date rows, while the dates themselves come from
        // siBean. "02" adds Transfer Date, "03" adds start, termination and possibly frequency
        // rows, and other values add only Start Date.
        switch (jsonObj.getString("payModeDisplay")) {
            case "02":
                approvalFormItems.add(new ApprovalFormItem(TRANSFER_DATE, jsonObj.getJSONObject("siBean").getString("siStartDate")));
                break;
            case "03":
                approvalFormItems.add(new ApprovalFormItem(START_DATE, jsonObj.getJSONObject("siBean").getString("siStartDate")));
                approvalFormItems.add(new ApprovalFormItem(TERMINATE_DATE, jsonObj.getJSONObject("siBean").getString("siTerminationDate")));
                // The presence check uses the top-level payFrequencyDisplay, but the shown value
                // is siBean.siPaymentFreq. A frequency row appears only in the "03" case and only
                // when the top-level key is present and not "-".
                if (!jsonObj.optString("payFrequencyDisplay", "-").equals("-")) {
                    if (approver.getTransactionType().equals(BILL_PAYMENT_OPEN_PAYMENT) || approver.getTransactionType().equals(BILL_PAYMENT_FAV_PAYMENT) ||
                            approver.getTransactionType().equals(NBPS_OPEN_PAYMENT) || approver.getTransactionType().equals(NBPS_FAV_PAYMENT)) {
                        approvalFormItems.add(new ApprovalFormItem(PAYMENT_FREQUENCY, jsonObj.getJSONObject("siBean").getString("siPaymentFreq")));
                    } else {
                        approvalFormItems.add(new ApprovalFormItem(TRANSFER_FREQUENCY, jsonObj.getJSONObject("siBean").getString("siPaymentFreq")));
                    }
                }
                break;
            default:
                approvalFormItems.add(new ApprovalFormItem(START_DATE, jsonObj.getJSONObject("siBean").getString("siStartDate")));
                break;
        }
        // SI charges are always shown in this layout, whatever the pay mode, and siBean must
        // contain siCharges.
        approvalFormItems.add(new ApprovalFormItem(SI_CHARGES, jsonObj.getJSONObject("siBean").getString("siCharges")));
        // The SI reference row is added only when siBean has siRefNo and it is not "-".
        if (!jsonObj.getJSONObject("siBean").optString("siRefNo", "-").equals("-")) {
            approvalFormItems.add(new ApprovalFormItem(SI_REFERENCE_NO, jsonObj.getJSONObject("siBean").getString("siRefNo")));
        }
        // The initiator rows come from the top-level JSON, not from siBean, with backslashes
        // stripped from the date as in the flat layouts.
        approvalFormItems.add(new ApprovalFormItem(MAKER_NAME, jsonObj.getString("initiatorId")));
        approvalFormItems.add(new ApprovalFormItem(MAKER_DATE, jsonObj.getString("initiatorDate").replace("\\", "")));
        verifierField(approvalFormItems);
    }

    /**
     * Stores the JSON that the next dumyApproval call reads. The object is kept by reference, so
     * later changes the caller makes to it are visible to later builds. Passing null leaves the
     * RESTful or MobileFirst builders with few or no rows.
     */
    public void setJsonApproval(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }
}
