package com.selvatra.cdb.activity.dynamicform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.loader.BillPaymentLoader;
import com.selvatra.cdb.restful.loader.InterbankAccountLoader;
import com.selvatra.cdb.restful.loader.OwnAccountLoader;
import com.selvatra.cdb.restful.loader.ThirdPartyAccountLoader;
import com.selvatra.cdb.restful.mobilefirstloader.BillPaymentLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowPaytoProxyLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.InterbankAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.JomPayLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountCardLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoanLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.RentasLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.ThirdPartyAccountLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;

/**
 * Registered as the click listener of the Continue button only. Of all views, onClick acts just
 * for the button_continue id, so attaching it to other views would have no effect.
 */
public class DynamicForm2Activity extends AppCompatActivity implements View.OnClickListener  {
    public static final String TAG = DynamicForm2Activity.class.getSimpleName();
    /**
     * Stays null unless the launching intent carries an "accountType" extra. Any non-null value
     * sends form building, Continue and restfulLoader down the same path as the demo state, and it
     * recolours the TAC input, the button and the secure-code block.
     */
    private String accountType = null;

    /**
     * TextViews for the form rows. Most are found both in setViewById and again in onCreate. A
     * few, such as payeeCorpInput, transferModeInput, rrnInfoInput, idTypeP2PInput and
     * effectiveDateLabel, are found only in onCreate, so they stay null until that part of
     * onCreate has run.
     */
    private TextView headerTitle
            // header transaction type
            , headerTransType
            // input and label amount
            , amountLabel, amountInput
            //payeeCorp and inputan payeeCorp
            , payeeCorpLabel, payeeCorpInput
            //sub for each transaction type
            , toAccountLabel, fromAccountLabel,effectiveDateLabel,gstLabel
            // input and label for Bill
            , billDetailLabel
            // input from
            , toAccountInput, bankNameInput, bankNameDisplayInput, fromAccountNoInput, companyNameInput, effectiveDateInput, chargesInput, chargesLable
            ,idTypeInput,idTypeP2PInput
            // input for bill detail
            ,billAccountInput
            // input recipient
            ,recipientEmailInput, recipientReferenceInput
            // input other payment details
            ,otherPaymentDetailInput, otherPaymentDetailLabel
            // input mode of transfer
            ,modeOfTransferInput
            // input type of transfer
            , typeOfTransferInput
            // input for transfer mode
            , transferModeLable, transferModeInput
            // input for bill
            , billerCodeLabel, billerCodeInput, billerNameInput, refOneLabel, refOneInput, refTwoLabel, refTwoInput
            , rrnInfoInput
            // input for beneficiary name and account
            , beneficiaryIdInput, beneficiaryTypeInput, beneficiaryNameInput, beneficiaryNameP2PInput,accountHolderInput, accountHolderDuitnowInput
            // input detail jompay
            , billerDetailsInput
            // input charges si
            ,siChargesInput
            // input charges gst
            ,gstInput
            // notification input
            ,notificationSMSInput, notificationEmailInput;

    private TextView toAccountNameInput;
    /**
     * Values copied from the intent extras in onCreate and passed unchanged to the loaders and to
     * putExtra and putExtraFraud. trasferType is not an extra; onCreate derives it from favorite.
     * fillDefaultForm calls equals on notificationSMS and notificationEmail, and on dateTime when
     * the future-transaction flag is 0, so the launching screen must supply those extras.
     */
    private String notificationSMS, notificationEmail, recipientEmail, recipientReference, otherPaymentDetail, modeOfTransfer, typeOfTransfer, dateTime, amount, transferMode, trasferType,serviceCode;
    /**
     * Row containers whose visibility the show* and fill* methods switch. A fill* method always
     * runs after its show* partner, so where both touch a row, such as gstLayout or chargesLayout,
     * the fill* choice is the one that stays. Rows a show* method does not name keep whatever
     * visibility the layout file or an earlier call gave them.
     */
    private LinearLayout  payeeCorpLayout, proxyLayout, idTypeP2PLayout, fromAccountLayout, toAccountLayout, recipientEmailLayout, recipientReferenceLayout, modeOfTransferLayout
            , otherPaymentDetailLayout, secureCodeLayout
            , typeOfTransferLayout
            , displayBankName, transferModeLayout, effectiveDateLayout,gstLayout
            //amount detail for Form
            , amountLayout,fillDetailParam
            //field input detail for Bill
            , billerCodeLayout, billerNameLayout, refOneLayout, refTwoLayout, rrnInfoLayout, beneficiaryTypeLayout, beneficiaryIdLayout
            , beneficiaryNameLayout, beneficiaryNameP2PLayout,accountHolderDuitnowLayout, accountHolderLayout, billAccountLayout, billerDetailsLayout, nicknameLayout, chargesLayout
            //fee layout
            , siChargesLayout
            //notification layout
            , notificationSMSLayout, notificationEmailLayout;
    /**
     * Found in setViewById and hidden only by showSetFavoriteForm. In the transfer forms they keep
     * their layout visibility.
     */
    private View amountUnderline, fromAccUnderline,bottomSpace;
    /**
     * Static, so every instance of this activity shares the value. Each onCreate overwrites it
     * from the "favorite" extra, and it then selects the header wording, the bank name source in
     * fillDuitNowForm, the Pay Now/Pay Later rewrite and trasferType.
     */
    static boolean favorite;
    /**
     * Static like favorite. When true, onCreate builds the nickname form instead of the transfer
     * form, and Continue and onActivityResult add a favourite instead of submitting a transfer.
     */
    static boolean setFavorite;
    /**
     * Read as a Parcelable extra in onCreate. fillDefaultForm dereferences it for the source
     * account or card number, so every transfer form needs it.
     */
    private FromAccount fromAccount;
    /**
     * Read as a Parcelable extra in onCreate. Almost every show* and fill* method reads it, and
     * generateForm switches on its account type id, so the launching screen must pass it.
     */
    private ToAccount toAccount;
    /**
     * inputTAC only gets the wallet colour in onCreate. inputNickname holds the favourite's
     * nickname that restfulLoaderAddFavourites and putExtraFraud read.
     */
    private EditText inputTAC
            , inputNickname;
    /**
     * The Continue button; onCreate makes this activity its click listener.
     */
    private Button submit;
    private Toolbar toolbar;
    private CardView nicknameCv;
    /**
     * Set to this activity in onCreate and used as the Context for resource strings,
     * SessionManager, CustomDialog and every loader.
     */
    private Context mContext;
    private Intent intent;

    ProgressBar progressBar;

