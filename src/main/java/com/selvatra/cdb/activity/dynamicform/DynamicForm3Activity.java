/*
 * Shows the outcome screen of a finished transfer or payment, built from intent extras and the
 * shared TransferDetail singleton. onCreate reads the extras, may show an error banner, and then
 * builds one of three kinds of screen: the set-as-favourite summary, a form chosen by the
 * to-account type id, or a form chosen by the primary service code. Which of the last two is used
 * depends on the app_state string and the accountType extra. Each form is a show method that sets
 * which rows are visible, followed by a fill method that writes values and may hide rows again.
 * Every fill method except fillSetAsFavoriteForm first calls fillDefaultForm, which sets the
 * header, colours and shared rows. The button and back handlers then leave the screen for a wallet
 * screen, a finish dialog, the favourite flow or a PDF receipt.
 */
package com.selvatra.cdb.activity.dynamicform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.mobilefirstloader.ReceiptLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.wallet.WalletDashboardActivity;
import com.selvatra.cdb.wallet.WalletPromotionActivity;

/**
 * Implements OnClickListener itself, so the four buttons bound in onCreate all route to onClick
 * and are told apart by view id.
 */
public class DynamicForm3Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Owns the finish-transaction dialog used by the home arrow, the back key and both continue
     * buttons. The share button uses CustomDialog.getInstance() for its overlay instead of this
     * instance.
     */
    private final CustomDialog customDialog = new CustomDialog();
    /**
     * Row containers whose visibility the show and fill methods switch. A row added to the layout
     * needs a field here, a findViewById in onCreate, and a line in every show method that should
     * display or hide it. A show method that does not touch a row leaves it as the layout or an
     * earlier call set it.
     */
    private LinearLayout refOneLayout, refTwoLayout, billerCodeLayout, billerNameLayout, beneficiaryNameLayout ,beneficiaryNameP2PLayout, transferModeLayout, typeOfTransferLayout, modeOfTransferLayout, otherPaymentDetailLayout, dateTimeSILayout, payeeCorpLayout, billAccountLayout, beneficiaryIdLayout, beneficiaryTypeLayout, rrnInfoLayout, gstLayout, companyNameLayout, idTypeP2PLayout, trnxDateLayout, trnxTimeLayout, refNoLayout, billerDetailsLayout, amountLayout;
    private LinearLayout recipientReferenceLayout, recipientEmailLayout, fromAccountLayout, toAccountLayout, chargesLayout, notificationSMSLayout, notificationEmailLayout, siChargesLayout, displayBankName, proxyLayout;
    private LinearLayout accountHolderLayout, accountHolderDuitnowLayout;
    /**
     * Value views filled by the fill methods. The label views among these fields are only renamed
     * by a few forms, such as the bill, interbank and payment forms.
     */
    private TextView companyNameLabel, companyNameInput, toAccountNameInput, amountLabel, amountInput, bankNameInput, modeOfTransferInput, fromAccountNoInput, toAccountInput, recipientEmailInput, idTypeInput, idTypeP2PInput, trnxDateInput, trnxTimeInput, billerDetailsInput;
    private TextView recipientReferenceInput, otherPaymentDetailInput, typeOfTransferInput, dateTimeSIInput, headerTitleError, payeeCorpInput, billAccountInput, beneficiaryIdInput, beneficiaryTypeInput, refNoInput, gstInput;
    private TextView gstLabel, effectiveDateLabel;
    private TextView fromAccountLabel, payeeCorpLabel, refOneLabel, refOneInput, rrnInfoInput, refTwoLabel, refTwoInput, transferModeLable, transferModeInput, beneficiaryNameInput, beneficiaryNameP2PInput, chargesInput, chargesLable, siChargesInput, notificationSMSInput, notificationEmailInput, bankNameDisplayInput;
    private TextView billerNameInput, billerCodeLabel, billerCodeInput, accountHolderInput, accountHolderDuitnowInput;
    /**
     * submit and submit2 have the same onClick handling. The own-account, card and loan forms show
     * submit2 and hide submit, while the favourite header branch of fillDefaultForm does the
     * opposite.
     */
    private Button buttonFavorite, submit, submit2, buttonShare;
    /**
     * fillDetailParam and buttonLayout are hidden only on the set-favourite screen. colorParamTop
     * and colorParamBottom are the two bands that fillDefaultForm recolours by status.
     */
    private LinearLayout fillDetailParam, buttonLayout, colorParamTop, colorParamBottom;
    private TextView toAccountLabel, headerTitle, headerTitleTwo, billDetailLabel, otherPaymentDetailLabel;
    private TextView headerTransType;
    private View amountUnderline, fromAccUnderline;
    /**
     * Read from the intent as a parcelable. The navigation handlers and most show and fill methods
     * call methods on it directly, so the launching screen must always supply it.
     */
    private ToAccount toAccount;
    /**
     * Only read for its account number in fillDefaultForm and passed on by the favourite button.
     * The set-favourite screen never reads it.
     */
    private FromAccount fromAccount;
    /**
     * Always this activity; used for string resources such as app_state and for SessionManager
     * lookups.
     */
    Context mContext;
    /**
     * Assigned at the top of onCreate. The extra-reading block later declares a local of the same
     * name, and both hold the value of getIntent().
     */
    private Intent intent;
    /**
     * favorite starts from the intent extra, and fillSetAsFavoriteForm forces it to true.
     * fillDefaultForm uses favorite && !setFavorite to choose the favourite header.
     * fillDuitNowForm and fillDuitNowP2PForm use favorite to choose where the bank name comes
     * from. setFavorite chooses the set-favourite screen in onCreate.
     */
    boolean favorite = false, setFavorite = false;
    /**
     * Copied from intent extras, except transactionStatus, which comes from TransferDetail.
     * fillDefaultForm calls equals on notificationSMS, notificationEmail and dateTime, so any path
     * that reaches it needs those extras to be present.
     */
    private String amount, recipientReference, recipientEmail, otherPaymentDetail, modeOfTransfer, typeOfTransfer, transferMode, dateTime, notificationSMS, notificationEmail, transactionStatus, bankCode, title;
    //retain account type flag variable
    private String accountType = null;

    /**
     * Runs once per launch. The order is: read accountType, do the window setup, bind the views,
     * read the extras, show any error banner, then build exactly one kind of screen. Views are
     * used only after setContentView and binding, so moving a fill call earlier would hit unbound
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first for AppCompatActivity. mContext is set right after so the
        // later string lookups have a context.
        super.onCreate(savedInstanceState);
        mContext = this;

        //get accountType from the intent
        intent = getIntent();
        // accountType stays null unless the extra is given. A non-null value sends the activity
        // down the account-type-id form path in every app_state and also gives the wallet accent
        // colour to two buttons.
        if (intent.getStringExtra("accountType") != null) {
            accountType = intent.getStringExtra("accountType");
        }

        // Called before the content view is set, together with the theme call below.
        Security.disableMultitaskSnapshot(this);
        // The theme has to be applied before setContentView inflates the layout, or the inflated
        // views would not use it.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_dynamic_form_3);

        // The home-as-up arrow makes the toolbar deliver android.R.id.home to
        // onOptionsItemSelected, which routes like the back key.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //set text view content
        amountLabel = (TextView) findViewById(R.id.amount_label);
        // Header views: headerTitle is the main title and headerTransType shows the status text.
        // headerTitleError is the banner that the error checks below and the unsuccessful status
        // reveal.
        headerTitle = (TextView) findViewById(R.id.header_title_one);
        headerTransType = (TextView) findViewById(R.id.header_title_transtype);
        headerTitleError = (TextView) findViewById(R.id.header_title_error);
        billAccountInput = (TextView) findViewById(R.id.bill_account_no_input);
        amountInput = (TextView) findViewById(R.id.amount_input);
        companyNameInput = (TextView) findViewById(R.id.company_name_input);
        companyNameLabel = (TextView) findViewById(R.id.company_name_label);
        toAccountLabel = (TextView) findViewById(R.id.to_account_label);
        billDetailLabel = (TextView) findViewById(R.id.bill_detail_label);
        payeeCorpLabel = (TextView) findViewById(R.id.payeeCorp_label);
        fromAccountLabel = (TextView) findViewById(R.id.from_account_label);
        toAccountInput = (TextView) findViewById(R.id.to_account_no_input);
        bankNameInput = (TextView) findViewById(R.id.bank_name_input);
        accountHolderDuitnowInput = (TextView) findViewById(R.id.account_holder_duitnow_input);
        accountHolderInput = (TextView) findViewById(R.id.account_holder_input);
        // accountHolderLayout is shown by showThirdAccountForm and hidden again by
        // fillThirdAccountForm when no holder name is available.
        accountHolderLayout = (LinearLayout) findViewById(R.id.account_holder_name_ll);
        fillDetailParam = (LinearLayout) findViewById(R.id.fill_detail_param);
        buttonLayout = (LinearLayout) findViewById(R.id.button_ll);
        fromAccountNoInput = (TextView) findViewById(R.id.from_account_no_input);
        payeeCorpInput = (TextView) findViewById(R.id.payeeCorp_input);
        recipientEmailInput = (TextView) findViewById(R.id.recipient_email_input);
        recipientReferenceInput = (TextView) findViewById(R.id.recipient_reference_input);
        otherPaymentDetailInput = (TextView) findViewById(R.id.other_payment_details_input);
        otherPaymentDetailLabel = (TextView)findViewById(R.id.other_payment_details_label);
        modeOfTransferInput = (TextView) findViewById(R.id.mode_of_transfer_input);
        typeOfTransferInput = (TextView) findViewById(R.id.type_of_transfer_input);
        headerTitleTwo = (TextView) findViewById(R.id.header_title_two);
        billerCodeLabel = (TextView) findViewById(R.id.biller_code_label);
        billerCodeInput = (TextView) findViewById(R.id.biller_code_input);
        billerNameInput = (TextView) findViewById(R.id.biller_name_input);
        refOneLabel = (TextView) findViewById(R.id.ref_one_label);
        refOneInput = (TextView) findViewById(R.id.ref_one_input);
        rrnInfoInput = (TextView) findViewById(R.id.rrnInfo_input);
        refTwoLabel = (TextView) findViewById(R.id.ref_two_label);
        refTwoInput = (TextView) findViewById(R.id.ref_two_input);
        transferModeLable = (TextView) findViewById(R.id.transfer_mode_label);
        transferModeInput = (TextView) findViewById(R.id.transfer_mode_input);
        dateTimeSIInput = (TextView) findViewById(R.id.effective_date_input);
        refNoInput = (TextView) findViewById(R.id.reference_number_input);
        trnxDateInput = (TextView) findViewById(R.id.trnx_date_input);
        beneficiaryIdInput = (TextView) findViewById(R.id.beneficiary_id_input);
        beneficiaryTypeInput = (TextView) findViewById(R.id.beneficiary_type_input);
        trnxTimeInput = (TextView) findViewById(R.id.trnx_time_input);
        beneficiaryNameInput = (TextView) findViewById(R.id.beneficiary_name_input);
        beneficiaryNameP2PInput = (TextView) findViewById(R.id.beneficiary_name_p2p_input);
        billerDetailsInput = (TextView) findViewById(R.id.biller_details_input);
        // Bound here but made visible only by showJomPay.
        billerDetailsLayout = (LinearLayout) findViewById(R.id.biller_details_ll);
        chargesInput = (TextView) findViewById(R.id.commission_fee_input);
        chargesLable = (TextView) findViewById(R.id.commission_fee_label);
        notificationSMSInput = (TextView) findViewById(R.id.notification_sms_input);
        notificationEmailInput = (TextView) findViewById(R.id.notification_email_input);
        siChargesInput = (TextView) findViewById(R.id.si_charges_input);
        // bankNameDisplayInput and displayBankName form the bank name row used by the third-party,
        // interbank, Rentas, DuitNow and favourite screens. bankNameInput, a separate view, is
        // hidden by most show methods.
        bankNameDisplayInput = (TextView)findViewById(R.id.bank_name_display_input);
        displayBankName = (LinearLayout)findViewById(R.id.display_bank_name);
        idTypeInput = (TextView)findViewById(R.id.idType_input);
        idTypeP2PInput = (TextView)findViewById(R.id.p2pIdType_input);
        // The two colour bands that fillDefaultForm paints with the pending, success, negative or
        // primary colour.
        colorParamTop = (LinearLayout)findViewById(R.id.color_param_top);
        colorParamBottom = (LinearLayout)findViewById(R.id.color_param_bottom);
        gstInput = (TextView)findViewById(R.id.gst_input);
        gstLabel = findViewById(R.id.gst_label);
        effectiveDateLabel = findViewById(R.id.effective_date_label);

        //set layout
        proxyLayout = (LinearLayout)findViewById(R.id.idtype_ll);
        idTypeP2PLayout = (LinearLayout)findViewById(R.id.p2pIdType_ll);
        toAccountLayout = (LinearLayout) findViewById(R.id.to_account_ll);
        companyNameLayout = (LinearLayout)findViewById(R.id.company_name_ll);
        fromAccountLayout = (LinearLayout) findViewById(R.id.from_account_ll);
        payeeCorpLayout = (LinearLayout) findViewById(R.id.payeeCorp_ll);
        recipientEmailLayout = (LinearLayout) findViewById(R.id.recipient_email_ll);
        recipientReferenceLayout = (LinearLayout) findViewById(R.id.recipient_reference_ll);
        otherPaymentDetailLayout = (LinearLayout) findViewById(R.id.other_payment_details_ll);
        modeOfTransferLayout = (LinearLayout) findViewById(R.id.mode_of_transfer_ll);
        typeOfTransferLayout = (LinearLayout) findViewById(R.id.type_of_transfer_ll);
        transferModeLayout = (LinearLayout) findViewById(R.id.transfer_mode_ll);
        dateTimeSILayout = (LinearLayout) findViewById(R.id.effective_date_ll);
        billAccountLayout = (LinearLayout) findViewById(R.id.bill_account_ll);
        amountLayout = (LinearLayout) findViewById(R.id.amount_ll);

        billerCodeLayout = (LinearLayout) findViewById(R.id.biller_code_ll);
        billerNameLayout = (LinearLayout) findViewById(R.id.biller_name_ll);
        refOneLayout = (LinearLayout) findViewById(R.id.ref_one_ll);
        rrnInfoLayout = (LinearLayout) findViewById(R.id.rrnInfo_ll);
        refTwoLayout = (LinearLayout) findViewById(R.id.ref_two_ll);
        refNoLayout = (LinearLayout) findViewById(R.id.reference_number_ll);
        trnxDateLayout = (LinearLayout) findViewById(R.id.trnx_date_ll);
        trnxTimeLayout = (LinearLayout) findViewById(R.id.trnx_time_ll);
        beneficiaryTypeLayout = (LinearLayout) findViewById(R.id.beneficiary_type_ll);
        beneficiaryIdLayout = (LinearLayout) findViewById(R.id.beneficiary_id_ll);
        beneficiaryNameLayout = (LinearLayout) findViewById(R.id.beneficiary_name_ll);
        beneficiaryNameP2PLayout = (LinearLayout) findViewById(R.id.beneficiary_name_p2p_ll);
        accountHolderDuitnowLayout = (LinearLayout) findViewById(R.id.account_holder_name_duitnow_ll);
        chargesLayout = (LinearLayout) findViewById(R.id.commission_fee_ll);
        notificationSMSLayout = (LinearLayout) findViewById(R.id.notification_sms_ll);
        notificationEmailLayout = (LinearLayout) findViewById(R.id.notification_email_ll);
        siChargesLayout = (LinearLayout) findViewById(R.id.si_charges_ll);
        gstLayout = (LinearLayout)findViewById(R.id.gst_ll);
        // Divider views that only showSetFavoriteForm hides, together with the amount and
        // from-account rows.
        amountUnderline = findViewById(R.id.underline_amout);
        fromAccUnderline = findViewById(R.id.underline_from_acc);
        //set button
        submit = (Button) findViewById(R.id.button_continue);
        submit2 = (Button) findViewById(R.id.button_continue_two);
        buttonShare = (Button) findViewById(R.id.button_share);
        buttonFavorite = (Button) findViewById(R.id.button_favorite);

        //retrieving all values from the previous activities
        Intent intent = getIntent();
        toAccount = intent.getParcelableExtra("toAccount");
        fromAccount = intent.getParcelableExtra("fromAccount");
        // amount is shown as-is with no formatting. recipientEmail, recipientReference and
        // otherPaymentDetail are copied into their rows unchanged by the forms that use them.
        amount = intent.getStringExtra("amount");
        recipientEmail = intent.getStringExtra("recipientEmail");
        recipientReference = intent.getStringExtra("recipientReference");
        otherPaymentDetail = intent.getStringExtra("otherPaymentDetail");
        // The display extras are read under the names transferModeDisplay and transferTypeDisplay,
        // while transferMode comes from its own extra. fillDefaultForm writes transferMode into
        // the transfer mode row.
        modeOfTransfer = intent.getStringExtra("transferModeDisplay");
        typeOfTransfer = intent.getStringExtra("transferTypeDisplay");
        transferMode = intent.getStringExtra("transferMode");
        dateTime = intent.getStringExtra("dateTime");
        notificationSMS = intent.getStringExtra("sms");
        notificationEmail = intent.getStringExtra("email");
        // Taken from the singleton, so the status comes from whatever the preceding transaction
        // step stored there.
        transactionStatus = TransferDetail.getInstance().getTrnxStatus();
        // Both default to false when absent, which gives the normal result screen with the plain
        // header.
        favorite = intent.getBooleanExtra("favorite", false);
        setFavorite = intent.getBooleanExtra("setFavorite", false);
        bankCode = intent.getStringExtra("bankCode");
        // Copied into the singleton so that the favourite button can pass it on to
        // DynamicForm2Activity later.
        TransferDetail.getInstance().setBankCode(bankCode);

        // All four buttons share this activity as listener. A button that the chosen form hides
        // still keeps its listener.
        submit.setOnClickListener(this);
        submit2.setOnClickListener(this);
        buttonShare.setOnClickListener(this);
        buttonFavorite.setOnClickListener(this);

        //transaction status checker
        if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORR") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRR")) {
            // Uses equals on the error code, so for these two service codes the singleton must
            // hold a non-null error code.
            if (!TransferDetail.getInstance().getErrorCode().equals("00")) {
                transactionStatus = TransferDetail.getInstance().getTrnxStatus();
                Log.d("trx statsss", "onCreate: " + transactionStatus);
                headerTitleError.setVisibility(View.VISIBLE);
                headerTitleError.setText(TransferDetail.getInstance().getErrorMsg());
            }
            // The message is null-checked before the comparison, unlike the error code above.
            if (TransferDetail.getInstance().getErrorMsg() != null && TransferDetail.getInstance().getErrorMsg().equals("Connection Error")) {
                transactionStatus = TransferDetail.getInstance().getTrnxStatus();
                Log.d("trx statsss", "onCreate: " + transactionStatus);
                headerTitleError.setVisibility(View.VISIBLE);
                headerTitleError.setText("Connection Error. Response Timed Out. Please check your Account Balance before trying again.");
            }

        }

        // The set-favourite screen skips both form builders. fillDefaultForm and the status
        // colours are therefore never applied, and the header takes its text from
        // fillSetAsFavoriteForm instead.
        if (setFavorite) {
            showSetFavoriteForm();
            fillSetAsFavoriteForm();
        }
        else {
            // This runs before the form is built, so a show method can still hide the button. For
            // example, with service code BFUNLOAN the button is made visible here and then hidden
            // again by showOwnAccountLoanForm.
            if (!TransferDetail.getInstance().getPrimaryServiceCodes().equalsIgnoreCase("BFUNOWN"))
                buttonFavorite.setVisibility(View.VISIBLE);

            // app_state "0" picks the form from the account type id. "1" and "2" pick it from the
            // service code. Any other value builds no form at all. A wallet launch (accountType)
            // takes the "0" way in every state.
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
                generateForm();
            }

            // The same condition as the demo branch, negated for the other two states, so at most
            // one builder runs. If app_state matches none of the three values and accountType is
            // null, no form is built and the rows keep their layout defaults.
            if ((mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) && accountType == null) {
                generateFormRestful();
            }

            // Reads the extra again rather than the accountType field, which gives the same
            // result. It runs after the form is built, so the colour is applied on top of anything
            // the fill step set.
            if (intent.getStringExtra("accountType") != null) {
                submit.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
                buttonShare.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
            }
        }

    }
    /**
     * Picks the form from the to-account type id: each known id from "1" to "9" runs its show
     * method and then its fill method. The id must be non-null, since a switch on a null String
     * throws NullPointerException. For example, id "3" gives the interbank form, and id "10" falls
     * to default.
     */
    private void generateForm() {
        String accountTypeId = toAccount.getAccountTypeId();
        switch (accountTypeId) {
            case "1":
                showOwnAccountForm();
                fillOwnAccountForm();
                break;
            case "2":
                showThirdAccountForm();
                fillThirdAccountForm();
                break;
            case "3":
                showInterbankForm();
                fillInterbankForm();
                break;
            case "4":
                showBillerForm();
                fillBillerForm();
                break;
            case "5":
                showTopupForm();
                fillMobileTopup();
                break;
            case "6":
                showScanNPay();
                fillScanNPay();
                break;
            case "7":
                showWallet();
                fillWallet();
                break;
            case "8":
                showPromotion();
                fillPromotionForm();
                break;
            case "9":
                showJomPay();
                fillJomPayForm();
                break;
            // For ids that are not listed, every optional row is hidden and the main values are
            // blanked. The header, buttons and colours keep their layout defaults, because
            // fillDefaultForm is not called.
            default:
                hideForm();
                clearForm();
                break;
        }
    }

    /**
     * Picks the form from the singleton's primary service code. Paired codes share a form, for
     * example BFUNORA and BFUNFRA both give the third-party form. The numeric codes "5", "6" and
     * "7" reuse the forms that generateForm picks for the same account type ids. A code that is
     * not listed hides the rows and blanks the values, the same as the default in generateForm.
     */
    private void generateFormRestful() {
        String serviceCode = TransferDetail.getInstance().getPrimaryServiceCodes();
        switch (serviceCode) {
            case "BFUNOWN":
                showOwnAccountForm();
                fillOwnAccountForm();
                break;
            case "BFUNORA":
            case "BFUNFRA":
                showThirdAccountForm();
                fillThirdAccountForm();
                break;
            case "BFUNOER":
            case "BFUNFER":
                showInterbankForm();
                fillInterbankForm();
                break;
            case "BFUNORR":
                showRentasForm();
                fillRentasForm();
                break;
            // A separate case with the same two calls as BFUNORR, so both codes produce the same
            // screen.
            case "BFUNFRR":
                showRentasForm();
                fillRentasForm();
                break;
            case "BFUNOEDUITNOW":
            case "BFUNFEDUITNOW":
                showDuitNowForm();
                fillDuitNowForm();
                break;
            case "BFUNLOAN":
                showOwnAccountLoanForm();
                fillOwnAccountLoanForm();
                break;
            case "BFUNCARD":
                showOwnAccountCardForm();
                fillOwnAccountCardForm();
                break;
            case "BOEDUITNOWPROXY":
            case "BFEDUITNOWPROXY":
                showDuitNowP2PForm();
                fillDuitNowP2PForm();
                break;
            case "BBILLFAV":
            case "BBILLOPEN":
                showBillerForm();
                fillBillerForm();
                break;
            case "BNBPSFAV":
            case "BNBPSOPEN":
                showJomPay();
                fillJomPayForm();
                break;
            case "5":
                showTopupForm();
                fillMobileTopup();
                break;
            case "6":
                showScanNPay();
                fillScanNPay();
                break;
            case "7":
                showWallet();
                fillWallet();
                break;
            default:
                hideForm();
                clearForm();
                break;
        }
    }
    /**
     * Lays out the set-favourite summary: the buttons, the detail block, the amount, the
     * from-account and most rows are hidden, and the date and time rows are shown.
     * fillSetAsFavoriteForm, which runs next, reveals the bank, beneficiary or biller rows
     * according to the service code.
     */
    private void showSetFavoriteForm(){
        buttonLayout.setVisibility(View.GONE);
        fillDetailParam.setVisibility(View.GONE);
        amountLabel.setVisibility(View.GONE);
        amountUnderline.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);
        fromAccountLayout.setVisibility(View.GONE);
        fromAccUnderline.setVisibility(View.GONE);
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        dateTimeSILayout.setVisibility(View.GONE);
        trnxDateLayout.setVisibility(View.VISIBLE);
        trnxTimeLayout.setVisibility(View.VISIBLE);

    }

    //frontend only
    private void showOwnAccountForm() {
        buttonFavorite.setVisibility(View.GONE);
        submit2.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showOwnAccountCardForm() {
        buttonFavorite.setVisibility(View.GONE);
        submit2.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showOwnAccountLoanForm() {
        buttonFavorite.setVisibility(View.GONE);
        submit2.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showThirdAccountForm() {
        billDetailLabel.setVisibility(View.GONE);
        displayBankName.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        accountHolderLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showInterbankForm() {
        billDetailLabel.setVisibility(View.GONE);
        displayBankName.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.VISIBLE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showRentasForm() {
        billDetailLabel.setVisibility(View.GONE);
        displayBankName.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.VISIBLE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showDuitNowForm() {
        billDetailLabel.setVisibility(View.GONE);
        displayBankName.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        accountHolderLayout.setVisibility(View.GONE);
        accountHolderDuitnowLayout.setVisibility(View.VISIBLE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.VISIBLE);
        idTypeInput.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showDuitNowP2PForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        accountHolderLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        idTypeP2PLayout.setVisibility(View.VISIBLE);
        beneficiaryNameP2PLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showBillerForm() {
        billDetailLabel.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.GONE);
        toAccountLayout.setVisibility(View.GONE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
        payeeCorpLayout.setVisibility(View.VISIBLE);
    }

    //frontend only
    private void showTopupForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        dateTimeSILayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
    }

    //frontend only
    private void showScanNPay() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
    }

    //frontend only
    private void showWallet() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        dateTimeSILayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
    }

    //frontend only
    private void showPromotion() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        dateTimeSILayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
    }

    //frontend only
    private void showJomPay() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.GONE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.VISIBLE);

        if(toAccount.getBillerName() == null){
            billerNameLayout.setVisibility(View.GONE);
        }
        else{
            billerNameLayout.setVisibility(View.VISIBLE);
        }

        billerCodeLayout.setVisibility(View.VISIBLE);
        refOneLayout.setVisibility(View.VISIBLE);
        refTwoLayout.setVisibility(View.VISIBLE);
        toAccountLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        billerDetailsLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        rrnInfoLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the optional rows for an id or code that is not listed. It leaves the buttons, amount,
     * from-account, header and to-account row as they were, and clearForm then blanks their
     * values.
     */
    private void hideForm() {

        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.GONE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        dateTimeSILayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        gstLayout.setVisibility(View.GONE);

    }

    /**
     * Fills the set-favourite summary. It forces favorite to true and shows the destination, which
     * is the proxy id for BOEDUITNOWPROXY and the account number otherwise. Extra rows appear only
     * for the service codes listed in the switch. The transaction date and time are always shown.
     */
    private void fillSetAsFavoriteForm() {
        favorite = true;
        headerTitle.setText(R.string.header_set_as_favorite);
        headerTransType.setVisibility(View.VISIBLE);
        // Calls toUpperCase on the account type display, so the to-account must carry one. The
        // next statement overwrites this text with the status.
        headerTransType.setText(toAccount.getAccountTypeDisplay().toUpperCase());

        //txn status
        headerTransType.setText(transactionStatus.toUpperCase());

        headerTitleTwo.setVisibility(View.GONE);

        if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BOEDUITNOWPROXY")) {
            toAccountInput.setText(TransferDetail.getInstance().getProxyId());
        } else {
            toAccountInput.setText(toAccount.getAccountNo());
        }

        // Codes that are not listed, such as BFUNFRA or BFUNFER, add no extra rows and behave like
        // BFUNOWN. The screen then shows only the destination, date and time.
        switch (TransferDetail.getInstance().getPrimaryServiceCodes()){
            case "BFUNOWN": //own account
                break;

            case "BFUNOER":
            case "BFUNORA": //third party //interbank
                companyNameLabel.setVisibility(View.GONE);
                companyNameLayout.setVisibility(View.GONE);
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getBankName());
                beneficiaryNameLayout.setVisibility(View.VISIBLE);
                beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;

            case "BFUNORR": //rentas
                companyNameLabel.setVisibility(View.GONE);
                companyNameLayout.setVisibility(View.GONE);
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getBankName());
                beneficiaryNameLayout.setVisibility(View.VISIBLE);
                beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;

            // The P2P case is the only one that fills the bank row from the proxy name instead of
            // the bank name.
            case "BOEDUITNOWPROXY": //duitnow P2P
                companyNameLabel.setVisibility(View.GONE);
                companyNameLayout.setVisibility(View.GONE);
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getProxyName());
                beneficiaryNameLayout.setVisibility(View.VISIBLE);
                beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;

            case "BFUNOEDUITNOW": //duitnow
                companyNameLabel.setVisibility(View.GONE);
                companyNameLayout.setVisibility(View.GONE);
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getBankName());
                beneficiaryNameLayout.setVisibility(View.VISIBLE);
                beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;

            // Shows the biller rows for this one code. Reference two falls back to "-" when the
            // to-account has none, so the row never appears blank.
            case "BNBPSOPEN":
                billerCodeLayout.setVisibility(View.VISIBLE);
                refOneLayout.setVisibility(View.VISIBLE);
                refTwoLayout.setVisibility(View.VISIBLE);

                billerCodeInput.setText(toAccount.getBillerCode());
                refOneInput.setText(toAccount.getRefOne());

                if (toAccount.getRefTwo() != null) {
                    refTwoInput.setText(toAccount.getRefTwo());
                } else {
                    refTwoInput.setText("-");
                }
                break;
        }
        // Runs after the switch for every code, so the date and time rows are present on every
        // set-favourite screen.
        trnxDateLayout.setVisibility(View.VISIBLE);
        trnxTimeLayout.setVisibility(View.VISIBLE);
        trnxDateInput.setText(TransferDetail.getInstance().getTrnxDate());
        trnxTimeInput.setText(TransferDetail.getInstance().getTrnxTime());
    }
    /**
     * Shared first step of every form fill except the set-favourite one. It sets the header,
     * amount, from-account and destination, the notification rows, the transfer mode and date
     * rows, and the status colours. The specific fill method then overwrites labels, fees and
     * other rows after it returns, so this method must run first.
     */
    private void fillDefaultForm() {
        headerTransType.setVisibility(View.VISIBLE);
        //fill the form
        if (favorite && !setFavorite) {
            headerTitleTwo.setText("FAVOURITE " + toAccount.getAccountTypeDisplay().toUpperCase());
            submit.setVisibility(View.VISIBLE);
            buttonFavorite.setVisibility(View.GONE);
            submit2.setVisibility(View.GONE);
            amountInput.setText(amount);
            fromAccountNoInput.setText(fromAccount.getAccountNo());
        } else {
            headerTitleTwo.setText(toAccount.getAccountTypeDisplay().toUpperCase());
            amountInput.setText(amount);
            fromAccountNoInput.setText(fromAccount.getAccountNo());
        }

        companyNameInput.setText(TransferDetail.getInstance().getCompanyName());
        // Starts from the account number. The service-code checks below can replace it with the
        // proxy id, or clear it for bill payments.
        toAccountInput.setText(toAccount.getAccountNo());

        if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BOEDUITNOWPROXY")) {
            toAccountInput.setText(TransferDetail.getInstance().getProxyId());
        } else if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLFAV")
                || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLOPEN")){
            payeeCorpLabel.setText("Payee Corporation");
            toAccountInput.setText("");
            payeeCorpInput.setText(toAccount.getAccountDisplay());
            billAccountLayout.setVisibility(View.VISIBLE);
            billAccountInput.setText(toAccount.getAccountNo());
        }

        // Each notification row is shown only when its extra is non-empty. An empty string leaves
        // the row at its layout visibility.
        if (!notificationSMS.equals("")) {
            notificationSMSLayout.setVisibility(View.VISIBLE);
            notificationSMSInput.setText(notificationSMS);
        }
        if (!notificationEmail.equals("")) {
            notificationEmailLayout.setVisibility(View.VISIBLE);
            notificationEmailInput.setText(notificationEmail);
        }

        // The transfer mode and date rows are used only when the future-transaction flag is 0; any
        // other value hides both. The two branches differ only in one respect: a scheduled date
        // reaches the date row only when transferMode is non-null. For example, dateTime "Transfer
        // Now" (matched in any case) hides the date row. Any other dateTime shows the SI charges
        // row, and shows the date as well if transferMode is set.
        if (TransferDetail.getInstance().getFutureTransactionFlag() == 0) {
            if (transferMode == null) {
                if (!dateTime.equalsIgnoreCase("Transfer Now")) {
                    checkTransferLater();
                    transferModeInput.setText(transferMode);
                } else {
                    checkTransferNow();
                    transferModeInput.setText(transferMode);
                }
            } else {
                if (!dateTime.equalsIgnoreCase("Transfer Now")) {
                    checkTransferLater();
                    transferModeInput.setText(transferMode);
                    dateTimeSIInput.setText(dateTime);
                } else {
                    checkTransferNow();
                    transferModeInput.setText(transferMode);
                }
            }
        } else {
            transferModeLayout.setVisibility(View.GONE);
            dateTimeSILayout.setVisibility(View.GONE);
        }

        //Check user login approval or not
        try {
            // In app_state "0", the header and colours come from comparing the logged-in username
            // with fixed names, not from the transaction status. The date, time and reference rows
            // are not shown in this mode. A wallet launch (accountType) takes it in every state.
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
                // Calls equals on the current username, so it must be non-null. If it is null, the
                // catch below stops the header from being set.
                if(SessionManager.getInstance(mContext).getCurrentUsername().equals("maker1") || SessionManager.getInstance(mContext).getCurrentUsername().equals("initiator03")){
                    headerTransType.setText(R.string.lable_pending_approval);
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionPending));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionPending));
                } else if(SessionManager.getInstance(mContext).getCurrentUsername().equals("singleuser1")) {
                    headerTransType.setText(R.string.header_success);
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                } else {
                    headerTransType.setText(R.string.lable_pending_approval);
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                }


            } else {
                // The comparisons ignore case. For example, "Successful" gets the success header
                // and colour, while an unlisted status such as "Processing" falls to the last
                // branch and is shown in upper case on the primary colour. A null status throws
                // here, and the catch then leaves the date, time and reference rows hidden.
                if (transactionStatus.equalsIgnoreCase("pending approval")) {
                    headerTransType.setText(R.string.lable_pending_approval);
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionPending));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionPending));

                } else if (transactionStatus.equalsIgnoreCase("successful")) {
                    headerTransType.setText(R.string.header_success);
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));

                } else if (transactionStatus.equalsIgnoreCase("accepted")) {
                    headerTransType.setText("ACCEPTED");
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionSuccess));

                } else if (transactionStatus.equalsIgnoreCase("failed")) {
                    headerTransType.setText("FAILED");
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.commodityNegative));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.commodityNegative));

                } else if (transactionStatus.equalsIgnoreCase("pending verify")) {
                    headerTransType.setText("PENDING VERIFY");
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.transactionPending));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.transactionPending));

                } else if (transactionStatus.equalsIgnoreCase("unsuccessful")) {
                    Log.d("trx default", "fillDefaultForm: " + transactionStatus.toLowerCase());
                    headerTransType.setText("UNSUCCESSFUL");
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.commodityNegative));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.commodityNegative));
                    buttonShare.setVisibility(View.GONE);
                    Log.d("trx statsss", "onCreate: " + TransferDetail.getInstance().getErrorMsg());
                    headerTitleError.setVisibility(View.VISIBLE);
                    headerTitleError.setText(TransferDetail.getInstance().getErrorMsg());

                } else {
                    headerTransType.setText(transactionStatus.toUpperCase());
                    colorParamTop.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    colorParamBottom.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                }
                // These rows are filled only outside the demo and wallet branch, and only when no
                // status comparison above threw.
                trnxDateLayout.setVisibility(View.VISIBLE);
                trnxTimeLayout.setVisibility(View.VISIBLE);
                refNoLayout.setVisibility(View.VISIBLE);
                trnxDateInput.setText(TransferDetail.getInstance().getTrnxDate());
                trnxTimeInput.setText(TransferDetail.getInstance().getTrnxTime());
                refNoInput.setText(TransferDetail.getInstance().getRefNo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the default rows with the reference, the other payment detail and the fee, and
     * shows "-" when the fee is null. The GST row is treated as empty when it holds the string
     * "null", "0" or "0.00". For example, "0.00" hides the row, "1.20" shows it, and "0.0" is
     * shown, since only those three spellings count as empty.
     */
    private void fillOwnAccountForm(){
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);

        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }

        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")){
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        }else{
            gstLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like the own-account fill, except that the GST row receives the commission fee, or "-",
     * instead of the GST value. The row stays visible because nothing here hides it.
     */
    private void fillOwnAccountLoanForm(){
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);

        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }

        if (TransferDetail.getInstance().getCommissionFee() != null){
            gstInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            gstInput.setText("-");
        }
    }

    /**
     * Fills only the fee. The GST row that showOwnAccountCardForm made visible is given no value
     * here.
     */
    private void fillOwnAccountCardForm(){
        fillDefaultForm();

        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }
    }
    /**
     * The order of steps matters. The bank row first gets a fixed bank name string and is then
     * replaced by the to-account's bank name, or hidden when that name is null. The holder row
     * first gets the to-account holder name and is then replaced by getAccountHolderName, or
     * hidden when that is null.
     */
    private void fillThirdAccountForm(){
        fillDefaultForm();
        bankNameDisplayInput.setText("BANK SIMPANAN NASIONAL");
        accountHolderInput.setText(TransferDetail.getInstance().getToAccountHolderName());
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);

        if(toAccount.getBankName() != null){
            displayBankName.setVisibility(View.VISIBLE);
            bankNameDisplayInput.setText(toAccount.getBankName());
        }
        else{
            displayBankName.setVisibility(View.GONE);
        }

        if(TransferDetail.getInstance().getAccountHolderName()!=null)
        {
            accountHolderLayout.setVisibility(View.VISIBLE);
            accountHolderInput.setText(TransferDetail.getInstance().getAccountHolderName());
        }else{
            accountHolderLayout.setVisibility(View.GONE);
        }

        if (TransferDetail.getInstance().getCommissionFee() != null) {
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else {
            chargesInput.setText("-");
        }

        if (!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Renames the fee label to "Fees". The fee and GST rows follow the same rules as the
     * own-account fill, and the interbank-specific rows are filled after them.
     */
    private void fillInterbankForm(){
        fillDefaultForm();
        chargesLable.setText("Fees");
        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }

        if (!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }

        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        // Only the demo state translates a mode of "0" into a display string, and there
        // modeOfTransfer must be non-null because equals is called on it. In the other states the
        // extra is shown as-is.
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if(modeOfTransfer.equals("0")){
                modeOfTransferInput.setText("Instant Transfer");
            }
            else
            {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            modeOfTransferInput.setText(modeOfTransfer);
        }

        // An empty beneficiary type id hides the type and id rows; any other value, including "0",
        // shows them.
        if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("")) {
            beneficiaryTypeLayout.setVisibility(View.GONE);
            beneficiaryIdLayout.setVisibility(View.GONE);
        } else {
            beneficiaryTypeLayout.setVisibility(View.VISIBLE);
            beneficiaryIdLayout.setVisibility(View.VISIBLE);
            beneficiaryTypeInput.setText(TransferDetail.getInstance().getBeneficiaryType());
            beneficiaryIdInput.setText(TransferDetail.getInstance().getBeneficiaryId());
        }
        beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        bankNameDisplayInput.setText(toAccount.getBankName());
    }
    /**
     * Follows fillInterbankForm step by step. It also renames the other payment detail label, and
     * it hides the beneficiary type and id rows when the type id is "0", where the interbank fill
     * checks for an empty string.
     */
    private void fillRentasForm(){
        fillDefaultForm();
        chargesLable.setText("Fees");
        otherPaymentDetailLabel.setText("Other Transfer Details (Contact Number)");

        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }

        if (!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }

        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if(modeOfTransfer.equals("0")){
                modeOfTransferInput.setText("Instant Transfer");
            }
            else
            {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            modeOfTransferInput.setText(modeOfTransfer);
        }

        // For example, a type id of "" shows the rows here but hides them on the interbank form.
        if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("0")) {
            beneficiaryTypeLayout.setVisibility(View.GONE);
            beneficiaryIdLayout.setVisibility(View.GONE);
        } else {
            beneficiaryTypeLayout.setVisibility(View.VISIBLE);
            beneficiaryIdLayout.setVisibility(View.VISIBLE);
            beneficiaryTypeInput.setText(TransferDetail.getInstance().getBeneficiaryType());
            beneficiaryIdInput.setText(TransferDetail.getInstance().getBeneficiaryId());
        }
        beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        bankNameDisplayInput.setText(toAccount.getBankName());
    }

    /**
     * Follows the interbank fill, but the demo display string for mode "0" differs. It also fills
     * the DuitNow holder row and the id-type row. The bank name comes from the singleton on a
     * favourite transfer and from the to-account otherwise.
     */
    private void fillDuitNowForm(){
        fillDefaultForm();
        chargesLable.setText("Fees");
        if (TransferDetail.getInstance().getCommissionFee() != null) {
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else {
            chargesInput.setText("-");
        }

        if (!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if(modeOfTransfer.equals("0")){
                modeOfTransferInput.setText("DuitNow Instant Transfer");
            }
            else
            {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            modeOfTransferInput.setText(modeOfTransfer);
        }

        if (TransferDetail.getInstance().getBeneficiaryTypeId().equals("") ) {
            beneficiaryTypeLayout.setVisibility(View.GONE);
            beneficiaryIdLayout.setVisibility(View.GONE);
        } else {
            beneficiaryTypeLayout.setVisibility(View.VISIBLE);
            beneficiaryIdLayout.setVisibility(View.VISIBLE);
            beneficiaryTypeInput.setText(TransferDetail.getInstance().getBeneficiaryType());
            beneficiaryIdInput.setText(TransferDetail.getInstance().getBeneficiaryId());
        }

        accountHolderDuitnowInput.setText(TransferDetail.getInstance().getAccountHolderName());
        beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        idTypeInput.setText(TransferDetail.getInstance().getNadType());
        if(favorite){
            bankNameDisplayInput.setText(TransferDetail.getInstance().getBankName());
        }
        else{
            bankNameDisplayInput.setText(toAccount.getBankName());
        }
    }
    /**
     * Has no GST handling. The P2P beneficiary row and the id-type row are filled from the
     * singleton. On a favourite transfer the bank row shows the proxy name, the same value as the
     * id-type row.
     */
    private void fillDuitNowP2PForm(){
        fillDefaultForm();
        chargesLable.setText("Fees");
        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if(modeOfTransfer.equals("0")){
                modeOfTransferInput.setText("DuitNow Instant Transfer");
            }
            else {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            modeOfTransferInput.setText(modeOfTransfer);
        }

        accountHolderInput.setText(TransferDetail.getInstance().getAccountHolderName());
        beneficiaryNameP2PInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        idTypeP2PInput.setText(TransferDetail.getInstance().getProxyName());
        if(favorite){
            bankNameDisplayInput.setText(TransferDetail.getInstance().getProxyName());
        }
        else{
            bankNameDisplayInput.setText(toAccount.getBankName());
        }
    }
    /**
     * Only the shared default fill; the top-up form has no fields of its own.
     */
    private void fillMobileTopup(){
        fillDefaultForm();

    }
    /**
     * The shared fill plus the recipient reference, which is the only form-specific row that
     * showScanNPay makes visible.
     */
    private void fillScanNPay(){
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
    }
    private void fillWallet(){
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
    }

    /**
     * Renames the date and mode labels. It then shows each of the three bill reference rows only
     * when its value is non-null and not "-", and hides each row again unless its Req flag is "0".
     * The fee and GST rows follow the usual rules. The display-name getters are called with
     * equals, so they must be non-null whenever their reference value is present.
     */
    private void fillBillerForm(){
        fillDefaultForm();

        effectiveDateLabel.setText(R.string.lable_payment_date);
        transferModeLable.setText("Payment Mode ");

        // A display name of "-" falls back to "Reference No" for the biller code row. The two
        // reference rows have no such fallback and keep their current label text.
        if (TransferDetail.getInstance().getBillrefrenceNo() != null && !TransferDetail.getInstance().getBillrefrenceNo().equals("-")) {
            if (!TransferDetail.getInstance().getRefNoNameDisplay().equals("-")) {
                billerCodeLayout.setVisibility(View.VISIBLE);
                billerCodeLabel.setText(TransferDetail.getInstance().getRefNoNameDisplay());
                billerCodeInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            } else {
                billerCodeLayout.setVisibility(View.VISIBLE);
                billerCodeLabel.setText("Reference No");
                billerCodeInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            }
        }
        if (TransferDetail.getInstance().getBillrefrenceNo1() != null && !TransferDetail.getInstance().getBillrefrenceNo1().equals("-")) {
            if (!TransferDetail.getInstance().getBillRef1DisplayName().equals("-")) {
                refOneLayout.setVisibility(View.VISIBLE);
                refOneLabel.setText(TransferDetail.getInstance().getBillRef1DisplayName());
                refOneInput.setText(TransferDetail.getInstance().getBillrefrenceNo1());
            } else {
                refOneLayout.setVisibility(View.VISIBLE);
                refOneInput.setText(TransferDetail.getInstance().getBillrefrenceNo1());
            }
        }

        if (TransferDetail.getInstance().getBillrefrenceNo2() != null && !TransferDetail.getInstance().getBillrefrenceNo2().equals("-")) {
            if (!TransferDetail.getInstance().getBillRef2DisplayName().equals("-")) {
                refTwoLayout.setVisibility(View.VISIBLE);
                refTwoLabel.setText(TransferDetail.getInstance().getBillRef2DisplayName());
                refTwoInput.setText(TransferDetail.getInstance().getBillrefrenceNo2());
            } else {
                refTwoLayout.setVisibility(View.VISIBLE);
                refTwoInput.setText(TransferDetail.getInstance().getBillrefrenceNo2());
            }
        }

        // A row is kept only while its Req flag is exactly "0". Any other value hides it, even if
        // the block above just made it visible. Worked example: BillrefrenceNo1 "123",
        // BillRef1DisplayName "-", BillRef1Req "0" shows the row with the label it already had.
        // The same value with BillRef1Req "1" hides it, and so does a null flag (no bill details
        // were loaded, as for the wallet's bills).
        if(!"0".equals(TransferDetail.getInstance().getRefNoReq()))
            billerCodeLayout.setVisibility(View.GONE);

        if(!"0".equals(TransferDetail.getInstance().getBillRef1Req()))
            refOneLayout.setVisibility(View.GONE);

        if(!"0".equals(TransferDetail.getInstance().getBillRef2Req()))
            refTwoLayout.setVisibility(View.GONE);

        if(toAccountInput.getText().equals("") && TransferDetail.getInstance().getBillrefrenceNo() != null){
            toAccountInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            billerCodeLayout.setVisibility(View.GONE);
        }

        // Fee falls back to "-" when null; unlike fillJomPayForm, a fee of "0" is still shown.
        if (TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
        }

        // String.valueOf turns a null GST into "null", so the first test treats null as empty. The
        // two later tests still call equals on the raw getter.
        if (!String.valueOf(TransferDetail.getInstance().getGstCharges()).equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Only the shared default fill; the promotion form has no fields of its own.
     */
    private void fillPromotionForm(){
        fillDefaultForm();
    }
    /**
     * Takes the biller name, code, details and both references from the to-account, and the RRN
     * from the singleton. It also renames the from-account and mode labels for payments.
     */
    private void fillJomPayForm(){
        fillDefaultForm();

        effectiveDateLabel.setText(R.string.lable_payment_date);

        billerNameInput.setText(toAccount.getBillerName());
        billerCodeInput.setText(toAccount.getBillerCode());
        billerDetailsInput.setText(toAccount.getAccountDisplay());
        refOneInput.setText(toAccount.getRefOne());
        rrnInfoInput.setText(TransferDetail.getInstance().getRrnInfo());

        fromAccountLabel.setText("Payment From *");
        transferModeLable.setText("Payment Mode ");

        // A null second reference is shown as "-", the same fallback as the set-favourite screen
        // uses.
        if (toAccount.getRefTwo() != null) {
            refTwoInput.setText(toAccount.getRefTwo());
        } else {
            refTwoInput.setText("-");
        }
        // The fee row is hidden when the fee is null or "0", whatever the GST is. Worked example:
        // fee "1.00" with GST "0.00" shows the row; fee "0" hides it.
        if (TransferDetail.getInstance().getCommissionFee() != null && !TransferDetail.getInstance().getCommissionFee().equals("0")) {
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else{
            chargesInput.setText("-");
            chargesLayout.setVisibility(View.GONE);
        }

        // The same GST rule as the other forms: "null", "0" and "0.00" hide the row.
        if (!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Blanks the main values for an account type id or service code that is not listed, after
     * hideForm has hidden the optional rows. Labels, header and colours are left unchanged.
     */
    private void clearForm(){ //for error and other service type
        companyNameInput.setText("");
        amountInput.setText("");
        fromAccountNoInput.setText("");
        toAccountInput.setText("");
        recipientEmailInput.setText("");
        recipientReferenceInput.setText("");
        otherPaymentDetailInput.setText("");
        modeOfTransferInput.setText("");
        bankNameInput.setText("");
    }

    /**
     * Used by fillDefaultForm when the date text is "Transfer Now". It shows the mode row and
     * hides the date row.
     */
    private void checkTransferNow(){
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSILayout.setVisibility(View.GONE);
    }

    /**
     * Used for a scheduled date. It shows the mode row and the SI charges row, fills the charges
     * from getSiChargesDisplay, and makes the date value view visible.
     */
    private void checkTransferLater(){
        transferModeLayout.setVisibility(View.VISIBLE);
        dateTimeSIInput.setVisibility(View.VISIBLE);
        siChargesLayout.setVisibility(View.VISIBLE);
        siChargesInput.setText(TransferDetail.getInstance().getSiChargesDisplay());
    }


    /**
     * Handles the toolbar's home arrow the same way as the back key, but with a different dialog
     * title. Account type "8" goes to WalletPromotionActivity and "6" to WalletDashboardActivity;
     * any other type opens the finish dialog with accountType. The superclass result is returned
     * for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (toAccount.getAccountTypeId().equals("8")) {
                    Intent intent = new Intent(this, WalletPromotionActivity.class);
                    // The static login tag is set before the wallet screen starts.
                    GlobalVariable.loginTag = "finishtransaction";
                    // CLEAR_TOP finishes any activities above an existing instance of the target
                    // in its task, so returning from here does not stack a second copy of the
                    // wallet screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    if (toAccount.getAccountTypeId().equals("6")) {
                        Intent intent = new Intent(this, WalletDashboardActivity.class);
                        GlobalVariable.loginTag = "finishtransaction";
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        customDialog.finishTransactionAlert(this, getString(R.string.label_new_transfer), getString(R.string.dialog_select_another_transaction_confirmation), accountType);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes the four buttons by view id. Both continue buttons use the same wallet-or-dialog rule
     * as the back key, with a "new transaction" dialog text. For type "8", the login tag is set
     * through SessionManager, whereas "6" and the back handlers write GlobalVariable.loginTag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_continue:
                if (toAccount.getAccountTypeId().equals("8")) {
                    Intent intent = new Intent(this, WalletPromotionActivity.class);
                    SessionManager.getInstance(this).setLoginTag("finishtransaction");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                } else {
                    if (toAccount.getAccountTypeId().equals("6")) {
                        Intent intent = new Intent(this, WalletDashboardActivity.class);
                        GlobalVariable.loginTag = "finishtransaction";
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        customDialog.finishTransactionAlert(this, getString(R.string.label_new_transaction_title), getString(R.string.label_new_transaction_details), accountType);
                    }
                }
                break;
            case R.id.button_continue_two:
                if (toAccount.getAccountTypeId().equals("8")) {
                    Intent intent = new Intent(this, WalletPromotionActivity.class);
                    SessionManager.getInstance(this).setLoginTag("finishtransaction");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                } else {
                    if (toAccount.getAccountTypeId().equals("6")) {
                        Intent intent = new Intent(this, WalletDashboardActivity.class);
                        GlobalVariable.loginTag = "finishtransaction";
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        customDialog.finishTransactionAlert(this, getString(R.string.label_new_transaction_title), getString(R.string.label_new_transaction_details), accountType);
                    }
                }
                break;
            // Starts the favourite flow in DynamicForm2Activity with setFavorite true and the
            // account, transfer type, accountType, bank code and service code. This activity stays
            // on the back stack.
            case R.id.button_favorite:
                Intent intent = new Intent(this, DynamicForm2Activity.class);
                intent.putExtra("setFavorite", true);
                intent.putExtra("toAccount", toAccount);
                intent.putExtra("transferTypeDisplay", typeOfTransfer);
                intent.putExtra("accountType", accountType);
                intent.putExtra("bankCode", TransferDetail.getInstance().getBankCode());
                intent.putExtra("serviceCode", TransferDetail.getInstance().getPrimaryServiceCodes());
                intent.putExtra("fromAccount", fromAccount);
                startActivity(intent);
                break;
            // Continues only when getStoragePermission returns true. In that case the overlay is
            // shown and ReceiptLoaderMF requests the PDF. When it returns false, nothing more
            // happens in this handler.
            case R.id.button_share:
                if (PermissionHandler.getStoragePermission(this)) {
                    CustomDialog.getInstance().showOverlay(this.mContext);
                    new ReceiptLoaderMF(this.mContext).loadPdfBase64();
                }
                break;

        }
    }



    /**
     * Maps a code to a display label. In the demo state the argument is mapped, with "1" to "8"
     * given names and anything else becoming "Transfer". In the RESTful and MobileFirst states the
     * argument is ignored and the singleton's service code is mapped instead. For example,
     * "BFUNFRA" gives "Third Party Transfer" and "BFUNORR" gives "Transfer", while "5", "6" and
     * "7" return the argument unchanged. Any other app_state returns the argument as given.
     */
    public String serviceCodeDisplay(String serviceCode) {
        String transferType = serviceCode;
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            switch (serviceCode) {
                case "1":
                    transferType = "Own Account Transfer";
                    break;
                case "2":
                    transferType = "Third Party Transfer";
                    break;
                case "3":
                    transferType = "Interbank Transfer";
                    break;
                case "4":
                    transferType = "Bill Payment Transfer";
                    break;
                case "5":
                    transferType = "Mobile Top Up";
                    break;
                case "6":
                    transferType = "Scan & Pay";
                    break;
                case "7":
                    transferType = "Wallet Payment";
                    break;
                case "8":
                    transferType = "Promotion";
                    break;
                default:
                    transferType = "Transfer";
                    break;
            }
        }

        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
                case "BFUNOWN":
                    return "Own Account Transfer";
                case "BFUNCARD":
                    return "Corporate Card";
                case "BFUNOER":
                case "BFUNFER":
                    return "Interbank Transfer";
                case "BFUNORA":
                case "BFUNFRA":
                    return "Third Party Transfer";
                case "BFUNOEDUITNOW":
                    return "DuitNow Instant Transfer";
                case "BBILLOPEN":
                    return "Bill Payment Transfer";
                case "5":
                case "6":
                case "7":
                    // keep the passed-in value
                    break;
                default:
                    return "Transfer";
            }
        }
        return transferType;
    }

    /**
     * Does not call super, so the back key never simply closes this screen. It goes to a wallet
     * screen for account types "8" and "6", and otherwise opens the finish dialog with its own
     * title.
     */
    @Override
    public void onBackPressed() {
        if (toAccount.getAccountTypeId().equals("8")) {
            Intent intent = new Intent(this, WalletPromotionActivity.class);
            GlobalVariable.loginTag = "finishtransaction";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if (toAccount.getAccountTypeId().equals("6")) {
                Intent intent = new Intent(this, WalletDashboardActivity.class);
                GlobalVariable.loginTag = "finishtransaction";
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                customDialog.finishTransactionAlert(this, getString(R.string.dialog_new_transaction), getString(R.string.dialog_select_another_transaction_confirmation), accountType);
            }
        }
    }

    /**
     * Android calls this on each touch, key or trackball event while the activity is in front, so
     * every such event resets the timer.
     */
    @Override
    public void onUserInteraction() {
        //logout idle timer
        LogoutTimer.resetTimer(this);
    }

    /**
     * Called again on pause as well as on resume, so the call is made on both lifecycle
     * transitions.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.disableScreenshots(this);
    }
}
