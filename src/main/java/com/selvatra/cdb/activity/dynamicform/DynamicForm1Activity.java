/*
 * Collects the details of a fund transfer or payment on one screen and hands them on to a confirm
 * step. onCreate builds a ToAccount either from wallet launch extras or as a bank placeholder.
 * generateForm then shows or hides cards according to the primary service code held in the
 * TransferDetail singleton, which is the main state shared with the picker screens and the
 * loaders. The to-account and from-account cards open ToAccountActivity and FromAccountActivity,
 * and their results come back through onActivityResult, keyed by a RESULT_TAG extra, to redraw the
 * form. Continue runs validInput; in the RESTFUL or MOBILE_FIRST app states a bank flow goes to
 * continueAccountType, which copies the fields into TransferDetail and starts the loader chosen by
 * service code, while other cases go to showNextStep, which passes everything to
 * DynamicForm2Activity as extras. Many views and flags are static, so they hold the views and
 * values of the most recently created instance.
 */
package com.selvatra.cdb.activity.dynamicform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.SpinnerItem;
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
import com.selvatra.cdb.restful.mobilefirstloader.ToAccountLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One onClick method handles the account cards, the four radio buttons, the notification fields
 * and both buttons, switching on the view id. The spinners, the date field and the terms text use
 * their own anonymous listeners.
 */