    /**
     * Copies the launch extras into fields, finds the views and builds exactly one form; no loader
     * is started here. Network work begins only when Continue reaches restfulLoader or
     * restfulLoaderAddFavourites.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that every later step in this method, and the callbacks, use the same
        // Context.
        mContext = this;
        Intent intent = getIntent();

        // Only a non-null extra is copied, so accountType keeps its null default when the extra is
        // absent.
        if(intent.getStringExtra("accountType") != null){
            accountType = intent.getStringExtra("accountType");
        }
        // Called before the theme and content view are set, while the window is still being
        // prepared.
        Security.disableMultitaskSnapshot(this);

        // The theme is applied before setContentView so the inflated layout uses the no-action-bar
        // theme; that allows the Toolbar to be installed as the action bar a few lines below.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_dynamic_form_2);

        // Must run before setSupportActionBar and submit.setOnClickListener, because it is the
        // only place that finds toolbar and submit. Without it both would be null at those calls.
        setViewById();

        setSupportActionBar(toolbar);
        // After setSupportActionBar the action bar exists, and the Up arrow enabled here is
        // handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A second batch of lookups. It repeats many from setViewById and adds the views only
        // found here, such as payeeCorpLabel, fromAccountLabel, transferModeInput, rrnInfoInput
        // and accountHolderDuitnowInput. The show* and fill* methods use these, so this batch must
        // finish before a form is built.
        progressBar = findViewById(R.id.progressBar_cyclic);
        amountLabel = findViewById(R.id.amount_label);
        headerTitle = findViewById(R.id.header_title_one);
        headerTransType = findViewById(R.id.header_title_two);
        amountInput = findViewById(R.id.amount_input);
        companyNameInput = findViewById(R.id.company_name_input);
        payeeCorpLabel = findViewById(R.id.payeeCorp_label);
        fromAccountLabel = findViewById(R.id.from_account_label);
        toAccountLabel = findViewById(R.id.to_account_label);
        billDetailLabel = findViewById(R.id.bill_detail_label);
        toAccountInput = findViewById(R.id.to_account_no_input);
        billAccountInput = findViewById(R.id.bill_account_no_input);
        bankNameInput = findViewById(R.id.bank_name_input);
        bankNameDisplayInput = findViewById(R.id.bank_name_display_input);
        fromAccountNoInput = findViewById(R.id.from_account_no_input);
        payeeCorpInput = findViewById(R.id.payeeCorp_input);
        recipientEmailInput = findViewById(R.id.recipient_email_input);
        recipientReferenceInput = findViewById(R.id.recipient_reference_input);
        otherPaymentDetailInput = findViewById(R.id.other_payment_details_input);
        otherPaymentDetailLabel = findViewById(R.id.other_payment_details_label);
        modeOfTransferInput = findViewById(R.id.mode_of_transfer_input);
        typeOfTransferInput = findViewById(R.id.type_of_transfer_input);
        transferModeLable = findViewById(R.id.transfer_mode_label);
        transferModeInput = findViewById(R.id.transfer_mode_input);
        effectiveDateInput = findViewById(R.id.effective_date_input);
        billerCodeLabel = findViewById(R.id.biller_code_label);
        billerCodeInput = findViewById(R.id.biller_code_input);
        billerNameInput = findViewById(R.id.biller_name_input);
        refOneLabel = findViewById(R.id.ref_one_label);
        refOneInput = findViewById(R.id.ref_one_input);
        rrnInfoInput = findViewById(R.id.rrnInfo_input);
        refTwoLabel = findViewById(R.id.ref_two_label);
        refTwoInput = findViewById(R.id.ref_two_input);
        beneficiaryIdInput = findViewById(R.id.beneficiary_id_input);
        beneficiaryTypeInput = findViewById(R.id.beneficiary_type_input);
        accountHolderDuitnowInput = findViewById(R.id.account_holder_duitnow_input);
        accountHolderInput = findViewById(R.id.account_holder_input);
        beneficiaryNameInput = findViewById(R.id.beneficiary_name_input);
        beneficiaryNameP2PInput = findViewById(R.id.beneficiary_name_p2p_input);
        billerDetailsInput = findViewById(R.id.biller_details_input);
        chargesInput = findViewById(R.id.commission_fee_input);
        chargesLable = findViewById(R.id.commission_fee_label);
        notificationSMSInput = findViewById(R.id.notification_sms_input);
        notificationEmailInput = findViewById(R.id.notification_email_input);
        siChargesInput = findViewById(R.id.si_charges_input);
        idTypeP2PInput = findViewById(R.id.p2pIdType_input);
        idTypeInput = findViewById(R.id.idType_input);
        gstInput = findViewById(R.id.gst_input);
        gstLabel = findViewById(R.id.gst_label);
        effectiveDateLabel = findViewById(R.id.effective_date_label);


        // Layout lookups. payeeCorpLayout, idTypeP2PLayout, transferModeLayout, billAccountLayout,
        // rrnInfoLayout, beneficiaryNameP2PLayout and accountHolderDuitnowLayout are found only
        // here, so the proxy, bill and now/later rows depend on this block.
        proxyLayout = findViewById(R.id.idtype_ll);
        idTypeP2PLayout = findViewById(R.id.p2pIdType_ll);
        toAccountLayout = findViewById(R.id.to_account_ll);
        fromAccountLayout = findViewById(R.id.from_account_ll);
        payeeCorpLayout = findViewById(R.id.payeeCorp_ll);
        recipientEmailLayout = findViewById(R.id.recipient_email_ll);
        recipientReferenceLayout = findViewById(R.id.recipient_reference_ll);
        otherPaymentDetailLayout = findViewById(R.id.other_payment_details_ll);
        modeOfTransferLayout = findViewById(R.id.mode_of_transfer_ll);
        typeOfTransferLayout = findViewById(R.id.type_of_transfer_ll);
        secureCodeLayout = findViewById(R.id.layout_secure_code);
        transferModeLayout = findViewById(R.id.transfer_mode_ll);
        effectiveDateLayout = findViewById(R.id.effective_date_ll);
        billAccountLayout = findViewById(R.id.bill_account_ll);
        amountLayout = findViewById(R.id.amount_ll);
        fillDetailParam = findViewById(R.id.fill_detail_param);
        billerCodeLayout = findViewById(R.id.biller_code_ll);
        billerNameLayout = findViewById(R.id.biller_name_ll);
        refOneLayout = findViewById(R.id.ref_one_ll);
        rrnInfoLayout = findViewById(R.id.rrnInfo_ll);
        refTwoLayout = findViewById(R.id.ref_two_ll);
        beneficiaryTypeLayout = findViewById(R.id.beneficiary_type_ll);
        beneficiaryIdLayout = findViewById(R.id.beneficiary_id_ll);
        beneficiaryNameP2PLayout = findViewById(R.id.beneficiary_name_p2p_ll);
        beneficiaryNameLayout = findViewById(R.id.beneficiary_name_ll);
        accountHolderDuitnowLayout = findViewById(R.id.account_holder_name_duitnow_ll);
        accountHolderLayout = findViewById(R.id.account_holder_name_ll);
        billerDetailsLayout = findViewById(R.id.biller_details_ll);
        nicknameLayout = findViewById(R.id.layout_nickname);
        chargesLayout = findViewById(R.id.commission_fee_ll);
        notificationSMSLayout = findViewById(R.id.notification_sms_ll);
        notificationEmailLayout = findViewById(R.id.notification_email_ll);
        displayBankName = findViewById(R.id.display_bank_name);
        siChargesLayout = findViewById(R.id.si_charges_ll);
        gstLayout = findViewById(R.id.gst_ll);


        // An absent Parcelable extra gives null. The first show or fill method that reads
        // toAccount or fromAccount then fails, so the caller must supply both.
        toAccount = intent.getParcelableExtra("toAccount");
        fromAccount = intent.getParcelableExtra("fromAccount");
        amount = intent.getStringExtra("amount");
        recipientEmail = intent.getStringExtra("recipientEmail");
        recipientReference = intent.getStringExtra("recipientReference");
        otherPaymentDetail = intent.getStringExtra("otherPaymentDetail");
        // modeOfTransfer is read from "modeTransferDisplay" and typeOfTransfer from
        // "transferTypeDisplay". They are display strings, and the fill* methods write them into
        // the rows as they come, apart from the "0" mode handling.
        modeOfTransfer = intent.getStringExtra("modeTransferDisplay");
        typeOfTransfer = intent.getStringExtra("transferTypeDisplay");
        notificationSMS = intent.getStringExtra("sms");
        notificationEmail = intent.getStringExtra("email");
        dateTime = intent.getStringExtra("dateTime");
        transferMode = intent.getStringExtra("transferMode");
        // Both default to false when absent. Being static, they replace whatever a previous launch
        // of this screen left there.
        favorite = intent.getBooleanExtra("favorite", false);
        setFavorite = intent.getBooleanExtra("setFavorite", false);
        serviceCode = intent.getStringExtra("serviceCode");
        // Example: favorite true gives "registered", false gives "open". Only the mobile-first
        // loaders and putExtraFraud receive this value.
        if (favorite) {
            trasferType = "registered";
        } else {
            trasferType = "open";
        }

        // The activity itself is the listener, so the Continue tap arrives in onClick.
        submit.setOnClickListener(this);

        // The nickname form skips both generate methods. fillSetAsFavoriteForm switches on
        // TransferDetail's primary service code without the serviceCode fallback, so that code
        // must already be set when setFavorite is true.
        if (setFavorite) {
            showSetFavoriteForm();
            fillSetAsFavoriteForm();
        } else {
            // With app_state "0" the form is built from the account type id. With "1" and "2" it
            // is built from the service code. Any other value builds no form. A wallet launch
            // (accountType) takes the "0" way in every state.
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null){
                generateForm();
            }
            // The accountType == null check keeps this from running after generateForm has already
            // built the form for a wallet launch; the two builds never both happen.
            if ((mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) && accountType == null){
                generateFormRestful();
            }
            // Reads the extra again instead of accountType, with the same outcome. A non-null
            // extra paints the TAC input text, the button and the secure-code block with
            // walletColorAccent.
            if (intent.getStringExtra("accountType") != null){
                inputTAC.setTextColor(getResources().getColor(R.color.walletColorAccent));
                submit.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
                secureCodeLayout.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
            }
        }
    }

    /**
     * Handles the toolbar Up arrow enabled in onCreate. Other menu items fall through to the
     * superclass unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // finish() only schedules the close, so the next line still runs. It copies the
            // beneficiary name from TransferDetail into DynamicForm1Activity's static
            // inputBeneficiaryName, as onBackPressed does.
            finish();
            DynamicForm1Activity.inputBeneficiaryName.setText(TransferDetail.getInstance().getBeneficiaryName());
        }
        return super.onOptionsItemSelected(item);
    }

    private void generateForm() {
        switch (toAccount.getAccountTypeId()) {
            case "1":
                showOwnAccountForm();
                fillOwnAccountForm();
                break;
            case "2":
                // For ids "2" and "3", a non-favourite transfer gets a fixed display name written
                // into toAccount before the form is filled; favourites keep the display name they
                // arrived with.
                if (favorite != true) {
                    toAccount.setAccountDisplay("Nelson Murdock");
                }
                showThirdAccountForm();
                fillThirdAccountForm();
                break;
            case "3":
                if (favorite != true) {
                    toAccount.setAccountDisplay("Nelson Murdock");
                }
                showInterbankForm();
                fillInterbankForm();
                break;
            // Id "4" builds the bill form. fillBillerForm reads reference values and flags from
            // TransferDetail, so in this path TransferDetail must already hold them.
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
            // Any other id leaves a mostly empty form: hideForm hides the optional rows and
            // clearForm blanks the fixed fields.
            default:
                hideForm();
                clearForm();
        }
    }

    private void generateFormRestful() {
        // A code already held in TransferDetail wins, and the "serviceCode" extra is only a
        // fallback. Example: TransferDetail holds "BFUNOER" and the extra is "BFUNOWN", so the
        // interbank form is built. If both are null, the switch below throws NullPointerException.
        if(TransferDetail.getInstance().getPrimaryServiceCodes() == null) {
            TransferDetail.getInstance().setPrimaryServiceCodes(serviceCode);
        }

        switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
            case "BFUNOWN":
                //Own Other
                showOwnAccountForm();
                fillOwnAccountForm();
                break;
            case "BFUNFRA":
                //Other Other
            case "BFUNORA":
                //Other Registered
                showThirdAccountForm();
                fillThirdAccountForm();
                break;
            case "BFUNFER":
                //Interbank Transfer Other
            case "BFUNOER":
                //Interbank Registered
                showInterbankForm();
                fillInterbankForm();
                break;
            case "BFUNORR":
                //Rentas Registerd
            case "BFUNFRR":
                //Rentas Other
                showRentasForm();
                fillRentasForm();
                break;
            case "BFUNLOAN":
                //Own Loan
                showOwnAccountLoanForm();
                fillOwnAccountLoanForm();
                break;
            case "BFUNCARD":
                //Own Card
                showOwnAccountCardForm();
                fillOwnAccountCardForm();
                break;
            case "BBILLFAV":
                //Bill Registered
            case "BBILLOPEN":
                //Bill Open
                showBillerForm();
                fillBillerForm();

                // fillDefaultForm uses "Pay" wording only for the open codes, so the registered
                // bill code got "Transfer Now" or "Transfer Later". For favourites with
                // future-transaction flag 0 this replaces it. Example: "BBILLFAV", favorite true,
                // flag 0 and dateTime "Transfer Now" end as "Pay Now".
                if (favorite &&
                        TransferDetail.getInstance().getFutureTransactionFlag() == 0) {
                    if (!dateTime.equals("Transfer Now")) {
                        transferModeInput.setText("Pay Later");
                    } else transferModeInput.setText("Pay Now");
                }
                break;
            case "BFUNOEDUITNOW":
                //Duitnow Registered
            case "BFUNFEDUITNOW":
                //Duitnow Other
                showDuitNowForm();
                fillDuitNowForm();
                break;
            case "BOEDUITNOWPROXY":
                //Duitnow Registered
            case "BFEDUITNOWPROXY":
                //Duitnow Other
                showDuitNowP2PForm();
                fillDuitNowP2PForm();
                break;
            case"BNBPSOPEN":
                //JomPay open
            case "BNBPSFAV":
                //JomPay fav
                showJomPay();
                fillJomPayForm();
                // The same rewrite as in the bill case, so a "BNBPSFAV" favourite also reads "Pay
                // Now" or "Pay Later" instead of the transfer wording.
                if (favorite &&
                        TransferDetail.getInstance().getFutureTransactionFlag() == 0) {
                    if (!dateTime.equals("Transfer Now")) {
                        transferModeInput.setText("Pay Later");
                    } else transferModeInput.setText("Pay Now");
                }
                break;
            // Only "5" to "8" have numeric cases here. Numeric ids "1" to "4" and "9", like any
            // unknown code, reach the default branch.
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
            // Unknown codes get the same fallback as in generateForm: optional rows hidden and the
            // main fields blanked.
            default:
                hideForm();
                clearForm();
        }
    }

    /**
     * Turns the screen into a nickname form. It shows the nickname card and the to-account label,
     * and hides the amount, source account, transfer detail, biller, beneficiary, proxy and charge
     * rows. fillSetAsFavoriteForm may reopen some of these for particular codes, such as the
     * biller-code and reference rows for "BNBPSOPEN".
     */
    private void showSetFavoriteForm() {
        nicknameCv.setVisibility(View.VISIBLE);
        bottomSpace.setVisibility(View.GONE);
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
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
    }