public class DynamicForm1Activity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "DynamicForm1Activity";

    /**
     * Holds this activity. It is assigned first in onCreate, before any getString call on it, and
     * is the context handed to every loader and overlay started from here.
     */
    Context context;

    private final String cardSC = null;

    private TextView headerTitleOne;
    private TextView headerTitleTwo;

    ProgressBar progressBar;
    private Button submit;
    private Button redo;

    /**
     * Instance dialog helper, used here only for the amount-limit alert. Progress overlays go
     * through CustomDialog.getInstance() instead.
     */
    private final CustomDialog customDialog = new CustomDialog();

    /**
     * Filled from TransferDetail.getIsRentas on Continue, and only for the "BFUNOER" and "BFUNFER"
     * service codes, where it gates the maxLimit check.
     */
    Boolean isRentas;

    /**
     * Starts as an empty FromAccount from onCreate. It is replaced by the parcelable
     * FromAccountActivity returns, and its account number is what validInput compares against the
     * destination.
     */
    private FromAccount fromAccount;
    /**
     * The destination currently shown. onCreate, the "ToAccounts" bundle entry and each
     * ToAccountActivity result replace it, and generateForm, validInput and the loaders all read
     * whichever object is current.
     */
    private ToAccount toAccount;
    private ToAccount toAccoundCard;

    private TextView detailsText;
    private TextView toAccountText;
    private TextView toAccountName;
    private TextView fromAccountNo;
    private TextView fromAccountBalance;
    private TextView bankNameText;
    /**
     * Bound and then hidden in onCreate. Nothing else in the activity reads it.
     */
    private EditText tempToken;
    /**
     * These error labels stay GONE until validInput or a click handler shows one. validInput hides
     * most of them at the start of each pass, so only errors from the latest check stay visible.
     */
    private TextView modeOfTransferError;
    private TextView nadTypeError;
    private TextView amountOptionError;
    private TextView toAccountError;
    private TextView toAccountError2;
    private TextView fromAccountError;
    private TextView dateError;
    private TextView beneficiaryTypeError;
    private TextView beneficiaryIdError;

    /**
     * Snapshot of the form taken in continueAccountType just before the loader is built. The
     * amount, email and reference are passed to the loader constructors from these fields.
     */
    private String extrasAmount;
    private String extrasToAccountNo;
    private String extrasFromAccountNo;
    private String extrasEmail;
    private String extrasReference;
    private String extrasOtherPaymentDetail;
    private String extrasToAccountId;

    /**
     * The terms row is shown only by showJomPayForm. validInput requires the box to be ticked for
     * account types "9" and "BNBPSOPEN".
     */
    CheckBox termsAndConditionCB;
    LinearLayout termsAndConditionLL;
    private TextView termsAndConditionTV;
    private TextView termError;

    /**
     * Comes back from ToAccountActivity. While it is true, reopening the to-account picker sends
     * the current toAccount and the flag back to that screen.
     */
    boolean onBackToAccFlag = false;

    /**
     * Suggests the names of device accounts. Its error is cleared as soon as the text changes.
     */
    private AutoCompleteTextView inputRecipientEmail;

    /**
     * Notification inputs. Their text is stored in TransferDetail only when the matching checkbox
     * is ticked.
     */
    private EditText inputSMS;
    private EditText inputEmail;
    private EditText inputRecipientReference;
    private EditText inputOtherPaymentDetail;
    private EditText inputDate;
    /**
     * Static, so every instance shares one reference, and each onCreate rebinds it to the newest
     * layout. generateForm, the amount spinner and validInput all read and write the amount
     * through it.
     */
    public static EdiTxtAutoDecimal inputAmount;
    private EditText inputBeneficiaryId;
    private EditText inputIdType;
    /**
     * Static beneficiary name field. Favourite forms fill it with the payee display name and make
     * it non-focusable, and onActivityResult fills it from wallet payees or from a
     * DynamicForm2Activity result.
     */
    public static EditText inputBeneficiaryName;

    /**
     * Raw amount text and its parsed double, used only for the RENTAS limit comparison in onClick.
     */
    String insertedAmount;
    double convertAmount;

    /**
     * Looked up in onCreate; none of the form methods change it.
     */
    private CardView errorCard;

    /**
     * Static cards that the show*Form methods toggle. They are rebound on each onCreate.
     */
    public static CardView beneficiaryNameCard;
    public static CardView beneficiaryCard;
    public static CardView beneficiaryTypeCard;
    public static CardView beneficiaryIdCard;

    /**
     * Card for the DuitNow type spinner. Every show*Form method that touches it hides it.
     */
    public static CardView nadTypeCard;
    public static CardView fromAccountCard;
    public static CardView toAccountCard;
    public static CardView dateCard;
    public static CardView recipientEmailCard;
    public static CardView recipientReferenceCard;
    public static CardView idTypeCard;
    public static CardView otherPaymentDetailCard;
    public static CardView modeOfTransferCard;
    public static CardView amountOptionCard;
    public static CardView notifyCard;

    /**
     * Two hand-managed pairs, Now/Later for timing and Yes/No for beneficiary id details. onClick
     * keeps each pair exclusive by unchecking the partner.
     */
    public static RadioButton rbNow;
    public static RadioButton rbLater;
    public static RadioButton rbYes;
    public static RadioButton rbNo;

    /**
     * Ticked automatically when the matching input field is clicked. In validInput the email and
     * SMS checks for account type "3" depend on them.
     */
    private CheckBox cbSMS;
    private CheckBox cbEmail;

    public static EditText idType;
    /**
     * Label above the other-payment-details field. The interbank and RENTAS paths rewrite its
     * text, and the RENTAS wording marks the field as required.
     */
    public static TextView otherdetailsLabel;


    /**
     * "0" is the id of the "Please Select" entry. validInput treats "0" as no type chosen when Yes
     * is checked, and setupBeneficiaryTypeSpinner uses the stored id to restore the selection for
     * RENTAS codes.
     */
    private String beneficiaryTypeDisplay = "";
    private String beneficiaryTypeId = "0";
    /**
     * Copied from the "ToAccounts" bundle entry in onCreate and written only to the log.
     */
    private String accNo;
    private String accTypeID;
    private String accDisplay;

    /**
     * Static display text of the chosen mode. The mode spinner, the DuitNow spinner or a
     * ToAccountActivity result set it, and showNextStep forwards it as "modeTransferDisplay".
     */
    public static String modeTransferDisplay= "";
    /**
     * Id of the last item picked in the mode or DuitNow spinner, whichever fired last. "0" means
     * nothing chosen in the favourite checks, and the interbank, RENTAS and DuitNow loaders
     * receive it.
     */
    private String transferMode;

    /**
     * Display name of the amount spinner choice. Any choice other than "Any Amount" copies the
     * item's id into the amount field.
     */
    private String amountModeDisplay= "";
    /**
     * Preset amount. It comes from the launch extras or a ToAccountActivity result, and
     * generateForm copies it into inputAmount when it is not null.
     */
    private String amount = null;
    private String amountMode;
    /**
     * Set by the fixed five-item amount option spinner. Nothing else in the activity reads these
     * two fields.
     */
    private String amountOptionId;
    private String amountOptionDisplay;

    /**
     * Static flag from the ToAccountActivity result, cleared in onBackPressed. When it is true,
     * the header gets a "FAVOURITE " prefix, the beneficiary name is prefilled and locked, and
     * validInput adds the mode-of-transfer checks.
     */
    public static boolean favorite;
    /**
     * Null for the bank flow. For a wallet launch it holds "topup", "billpayment", "transfer" or
     * "promotion" and is forwarded to both pickers, to Redo and to the next step.
     */
    private String accountType = null;


    /**
     * Static spinners, rebound on each onCreate. Their setup methods replace adapter and listener
     * each time they run.
     */
    public static Spinner modeOfTransferSpinner;
    public static Spinner amountOptionSpinner;
    public static Spinner duitNowSpinner;
    public static Spinner inputBeneficiaryType;


    /**
     * Builds the screen from the launch intent. It picks a theme, binds views, seeds the radio
     * defaults, fills the target account from wallet extras or a placeholder, and draws the first
     * form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;

        // The Bundle from getExtras is null when the activity is started with no extras, as Redo
        // does for the bank flow. The later "ToAccounts" lookup checks for that.
        Intent intent = getIntent();
        Bundle bundle = getIntent().getExtras();

        // The theme has to be set before super.onCreate and setContentView, or the wallet colours
        // would not apply to the inflated layout.
        if(intent.getStringExtra("accountType") != null) {
            setTheme(R.style.AppTheme_Wallet_NoActionBar);
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_dynamic_form_1);

        //set up action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so getSupportActionBar returns it. Its home arrow is
        // handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressBar_cyclic);

        detailsText = findViewById(R.id.details_text);
        otherdetailsLabel = findViewById(R.id.other_payment_detail_tv);

        // Both header titles stay hidden until generateForm shows them with the transfer heading
        // and the account type.
        headerTitleOne = findViewById(R.id.header_title_one);
        headerTitleOne.setVisibility(View.GONE);
        headerTitleTwo = findViewById(R.id.header_title_two);
        headerTitleTwo.setVisibility(View.GONE);

        toAccountText = findViewById(R.id.to_account_no_text);
        toAccountName = findViewById(R.id.to_account_name_text);
        fromAccountNo = findViewById(R.id.from_account_no_text);
        fromAccountBalance = findViewById(R.id.from_account_balance_text);
        bankNameText = findViewById(R.id.bank_name_text);
        tempToken = findViewById(R.id.tempToken);

        rbNow = findViewById(R.id.rbNow);
        rbLater = findViewById(R.id.rbLater);
        rbYes = findViewById(R.id.rbYes);
        rbNo = findViewById(R.id.rbNo);

        // Defaults are transfer now and no beneficiary id details, the same state rbNow and rbNo
        // produce when clicked.
        rbNow.setChecked(true);
        rbLater.setChecked(false);
        rbYes.setChecked(false);
        rbNo.setChecked(true);

        rbNow.setOnClickListener(this);
        rbLater.setOnClickListener(this);
        rbYes.setOnClickListener(this);
        rbNo.setOnClickListener(this);

        modeOfTransferError = findViewById(R.id.error_mode_of_transfer);
        nadTypeError = findViewById(R.id.error_nad_type);
        amountOptionError = findViewById(R.id.error_amount_option);
        toAccountError = findViewById(R.id.error_to_account);
        toAccountError2 = findViewById(R.id.error_to_account2);
        fromAccountError = findViewById(R.id.error_from_account);
        dateError = findViewById(R.id.error_date);
        beneficiaryIdError = findViewById(R.id.error_beneficiary_id);
        beneficiaryTypeError = findViewById(R.id.error_beneficiary_type);

        amountOptionCard = findViewById(R.id.amount_option_card);

        // Only the two account cards are clickable here. Each opens its picker for a result.
        fromAccountCard = findViewById(R.id.from_acc_card);
        fromAccountCard.setOnClickListener(this);
        toAccountCard = findViewById(R.id.to_acc_card);
        toAccountCard.setOnClickListener(this);

        recipientEmailCard = findViewById(R.id.recipient_email_card);
        recipientReferenceCard = findViewById(R.id.recipient_reference_card);
        idTypeCard = findViewById(R.id.id_type_card);
        otherPaymentDetailCard = findViewById(R.id.other_payment_details_card);
        modeOfTransferCard = findViewById(R.id.mode_of_transfer_card);
        amountOptionCard = findViewById(R.id.amount_option_card);
        dateCard = findViewById(R.id.date_card);
        notifyCard = findViewById(R.id.notify_card);
        beneficiaryCard = findViewById(R.id.beneficiary_card);
        beneficiaryIdCard = findViewById(R.id.beneficiary_type_card);
        beneficiaryTypeCard = findViewById(R.id.beneficiary_id_card);
        beneficiaryNameCard = findViewById(R.id.beneficiary_name_card);
        nadTypeCard = findViewById(R.id.nad_type);

        termsAndConditionLL = findViewById(R.id.termsAndConditionLL);
        termsAndConditionCB = findViewById(R.id.termsAndConditionCB);
        termsAndConditionTV = findViewById(R.id.termsAndConditionTV);
        termError = findViewById(R.id.error_term);

        // The terms text opens an external document with ACTION_VIEW and does not change the
        // checkbox.
        termsAndConditionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/1OMbNCTWRzDK_x60PgMJqWA0chxBbQhyf/view?usp=sharing"));
                startActivity(intent);
            }
        });

        errorCard = findViewById(R.id.error_card);

        cbSMS = findViewById(R.id.sms_cb);
        cbEmail = findViewById(R.id.email_cb);
        inputSMS = findViewById(R.id.input_sms);
        inputEmail = findViewById(R.id.input_email);
        inputAmount = findViewById(R.id.input_amount);
        inputDate = findViewById(R.id.input_date);
        inputBeneficiaryId = findViewById(R.id.input_beneficiary_id);
        // A click on either notification field ticks its checkbox in onClick, so entering a number
        // or address also opts into that notification.
        inputEmail.setFocusableInTouchMode(true);
        inputSMS.setFocusableInTouchMode(true);

        inputEmail.setOnClickListener(this);
        inputSMS.setOnClickListener(this);

        // The date field opens the picker through calendarPopUp instead of accepting typed dates,
        // so its text always comes from updateLabel.
        inputDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarPopUp();
            }
        });

        inputRecipientEmail = findViewById(R.id.input_recipient_email);

        inputRecipientEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears an error shown on the recipient email after any edit.
                inputRecipientEmail.setError(null);
            }
        });

        // Suggestions come from AccountManager. An empty account list gives an adapter with no
        // entries.
        inputRecipientEmail.setAdapter(getEmailAddressAdapter(this));

        // Shows the full suggestion list on any touch, even with no text typed. Returning false
        // lets the field still take focus and place the cursor.
        inputRecipientEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputRecipientEmail.showDropDown();
                return false;
            }
        });

        inputRecipientReference = findViewById(R.id.input_recipient_reference);
        inputIdType = findViewById(R.id.input_id_type);
        inputOtherPaymentDetail = findViewById(R.id.input_other_payment_details);
        inputBeneficiaryName = findViewById(R.id.input_beneficiary_name);

        amountOptionSpinner = findViewById(R.id.input_amount_option);

        modeOfTransferSpinner = findViewById(R.id.input_mode_of_transfer);
        // Runs before any service code is known from a picker. Outside demo state it uses
        // TransferDetail's mode list, or a single "DUMMY" item when that list is null.
        setupModeOfTransferSpinner();


        amountOptionSpinner = findViewById(R.id.input_amount_option);


        inputBeneficiaryType = findViewById(R.id.input_beneficiary_type);
        duitNowSpinner = findViewById(R.id.input_nad_type);

        // Only demo state fills the beneficiary type spinner here. Other states rebuild it after a
        // ToAccountActivity result or a mode change, once a service code exists.
        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            setupBeneficiaryTypeSpinner();
        }

        tempToken.setVisibility(View.GONE);

        // Starts ToAccountLoaderMF's transferInitLoader on every create, before any account is
        // picked. Its outcome is handled inside that loader, not in this activity.
        checkDeviceActiveAndCoolingPeriod();

        // Both buttons route through onClick: Continue to validation and Redo to a restart of this
        // activity.
        submit = findViewById(R.id.button_continue);
        submit.setOnClickListener(this);
        redo = findViewById(R.id.button_redo);
        redo.setOnClickListener(this);

        // Fresh empty objects, so generateForm, clearForm and validInput have non-null targets
        // before any picker returns.
        fromAccount = new FromAccount();
        toAccount = new ToAccount();

        if (intent.getStringExtra("accountType") != null) {
            accountType = intent.getStringExtra("accountType");
            // A wallet launch has no bank service code, so its account type id stands in ("8" for a
            // promotion, "6" for the others): generateForm shows the wallet's form by it, and the
            // confirm and result screens read the code, which must not be null.
            TransferDetail.getInstance().setPrimaryServiceCodes(accountType.equals("promotion") ? "8" : "6");
            // The local route quotes no charges and asks no beneficiary id, so the confirm and
            // result forms hide those rows.
            TransferDetail.getInstance().setGstCharges("0.00");
            TransferDetail.getInstance().setBeneficiaryTypeId("");
            // Wallet launches recolour the Continue and Redo buttons with the wallet accent, to
            // match the wallet theme chosen above.
            submit.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
            redo.setBackground(getResources().getDrawable(R.drawable.button_secondary_stroke_blue));
            redo.setTextColor(getResources().getColor(R.color.walletColorAccent));

            // Each case fills toAccount from the "amount", "account" and "accountName" extras and
            // draws the form. An accountType outside these four values leaves toAccount unfilled,
            // and generateForm is not called for it. Since the service code was set to "6" for the
            // first three, generateForm picks showScanNPay for them.
            switch(accountType) {
                case "topup":
                    toAccount.setAccountTypeDisplay("Mobile Topup");
                    amount = intent.getStringExtra("amount");
                    toAccount.setAccountNo(intent.getStringExtra("account"));
                    toAccount.setAccountDisplay(intent.getStringExtra("accountName"));
                    toAccount.setAccountTypeId("6");
                    toAccountCard.setClickable(true);
                    generateForm(toAccount);
                    break;

                case "billpayment":
                    toAccount.setAccountTypeDisplay("Bill Payment");
                    amount = intent.getStringExtra("amount");
                    toAccount.setAccountNo(intent.getStringExtra("account"));
                    toAccount.setAccountDisplay(intent.getStringExtra("accountName"));
                    toAccount.setAccountTypeId("6");
                    toAccountCard.setClickable(true);
                    generateForm(toAccount);
                    break;

                // Same as topup and billpayment, but the from-account card is also forced to
                // white.
                case "transfer":
                    toAccount.setAccountTypeDisplay("Wallet");
                    amount = intent.getStringExtra("amount");
                    toAccount.setAccountNo(intent.getStringExtra("account"));
                    toAccount.setAccountDisplay(intent.getStringExtra("accountName"));
                    toAccount.setAccountTypeId("6");
                    toAccountCard.setClickable(true);
                    generateForm(toAccount);
                    fromAccountCard.setCardBackgroundColor(Color.WHITE);
                    break;

                // The promotion type id and service code are both "8", so generateForm picks
                // showPromotion. The card is made unclickable because the destination is fixed by
                // the launch extras.
                case "promotion":
                    String namePromo = intent.getStringExtra("namePromo");
                    String account = intent.getStringExtra("account");
                    toAccount.setAccountTypeDisplay("Promotion Pay");
                    amount = intent.getStringExtra("amount");
                    toAccount.setAccountNo(account);
                    toAccount.setAccountDisplay(namePromo);
                    toAccount.setAccountTypeId("8");
                    toAccountCard.setClickable(false);
                    generateForm(toAccount);
                    // Swaps the two labels that generateForm just set: the promotion name goes
                    // into the number line and the account into the name line.
                    toAccountText.setText(namePromo);
                    toAccountName.setText(account);
                    break;
            }

        } else {
            // Bank-flow placeholder with type id "99" and the payments label. When TransferDetail
            // still has no service code, generateForm shows only the header and skips the form
            // switch.
            toAccount.setAccountTypeId("99");
            toAccount.setAccountTypeDisplay(getString(R.string.nav_payment_and_transfers));
            generateForm(toAccount);
        }


        // Only the card and loan flows of ToAccountActivity pass "ToAccounts". It replaces the
        // toAccount built earlier, and generateForm runs again with it.
        if (bundle != null && bundle.getParcelable("ToAccounts") != null) {
            toAccount = new ToAccount();
            toAccount = (ToAccount) bundle.getParcelable("ToAccounts");
            // These three copies are only logged. Later code reads toAccount itself.
            accNo = toAccount.getAccountNo();
            accTypeID = toAccount.getAccountTypeId();
            accDisplay = toAccount.getAccountDisplay();
            generateForm(toAccount);
            Log.d(TAG, "onCreate: accID"+ toAccount.getAccountTypeId());
            Log.d(TAG, "onCreate: accNo"+ toAccount.getAccountNo());
            Log.d(TAG, "onCreate: accDisplay"+toAccount.getAccountDisplay());
            Log.d(TAG, "helo: accID"+ accNo);
            Log.d(TAG, "helo: accNo"+ accTypeID);
            Log.d(TAG, "helo: accDisplay"+accDisplay);
        }

    }

    /**
     * Delegates to ToAccountLoaderMF with flags false and true. Any result or dialog is handled by
     * that loader.
     */
    private void checkDeviceActiveAndCoolingPeriod() {
        new ToAccountLoaderMF(context).transferInitLoader(false,true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The home arrow only finishes the activity. Unlike onBackPressed, it leaves the
        // TransferDetail service code and future flag and the static favorite flag as they are.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View v) {

        // Both pickers use request code 1. onActivityResult tells their results apart by the
        // RESULT_TAG extra, not by the code.
        switch (v.getId()) {

            case R.id.to_acc_card:
                Log.d("test", "to account clicked");
                Log.d("test", "check acc here: "+ accountType);
                    Intent intent = new Intent(this, ToAccountActivity.class);

                    // A wallet launch passes its type on so the picker can list matching payees.
                    // The bank flow sends no accountType extra.
                    if(accountType != null) {
                        intent.putExtra("accountType", accountType);
                        Log.d("hello", "check acc here: "+ accountType);
                    }

                    // After a first pick, the current toAccount and the flag go back to the picker
                    // so it can reopen on the earlier choice.
                    if(onBackToAccFlag) {
                        intent.putExtra("toAccount", toAccount);
                        intent.putExtra("onBackToAccFlag", onBackToAccFlag);
                    }

                    startActivityForResult(intent,1);
                break;

            // The from-account picker opens only once a destination number or name is shown.
            // Otherwise the second to-account error is shown and the other two account errors are
            // hidden.
            case R.id.from_acc_card:
                if ((toAccountText.getText().toString().equals("")&& toAccountName.getText().toString().equals(""))||
                        (toAccountText.getText().toString().equals(null)&& toAccountName.getText().toString().equals(""))) {
                    toAccountError2.setVisibility(View.VISIBLE);
                    toAccountError.setVisibility(View.GONE);
                    fromAccountError.setVisibility(View.GONE);
                } else {
                    Intent fromIntent = new Intent(this, FromAccountActivity.class);
                    if(accountType != null) {
                        fromIntent.putExtra("accountType", accountType);
                    }
                    startActivityForResult(fromIntent,1);
                }
                break;

            // Typing into a notification field opts into it. Unticking happens only through the
            // checkbox itself.
            case R.id.input_sms:
                cbSMS.setChecked(true);
                break;

            case R.id.input_email:
                cbEmail.setChecked(true);
                break;

            // Now hides the date field but keeps any date already chosen. validInput checks the
            // date only while Later is checked.
            case R.id.rbNow:
                rbNow.setChecked(true);
                rbLater.setChecked(false);
                inputDate.setVisibility(View.GONE);
                break;

            // Later shows the date field and opens the picker at once, so a date can be chosen
            // straight away.
            case R.id.rbLater:
                rbLater.setChecked(true);
                rbNow.setChecked(false);
                inputDate.setVisibility(View.VISIBLE);
                calendarPopUp();
                break;

            // Yes shows the beneficiary type and id cards that validInput then checks. No hides
            // them, and continueAccountType clears those values from TransferDetail.
            case R.id.rbYes:
                rbYes.setChecked(true);
                rbNo.setChecked(false);
                beneficiaryTypeCard.setVisibility(View.VISIBLE);
                beneficiaryIdCard.setVisibility(View.VISIBLE);
                break;

            case R.id.rbNo:
                rbNo.setChecked(true);
                rbYes.setChecked(false);
                beneficiaryTypeCard.setVisibility(View.GONE);
                beneficiaryIdCard.setVisibility(View.GONE);
                break;

            // Redo finishes this instance and starts a fresh one that carries only accountType.
            // Launch extras such as amount and account are not copied, so a wallet restart builds
            // toAccount from null extras.
            case R.id.button_redo:
                Intent intentRedo = getIntent();
                if(intentRedo.getStringExtra("accountType") != null) {
                    Intent intent1 = new Intent(this, DynamicForm1Activity.class);
                    intent1.putExtra("accountType", intentRedo.getStringExtra("accountType"));
                    this.finish();
                    this.startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, DynamicForm1Activity.class);
                    this.finish();
                    this.startActivity(intent1);
                }
                break;

            case R.id.button_continue:

                //compare user enter amount
                Boolean.valueOf(validInput());
                // Only the "BFUNOER" and "BFUNFER" codes get the limit check. For example, with
                // getMaxLimitIBG "10000" and getIsRentas true, an amount of "15000.00" parses to
                // 15000.0, exceeds 10000 and shows the alert without going on, while "500" goes on
                // to validation.
                if ("BFUNOER".equals(TransferDetail.getInstance().getPrimaryServiceCodes()) || "BFUNFER".equals(TransferDetail.getInstance().getPrimaryServiceCodes())) {

                    insertedAmount = inputAmount.getText().toString();

                    try {

                        // Both values come from TransferDetail at click time, so changes made by
                        // the loaders or the mode spinner since the form was drawn are seen here.
                        isRentas = TransferDetail.getInstance().getIsRentas();
                        // parseInt accepts only whole numbers. A limit string with decimals, or an
                        // empty amount in parseDouble below, throws NumberFormatException, which
                        // the catch absorbs, so the click then has no further effect.
                        maxLimit = Integer.parseInt(TransferDetail.getInstance().getMaxLimitIBG());

                        if (insertedAmount != null) {
                            convertAmount = Double.parseDouble(insertedAmount);

                            if (convertAmount > maxLimit && isRentas == true) {

                                customDialog.maxAmountAlert(this, getString(R.string.label_transaction_amount_invalid),
                                        getString(R.string.dialog_select_rentas_transaction_confirmation));

                            } else {
                                // validInput runs again here, so the error markers match the final
                                // state. Only a fully valid form continues.
                                if (validInput()) {
                                    // The live back-end states confirm through a loader. Any other
                                    // state, such as demo, jumps straight to DynamicForm2Activity.
                                    if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                        continueAccountType();
                                    } else {
                                        showNextStep();
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // For the other service codes, a wallet launch (accountType not null) always
                    // goes to showNextStep, even in the live states. Only the bank flow calls
                    // continueAccountType.
                    if (validInput()) {
                        if ((context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) && accountType == null) {
                            continueAccountType();
                        } else {
                            showNextStep();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Results are dispatched only by the RESULT_TAG extra; requestCode and resultCode are not
     * read. A null Intent, as when a picker is closed without a result, leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null) {
            //to account list
            if (ToAccountActivity.TAG.equals(data.getStringExtra("RESULT_TAG"))) {

                // clearForm runs while the old toAccount is still set, because it reads that
                // account's type display for the header. generateForm then redraws the header for
                // the new one.
                clearForm();
                toAccountError.setVisibility(View.GONE);
                toAccountError2.setVisibility(View.GONE);

                // All picker state comes back together: the account, a preset amount, the transfer
                // mode text, the favourite flag and the reopen flag.
                toAccount = data.getParcelableExtra("ToAccount");
                amount = data.getStringExtra("amount");
                modeTransferDisplay = data.getStringExtra("transferMode");
                favorite= data.getBooleanExtra("favorite", false);
                onBackToAccFlag = data.getBooleanExtra("onBackToAccFlag", false);

                // Redrawn with the new account, which uses the service code the picker left in
                // TransferDetail.
                generateForm(toAccount);
                // The wallet's form hides the beneficiary name, so a wallet payee names it.
                if (accountType != null && toAccount != null) {
                    inputBeneficiaryName.setText(toAccount.getAccountDisplay());
                    TransferDetail.getInstance().setBeneficiaryName(toAccount.getAccountDisplay());
                }
                // White undoes the greyed-out colour applied when the account number is "0".
                fromAccountCard.setCardBackgroundColor(Color.WHITE);

                if (toAccount != null) {
                    // An account number of "0" clears the name line and greys out the from-account
                    // card, undoing the white set just above.
                    if (toAccount.getAccountNo().equals(null) || toAccount.getAccountNo().equals("0")) {
                        toAccountName.setText(null);
                        fromAccountCard.setCardBackgroundColor(getResources().getColor(R.color.unclickable));
                    }
                }

                // refresh beneficiary spinner for IBG
                if(TransferDetail.getInstance().getBeneficiaryList() != null){
                    // Rebuilt whenever TransferDetail holds a beneficiary list for the current
                    // route. The spinner chooses which list to use from the service code.
                    setupBeneficiaryTypeSpinner();
                }

                // refresh ncd spinner for DuitNow IN
                if(TransferDetail.getInstance().getDuitNowBeneficiaryList()!= null){
                    setupBeneficiaryTypeSpinner();
                }


            }

            //from account list
            else if (FromAccountActivity.TAG.equals(data.getStringExtra("RESULT_TAG"))) {
                // The picked source account replaces the previous one. Its number feeds the
                // same-account check in validInput.
                fromAccount = data.getParcelableExtra("FromAccount");
                fromAccount.getCardNo();
                fromAccountNo.setText(fromAccount.getAccountNo());
                // In Java the == comparison with -0.0 is also true for 0.0, so a zero balance
                // hides the balance text just as a negative zero does.
                if((fromAccount.getAccountBalance()) == -0.0) {
                    fromAccountBalance.setVisibility(View.GONE);
                } else {
                    fromAccountBalance.setText(String.valueOf(fromAccount.getAccountBalance()));
                    fromAccountBalance.setVisibility(View.VISIBLE);
                }
                fromAccountError.setVisibility(View.GONE);
            }
            else if (DynamicForm2Activity.TAG.equals(data.getStringExtra("RESULT_TAG"))) {
                // A result tagged by DynamicForm2Activity fills the beneficiary name from its
                // "hostBeneName" extra.
                String hostName = data.getStringExtra("hostBeneName");
                inputBeneficiaryName.setText(hostName);
            }
        }
    }

    /**
     * Builds the DuitNow type spinner from a fixed demo list, or from TransferDetail's NAD type
     * list in other states. A null list gives an empty spinner. The listener writes the picked
     * item into toAccount's proxy fields and into transferMode and modeTransferDisplay, which the
     * mode spinner also writes.
     */
    public void setupDuitNowSpinner() {
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            spinnerItems.add(new SpinnerItem("0", "Please Select"));
            spinnerItems.add(new SpinnerItem("1", "Mobile Number"));
            spinnerItems.add(new SpinnerItem("2", "NRIC Number"));
            spinnerItems.add(new SpinnerItem("3", "Army/Police ID"));
            spinnerItems.add(new SpinnerItem("4", "Business Registration Number"));
        } else {

            if (TransferDetail.getInstance().getNadTypeMap() != null) {
                spinnerItems.addAll(TransferDetail.getInstance().getNadTypeMap());
            }
        }

            ArrayAdapter<SpinnerItem> spinnerItemArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
            duitNowSpinner.setAdapter(spinnerItemArrayAdapter);
            duitNowSpinner.setPrompt("Please Select");

            duitNowSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                    // The proxy id and name are stored on toAccount itself, so they travel with it
                    // to the next screen or loader.
                    toAccount.setProxyId(spinnerItem.getId());
                    toAccount.setProxyName(spinnerItem.getName());
                    transferMode = spinnerItem.getId();
                    modeTransferDisplay = spinnerItem.getName();

                    // The "0" placeholder hides the type error. The error is shown only by
                    // validInput, in its favourite check.
                    if ("0".equals(spinnerItem.getId())) {
                        nadTypeError.setVisibility(View.GONE);
                    }
                    else {
                        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            Log.d(TAG, "onItemSelected: ID --> " + spinnerItem.getId());
                            Log.d(TAG, "onItemSelected: NAME --> " + spinnerItem.getName());
                        }
                    }
                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    /**
     * Fills the mode spinner from demo values, from TransferDetail's mode list, or with a single
     * "DUMMY" entry when that list is null. A selection also sets TransferDetail's transfer mode
     * and can change the service code and the beneficiary spinner.
     */
    public void setupModeOfTransferSpinner() {
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
         if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            spinnerItems.add(new SpinnerItem("0", getResources().getString(R.string.trnx_label_please_select)));
            spinnerItems.add(new SpinnerItem("1", "Giro"));
            spinnerItems.add(new SpinnerItem("2", "Instant Transfer"));
         } else {
             if(TransferDetail.getInstance().getModeOfTrnxList() != null) {
                 spinnerItems.addAll(TransferDetail.getInstance().getModeOfTrnxList());
             } else {
                 // The lone "0" entry still gives the spinner a selection, so the listener always
                 // has an item to read.
                 spinnerItems.add(new SpinnerItem("0", "DUMMY"));
             }
         }

        ArrayAdapter<SpinnerItem> spinnerItemArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
        modeOfTransferSpinner.setAdapter(spinnerItemArrayAdapter);

        modeOfTransferSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                transferMode = spinnerItem.getId();
                modeTransferDisplay = spinnerItem.getName();
                Log.d("MODE_TRNX_DISPLAY", modeTransferDisplay);

                // Every selection, including the first one a spinner reports after its adapter is
                // set, is copied into TransferDetail.
                TransferDetail.getInstance().setTransferMode(transferMode);

                // "IBG" switches the service code to "BFUNFER" before rebuilding the beneficiary
                // spinner, because that method reads the code to choose its list.
                if (transferMode.equals("IBG")) {
                    TransferDetail.getInstance().setPrimaryServiceCodes("BFUNFER");
                    otherdetailsLabel.setText("Other Transfer Details");
                    setupBeneficiaryTypeSpinner();
                    // Re-reads TransferDetail's mode list 1000 ms later and refreshes the same
                    // adapter in place. The captured list and adapter are the ones this call
                    // created.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            spinnerItems.clear();
                            spinnerItems.addAll(TransferDetail.getInstance().getModeOfTrnxList());
                            spinnerItemArrayAdapter.notifyDataSetChanged();
                        }
                    }, 1000);

                    Log.d("TRX_CODE-IN", TransferDetail.getInstance().getPrimaryServiceCodes());
                }
                // "RENTAS" starts the RENTAS account load and rebuilds the beneficiary spinner
                // using whatever service code is current. Unlike "IBG", it does not change the
                // code here.
                if (transferMode.equals("RENTAS")) {
                    otherdetailsLabel.setText("Other Transfer Details (Contact Number) *");
                    new RentasLoaderMF(context, "registered").loadRentasAccountDataMF();
                    setupBeneficiaryTypeSpinner();
                    Log.d("TRX_CODE-IN RENTAS", TransferDetail.getInstance().getPrimaryServiceCodes());
                }

                Log.d(TAG, "showInterbankForms: " + TransferDetail.getInstance().getDefaultRef());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Rebuilds the beneficiary type spinner. It starts with the "0" placeholder, then adds demo
     * values or the list for the current service code. RENTAS codes force Yes, disable No and show
     * the id cards; other codes reset to No. The listener records the chosen type for validation
     * and for TransferDetail.
     */
    public void setupBeneficiaryTypeSpinner(){
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("0", getResources().getString(R.string.trnx_label_please_select)));
        // Index to select afterwards. It stays 0, the placeholder, unless a RENTAS code finds the
        // stored type id in the list.
        int selectionmode =0;

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            spinnerItems.add(new SpinnerItem("1", "New I/C"));
            spinnerItems.add(new SpinnerItem("2", "Old I/C"));
            spinnerItems.add(new SpinnerItem("3", "Business Registration No."));
            spinnerItems.add(new SpinnerItem("4", "Other ID"));
        } else {
            // Each pair of codes has its own list in TransferDetail. A code that matches none of
            // the pairs leaves only the placeholder.
            if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNOER") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFER")){
                spinnerItems.addAll(TransferDetail.getInstance().getBeneficiaryList());
            }
            if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNOEDUITNOW") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFEDUITNOW")){
                spinnerItems.addAll(TransferDetail.getInstance().getDuitNowBeneficiaryList());
            }
            if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORR") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRR")){
                spinnerItems.addAll(TransferDetail.getInstance().getRentasBeneficiaryList());
            }

            // RENTAS codes require beneficiary id details, so Yes is forced and No disabled. Every
            // other code re-enables No and hides the id cards.
            switch (TransferDetail.getInstance().getPrimaryServiceCodes()){
                case "BFUNFRR":
                case "BFUNORR":
                    rbYes.setChecked(true);
                    rbNo.setChecked(false);
                    rbNo.setEnabled(false);
                    beneficiaryTypeCard.setVisibility(View.VISIBLE);
                    beneficiaryIdCard.setVisibility(View.VISIBLE);
                    checkFutureTransactionFlag();
                    break;
                default:
                    rbYes.setChecked(false);
                    rbNo.setChecked(true);
                    rbNo.setEnabled(true);
                    beneficiaryTypeCard.setVisibility(View.GONE);
                    beneficiaryIdCard.setVisibility(View.GONE);
                    break;
            }

        }

        // Restores the earlier choice by id. For example, a list of ids "0", "1" and "3" with a
        // stored id of "3" selects index 2. When the same id appears twice, the last match wins.
        if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORR") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRR")) {
            for (int i = 0; i < spinnerItems.size(); i++) {
                if (spinnerItems.get(i).getId().equals(beneficiaryTypeId)) {
                    Log.d(TAG, "setupOwnAccountSpinnerRestful: " + i);
                    selectionmode = i;
                }
            }
        }

        ArrayAdapter<SpinnerItem> spinnerItemArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
        inputBeneficiaryType.setAdapter(spinnerItemArrayAdapter);
        Log.d(TAG, "setupBeneficiaryTypeSpinner: selectionmod"+selectionmode);
            // The animate argument is true. The listener is attached only after this call, so the
            // restored index is recorded when the spinner reports its selection.
            inputBeneficiaryType.setSelection(selectionmode, true);

        inputBeneficiaryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                // The stored id and display name drive the id-format checks in validInput and are
                // written to TransferDetail on confirm.
                beneficiaryTypeId= spinnerItem.getId();
                beneficiaryTypeDisplay= spinnerItem.getName();
                TransferDetail.getInstance().setBeneficiaryType(beneficiaryTypeDisplay);

                // "New I/C" switches the id field to a numeric keyboard. The other types use a
                // text keyboard.
                if (beneficiaryTypeDisplay.equals("New I/C") || beneficiaryTypeId.equals("Old I/C")) {
                    inputBeneficiaryId.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    inputBeneficiaryId.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                Log.d(TAG, "onItemSelected: BENE ID TYPE"+beneficiaryTypeId);
                Log.d(TAG, "onItemSelected: BENE ID TYPE DISPLAY"+beneficiaryTypeDisplay);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Five fixed amount options with ids "0" to "4". Picking one only records its id and name in
     * the two amountOption fields.
     */
    private void setupAmountOptionSpinner() {
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem("0", getResources().getString(R.string.trnx_label_please_select)));
        spinnerItems.add(new SpinnerItem("1", "Any Amount"));
        spinnerItems.add(new SpinnerItem("2", "New Balance"));
        spinnerItems.add(new SpinnerItem("3", "Minimum Payment"));
        spinnerItems.add(new SpinnerItem("4", "Current Balance"));

        ArrayAdapter<SpinnerItem> spinnerItemArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
        amountOptionSpinner.setAdapter(spinnerItemArrayAdapter);
        amountOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                amountOptionId = spinnerItem.getId();
                amountOptionDisplay = spinnerItem.getName();

                if (amountOptionId != "0") {
                    Log.d(TAG, "Amount Option Selected: " + amountOptionDisplay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Amount choices for the card and loan forms, from demo values or TransferDetail's amount
     * option list. The list is left empty when that list is null. The item id doubles as the
     * amount to fill in.
     */
    private void setupAmountSpinner() {
        ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            spinnerItems.add(new SpinnerItem("0", getResources().getString(R.string.trnx_label_please_select)));
            spinnerItems.add(new SpinnerItem("1", "Any Amount"));
            spinnerItems.add(new SpinnerItem("2", "Minimum Payment"));
            spinnerItems.add(new SpinnerItem("3", "Current Balance"));
        } else {
            if (TransferDetail.getInstance().getAmountOptionList() != null) {
                spinnerItems.addAll(TransferDetail.getInstance().getAmountOptionList());
            }
        }

        ArrayAdapter<SpinnerItem> spinnerItemArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems);
        amountOptionSpinner.setAdapter(spinnerItemArrayAdapter);
        amountOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
                amountMode= spinnerItem.getId();
                amountModeDisplay= spinnerItem.getName();

                // Any choice other than "Any Amount" copies the item's id into the amount field.
                // With a list item whose id is "250.00", the field shows "250.00". With the demo
                // list, "Minimum Payment" puts "2" there, and the placeholder puts "0", which
                // validInput rejects as a zero amount.
                if (!amountModeDisplay.equals("Any Amount")) {
                    amount = amountMode;
                    inputAmount.setText(amount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Draws the destination header and labels for an account, then chooses which cards are visible
     * from TransferDetail's primary service code, not from the account's own type id. It runs from
     * onCreate, from the "ToAccounts" bundle path and after every to-account pick.
     */
    private void generateForm(ToAccount toAccount) {
        // The preset amount is copied only when one exists, so a null amount keeps whatever the
        // field already holds.
        if (amount != null) {
            inputAmount.setText(amount);
        }
        toAccountText.setText(toAccount.getAccountNo());
        toAccountName.setText(toAccount.getAccountDisplay());
        bankNameText.setText(toAccount.getBankName());

        Log.d(TAG, "generateForm: getAcc"+ toAccount.getAccountNo());
        Log.d(TAG, "generateForm: toAccDisplay"+toAccount.getAccountDisplay());
        Log.d(TAG, "generateForm: bankName"+toAccount.getBankId());

        headerTitleOne.setVisibility(View.VISIBLE);
        headerTitleTwo.setVisibility(View.VISIBLE);
        headerTitleOne.setText(getString(R.string.header_transfer_to));

        // For type "4" or "BBILLOPEN" with an empty account number, the bill reference from
        // TransferDetail is shown in the number line instead.
        if((toAccount.getAccountTypeId().equals("4") || toAccount.getAccountTypeId().equals("BBILLOPEN")) && toAccount.getAccountNo().equals("")
        && TransferDetail.getInstance().getBillrefrenceNo() != null) {
            toAccountText.setText(TransferDetail.getInstance().getBillrefrenceNo());
        }


        // Favourites also show the account display name where the bank name normally goes.
        if (favorite){
            headerTitleTwo.setText("FAVOURITE " + toAccount.getAccountTypeDisplay().toUpperCase());
            bankNameText.setText(toAccount.getAccountDisplay());
        } else {
            headerTitleTwo.setText(toAccount.getAccountTypeDisplay().toUpperCase());
        }

        Log.d(TAG, "toAccount.getBankCode():" + TransferDetail.getInstance().getBankCode());
        Log.d(TAG, "toAccount.getAccountTypeId():" + toAccount.getAccountTypeId());

        Log.d(TAG, "getPrimaryServiceCodes:" + TransferDetail.getInstance().getPrimaryServiceCodes());

        // With no service code yet, as on a fresh bank-flow launch, the header is drawn but no
        // form method runs.
        if (TransferDetail.getInstance().getPrimaryServiceCodes() != null) {

            // On the main thread runOnUiThread runs the block immediately, so the form is set
            // before generateForm returns.
            runOnUiThread(() -> {
                switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {

                    case "BFUNOWN":
                        showOwnAccountForm();
                        break;
                    case "BFUNFRA":
                        showThirdAccountForm();
                        break;
                    case "BFUNFER":
                        showInterbankForm();
                        break;

                    case "BFUNFRR":
                        showRentasForm();
                        break;

                    case "BFUNOER":
                        showInterbankForm();
                        break;

                    case "BFUNORA":
                        showThirdAccountForm();
                        break;

                    case "BFUNORR":
                        showRentasForm();
                        break;

                    case "BOEDUITNOWPROXY":
                        showDuitNowP2PForm();
                        break;

                    case "BFEDUITNOWPROXY":
                        showDuitNowP2PForm();
                        break;

                    // "8" and "6" are the codes onCreate stores for wallet launches, so wallet
                    // flows reach the promotion and scan-and-pay forms through this same switch.
                    case "8":
                        showPromotion();
                        break;

                    case "BBILLOPEN":
                        showBillerForm();
                        break;

                    case "BBILLFAV":
                        showBillerForm();
                        break;

                    case "BNBPSOPEN":
                        showJomPayForm();
                        break;

                    case "BNBPSFAV":
                        showJomPayForm();
                        break;

                    case "6":
                        showScanNPay();
                        break;

                    case "7":
                        showWallet();
                        break;

                    // "5" leaves the cards as they were.
                    case "5":
                        break;

                    case "BFUNCARD":
                        showOwnAccountCardForm();
                    case "BFUNLOAN":
                        showOwnAccountLoanForm();
                        break;

                    case "BFUNOEDUITNOW":
                        showDuitNowForm();
                        break;

                    case "BFUNFEDUITNOW":
                        showDuitNowP2PForm();
                        break;

                    // Unknown codes hide every optional card and reset the entered reference,
                    // other details, email and date.
                    default:
                        hideForm();
                        clearForm();
                        break;
                }
            });
        }
        notifyCard.setVisibility(View.GONE);
    }

    /**
     * Own-account form: reference, other details and notify cards, without bank name, beneficiary
     * or mode fields. The date card follows the future-transaction flag.
     */
    private void showOwnAccountForm() {
        detailsText.setVisibility(View.GONE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);

        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Loan repayment form: the amount choice card replaces the reference and details cards, and
     * setupAmountSpinner fills it first so the card opens with choices.
     */
    private void showOwnAccountLoanForm() {
        setupAmountSpinner();
        detailsText.setVisibility(View.GONE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.VISIBLE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);

        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Card payment form. It matches the loan form, including the amount choice card filled by
     * setupAmountSpinner.
     */
    private void showOwnAccountCardForm() {
        setupAmountSpinner();
        detailsText.setVisibility(View.GONE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.VISIBLE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);

        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Third-party form: details heading, reference and other details, without the bank name or
     * beneficiary cards.
     */
    private void showThirdAccountForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);

        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);

    }

    /**
     * Interbank form: adds the bank name and the beneficiary and name cards to the reference
     * fields.
     */
    private void showInterbankForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.VISIBLE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);

        beneficiaryCard.setVisibility(View.VISIBLE);
        beneficiaryNameCard.setVisibility(View.VISIBLE);
        otherdetailsLabel.setText("Other Transfer Details");
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);

        // Favourite payees get the saved name, locked against editing, plus the mode spinner,
        // because validInput then requires a mode other than "0".
        if (favorite){
            inputBeneficiaryName.setText(toAccount.getAccountDisplay());
            inputBeneficiaryName.setFocusable(false);
            inputBeneficiaryName.setClickable(false);
            modeOfTransferCard.setVisibility(View.VISIBLE);
            otherdetailsLabel.setText("Other Transfer Details");
            nadTypeCard.setVisibility(View.GONE);
            setupModeOfTransferSpinner();
            nadTypeCard.setVisibility(View.GONE);
            inputIdType.setVisibility(View.GONE);
            idTypeCard.setVisibility(View.GONE);
            checkFutureTransactionFlag();
        }
    }

    /**
     * RENTAS form. It resembles the interbank form, but the notify card is hidden and the
     * other-details label carries the required marker.
     */
    public  void showRentasForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.VISIBLE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.GONE);

        beneficiaryCard.setVisibility(View.VISIBLE);
        beneficiaryNameCard.setVisibility(View.VISIBLE);
        // The label says the contact number goes here. For RENTAS codes validInput rejects an
        // empty other-details field on account types "2", "3" and "BFUNBSN".
        otherdetailsLabel.setText("Other Transfer Details (Contact Number) *");
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);

        if (favorite){
            inputBeneficiaryName.setText(toAccount.getAccountDisplay());
            inputBeneficiaryName.setFocusable(false);
            inputBeneficiaryName.setClickable(false);
            modeOfTransferCard.setVisibility(View.VISIBLE);
            setupModeOfTransferSpinner();
            otherdetailsLabel.setText("Other Transfer Details (Contact Number) *");
            nadTypeCard.setVisibility(View.GONE);
            inputIdType.setVisibility(View.GONE);
            idTypeCard.setVisibility(View.GONE);
            checkFutureTransactionFlag();
        }
    }

    /**
     * DuitNow form: the reference is prefilled with TransferDetail's default reference. This form
     * leaves the amount option and id type views as they were.
     */
    private void showDuitNowForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.VISIBLE);
        recipientEmailCard.setVisibility(View.GONE);
        inputRecipientReference.setText(TransferDetail.getInstance().getDefaultRef());
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);
        beneficiaryCard.setVisibility(View.VISIBLE);
        beneficiaryNameCard.setVisibility(View.VISIBLE);
        nadTypeCard.setVisibility(View.GONE);

        if (favorite){
            inputBeneficiaryName.setText(toAccount.getAccountDisplay());
            // For favourites, the saved recipient reference replaces the default one set above.
            inputRecipientReference.setText(TransferDetail.getInstance().getRecipientReference());
            inputBeneficiaryName.setFocusable(false);
            inputBeneficiaryName.setClickable(false);
            modeOfTransferCard.setVisibility(View.VISIBLE);
            nadTypeCard.setVisibility(View.GONE);
            setupModeOfTransferSpinner();
            checkFutureTransactionFlag();
        }
    }

    /**
     * DuitNow proxy form: beneficiary cards hidden. The number line gets a "+60" prefix when the
     * bank name field reads "Mobile Number", so an account number "123456789" shows as
     * "+60123456789".
     */
    private void showDuitNowP2PForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.VISIBLE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.VISIBLE);
        modeOfTransferCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.VISIBLE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);

        if (toAccount.getBankName() != null && toAccount.getBankName().equals("Mobile Number")){
            toAccountText.setText("+60" + toAccount.getAccountNo());
        }
        else {
            toAccountText.setText(toAccount.getAccountNo());
        }

        // Favourites blank the name line and show the id type field with TransferDetail's proxy
        // type.
        if (favorite){
            toAccountName.setText("");
            idTypeCard.setVisibility(View.VISIBLE);
            nadTypeCard.setVisibility(View.GONE);
            inputIdType.setVisibility(View.VISIBLE);
            inputIdType.setText(TransferDetail.getInstance().getProxyType());
        }
    }

    /**
     * Biller form: only the account, amount and, by the future flag, date remain. The notify card
     * is hidden.
     */
    private void showBillerForm() {
        detailsText.setVisibility(View.GONE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        termsAndConditionLL.setVisibility(View.GONE);
        notifyCard.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * JomPay form: it shows the terms row, whose checkbox validInput requires for "BNBPSOPEN".
     */
    private void showJomPayForm() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        checkFutureTransactionFlag();
        // This is the only form that shows the terms row.
        termsAndConditionLL.setVisibility(View.VISIBLE);
        notifyCard.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Scan-and-pay form used by wallet launches: reference only. The date card is always hidden,
     * and the notify card is left for generateForm to set.
     */
    private void showScanNPay() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        dateCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Wallet form: like scan-and-pay, with reference only and no date card. It leaves the id type
     * card untouched.
     */
    private void showWallet() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.VISIBLE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        dateCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
    }

    /**
     * Promotion form: no reference or details. The destination labels set in onCreate and the
     * amount are all that show.
     */
    private void showPromotion() {
        detailsText.setVisibility(View.VISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        dateCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
    }

    /**
     * Mobile top-up layout, with every optional card hidden except the amount option and notify
     * cards, which it does not touch.
     */
    private void showMobileTopup() {
        detailsText.setVisibility(View.GONE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        dateCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
    }

    /**
     * Blank layout: the details text and first header become INVISIBLE, so they keep their space,
     * and the optional cards are hidden.
     */
    private void defaultForm() {
        detailsText.setVisibility(View.INVISIBLE);
        headerTitleOne.setVisibility(View.INVISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
    }

    /**
     * Hides every optional card. It is used by generateForm's default case before clearForm.
     */
    private void hideForm() {
        detailsText.setVisibility(View.INVISIBLE);
        bankNameText.setVisibility(View.GONE);
        recipientEmailCard.setVisibility(View.GONE);
        recipientReferenceCard.setVisibility(View.GONE);
        otherPaymentDetailCard.setVisibility(View.GONE);
        modeOfTransferCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        amountOptionCard.setVisibility(View.GONE);
        termsAndConditionLL.setVisibility(View.GONE);
        beneficiaryCard.setVisibility(View.GONE);
        beneficiaryNameCard.setVisibility(View.GONE);
        nadTypeCard.setVisibility(View.GONE);
        inputIdType.setVisibility(View.GONE);
        idTypeCard.setVisibility(View.GONE);
    }

    /**
     * Resets the free-text fields and sets timing back to Now. It reads the current toAccount's
     * type display for the header, so toAccount and that display must be non-null when it runs.
     */
    private void clearForm() {
        detailsText.setVisibility(View.INVISIBLE);
        headerTitleTwo.setText(toAccount.getAccountTypeDisplay().toUpperCase());
        inputRecipientEmail.setText("");
        inputRecipientReference.setText("");
        inputOtherPaymentDetail.setText("");
        // Only the Now/Later pair is reset. The beneficiary Yes/No pair and the notification
        // checkboxes keep their state.
        rbNow.setChecked(true);
        rbLater.setChecked(false);
        inputDate.setHint("");
        inputDate.setText("");

    }

    /**
     * A future-transaction flag of 1 hides the date card; any other value shows it. onBackPressed
     * resets the flag to 0.
     */
    private void checkFutureTransactionFlag() {
        if(TransferDetail.getInstance().getFutureTransactionFlag() == 1) {
            dateCard.setVisibility(View.GONE);
        } else {
            dateCard.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs every check without stopping early, so all invalid fields are marked in one pass. It
     * returns false if any check failed. The checks depend on the service code in TransferDetail
     * and on toAccount's type id, so one account can fall under several blocks.
     */
    private boolean validInput() {

        Boolean isValid = true;

        // Error labels from an earlier pass are hidden first. EditText errors are not cleared here
        // and stay until the field changes or is set again.
        toAccountError.setVisibility(View.GONE);
        toAccountError2.setVisibility(View.GONE);
        fromAccountError.setVisibility(View.GONE);
        termError.setVisibility(View.GONE);
        beneficiaryTypeError.setVisibility(View.GONE);
        modeOfTransferError.setVisibility(View.GONE);
        nadTypeError.setVisibility(View.GONE);

        // The same-account check runs only when a destination number is shown. A shown number
        // equal to the source number, ignoring outer spaces, is rejected before the empty-source
        // check.
        if (toAccount != null && !toAccountText.getText().toString().isEmpty()) {
            if (toAccountText.getText().toString().trim().equals(fromAccountNo.getText().toString().trim())) {
                fromAccountError.setVisibility(View.VISIBLE);
                fromAccountError.setText(getResources().getString(R.string.trnx_error_to_same_from));
                isValid = false;
            } else if (fromAccount == null || fromAccountNo.getText().toString().isEmpty()) {
                fromAccountError.setVisibility(View.VISIBLE);
                fromAccountError.setText(getString(R.string.error_from_account_empty));
                isValid = false;
            }
        } else if(toAccountName.getText().toString().equals("")) {
            toAccountError.setVisibility(View.VISIBLE);
            toAccountError.setText(getString(R.string.error_to_account_empty));
            isValid = false;
        }

        //validate transfer amount empty
        if ("".matches(inputAmount.getText().toString())) {
            // An empty amount field is flagged here.
            inputAmount.setError(getString(R.string.error_amount_empty));
            isValid = false;
        }

        //validate transfer amount == 0
        if ("0".matches(inputAmount.getText().toString())) {
            // An amount of exactly "0" gets the same message as an empty one.
            inputAmount.setError(getString(R.string.error_amount_empty));
            isValid = false;
        }

        // Own-account transfers need a reference. The reference and the optional other details may
        // use only letters, digits, space and . ? / @. For example, "Rent 05/24" passes and
        // "Rent#1" fails.
        if ("BFUNOWN".equals(TransferDetail.getInstance().getPrimaryServiceCodes())) {

            //validate recipient reference empty
            if (inputRecipientReference.getText().toString().isEmpty()) {
                inputRecipientReference.setError(getString(R.string.error_recipient_reference_empty));
                isValid = false;
            }

            // The trailing * accepts the empty string, so this pattern never rejects an empty
            // field; emptiness is checked separately above.
            if (!inputRecipientReference.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputRecipientReference.setError(getResources().getString(R.string.trnx_error_ref_alphanumeric));
                isValid = false;
            }

            if (!inputOtherPaymentDetail.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputOtherPaymentDetail.setError(getResources().getString(R.string.trnx_error_ref_alphanumeric));
                isValid = false;
            }
        }

        // Type "10" and DuitNow proxy payments need a valid reference. Favourites must also have a
        // DuitNow type other than "0".
        if ("10".equals(toAccount.getAccountTypeId()) || "BOEDUITNOWPROXY".equals(toAccount.getAccountTypeId())) {

            //validate recipient reference empty
            if (inputRecipientReference.getText().toString().isEmpty()) {
                inputRecipientReference.setError(getString(R.string.error_recipient_reference_empty));
                isValid = false;
            }

            if (!inputRecipientReference.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputRecipientReference.setError(getResources().getString(R.string.trnx_error_ref_alphanumeric));
                isValid = false;
            }

            // Only favourites show the mode spinner, so only they are checked for the "0"
            // placeholder.
            if (favorite){
                if ("0".equals(transferMode)) {
                    nadTypeError.setVisibility(View.VISIBLE);
                    nadTypeError.setText(getResources().getString(R.string.trnx_error_duitnow_type_trnx));
                    isValid = false;
                }
                else {
                    nadTypeError.setVisibility(View.GONE);
                }
            }
        }

        // Type "1" under "BFUNOWN" repeats the own-account checks, with the other-details message
        // used for the other field.
        if ("1".equals(toAccount.getAccountTypeId()) && TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNOWN")) {

            //validate recipient reference empty
            if (inputRecipientReference.getText().toString().isEmpty()) {
                inputRecipientReference.setError(getString(R.string.error_recipient_reference_empty));
                isValid = false;
            }

            if (!inputRecipientReference.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputRecipientReference.setError(getResources().getString(R.string.trnx_error_ref_alphanumeric));
                isValid = false;
            }

            if (!inputOtherPaymentDetail.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputOtherPaymentDetail.setError(getResources().getString(R.string.trnx_error_other_details_alphanumeric));
                isValid = false;
            }
        }

        // Types "2", "3" and "BFUNBSN" get the full beneficiary checks: reference, other details,
        // name, mode and, when Yes is checked, the id format for the chosen type.
        if ("2".equals(toAccount.getAccountTypeId()) || "3".equals(toAccount.getAccountTypeId()) || "BFUNBSN".equals(toAccount.getAccountTypeId())) {

            if (inputRecipientReference.getText().toString().equals("")){
                inputRecipientReference.setError(getString(R.string.error_recipient_reference_empty));
                isValid = false;
            }

            if (!inputRecipientReference.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputRecipientReference.setError(getResources().getString(R.string.trnx_error_ref_alphanumeric));
                isValid = false;
            }

            if (!inputOtherPaymentDetail.getText().toString().matches("[a-zA-Z0-9.?/@ ]*")) {

                inputOtherPaymentDetail.setError(getResources().getString(R.string.trnx_error_other_details_alphanumeric));
                isValid = false;
            }

            // Only RENTAS codes make other details required, matching the required marker in the
            // RENTAS label.
            if (TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORR") || TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRR")){
                //validate other payment detail empty
                if (inputOtherPaymentDetail.getText().toString().isEmpty()) {
                    inputOtherPaymentDetail.setError(getString(R.string.error_other_detail_empty));
                    isValid = false;
                }
            }

            // The name is required for every code except "BFUNORA" and "BFUNFRA".
            if (!TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORA") && !TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNFRA")){
                //validate beneficiary name empty
                if (inputBeneficiaryName.getText().toString().isEmpty()) {
                    inputBeneficiaryName.setError(getString(R.string.error_bene_name_empty));
                    isValid = false;
                }
            }

            //validate mode of payment not select
            if (favorite) {
                // A favourite still on the placeholder mode shows the mode error. The same check
                // runs again after the id block.
                if ("0".equals(transferMode)) {
                    modeOfTransferError.setVisibility(View.VISIBLE);
                    modeOfTransferError.setText(getResources().getString(R.string.trnx_error_select_mode_trnx));
                    isValid= false;
                }
            }

            //validate transfer amount == 0
            if ("0".matches(inputAmount.getText().toString())) {
                // Repeats the general zero-amount check inside this block.
                inputAmount.setError(getString(R.string.error_amount_empty));
                isValid = false;
            }

                //if user select Yes for saved beneficiary, below condition after
                if(rbYes.isChecked()) {

                    // With Yes checked, the placeholder type id "0" is rejected before any format
                    // rules run.
                    if(beneficiaryTypeId.equals("0")) {
                        beneficiaryTypeError.setVisibility(View.VISIBLE);
                        beneficiaryTypeError.setText(getResources().getString(R.string.trnx_error_select_bene_type));
                        isValid= false;
                    }

                    //validate new I/C
                    if (beneficiaryTypeDisplay.equals("New I/C")) {
                        // "New I/C" needs exactly 12 digits. For example, "90010112345" fails the
                        // length check and "9001011234AB" fails the digits check, both with the
                        // same message.
                        if (inputBeneficiaryId.getText().length() != 12)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_12_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("[0-9]+"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_12_digit));
                            isValid = false;
                        }
                    }

                    // "Old I/C" needs 8 letters or digits.
                    if (beneficiaryTypeDisplay.equals("Old I/C")) {
                        if (inputBeneficiaryId.getText().length() != 8)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_8_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("^[a-zA-Z0-9]+$"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_alphanumeric));
                            isValid = false;
                        }
                    }

                    // "Army/Police No." needs 8 letters or digits.
                    if (beneficiaryTypeDisplay.equals("Army/Police No.")) {
                        if (inputBeneficiaryId.getText().length() != 8)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_army_8_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("^[a-zA-Z0-9]+$"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_alphanumeric));
                            isValid = false;
                        }
                    }

                    // "Passport No." needs 9 letters or digits.
                    if (beneficiaryTypeDisplay.equals("Passport No.")){

                        if (inputBeneficiaryId.getText().length() != 9)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_passport_9_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("^[a-zA-Z0-9]+$"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_alphanumeric));
                            isValid = false;
                        }
                    }

                    // Business registration and other ids only need to be non-empty letters or
                    // digits, with no length rule.
                    if (beneficiaryTypeDisplay.equals("Business Registration No.")){
                        if (!inputBeneficiaryId.getText().toString().matches("^[a-zA-Z0-9]+$"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_alphanumeric));
                            isValid = false;
                        }
                    }

                    if (beneficiaryTypeDisplay.equals("Other ID")){
                        if (!inputBeneficiaryId.getText().toString().matches("^[a-zA-Z0-9]+$"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_alphanumeric));
                            isValid = false;
                        }
                    }

                    // Checked last, so for an empty id this message replaces any format error set
                    // above. setError keeps only the latest message.
                    if (inputBeneficiaryId.getText().toString().isEmpty()) {
                        inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_empty));
                        isValid = false;
                    }
                } // end of RADIOBUTTON VALIDATION

            // The mode check after the id block. Both mode checks set the same error.
            if (favorite) {
                if ("0".equals(transferMode)) {
                    modeOfTransferError.setVisibility(View.VISIBLE);
                    modeOfTransferError.setText(getResources().getString(R.string.trnx_error_select_mode_trnx));
                    isValid= false;
                }
            }
        }


        //validate recipient reference empty
        if ("6".equals(toAccount.getAccountTypeId()) ) {
            // Type "6", used by the wallet launches, needs only a recipient reference here.
            if (inputRecipientReference.getText().toString().isEmpty()) {
                inputRecipientReference.setError(getString(R.string.error_recipient_reference_empty));
                isValid = false;
            }
        }

        //validate terms and conditions accepted
        if ("9".equals(toAccount.getAccountTypeId()) || "BNBPSOPEN".equals(toAccount.getAccountTypeId()) ) {
            // JomPay requires the terms box. termError was hidden at the start of this pass and is
            // shown again only when the box is unticked.
            if (!termsAndConditionCB.isChecked()) {
                termError.setVisibility(View.VISIBLE);
                isValid = false;
            }
        }

        // "0.00" is rejected too, and focus moves to the amount so it can be corrected at once.
        if (inputAmount.getText().toString().equals("0.00")) {
            inputAmount.setError(getString(R.string.error_amount_empty));
            inputAmount.requestFocus();

            isValid = false;
        }

        //validate date item
        if (rbLater.isChecked()) {
            // Later needs a chosen date. Now ignores the date field.
            if (inputDate.getText().toString().isEmpty()) {
                inputDate.setError(getString(R.string.error_date_empty));
                isValid = false;
            }
        }
        // Any error still on the date field fails the form. calendarPopUp clears it each time the
        // picker opens.
        if (inputDate.getError() != null) {
            isValid = false;
        }

        //validate beneficiary and sms/email notification details for account type 3
        if ("3".equals(toAccount.getAccountTypeId())) {
            // Non-favourite type "3" transfers need a beneficiary name made only of letters, space
            // and . ? / @. For example, "Ali bin Abu" passes and "Ali 2" fails.
            if (!favorite){

                //validate beneficiary name empty
                if (inputBeneficiaryName.getText().toString().isEmpty()) {
                    // An empty name is flagged here.
                    inputBeneficiaryName.setError(getString(R.string.error_bene_name_empty));
                    isValid = false;
                }

                // Digits in the name fail this pattern.
                if (!inputBeneficiaryName.getText().toString().matches("[a-zA-Z.?/@ ]*")) {

                    inputBeneficiaryName.setError(getString(R.string.trnx_error_bene_name_character));
                    isValid = false;

                    // An empty name matches the pattern, so this inner branch runs only for text
                    // that fails it.
                    if ("".equals(inputBeneficiaryName.getText().toString())) {
                        inputBeneficiaryName.setError(getResources().getString(R.string.trnx_error_bene_name_empty));
                    }
                }

                //if user select Yes for saved beneficiary, below condition after
                if(rbYes.isChecked()) {

                    // The type "3" block checks types by id, "1" and "2", rather than by display
                    // name.
                    if(beneficiaryTypeId.equals("0")) {
                        beneficiaryTypeError.setVisibility(View.VISIBLE);
                        beneficiaryTypeError.setText(getResources().getString(R.string.trnx_error_select_bene_type));
                        isValid= false;
                    }

                    //validate new I/C
                    if (beneficiaryTypeId.equals("1")) {
                        // Type id "1" needs exactly 12 digits.
                        if (inputBeneficiaryId.getText().length() != 12)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_12_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("[0-9]+"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_12_digit));
                            isValid = false;
                        }
                    }

                    // Type id "2" needs 8 digits here, while the display-name rule above allows
                    // letters for "Old I/C".
                    if (beneficiaryTypeId.equals("2")) {
                        if (inputBeneficiaryId.getText().length() != 8)  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_8_digit));
                            isValid = false;
                        }
                        if (!inputBeneficiaryId.getText().toString().matches("[0-9]+"))  {
                            inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_ic_8_digit));
                            isValid = false;
                        }
                    }

                    // As above, an empty id ends with the empty message.
                    if (inputBeneficiaryId.getText().toString().isEmpty()) {
                        inputBeneficiaryId.setError(getResources().getString(R.string.trnx_error_bene_id_empty));
                        isValid = false;
                    }
                } // end of RADIOBUTTON VALIDATION

                // Nested inside the !favorite branch.
                if (favorite) {
                    if ("3".equals(toAccount.getAccountTypeId()) && "0".equals(transferMode)) {
                        modeOfTransferError.setVisibility(View.VISIBLE);
                        modeOfTransferError.setText(getResources().getString(R.string.trnx_error_select_mode_trnx));
                        isValid= false;
                    }
                }
            }

            // A ticked email option needs an address matching the pattern below.
            if (cbEmail.isChecked()) {
                if("".equals(inputEmail.getText().toString())) {
                    inputEmail.setError(getResources().getString(R.string.trnx_error_email_empty));
                    isValid = false;
                }
                if (!inputEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"))  {
                    inputEmail.setError(getResources().getString(R.string.trnx_error_email_invalid));
                    isValid = false;
                }
            }

            // A ticked SMS option only needs a non-empty number; its format is not checked.
            if (cbSMS.isChecked()) {
                if("".equals(inputSMS.getText().toString())) {
                    inputSMS.setError(getResources().getString(R.string.trnx_error_phone_empty));
                    isValid = false;
                }
            }
        }


        // True only if no check above set it to false.
        return isValid;
    }

    /**
     * Passes the form as extras to DynamicForm2Activity, for demo state and wallet launches. The
     * source and target accounts go as parcelables, and the text fields go as they were typed.
     */
    public void showNextStep() {

        Log.d("GALEFRAUD", "dalam dyna1 sblum pass ke dyna2 -> fromAccNo: " + fromAccount.getAccountNo());

        // Started with startActivity, so no result from this launch returns to onActivityResult.
        Intent intent = new Intent(context, DynamicForm2Activity.class);
        intent.putExtra("amount", inputAmount.getText().toString());
        intent.putExtra("fromAccount", fromAccount);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("recipientEmail", inputRecipientEmail.getText().toString());
        intent.putExtra("recipientReference", inputRecipientReference.getText().toString());
        intent.putExtra("otherPaymentDetail", inputOtherPaymentDetail.getText().toString());
        intent.putExtra("modeTransferDisplay", modeTransferDisplay);
        intent.putExtra("accountType", accountType);
        intent.putExtra("favorite", favorite);
        // "dateTime" carries "Transfer Now" or the picked date text. The "transferMode" extra is
        // added only for Later, with the value "Transfer Later".
        if(rbNow.isChecked()) {
            intent.putExtra("dateTime", "Transfer Now");
        }
        else {
            intent.putExtra("transferMode", "Transfer Later");
            intent.putExtra("dateTime", inputDate.getText().toString());
        }

        // Notification text is sent even when its checkbox is unticked.
        intent.putExtra("sms", inputSMS.getText().toString());
        intent.putExtra("email", inputEmail.getText().toString());

        startActivity(intent);
    }

    /**
     * Returns the names of every account AccountManager.getAccounts lists, in that order. The
     * names are offered as typed, with no filtering by format.
     */
    private ArrayAdapter<String> getEmailAddressAdapter(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // One array slot per account, so zero accounts give an empty suggestion list.
        Account[] accounts = accountManager.getAccounts();
        String[] emailAddressList = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            emailAddressList[i] = accounts[i].name;
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, emailAddressList);
    }

    /**
     * Shared by calendarPopUp and updateLabel. It keeps the last picked date, so reopening the
     * picker starts from it.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Writes myCalendar's date into the date field as two-digit day, two-digit month and
     * four-digit year, separated by slashes.
     */
    private void updateLabel() {
        Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String date = df.format(myCalendar.getTime());
        inputDate.setText(date);
    }

    /**
     * Stores the form in the TransferDetail singleton, shows a progress overlay and starts the
     * confirm loader matched to the service code and app state. The confirm screen is expected to
     * be opened by that loader, not by this method.
     */
    private void continueAccountType() {
        // The amount goes as typed text. The loaders receive it unparsed.
        extrasAmount = inputAmount.getText().toString();
        extrasFromAccountNo = fromAccount.getAccountNo();
        extrasToAccountNo = toAccount.getAccountNo();
        extrasEmail = inputRecipientEmail.getText().toString();
        extrasReference = inputRecipientReference.getText().toString();
        extrasOtherPaymentDetail = inputOtherPaymentDetail.getText().toString();
        extrasToAccountId = toAccount.getAccountTypeId();

        //set data to transferDetail
        TransferDetail.getInstance().setRecipientReference(extrasReference);
        // All beneficiary fields are written first; the Yes/No checks below then adjust them.
        TransferDetail.getInstance().setOtherPaymentDetail(extrasOtherPaymentDetail);
        TransferDetail.getInstance().setRecipientEmail(extrasEmail);
        TransferDetail.getInstance().setBeneficiaryId(inputBeneficiaryId.getText().toString());
        TransferDetail.getInstance().setBeneficiaryType(beneficiaryTypeDisplay);
        TransferDetail.getInstance().setBeneficiaryTypeId(beneficiaryTypeId);
        TransferDetail.getInstance().setBeneficiaryName(inputBeneficiaryName.getText().toString());

        // Yes writes the id and type again with the same values set just above.
        if(rbYes.isChecked()) {

            TransferDetail.getInstance().setBeneficiaryId(inputBeneficiaryId.getText().toString());
            TransferDetail.getInstance().setBeneficiaryType(beneficiaryTypeDisplay);
        }

        // No clears the beneficiary id, type and type id, so no hidden values reach the request.
        if (rbNo.isChecked()) {
            TransferDetail.getInstance().setBeneficiaryTypeId("");
            TransferDetail.getInstance().setBeneficiaryId("");
            TransferDetail.getInstance().setBeneficiaryType("");
        }

        //set data sms
        if(cbSMS.isChecked()) {
            // SMS and email values and flags are written only when ticked. Nothing here sets a
            // flag back to false.
            TransferDetail.getInstance().setSMSNotification(inputSMS.getText().toString());
            TransferDetail.getInstance().setSmsFlag(true);
        }
        //set data email
        if(cbEmail.isChecked()) {
            TransferDetail.getInstance().setEmailNotification(inputEmail.getText().toString());
            TransferDetail.getInstance().setEmailFlag(true);
        }
        //set data effective date
        if(rbLater.isChecked()) {
            // Later stores the date with payment mode "02". Now uses "01".
            TransferDetail.getInstance().setEffectiveDateFlag(true);
            TransferDetail.getInstance().setEffectiveDate(inputDate.getText().toString());
            TransferDetail.getInstance().setSiPaymentMode("02");
        } else if(rbNow.isChecked()) {
            TransferDetail.getInstance().setSiPaymentMode("01");
        }

        Log.d("SERVICEINFO :", TransferDetail.getInstance().getPrimaryServiceCodes());

        // Each code shows the overlay and then builds the loader for the current app state. The
        // RENTAS and DuitNow codes issue a request only in MOBILE_FIRST. "open" goes with the
        // BFUNO..., BOE..., BBILLOPEN and BNBPSOPEN codes, and "registered" with the BFUNF...,
        // BFE... and favourite codes. A code not listed here starts nothing.
        switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {
            // Own-account, card and loan transfers share OwnAccountLoader in RESTFUL state but use
            // separate loaders in MOBILE_FIRST.
            case "BFUNOWN":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new OwnAccountLoader(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new OwnAccountLoaderMF(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmDataMF();
                }
                break;

            case "BFUNCARD":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new OwnAccountLoader(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new OwnAccountCardLoaderMF(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmCardDataMF();
                }
                break;

            case "BFUNLOAN":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new OwnAccountLoader(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new OwnAccountLoanLoaderMF(context, toAccount, fromAccount, extrasAmount).OwnAccountConfirmLoanDataMF();
                }
                break;

            case "BFUNFRA":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new ThirdPartyAccountLoader(context, toAccount, fromAccount, extrasAmount, extrasEmail).ThirdPartyAccountConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new ThirdPartyAccountLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail).ThirdPartyAccountConfirmDataMF();
                }
                break;

            case "BFUNORA":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new ThirdPartyAccountLoader(context, toAccount, fromAccount, extrasAmount, extrasEmail).ThirdPartyAccountConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new ThirdPartyAccountLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail).ThirdPartyAccountConfirmDataMF();
                }
                break;

            case "BFUNFER":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new InterbankAccountLoader(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode).InterbankConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new InterbankAccountLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode, "registered").InterbankConfirmDataMF();
                }
                break;

            case "BFUNOER":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new InterbankAccountLoader(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode).InterbankConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new InterbankAccountLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode, "open").InterbankConfirmDataMF();
                }
                break;

            // RENTAS has no RESTFUL loader.
            case "BFUNFRR":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new RentasLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode, "registered").RentasConfirmDataMF();
                }
                break;

            case "BFUNORR":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new RentasLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail, extrasReference, transferMode, "open").RentasConfirmDataMF();
                }
                break;

            // The DuitNow proxy loaders take neither the reference nor the transfer mode, only the
            // accounts, the amount and the open or registered flag.
            case "BOEDUITNOWPROXY":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new DuitNowPaytoProxyLoaderMF(context, toAccount, fromAccount, extrasAmount, "open").loadDuitNowP2PGetConfirm();
                }
                break;

            case "BFEDUITNOWPROXY":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new DuitNowPaytoProxyLoaderMF(context, toAccount, fromAccount, extrasAmount, "registered").loadDuitNowP2PGetConfirm();
                }
                break;

            case "BFUNOEDUITNOW":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new DuitNowLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail,
                            extrasReference, transferMode, "open").DuitNowConfirmDataMF();
                }
                break;

            case "BFUNFEDUITNOW":
                CustomDialog.getInstance().showOverlay(context);
                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new DuitNowLoaderMF(context, toAccount, fromAccount, extrasAmount, extrasEmail,
                            extrasReference, transferMode, "registered").DuitNowConfirmDataMF();
                }
                break;

            // Biller and JomPay codes share BillPaymentLoader in RESTFUL state. In MOBILE_FIRST,
            // JomPay uses its own loader.
            case "BBILLOPEN":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new BillPaymentLoader(context, toAccount, fromAccount, extrasAmount).BillpaymentConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new BillPaymentLoaderMF(context, toAccount, fromAccount, extrasAmount, "open").BillpaymentConfirmDataMF();
                }
                break;

            case "BBILLFAV":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new BillPaymentLoader(context, toAccount, fromAccount, extrasAmount).BillpaymentConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new BillPaymentLoaderMF(context, toAccount, fromAccount, extrasAmount, "registered").BillpaymentConfirmDataMF();
                }
                break;

            case "BNBPSOPEN":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new BillPaymentLoader(context, toAccount, fromAccount, extrasAmount).BillpaymentConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new JomPayLoaderMF(context, toAccount, fromAccount, extrasAmount, "open").loadJomPayGetConfirm();
                }
                break;

            case "BNBPSFAV":
                CustomDialog.getInstance().showOverlay(context);
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                    new BillPaymentLoader(context, toAccount, fromAccount, extrasAmount).BillpaymentConfirmData();
                }
                else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                    new JomPayLoaderMF(context, toAccount, fromAccount, extrasAmount, "registered").loadJomPayGetConfirm();
                }
                break;
        }
    }

    /**
     * Opens a date picker limited to dates from tomorrow up to five years ahead. A picked date is
     * written to myCalendar and shown through updateLabel. Any earlier date error is cleared
     * first.
     */
    public void calendarPopUp() {
        inputDate.setError(null);
        dateError.setVisibility(View.GONE);

        // The picker's month is zero-based, as Calendar.MONTH is, so it is stored unchanged.
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        long oneDay =  24 * 60 * 60 * 1000;
        // The minimum becomes one second short of 24 hours from now, so today cannot be picked and
        // tomorrow can.
        long now =  System.currentTimeMillis() - 1000;

        //Min Date Selection is Tomorrow
        dialog.getDatePicker().setMinDate(now + oneDay);

        //Max Date Selection is 5 years from Today
        Calendar c = Calendar.getInstance();
        // The maximum is the current moment five calendar years ahead.
        c.add(Calendar.YEAR, 5);
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        dialog.show();
    }

    /**
     * Every touch or key press on this screen restarts the logout countdown.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }

    /**
     * Security.disableScreenshots is called on both pause and resume.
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

    /**
     * Back clears the service code and future flag in TransferDetail, so the next launch does not
     * reuse the old form. It also resets the static favourite flag.
     */
    @Override
    public void onBackPressed() {
        TransferDetail.getInstance().setPrimaryServiceCodes(null);
        TransferDetail.getInstance().setFutureTransactionFlag(0);
        super.onBackPressed();
        clearForm();
        favorite = false;
    }


    /**
     * Integer limit parsed from TransferDetail's IBG maximum on each Continue for the "BFUNOER"
     * and "BFUNFER" codes.
     */
    double maxLimit;



    /**
     * Public setter that puts the given text into the recipient reference field.
     */
    public void setRecipientFav(String Ref){
        inputRecipientReference.setText(Ref);
    }

}