    /**
     * Own-account rows: reference, other details, charges and GST are shown, and bank name,
     * beneficiary, biller and proxy rows are hidden. fillOwnAccountForm hides the GST row again
     * when the charge is zero or missing.
     */
    private void showOwnAccountForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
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
        gstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Like showOwnAccountForm, but the reference and other-details rows are hidden and gstLayout
     * is not set, so GST keeps its layout visibility.
     */
    private void showOwnAccountCardForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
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
    }

    /**
     * Does not set the reference and other-details rows, so their layout default decides whether
     * the text fillOwnAccountLoanForm writes into them is seen. GST is not set either.
     */
    private void showOwnAccountLoanForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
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
    }

    /**
     * Adds the bank-name block (displayBankName) and the account-holder row to the reference,
     * details, charges and GST rows. fillThirdAccountForm may hide the bank block or the holder
     * row again when its value is null.
     */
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
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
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
        accountHolderLayout.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bank block, mode of transfer, beneficiary name, charges and GST. Beneficiary type
     * and id start hidden, and fillInterbankForm reopens them when a beneficiary type id is
     * present.
     */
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
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets exactly the same rows as showInterbankForm. The two forms differ only in their fill*
     * methods.
     */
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
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        gstLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the proxy block (proxyLayout and idTypeInput) and the accountHolderDuitnowLayout row,
     * and hides the general account-holder row that showThirdAccountForm opens.
     */
    private void showDuitNowForm() {
        billDetailLabel.setVisibility(View.GONE);
        displayBankName.setVisibility(View.VISIBLE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        accountHolderLayout.setVisibility(View.GONE);
        accountHolderDuitnowLayout.setVisibility(View.VISIBLE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.VISIBLE);
        chargesLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.VISIBLE);
        idTypeInput.setVisibility(View.VISIBLE);
        gstLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Uses idTypeP2PLayout and beneficiaryNameP2PLayout in place of proxyLayout and
     * beneficiaryNameLayout, which it hides. The bank block is not set here.
     */
    private void showDuitNowP2PForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.VISIBLE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        accountHolderLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.VISIBLE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        gstLayout.setVisibility(View.VISIBLE);
        idTypeP2PLayout.setVisibility(View.VISIBLE);
        beneficiaryNameP2PLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole to-account block and shows the bill-detail label and payee corporation row.
     * The biller code and reference rows start hidden, and fillBillerForm decides each one.
     */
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
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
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
        gstLayout.setVisibility(View.VISIBLE);
        payeeCorpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the base rows stay. Charges are hidden and GST is left at its layout visibility.
     */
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
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
    }

    /**
     * Shows biller code, both references, biller details, rrn info, charges and GST, and hides the
     * to-account block. It reads toAccount, so toAccount must be non-null.
     */
    private void showJomPay() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.GONE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        // The biller-name row appears only when toAccount carries a biller name. fillJomPayForm
        // writes the name field in both cases.
        if(toAccount.getBillerName() == null){
            billerNameLayout.setVisibility(View.GONE);
        }else{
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
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        gstLayout.setVisibility(View.VISIBLE);
        rrnInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Of the optional rows only the reference is shown; charges are hidden. showWallet sets the
     * same rows.
     */
    private void showScanNPay() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.VISIBLE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
    }

    /**
     * Same rows as showScanNPay. fillWallet then writes the reference text into the one optional
     * row shown.
     */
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
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
    }

    /**
     * Hides every optional row it names, the reference row included. The promotion form shows only
     * the shared rows fillDefaultForm writes.
     */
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
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
    }

    /**
     * Fallback for unknown ids and codes. It hides every optional row it names, GST included, and
     * keeps only the to-account label visible among them.
     */
    private void hideForm() {
        billDetailLabel.setVisibility(View.GONE);
        bankNameInput.setVisibility(View.GONE);
        toAccountLabel.setVisibility(View.VISIBLE);
        recipientEmailLayout.setVisibility(View.GONE);
        recipientReferenceLayout.setVisibility(View.GONE);
        otherPaymentDetailLayout.setVisibility(View.GONE);
        modeOfTransferLayout.setVisibility(View.GONE);
        typeOfTransferLayout.setVisibility(View.GONE);
        transferModeLayout.setVisibility(View.GONE);
        effectiveDateLayout.setVisibility(View.GONE);
        billerCodeLayout.setVisibility(View.GONE);
        billerNameLayout.setVisibility(View.GONE);
        refOneLayout.setVisibility(View.GONE);
        refTwoLayout.setVisibility(View.GONE);
        beneficiaryTypeLayout.setVisibility(View.GONE);
        beneficiaryIdLayout.setVisibility(View.GONE);
        beneficiaryNameLayout.setVisibility(View.GONE);
        chargesLayout.setVisibility(View.GONE);
        proxyLayout.setVisibility(View.GONE);
        idTypeInput.setVisibility(View.GONE);
        gstLayout.setVisibility(View.GONE);
    }

    private void setAsFavoriteForm() {

    }

    /**
     * Fills the nickname form from toAccount and TransferDetail. The header shows toAccount's type
     * display in upper case. The primary service code must be non-null, because it is compared
     * with equals and then switched on. A code with no case below keeps only the header and
     * destination number.
     */
    private void fillSetAsFavoriteForm() {
        headerTransType.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.header_set_as_favorite);
        headerTransType.setText(toAccount.getAccountTypeDisplay().toUpperCase());

        // A registered proxy favourite shows the proxy id from TransferDetail in place of an
        // account number.
        if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BOEDUITNOWPROXY")){
            toAccountInput.setText(TransferDetail.getInstance().getProxyId());
        }else{
            toAccountInput.setText(toAccount.getAccountNo());
        }
        Log.d("ToaccountNo", "fillSetAsFavoriteForm: " + toAccount.getAccountNo());
        Log.d("ToaccountDisplay", "fillSetAsFavoriteForm: " + toAccount.getAccountDisplay());


        switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
            // Reopens the biller code and reference rows that showSetFavoriteForm hid. A null
            // second reference is shown as "-" instead of an empty field.
            case "BNBPSOPEN":
                billerCodeLayout.setVisibility(View.VISIBLE);
                refOneLayout.setVisibility(View.VISIBLE);
                refTwoLayout.setVisibility(View.VISIBLE);
                billerCodeInput.setText(toAccount.getBillerCode());
                refOneInput.setText(toAccount.getRefOne());
                if(toAccount.getRefTwo() != null){
                    refTwoInput.setText(toAccount.getRefTwo());
                }else{
                    refTwoInput.setText("-");
                }
                break;
            // Hides the bank block but still writes the proxy name into it, and fills the nickname
            // with the beneficiary name so the user starts from that text.
            case "BOEDUITNOWPROXY":
                companyNameInput.setText(TransferDetail.getInstance().getCompanyName());
                displayBankName.setVisibility(View.GONE);
                bankNameDisplayInput.setText(toAccount.getProxyName());
                inputNickname.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;
            // Shows the bank block with toAccount's bank name and fills the nickname with the
            // beneficiary name, which the user may edit before Continue.
            case "BFUNOEDUITNOW":
            case "BFUNORR":
                companyNameInput.setText(TransferDetail.getInstance().getCompanyName());
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getBankName());
                inputNickname.setText(TransferDetail.getInstance().getBeneficiaryName());
                break;
            case "BFUNOER":
                companyNameInput.setText(TransferDetail.getInstance().getCompanyName());
                inputNickname.setText(TransferDetail.getInstance().getBeneficiaryName());
                bankNameDisplayInput.setText(toAccount.getBankName());
                displayBankName.setVisibility(View.VISIBLE);
            // Shows the bank block and company name. Nothing here fills the nickname, so the
            // nickname field keeps whatever the layout gives it.
            case "BFUNORA":
                companyNameInput.setText(TransferDetail.getInstance().getCompanyName());
                displayBankName.setVisibility(View.VISIBLE);
                bankNameDisplayInput.setText(toAccount.getBankName());
                break;


        }
    }

    /**
     * Writes the rows every transfer form shares: header, amount, date, company, source and
     * destination, notifications and the now/later mode. Every fill* method except
     * fillSetAsFavoriteForm calls it first and then overrides rows, so a change here reaches all
     * forms. It compares the primary service code with equals, so in the demo path TransferDetail
     * must also hold a non-null code.
     */
    private void fillDefaultForm() {
        headerTransType.setVisibility(View.VISIBLE);
        // Example: favorite true with account type display "Interbank" gives the header_favorite
        // string, a space and "INTERBANK"; without favorite only "INTERBANK".
        if (favorite) {
            headerTransType.setText(getString(R.string.header_favorite) + " "
                    + toAccount.getAccountTypeDisplay().toUpperCase());
        } else {
            headerTransType.setText(toAccount.getAccountTypeDisplay().toUpperCase());
        }

        effectiveDateInput.setText(dateTime);
        amountInput.setText(amount);
        companyNameInput.setText(TransferDetail.getInstance().getCompanyName());

        // Bill codes show the source account number. "BNBPSOPEN", "BNBPSFAV" and every other code
        // show the source card number. Only the two payment groups relabel the row as "Payment
        // From *".
        if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLOPEN") ||
                TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLFAV")) {
            fromAccountLabel.setText("Payment From *");
            fromAccountNoInput.setText(fromAccount.getAccountNo());
        } else if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BNBPSOPEN") ||
                TransferDetail.getInstance().getPrimaryServiceCodes().equals("BNBPSFAV")) {
            fromAccountLabel.setText("Payment From *");
            fromAccountNoInput.setText(fromAccount.getCardNo());
        } else {
            fromAccountNoInput.setText(fromAccount.getCardNo());
        }

        // The account number written here is the default. The branches below replace it with the
        // proxy id for proxy codes, or clear it for bill codes, whose number moves to the
        // bill-account row. "BFUNFEDUITNOW" matches the empty branch and keeps the account number.
        toAccountInput.setText(toAccount.getAccountNo());
        if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BOEDUITNOWPROXY") ||
                TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFEDUITNOWPROXY")){
            toAccountInput.setText(TransferDetail.getInstance().getProxyId());
            toAccountLabel.setText("DuitNow ID Number");
        }else if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFEDUITNOW") ||
                TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFEDUITNOWPROXY")){
        }else if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLFAV") ||
                TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLOPEN")){
            payeeCorpLayout.setVisibility(View.VISIBLE);
            payeeCorpLabel.setText("Payee Corporation");
            toAccountInput.setText("");
            payeeCorpInput.setText(toAccount.getAccountDisplay());
            Log.d("TESTBILLPAYEE", "fillDefaultForm: " + toAccount.getAccountDisplay());
            billAccountLayout.setVisibility(View.VISIBLE);
            billAccountInput.setText(toAccount.getAccountNo());
        }

        // An empty string means no notification was chosen, and the row keeps its layout
        // visibility. Any other value reveals the row with that text. The email check below works
        // the same way.
        if (!notificationSMS.equals("")) {
            notificationSMSLayout.setVisibility(View.VISIBLE);
            notificationSMSInput.setText(notificationSMS);
        }

        if (!notificationEmail.equals("")) {
            notificationEmailLayout.setVisibility(View.VISIBLE);
            notificationEmailInput.setText(notificationEmail);
        }

        // Flag 0 shows the now/later row. Example: dateTime "Transfer Now" with "BBILLOPEN" gives
        // mode "Pay Now" and hides the date row. Any other dateTime with "BFUNOWN" gives "Transfer
        // Later" and shows the date and siChargesLayout rows. Any flag other than 0 hides both the
        // mode and date rows.
        if (TransferDetail.getInstance().getFutureTransactionFlag() == 0) {

            if (dateTime.equals("Transfer Now")) {
                transferModeLayout.setVisibility(View.VISIBLE);
                effectiveDateLayout.setVisibility(View.GONE);
                if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLOPEN") ||
                        TransferDetail.getInstance().getPrimaryServiceCodes().equals("BNBPSOPEN")) {
                    transferModeInput.setText("Pay Now");
                } else transferModeInput.setText("Transfer Now");
            } else {
                transferModeLayout.setVisibility(View.VISIBLE);
                effectiveDateLayout.setVisibility(View.VISIBLE);
                siChargesLayout.setVisibility(View.VISIBLE);
                siChargesInput.setText(TransferDetail.getInstance().getSiChargesDisplay());
                if(TransferDetail.getInstance().getPrimaryServiceCodes().equals("BBILLOPEN") ||
                        TransferDetail.getInstance().getPrimaryServiceCodes().equals("BNBPSOPEN")) {
                    transferModeInput.setText("Pay Later");
                } else transferModeInput.setText("Transfer Later");
            }
        } else {
            transferModeLayout.setVisibility(View.GONE);
            effectiveDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds reference, other details, charges and GST to the shared rows. effectiveDateInput is
     * written again with the same dateTime fillDefaultForm already set.
     */
    private void fillOwnAccountForm() {
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);

        effectiveDateInput.setText(dateTime);
        // A null commission shows "-" instead of an empty field. The same rule recurs in every
        // fill* method that writes charges.
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        // GST is shown only for a real amount. The literal strings "null", "0" and "0.00" hide the
        // row that showOwnAccountForm opened. Example: "1.50" is written, while "0.00" hides the
        // row. getGstCharges must not return a null reference, since equals is called on it
        // directly.
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds only the charges to the shared rows. The reference and details rows are hidden by
     * showOwnAccountCardForm, so nothing is written into them.
     */
    private void fillOwnAccountCardForm() {
        fillDefaultForm();

        effectiveDateInput.setText(dateTime);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }

    }

    /**
     * Writes reference, details and charges like fillOwnAccountForm but never touches the GST row.
     */
    private void fillOwnAccountLoanForm() {
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);

        effectiveDateInput.setText(dateTime);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }

    }

    /**
     * Writes the third-party rows. The bank block and the account-holder row are each shown or
     * hidden by whether their value is null.
     */
    private void fillThirdAccountForm() {
        fillDefaultForm();
        effectiveDateLabel.setText(R.string.lable_effective_date);
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        // The fixed bank text is overwritten below whenever toAccount has a bank name. When it has
        // none the block is hidden, so the fixed text is not seen in either case.
        bankNameDisplayInput.setText("BANK SIMPANAN NASIONAL");
        // A first value for the holder row. A non-null getAccountHolderName replaces it, and
        // otherwise the row is hidden and this value stays out of view.
        accountHolderInput.setText(TransferDetail.getInstance().getToAccountHolderName());
        if(toAccount.getBankName() != null){
            displayBankName.setVisibility(View.VISIBLE);
            bankNameDisplayInput.setText(toAccount.getBankName());
        }else{
            displayBankName.setVisibility(View.GONE);
        }
        if(TransferDetail.getInstance().getAccountHolderName() != null){
            accountHolderLayout.setVisibility(View.VISIBLE);
            accountHolderInput.setText(TransferDetail.getInstance().getAccountHolderName());
        }else {
            accountHolderLayout.setVisibility(View.GONE);
        }
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Relabels charges as fees and fills the mode, beneficiary and bank rows that
     * showInterbankForm opened.
     */
    private void fillInterbankForm() {
        fillDefaultForm();
        chargesLable.setText(getResources().getString(R.string.trnx_label_fees));
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
        // In the demo state a mode of "0" reads "Instant Transfer". Any other value, and every
        // value outside the demo state, is written as passed. In the demo state modeOfTransfer
        // must be non-null, since equals is called on it.
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if (modeOfTransfer.equals("0")) {
                modeOfTransferInput.setText("Instant Transfer");
            } else {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        } else {
            modeOfTransferInput.setText(modeOfTransfer);
        }
        // An empty beneficiary type id keeps the type and id rows hidden. Any other id, "0"
        // included, shows them with the type and id from TransferDetail.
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
        bankNameInput.setText(toAccount.getBankName());
        bankNameDisplayInput.setText(toAccount.getBankName());

    }

    /**
     * Same steps as fillInterbankForm, except that the other-details label names a contact number
     * and the beneficiary check below uses a different hiding value.
     */
    private void fillRentasForm() {
        fillDefaultForm();
        chargesLable.setText(getResources().getString(R.string.trnx_label_fees));
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailLabel.setText(" Other Transfer Details (Contact Number)");
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if (modeOfTransfer.equals("0")) {
                modeOfTransferInput.setText("Instant Transfer");
            } else {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        } else {
            modeOfTransferInput.setText(modeOfTransfer);
        }
        // Here the hiding value is "0", not the empty string fillInterbankForm uses. An empty id
        // therefore shows the type and id rows in this form.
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
        bankNameInput.setText(toAccount.getBankName());
        bankNameDisplayInput.setText(toAccount.getBankName());

    }

    /**
     * Fills the rows showDuitNowForm opened: fees, mode, beneficiary, the
     * accountHolderDuitnowInput holder name, the id type and the bank name.
     */
    private void fillDuitNowForm() {
        fillDefaultForm();
        chargesLable.setText(getResources().getString(R.string.trnx_label_fees));
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
        // In the demo state "0" reads "DuitNow Instant Transfer". Outside it, "0" reads "-".
        // Because that check puts the constant on the left of equals, a null mode is written as is
        // instead of throwing.
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if (modeOfTransfer.equals("0")) {
                modeOfTransferInput.setText("DuitNow Instant Transfer");
            } else {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            if ("0".equals(modeOfTransfer)){
                modeOfTransferInput.setText("-");
            }else {
                modeOfTransferInput.setText(modeOfTransfer);
            }

        }
        // Unlike fillRentasForm, the empty string hides the beneficiary rows here, and any other
        // id shows them.
        if(!TransferDetail.getInstance().getBeneficiaryTypeId().equals("")) {
            beneficiaryTypeLayout.setVisibility(View.VISIBLE);
            beneficiaryIdLayout.setVisibility(View.VISIBLE);
            beneficiaryTypeInput.setText(TransferDetail.getInstance().getBeneficiaryType());
            beneficiaryIdInput.setText(TransferDetail.getInstance().getBeneficiaryId());
        } else {
            beneficiaryTypeLayout.setVisibility(View.GONE);
            beneficiaryIdLayout.setVisibility(View.GONE);
        }
        accountHolderDuitnowInput.setText(TransferDetail.getInstance().getAccountHolderName());
        beneficiaryNameInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        idTypeInput.setText(TransferDetail.getInstance().getNadType());

        // Favourites take the bank name stored in TransferDetail, and other transfers take
        // toAccount's.
        if (favorite){
            bankNameDisplayInput.setText(TransferDetail.getInstance().getBankName());
        } else {
            bankNameDisplayInput.setText(toAccount.getBankName());
        }

    }
    /**
     * Fills the P2P rows opened by showDuitNowP2PForm. The proxy name from TransferDetail goes
     * into the id-type row and the beneficiary name into the P2P name row.
     */
    private void fillDuitNowP2PForm() {
        fillDefaultForm();
        chargesLable.setText(getResources().getString(R.string.trnx_label_fees));
        recipientEmailInput.setText(recipientEmail);
        recipientReferenceInput.setText(recipientReference);
        otherPaymentDetailInput.setText(otherPaymentDetail);
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            if (modeOfTransfer.equals("0")) {
                modeOfTransferInput.setText("DuitNow Instant Transfer");
            } else {
                modeOfTransferInput.setText(modeOfTransfer);
            }
        }else {
            modeOfTransferInput.setText(modeOfTransfer);
        }
        accountHolderInput.setText(TransferDetail.getInstance().getAccountHolderName());
        beneficiaryNameP2PInput.setText(TransferDetail.getInstance().getBeneficiaryName());
        typeOfTransferInput.setText(typeOfTransfer);
        idTypeP2PInput.setText(TransferDetail.getInstance().getProxyName());

    }

    /**
     * Fills the bill rows. Each of the biller-code, first reference and second reference rows is
     * shown when its value is non-null and not "-". It is then hidden again when its matching Req
     * flag is anything other than "0", and that later check wins.
     */
    private void fillBillerForm() {
        fillDefaultForm();
        effectiveDateLabel.setText(R.string.lable_effective_date);
        transferModeLable.setText("Payment Mode ");
        // The label comes from the display name unless that name is "-", in which case "Reference
        // No" is used. getRefNoNameDisplay must be non-null here, because equals is called on it.
        if (TransferDetail.getInstance().getBillrefrenceNo() != null && !TransferDetail.getInstance().getBillrefrenceNo().equals("-")) {
            if(!TransferDetail.getInstance().getRefNoNameDisplay().equals("-")){
                billerCodeLayout.setVisibility(View.VISIBLE);
                billerCodeLabel.setText(TransferDetail.getInstance().getRefNoNameDisplay());
                billerCodeInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            }else{
                billerCodeLayout.setVisibility(View.VISIBLE);
                billerCodeLabel.setText("Reference No");
                billerCodeInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            }
        }

        // String.valueOf turns a null GST into "null", and the && then stops before the other
        // equals calls. A missing value hides the row like "0" does instead of throwing.
        if(!String.valueOf(TransferDetail.getInstance().getGstCharges()).equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }

        if (TransferDetail.getInstance().getBillrefrenceNo1() != null && !TransferDetail.getInstance().getBillrefrenceNo1().equals("-")) {
            // For the two references only the label depends on the display name. With a "-"
            // display name, the layout's own label stays in place.
            if(!TransferDetail.getInstance().getBillRef1DisplayName().equals("-")){
                refOneLayout.setVisibility(View.VISIBLE);
                refOneLabel.setText(TransferDetail.getInstance().getBillRef1DisplayName());
                refOneInput.setText(TransferDetail.getInstance().getBillrefrenceNo1());
            }else{
                refOneLayout.setVisibility(View.VISIBLE);
                refOneInput.setText(TransferDetail.getInstance().getBillrefrenceNo1());
            }
        }

        if (TransferDetail.getInstance().getBillrefrenceNo2() != null && !TransferDetail.getInstance().getBillrefrenceNo2().equals("-")) {
            if(!TransferDetail.getInstance().getBillRef2DisplayName().equals("-")){
                refTwoLayout.setVisibility(View.VISIBLE);
                refTwoLabel.setText(TransferDetail.getInstance().getBillRef2DisplayName());
                refTwoInput.setText(TransferDetail.getInstance().getBillrefrenceNo2());
            }else{
                refTwoLayout.setVisibility(View.VISIBLE);
                refTwoInput.setText(TransferDetail.getInstance().getBillrefrenceNo2());
            }
        }

        // Example: refNoReq "1" hides the biller-code row even when a reference number was shown
        // above. A null flag also hides it, because the constant is on the left of equals.
        if(!"0".equals(TransferDetail.getInstance().getRefNoReq())){
            billerCodeLayout.setVisibility(View.GONE);
        }
        if(!"0".equals(TransferDetail.getInstance().getBillRef1Req())){
            refOneLayout.setVisibility(View.GONE);
        }
        if(!"0".equals(TransferDetail.getInstance().getBillRef2Req())){
            refTwoLayout.setVisibility(View.GONE);
        }

        if(toAccountInput.getText().equals("") && TransferDetail.getInstance().getBillrefrenceNo() != null){
            toAccountInput.setText(TransferDetail.getInstance().getBillrefrenceNo());
            billerCodeLayout.setVisibility(View.GONE);
        }
        // Charges are written but chargesLayout is never hidden here, so a null commission shows
        // "-" in the row that showBillerForm opened.
        if(TransferDetail.getInstance().getCommissionFee() != null){
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        }else{
            chargesInput.setText("-");
        }

    }

    /**
     * Fills biller name, code and details, both references and rrn info from toAccount and
     * TransferDetail, and labels the date row as a payment date.
     */
    private void fillJomPayForm() {
        fillDefaultForm();
        effectiveDateLabel.setText(R.string.lable_payment_date);
        billerNameInput.setText(toAccount.getBillerName());
        billerCodeInput.setText(toAccount.getBillerCode());
        billerDetailsInput.setText(toAccount.getAccountDisplay());
        refOneInput.setText(toAccount.getRefOne());
        rrnInfoInput.setText(TransferDetail.getInstance().getRrnInfo());
        transferModeLable.setText("Payment Mode ");
        // A null second reference shows "-" so the row that showJomPay opened is never blank.
        if(toAccount.getRefTwo() != null){
            refTwoInput.setText(toAccount.getRefTwo());
        }else{
            refTwoInput.setText("-");
        }
        // Charges show only when the commission is non-null and not "0". For example, commission
        // "0" hides the charges row and sets the field to "-".
        if (TransferDetail.getInstance().getCommissionFee() != null && !TransferDetail.getInstance().getCommissionFee().equals("0")) {
            chargesInput.setText(TransferDetail.getInstance().getCommissionFee());
        } else {
            chargesInput.setText("-");
            chargesLayout.setVisibility(View.GONE);
        }

        // Same GST rule as the other forms: "null", "0" and "0.00" hide the row, and any other
        // value is written into it.
        if(!TransferDetail.getInstance().getGstCharges().equals("null") && !TransferDetail.getInstance().getGstCharges().equals("0") && !TransferDetail.getInstance().getGstCharges().equals("0.00")) {
            gstInput.setText(TransferDetail.getInstance().getGstCharges());
        } else {
            gstLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Adds only the reference text to the shared rows, matching the single optional row
     * showScanNPay opens.
     */
    private void fillScanNPay() {
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
    }

    /**
     * Adds only the reference text, like fillScanNPay.
     */
    private void fillWallet() {
        fillDefaultForm();
        recipientReferenceInput.setText(recipientReference);
    }

    /**
     * Uses only the shared rows from fillDefaultForm.
     */
    private void fillPromotionForm() {
        fillDefaultForm();
    }

    /**
     * Uses only the shared rows from fillDefaultForm; showTopupForm hides charges, so no fee is
     * written.
     */
    private void fillMobileTopup() {
        fillDefaultForm();
    }


    /**
     * Blanks the main inputs for the unknown-code fallback. Labels, visibility and any field not
     * listed keep what fillDefaultForm or the layout set, since the fallback path never calls
     * fillDefaultForm.
     */
    private void clearForm() {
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
     * Submits the confirmed transfer. In the demo state or on a wallet launch it opens the next
     * screen through putExtra. Otherwise it shows the overlay and starts the loader for the
     * primary service code. Called from onClick, and from onActivityResult once the PIN or
     * question screen returns RESULT_OK.
     */
    public void restfulLoader() {
        // The two ifs never both run: a non-null accountType forces the first. The overlay and
        // loaders therefore run only for a null accountType in the RESTful or mobile-first state.
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
            putExtra();
        }
        if ((mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) && accountType == null) {
            // The overlay is shown once, before the switch. A service code that starts no loader
            // below (JomPay in state "1", or a code that matches no case) hides it again.
            CustomDialog.getInstance().showOverlay(mContext);
            // In the RESTful state "BFUNOWN", "BFUNFRA"/"BFUNORA", "BFUNFER"/"BFUNOER" and the
            // bill codes use the restful.loader classes. The loan, card, proxy,
            // "BFUNOEDUITNOW"/"BFUNFEDUITNOW" and "BFUNORR"/"BFUNFRR" codes use the MF loaders in
            // both states.
            switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
                case "BFUNOWN":
                    //Own Other
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        new OwnAccountLoader(mContext, amount, toAccount, fromAccount).OwnAccountResultData();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new OwnAccountLoaderMF(mContext, amount, toAccount, fromAccount).OwnAccountResultDataMF();
                        break;
                    }
                case "BFUNFRA":
                    //Other Other
                case "BFUNORA":
                    //Other Registered
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        new ThirdPartyAccountLoader(mContext, toAccount, fromAccount, amount, recipientEmail).ThirdPartyAccountResultData();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        // Only the mobile-first loaders take trasferType ("registered" or "open").
                        // The RESTful loaders are built without it.
                        new ThirdPartyAccountLoaderMF(mContext, toAccount, fromAccount, amount, recipientEmail, trasferType).ThirdPartyAccountResultDataMF();
                        break;
                    }

                case "BFUNFER":
                    //Interbank Transfer Other
                case "BFUNOER":
                    //Interbank Registered
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        // The interbank loaders also receive the reference and mode, which the
                        // own-account and third-party loaders do not.
                        new InterbankAccountLoader(mContext,
                                toAccount,
                                fromAccount,
                                amount,
                                recipientEmail,
                                recipientReference,
                                modeOfTransfer).InterbankResultData();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new InterbankAccountLoaderMF(mContext,
                                toAccount,
                                fromAccount,
                                amount,
                                recipientEmail,
                                recipientReference,
                                modeOfTransfer, trasferType).InterbankResultDataMF();
                        break;
                    }
                // "BFUNORR" and "BFUNFRR" start RentasLoaderMF without checking the state, so the
                // RESTful state uses it too.
                case "BFUNORR":
                    //Rentas Registerd
                case "BFUNFRR":
                    //Rentas Other
                    new RentasLoaderMF(mContext,
                            toAccount,
                            fromAccount,
                            amount,
                            recipientEmail,
                            recipientReference,
                            modeOfTransfer, trasferType).RentasResultDataMF();
                    break;
                // Both state branches build the same OwnAccountLoanLoaderMF call with amount,
                // toAccount and fromAccount.
                case "BFUNLOAN":
                    //Own Loan
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        new OwnAccountLoanLoaderMF(mContext, amount,
                                toAccount,
                                fromAccount).OwnAccountResultLoanDataMF();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new OwnAccountLoanLoaderMF(mContext, amount,
                                toAccount,
                                fromAccount).OwnAccountResultLoanDataMF();
                        break;
                    }
                // Both state branches build the same OwnAccountCardLoaderMF call.
                case "BFUNCARD":
                    //Own Card
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        new OwnAccountCardLoaderMF(mContext,
                                amount,
                                toAccount,
                                fromAccount).OwnAccountResultCardDataMF();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new OwnAccountCardLoaderMF(mContext,
                                amount,
                                toAccount,
                                fromAccount).OwnAccountResultCardDataMF();
                        break;
                    }
                case "BBILLFAV":
                    //Bill Registered
                case "BBILLOPEN":
                    //Bill Open
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        // The RESTful bill loader takes only the accounts and amount. The
                        // mobile-first one below also gets trasferType.
                        new BillPaymentLoader(mContext,
                                toAccount,
                                fromAccount,
                                amount).BillpaymentResultData();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new BillPaymentLoaderMF(mContext,
                                toAccount,
                                fromAccount,
                                amount,
                                trasferType).BillpaymentResultDataMF();
                    }
                    break;
                // Both proxy codes start DuitNowPaytoProxyLoaderMF in every state, with the
                // reference, mode and trasferType.
                case "BOEDUITNOWPROXY":
                    //Duitnow Registered
                case "BFEDUITNOWPROXY":
                    //Duitnow Other
                    new DuitNowPaytoProxyLoaderMF(mContext, toAccount, fromAccount, amount, recipientEmail, recipientReference, modeOfTransfer, trasferType).loadDuitNowP2PGetResult();
                    break;
                case "BFUNOEDUITNOW":
                    //Duitnow Registered
                case "BFUNFEDUITNOW":
                    //Duitnow Other
                    new DuitNowLoaderMF(mContext,
                            toAccount,
                            fromAccount,
                            amount,
                            recipientEmail,
                            recipientReference,
                            modeOfTransfer,
                            trasferType).DuitNowResultDataMF();
                    break;
                case "BNBPSOPEN":
                    //JomPay open
                case "BNBPSFAV":
                    //JomPay fav
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        CustomDialog.getInstance().hideOverlay();
                        break;
                    } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        // Only the mobile-first state sends the "BNBPSOPEN"/"BNBPSFAV" payment;
                        // the loader gets the accounts, amount and trasferType.
                        new JomPayLoaderMF(mContext, toAccount, fromAccount, amount, trasferType).loadJomPayGetResult();
                    }
                    break;
                default:
                    CustomDialog.getInstance().hideOverlay();
                    break;
            }
        }
    }


    /**
     * Handles Continue. The favourite flow asks for a PIN only for SINGLE_USER, goes straight to
     * restfulLoaderAddFavourites for INITIATOR, and does nothing for any other role. The transfer
     * flow starts the loader or asks for a PIN first, as decided below. Any exception, such as
     * from a null username or role, is printed and ends the click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // set as favorite form
            if (setFavorite) {
                try {
                    if(SessionManager.getInstance(mContext).getUserRole().equals(UserRole.SINGLE_USER)) {
                        Intent intent1 = new Intent(mContext, PinActivity.class);
                        // The shared static tag is set before PinActivity starts. Request code 1
                        // brings its result back to onActivityResult.
                        GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
                        startActivityForResult(intent1, 1);
                    } else if(SessionManager.getInstance(mContext).getUserRole().equals(UserRole.INITIATOR)) {
                        restfulLoaderAddFavourites();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else
            {
                try {
                    // In state "0" the next step depends on the username. The first two listed
                    // names go on to the next screen and the security question. The next two go to
                    // the PIN screen. Everyone else goes straight to restfulLoader. A wallet launch
                    // (accountType) takes this way in every state.
                    if(mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
                        if(SessionManager.getInstance(mContext).getCurrentUsername().equals("initiator03") || SessionManager.getInstance(mContext).getCurrentUsername().equals("maker1")){
                            putExtra();
                            putExtraFraud();
                        }else if(SessionManager.getInstance(mContext).getCurrentUsername().equals("approver1") || SessionManager.getInstance(mContext).getCurrentUsername().equals("singleuser1")){
                            Intent intent1 = new Intent(mContext, PinActivity.class);
                            GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
                            startActivityForResult(intent1, 1);
                        }else{
                            restfulLoader();
                        }
                    }else{
                        // An initiator, or any user when no token is required, goes straight to
                        // restfulLoader. A non-initiator with getReqToken true is sent to the PIN
                        // screen first. Example: reqToken true and role SINGLE_USER leads to the
                        // PIN; reqToken true and role INITIATOR leads to restfulLoader.
                        if (!TransferDetail.getInstance().getReqToken() || SessionManager.getInstance(mContext).getUserRole().equals(UserRole.INITIATOR)) {
                            restfulLoader();
                        } else if (TransferDetail.getInstance().getReqToken() && !SessionManager.getInstance(mContext).getUserRole().equals(UserRole.INITIATOR)) {
                            Intent intent1 = new Intent(mContext, PinActivity.class);
                            GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
                            startActivityForResult(intent1, 1);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resumes the flow after the PIN screen (request code 1) or the security question screen
     * (request code 2).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GALETEST", "Confirm Page receive activity result");
        // Returned data hands its "answer" extra to FraudProtectionSdk whatever the request or
        // result code. Data without that extra stores null, because getStringExtra returns null
        // for a missing key.
        if (data != null) {
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");
        }
        // Only RESULT_OK continues, so a cancelled screen leaves this form open and unchanged.
        // setFavorite decides whether the favourite or the transfer is submitted.
        if(requestCode == 2 || requestCode == 1) {
            if(resultCode == RESULT_OK){
                if (setFavorite) {
                    restfulLoaderAddFavourites();
                }else{
                    restfulLoader();
                }
            }
        }
    }

    /**
     * Saves the payee as a favourite under the typed nickname. Outside the RESTful and
     * mobile-first states it opens DynamicForm3Activity with setFavorite true instead. In the
     * mobile-first state each listed code shows the overlay and starts its loader's
     * confirm-maintenance call with the nickname. A code with no case sends nothing.
     */
    public void restfulLoaderAddFavourites() {
        // An empty nickname only sets an error on the field and sends no request, so the user can
        // correct it and tap Continue again.
        if (inputNickname.getText().length() == 0) {

            inputNickname.setError("Please enter a Nickname");
        }else{
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
                    case "BBILLOPEN":
                        //Bill Open
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            // The bill favourite is confirmed through BillPaymentLoaderMF with the
                            // nickname as text.
                            new BillPaymentLoaderMF(mContext, toAccount, fromAccount, amount, trasferType).BillPaymentConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                            break;
                        }
                    case "BOEDUITNOWPROXY":
                        //Duitnow Registered
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            new DuitNowPaytoProxyLoaderMF(mContext, toAccount, fromAccount, amount, trasferType).P2PConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));

                            break;
                        }
                    // "BFUNOEDUITNOW" uses the proxy loader without showing the overlay or
                    // checking the state. It then stores toAccount's number as the proxy id in
                    // TransferDetail after the call has been started.
                    case "BFUNOEDUITNOW":
                        new DuitNowPaytoProxyLoaderMF(mContext, toAccount, fromAccount, amount, trasferType).P2PConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                        TransferDetail.getInstance().setProxyId(toAccount.getAccountNo());
                        break;
                    case "BNBPSOPEN":
                        //JomPay open
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                            // The "BNBPSOPEN" favourite is confirmed through JomPayLoaderMF with
                            // the nickname.
                            new JomPayLoaderMF(mContext, toAccount, fromAccount, amount, trasferType).jompayConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                        }
                        break;
                    case "BFUNOER":
                        //interbank
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            // The registered interbank favourite goes through
                            // InterbankAccountLoaderMF's confirm-maintenance call with the full
                            // transfer fields and the nickname.
                            new InterbankAccountLoaderMF(mContext,
                                    toAccount,
                                    fromAccount,
                                    amount,
                                    recipientEmail,
                                    recipientReference,
                                    modeOfTransfer, trasferType).InterbankConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                            break;
                        }
                    case "BFUNORA":
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            // The registered third-party favourite goes through
                            // ThirdPartyAccountLoaderMF with the recipient email, trasferType and
                            // nickname.
                            new ThirdPartyAccountLoaderMF(mContext, toAccount, fromAccount, amount, recipientEmail, trasferType).ThirdPartyConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                            break;
                        }

                    case "BFUNORR":
                        CustomDialog.getInstance().showOverlay(mContext);
                        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            break;
                        } else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            // "BFUNORR" is confirmed with InterbankAccountLoaderMF, the same
                            // loader and call as "BFUNOER".
                            new InterbankAccountLoaderMF(mContext,
                                    toAccount,
                                    fromAccount,
                                    amount,
                                    recipientEmail,
                                    recipientReference,
                                    modeOfTransfer, trasferType).InterbankConfirmMaintainenceMF(String.valueOf(inputNickname.getText()));
                            break;
                        }

                }
            } else {
                // Only setFavorite, toAccount, the type display and accountType are forwarded. The
                // nickname typed here is not put into this intent.
                startActivity(new Intent(this, DynamicForm3Activity.class)
                        .putExtra("setFavorite", true)
                        .putExtra("toAccount", toAccount)
                        .putExtra("transferTypeDisplay", typeOfTransfer)
                        .putExtra("accountType", accountType)
                );
            }
        }
    }

    /**
     * Forwards the confirmed transfer to DynamicForm3Activity and finishes this screen. With
     * FLAG_ACTIVITY_CLEAR_TOP, an existing DynamicForm3Activity in the task has the activities
     * above it closed instead of a second copy being stacked. transferMode comes from
     * TransferDetail, not from the "transferMode" extra read in onCreate.
     */
    public void putExtra() {
        startActivity(new Intent(mContext, DynamicForm3Activity.class)
                .putExtra("amount", amount)
                .putExtra("fromAccount", fromAccount)
                .putExtra("toAccount", toAccount)
                .putExtra("recipientEmail", recipientEmail)
                .putExtra("recipientReference", recipientReference)
                .putExtra("otherPaymentDetail", otherPaymentDetail)
                .putExtra("transferModeDisplay", modeOfTransfer)
                .putExtra("transferTypeDisplay", typeOfTransfer)
                .putExtra("accountType", accountType)
                .putExtra("transferMode", TransferDetail.getInstance().getTransferMode())
                .putExtra("dateTime", dateTime)
                .putExtra("favorite", favorite)
                .putExtra("setFavorite", setFavorite)
                .putExtra("sms", notificationSMS)
                .putExtra("email", notificationEmail)
                .putExtra("bankCode", TransferDetail.getInstance().getBankCode())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Removes this form, so Back from the next screen returns past it to whatever launched it.
        finish();
    }

    /**
     * Opens SecurityQuestionActivity with the same transfer data plus trasferType and the
     * nickname. Request code 2 makes onActivityResult continue the flow on RESULT_OK. Unlike
     * putExtra, it does not finish this activity.
     */
    public void putExtraFraud() {
        startActivityForResult(new Intent(mContext, SecurityQuestionActivity.class)
                .putExtra("amount", amount)
                .putExtra("fromAccount", fromAccount)
                .putExtra("toAccount", toAccount)
                .putExtra("recipientEmail", recipientEmail)
                .putExtra("recipientReference", recipientReference)
                .putExtra("transferType", trasferType)
                .putExtra("otherPaymentDetail", otherPaymentDetail)
                .putExtra("transferModeDisplay", modeOfTransfer)
                .putExtra("transferTypeDisplay", typeOfTransfer)
                .putExtra("accountType", accountType)
                .putExtra("dateTime", dateTime)
                .putExtra("favorite", favorite)
                .putExtra("setFavorite", setFavorite)
                .putExtra("sms", notificationSMS)
                .putExtra("email", notificationEmail)
                .putExtra("nickname", String.valueOf(inputNickname.getText()))
                .putExtra("bankCode", TransferDetail.getInstance().getBankCode())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
    }

    /**
     * Android calls this for each key, touch or trackball event dispatched to the activity, so
     * every interaction restarts the logout timer.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applied on both pause and resume, so the call is repeated each time the screen leaves or
        // returns to the foreground.
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.disableScreenshots(this);
    }

    /**
     * Copies the beneficiary name back into DynamicForm1Activity's static input before the default
     * back handling closes this screen, as the Up arrow does.
     */
    @Override
    public void onBackPressed() {
        DynamicForm1Activity.inputBeneficiaryName.setText(TransferDetail.getInstance().getBeneficiaryName());
        super.onBackPressed();
    }

    /**
     * The first batch of view lookups, run from onCreate before the toolbar and listener setup. It
     * alone finds toolbar, nicknameCv, the two underlines, bottomSpace, inputTAC, inputNickname
     * and submit. onCreate finds the remaining views afterwards.
     */
    private void setViewById() {
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar_cyclic);
        amountLabel = findViewById(R.id.amount_label);
        headerTitle = findViewById(R.id.header_title_one);
        headerTransType = findViewById(R.id.header_title_two);
        amountInput = findViewById(R.id.amount_input);
        companyNameInput = findViewById(R.id.company_name_input);
        toAccountLabel = findViewById(R.id.to_account_label);
        billDetailLabel = findViewById(R.id.bill_detail_label);
        toAccountInput = findViewById(R.id.to_account_no_input);
        bankNameInput = findViewById(R.id.bank_name_input);
        bankNameDisplayInput = findViewById(R.id.bank_name_display_input);
        fromAccountNoInput = findViewById(R.id.from_account_no_input);
        recipientEmailInput = findViewById(R.id.recipient_email_input);
        recipientReferenceInput = findViewById(R.id.recipient_reference_input);
        otherPaymentDetailInput = findViewById(R.id.other_payment_details_input);
        otherPaymentDetailLabel = findViewById(R.id.other_payment_details_label);
        modeOfTransferInput = findViewById(R.id.mode_of_transfer_input);
        typeOfTransferInput = findViewById(R.id.type_of_transfer_input);
        effectiveDateInput = findViewById(R.id.effective_date_input);
        billerCodeLabel = findViewById(R.id.biller_code_label);
        billerCodeInput = findViewById(R.id.biller_code_input);
        billerNameInput = findViewById(R.id.biller_name_input);
        refOneLabel = findViewById(R.id.ref_one_label);
        refOneInput = findViewById(R.id.ref_one_input);
        refTwoLabel = findViewById(R.id.ref_two_label);
        refTwoInput = findViewById(R.id.ref_two_input);

        beneficiaryIdInput = findViewById(R.id.beneficiary_id_input);
        beneficiaryTypeInput = findViewById(R.id.beneficiary_type_input);
        accountHolderInput = findViewById(R.id.account_holder_input);
        beneficiaryNameInput = findViewById(R.id.beneficiary_name_input);
        billerDetailsInput = findViewById(R.id.biller_details_input);
        chargesInput = findViewById(R.id.commission_fee_input);
        chargesLable = findViewById(R.id.commission_fee_label);
        notificationSMSInput = findViewById(R.id.notification_sms_input);
        notificationEmailInput = findViewById(R.id.notification_email_input);
        siChargesInput = findViewById(R.id.si_charges_input);
        idTypeInput = findViewById(R.id.idType_input);
        gstInput = findViewById(R.id.gst_input);
        gstLabel = findViewById(R.id.gst_label);

        proxyLayout = findViewById(R.id.idtype_ll);
        toAccountLayout = findViewById(R.id.to_account_ll);
        fromAccountLayout = findViewById(R.id.from_account_ll);
        recipientEmailLayout = findViewById(R.id.recipient_email_ll);
        recipientReferenceLayout = findViewById(R.id.recipient_reference_ll);
        otherPaymentDetailLayout = findViewById(R.id.other_payment_details_ll);
        modeOfTransferLayout = findViewById(R.id.mode_of_transfer_ll);
        typeOfTransferLayout = findViewById(R.id.type_of_transfer_ll);
        secureCodeLayout = findViewById(R.id.layout_secure_code);
        effectiveDateLayout = findViewById(R.id.effective_date_ll);
        amountLayout = findViewById(R.id.amount_ll);
        fillDetailParam = findViewById(R.id.fill_detail_param);
        billerCodeLayout = findViewById(R.id.biller_code_ll);
        billerNameLayout = findViewById(R.id.biller_name_ll);
        refOneLayout = findViewById(R.id.ref_one_ll);
        refTwoLayout = findViewById(R.id.ref_two_ll);
        beneficiaryTypeLayout = findViewById(R.id.beneficiary_type_ll);
        beneficiaryIdLayout = findViewById(R.id.beneficiary_id_ll);
        beneficiaryNameLayout = findViewById(R.id.beneficiary_name_ll);
        accountHolderLayout = findViewById(R.id.account_holder_name_ll);
        billerDetailsLayout = findViewById(R.id.biller_details_ll);
        nicknameLayout = findViewById(R.id.layout_nickname);
        chargesLayout = findViewById(R.id.commission_fee_ll);
        notificationSMSLayout = findViewById(R.id.notification_sms_ll);
        notificationEmailLayout = findViewById(R.id.notification_email_ll);
        displayBankName = findViewById(R.id.display_bank_name);
        siChargesLayout = findViewById(R.id.si_charges_ll);
        gstLayout = findViewById(R.id.gst_ll);

        nicknameCv = findViewById(R.id.nickname_cv);

        amountUnderline = findViewById(R.id.underline_amout);
        fromAccUnderline = findViewById(R.id.underline_from_acc);
        bottomSpace = findViewById(R.id.bottom_space);

        // inputTAC is only recoloured on a wallet launch. inputNickname is the field
        // restfulLoaderAddFavourites checks for emptiness and putExtraFraud forwards as
        // "nickname".
        inputTAC = findViewById(R.id.tac_input);
        inputNickname = findViewById(R.id.nickname_input);

        submit = findViewById(R.id.button_continue);
    }
}
