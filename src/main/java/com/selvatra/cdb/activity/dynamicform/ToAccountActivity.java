/*
 * Lets the user choose or enter the recipient of a payment, then returns the built ToAccount to
 * the caller or forwards it to DynamicForm1Activity. onCreate reads the launch extras, fills the
 * favourites list (fixed sample groups, or groups rebuilt from the TransferDetail singleton by
 * prepareRestfulListData) and wires the form, and a toggle button swaps between that list and a
 * new-recipient form. Picking a transaction type creates a fresh ToAccount, shows the matching set
 * of form cards and starts loaders; public methods such as setupBankNameSpinner,
 * setupOwnAccountSpinnerRestful, setupPayeeSpinnerRestful and setBillField then rebuild parts of
 * the screen from what TransferDetail holds. The toAccount field, the app_state string resource
 * and TransferDetail are the state that nearly every listener reads and writes. On Continue,
 * validInput checks the fields for the current account type id and getToAccount copies the typed
 * text into toAccount before it is sent on.
 */
package com.selvatra.cdb.activity.dynamicform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ExpandableListAdapter;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.loader.BillPaymentLoader;
import com.selvatra.cdb.restful.loader.InterbankAccountLoader;
import com.selvatra.cdb.restful.loader.OwnAccountLoader;
import com.selvatra.cdb.restful.loader.ThirdPartyAccountLoader;
import com.selvatra.cdb.restful.loader.ToAccountFavoritesLoader;
import com.selvatra.cdb.restful.mobilefirstloader.BillPaymentLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowPaytoProxyLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.InterbankAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.JomPayLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoanLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.RentasLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.ThirdPartyAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.ToAccountLoaderMF;
import com.selvatra.cdb.utils.AccessUserFiles;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.MapUtil;
import com.selvatra.cdb.utils.PermissionHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the five views registered at the end of initializeView route their clicks to onClick; every
 * spinner gets its own anonymous listener in its setup method.
 */
public class ToAccountActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Used as the log tag and also sent as the RESULT_TAG extra in every outgoing intent, so
     * whoever receives the result can tell which screen produced it.
     */
    public static final String TAG = "ToAccountActivity";

    TextView title;
    ExpandableListView expandableListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    /**
     * Keyed by the exact header strings in listDataHeader, whose order gives the group positions;
     * both child-click handlers resolve a tap with
     * listDataChild.get(listDataHeader.get(groupPosition)), so a header and its key must always be
     * added together.
     */
    HashMap<String, List<ToAccount>> listDataChild;
    ProgressBar progressBar;
    NestedScrollView newForm;
    Switch favouritesSwitch;
    FloatingActionButton fab;

    //Form - CardView
    CardView addNewFavCardView, transTypeCardView, bankNameCardView, categoryCardView, duitNowProxyCardView, productTypeCardView,
            ownAccountCardView, mobileNoCardView, modeOfTransferCardView, billerCardView, billerRefNoCardView, accountNoCardView,
            billerNoCardView, walletRecipientCardView, jompayBillerCode, jompayRefOne, jompayRefTwo,saveFavCardView, beneNameCardView;


    Spinner transTypeSpinner, bankNameSpinner, modeOfTransferSpinner, categorySpinner, billerSpinner, duitNowSpinner,
            productTypeSpinner,ownAccountSpinner;

    EditText refOneET, refTwoET, billerCodeET, beneNameET, accountNoET, mobileNoET, billerNoET, walletRecipientET,billerRefNoET;


    TextView errorTransTypeTV, errorBankNameTV, errorModeOfTransferTV, errorCategoryTV, errorBillerTV,errorOwnAccountTV;
    TextView errorProductTypeTV;

    TextView billerNoTV, billerRefNoTV, ref1TV, ref2TV;

    /**
     * Its label flips between "New Recipient" and "Favourite List" in toggleFab, and onCreate
     * resets it to "New Recipient" when the screen is reopened to edit an earlier recipient.
     */
    Button modeToggleBtn;

    TextView favoritesEmptyTV;

    TextView inputBillername;

    Button continueBtn;

    Animation slideUp, slideDown, fadeIn, fadeOut;

    /**
     * Assigned only by processTnB and processTM after a bill QR code is scanned; in every other
     * path it stays null and is still put into the outgoing intent under "amount".
     */
    String amount;
    /**
     * The recipient being built. It starts as the "toAccount" extra, is replaced by a new
     * ToAccount on a transaction type pick (unless a restore is under way), and the JomPay and
     * DuitNow favourite branches replace it with the tapped entry. validInput and getToAccount
     * dereference it, so it must be set before Continue is pressed.
     */
    ToAccount toAccount;
    TextView mobileLabel;
    Context context;
    ImageButton contactButton;
    Button scanBillBtn;
    /**
     * Request code that onActivityResult checks first; every other result is treated as coming
     * from the barcode scanner.
     */
    private final int PICK_CONTACT = 1;

    /**
     * Flipped by toggleFab on each press of the mode button; true means the user asked for the
     * new-recipient form, false means the favourites list.
     */
    Boolean fabToggle = false;
    Animation rotateForward, rotateBackwards;

    /**
     * Set by prepareRestfulListData when no favourite group has entries, so that
     * showFavouritesView shows the empty message again after the user has visited the form.
     */
    boolean favoritesIsEmpty = false;

    /**
     * Read from the "accountType" extra. Null is the normal launch; the values "billpayment",
     * "transfer" and "topup" are compared ignoring case, and they choose the fixed favourite
     * groups, the transaction type items and, in onCreate, the wallet theme and colours.
     */
    private String accountType = null;
    /**
     * "0" is the id of the "Please Select" entry, and validInput treats "0" as no mode chosen.
     * When the screen reopens to edit a recipient, setupmodeOfTransferSpinner reloads it from
     * TransferDetail.
     */
    private String transferModeId = "0";
    /**
     * Name of the chosen transfer mode, sent under "transferMode" by all three send methods.
     */
    private String transferModeDisplay = "";
    /**
     * Sent by sendResult under the "proxyId" extra.
     */
    private String proxyIdDisplay = "";

    /**
     * Id of the item last picked in transTypeSpinner. The bank spinner listener compares it with
     * "BFUNBSN" in the mobile-first state, so a transaction type must have been picked before a
     * bank is picked.
     */
    String transTypes;
    /**
     * cardTypes and cardNumber come from the launch extras in onCreate. A non-null cardNumber
     * opens the form straight away, makes Continue call sendResultCard, and is used to preselect
     * that account in setupOwnAccountSpinnerRestful.
     */
    String cardTypes;
    String cardNumber;
    /**
     * The loan pair works like the card pair, but loanNumber is checked first in onClick, so a
     * loan launch wins over a card launch.
     */
    String loanTypes;
    String loanNumber;
    String selectedAccount;

    /**
     * True when the recipient came from the favourites list. It is sent with the result, and
     * setBillField uses it to read the stored payee bean as is instead of looking one up by biller
     * name, and to leave the bill form cards untouched.
     */
    boolean favorite = false;

    /**
     * The list the biller picker dialog shows. In the demo state the category listener points it
     * at one of the two fixed lists below; setupRestfulBillerList points it at the payee list in
     * TransferDetail.
     */
    ArrayList<SpinnerItem> billerItemList = new ArrayList<>();
    ArrayList<SpinnerItem> telcoItemList = new ArrayList<>();
    ArrayList<SpinnerItem> utilityItemList = new ArrayList<>();

    /**
     * True when the screen is reopened to edit a recipient chosen earlier. onCreate then rebuilds
     * the form through historyActivity, and the next transaction type selection keeps the restored
     * toAccount and clears this flag instead of resetting the form. Continue sets it to true again
     * before the result is sent.
     */
    boolean onBackToAccFlag = false;

    /**
     * At most one instance is attached to accountNoET at a time: every proxy-type branch in
     * setupDuitNowSpinner removes it before replacing it or switching to another input mode.
     */
    private TextWatcher leadingZeroWatcher;
    /**
     * Captured in initializeView before any proxy selection changes the filters, so that picking
     * the account-number proxy can restore the layout's own length limits.
     */
    private InputFilter[] defaultAccountNoFilters;

    /**
     * setTheme is called before super.onCreate and setContentView so that the chosen theme applies
     * to the views being inflated; the "accountType" extra selects the wallet theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        Log.d(TAG, "getExtras: ACC SINI " + intent.getStringExtra("accountTypes"));
        Log.d(TAG, "getExtras: CARD SINI " + intent.getStringExtra("cardNumber"));
        if(intent.getStringExtra("accountType")!=null){
            setTheme(R.style.AppTheme_Wallet_NoActionBar);
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_account);
        // context is assigned before getExtras, which can create a ToAccountLoaderMF with it, and
        // before prepareListData, which reads the app_state resource through it.
        context = this;

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_to_account));

        // Order matters: getExtras sets accountType and toAccount, initializeView finds
        // expandableListView and favoritesEmptyTV, and prepareListData needs both of those steps
        // to have run.
        getExtras();
        initializeView();
        prepareListData();

	// A card launch skips the favourites list entirely: the form is shown without animation and
	// the list is hidden.
	Bundle bundle = getIntent().getExtras();
	 if(bundle != null) {
		cardNumber = bundle.getString("cardNumber");
		cardTypes = bundle.getString("cardTypes");
		if(cardNumber != null) {
		showNewRecipientCardView();
		expandableListView.setVisibility(View.GONE);
		}
		}

    // A loan launch does the same as the card launch above. If both numbers are present, both
    // blocks run and both are remembered, but onClick gives the loan path precedence.
    Bundle bundle1 = getIntent().getExtras();
     if(bundle1 != null) {
        loanNumber = bundle1.getString("loanNumber");
        loanTypes = bundle1.getString("loanaccountTypes");
        if(loanNumber != null) {
        showNewRecipientLoanView();
        expandableListView.setVisibility(View.GONE);
        }
        }

        // Runs after the card and loan extras are read, and setupmodeOfTransferSpinner inside it
        // already reads onBackToAccFlag.
        initializeSpinner();
        // Restoring an earlier recipient: the toggle is forced back to the form state and
        // historyActivity refills the fields from toAccount and TransferDetail.
        if(onBackToAccFlag){
            fabToggle = false;
            modeToggleBtn.setText("New Recipient");
            showNewRecipientView();
            historyActivity();
        }

        // The wallet launch recolours the Continue and scan buttons to match the wallet theme
        // chosen at the top of onCreate.
        if(intent.getStringExtra("accountType")!=null){
            continueBtn.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
            scanBillBtn.setBackground(getResources().getDrawable(R.drawable.button_secondary_stroke_blue));
            scanBillBtn.setTextColor(getResources().getColor(R.color.walletColorAccent));
        }
    }

    /**
     * Binds every view and animation to a field and registers the click targets; it must run
     * before any method that touches a view, which is why onCreate calls it before
     * prepareListData.
     */
    public void initializeView(){
        expandableListView = findViewById(R.id.lvExp);
        progressBar = findViewById(R.id.progressBar_cyclic);
        modeToggleBtn = findViewById(R.id.button_mode_toggle);
        favouritesSwitch = findViewById(R.id.input_save_fav);
        newForm = findViewById(R.id.newForm);
        addNewFavCardView = findViewById(R.id.add_new_fav_card_view);

        //Form - cardView
        transTypeCardView = findViewById(R.id.transaction_type_card);
        bankNameCardView = findViewById(R.id.bank_card);
        duitNowProxyCardView = findViewById(R.id.proxy_card);
        billerCardView = findViewById(R.id.biller_name_card);
        accountNoCardView = findViewById(R.id.account_no_card);
        beneNameCardView = findViewById(R.id.bene_name_card);
        billerNoCardView = findViewById(R.id.biller_account_no_card);
        ownAccountCardView = findViewById(R.id.own_account_card);
        modeOfTransferCardView = findViewById(R.id.mode_of_transfer_card);
        categoryCardView = findViewById(R.id.category_card);
        productTypeCardView = findViewById(R.id.product_type_card);
        mobileNoCardView = findViewById(R.id.mobile_no_card);
        saveFavCardView = findViewById(R.id.save_fav_card);
        walletRecipientCardView = findViewById(R.id.wallet_recipient_card);
        jompayBillerCode = findViewById(R.id.jompay_biller_code);
        jompayRefOne = findViewById(R.id.jompay_ref_one);
        jompayRefTwo = findViewById(R.id.jompay_ref_two);
        billerRefNoCardView = findViewById(R.id.biller_refrence_no_card);

        //Form - spinner
        transTypeSpinner = findViewById(R.id.input_transaction_type);
        bankNameSpinner = findViewById(R.id.input_bank);
        billerSpinner = findViewById(R.id.input_biller);
        ownAccountSpinner = findViewById(R.id.input_own_account);
        categorySpinner = findViewById(R.id.input_category);
        productTypeSpinner = findViewById(R.id.input_product_type);

        modeOfTransferSpinner  = findViewById(R.id.input_mode_of_transfer);
        duitNowSpinner = findViewById(R.id.input_proxy);

        //Form - editText
        accountNoET = findViewById(R.id.input_account_no);
        // Taken straight after the lookup, while accountNoET still has the filters from the
        // layout.
        defaultAccountNoFilters = accountNoET.getFilters();
        beneNameET = findViewById(R.id.input_bene_name);
        billerNoET = findViewById(R.id.input_biller_account_no);
        mobileNoET = findViewById(R.id.input_mobile_no);
        walletRecipientET= findViewById(R.id.input_recipient);
        billerCodeET = findViewById(R.id.input_biller_code);
        refOneET = findViewById(R.id.input_ref_one);
        refTwoET = findViewById(R.id.input_ref_two);
        billerRefNoET = findViewById(R.id.input_biller_refrence_no);

        //errorTextView
        errorTransTypeTV = findViewById(R.id.error_transaction_type);
        errorBankNameTV = findViewById(R.id.error_bank);
        errorBillerTV = findViewById(R.id.error_biller);
        errorOwnAccountTV = findViewById(R.id.error_own_account);
        errorModeOfTransferTV = findViewById(R.id.error_mode_of_transfer);
        errorCategoryTV = findViewById(R.id.error_category);
        errorProductTypeTV = findViewById(R.id.error_product_type);

        //CardView Header
        title = findViewById(R.id.favourites_header);

        //Biller Layout
        billerNoTV = findViewById(R.id.biller_account_no_tv);
        billerRefNoTV = findViewById(R.id.biller_refrence_no_tv);

        //jompay
        ref1TV = findViewById(R.id.jompay_ref_one_tv);
        ref2TV = findViewById(R.id.jompay_ref_two_tv);

        inputBillername = findViewById(R.id.input_billername);
        favoritesEmptyTV = findViewById(R.id.favourites_empty);
        mobileLabel = (TextView) findViewById(R.id.mobile_text);
        contactButton = findViewById(R.id.btn_contact);


        continueBtn = findViewById(R.id.button_continue);
        scanBillBtn = findViewById(R.id.button_scan_bill);

        rotateForward = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
        rotateBackwards = AnimationUtils.loadAnimation(this, R.anim.rotate_backward);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        slideUp = AnimationUtils.loadAnimation( this, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation( this, R.anim.slide_down);


        // Only these five views are sent to onClick, whose switch matches on their view ids.
        modeToggleBtn.setOnClickListener(this);
        inputBillername.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        scanBillBtn.setOnClickListener(this);

    }

    /**
     * Reads the launch extras into fields. The null check comes first in the condition, so a
     * missing "transactionType" extra is never compared. The "quickBalanceTransaction" value
     * starts the transfer-init loader immediately, which needs context to be assigned already.
     */
    public void getExtras(){
        Intent intent = getIntent();

        accountType = intent.getStringExtra("accountType");
        Log.d(TAG, "Checking accountType Val" + accountType);

        toAccount = intent.getParcelableExtra("toAccount");
        Log.d(TAG, "Checking toAccount Val" + toAccount);

        // Defaults to false, so a normal launch never takes the restore path.
        onBackToAccFlag = intent.getBooleanExtra("onBackToAccFlag",false);

        if(intent.getStringExtra("transactionType") != null && intent.getStringExtra("transactionType").equals("quickBalanceTransaction")){
            //call ToAccountLoaderMF
            new ToAccountLoaderMF(context).transferInitLoader();
        }

    }

    /**
     * Routes the five registered views by id; any other view falls through the switch with no
     * effect.
     */
    @Override
    public void onClick(View v){

        switch(v.getId()){
            case R.id.button_mode_toggle:
                executeFab();
                break;

            case R.id.btn_contact:
                // The contact picker opens only when PermissionHandler reports the contacts
                // permission; otherwise the click does nothing here. The chosen contact comes back
                // in onActivityResult under PICK_CONTACT.
                if (PermissionHandler.getContactPermission(this)) {
                    Intent contact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contact, PICK_CONTACT);
                }
                break;
            case R.id.button_continue:
                    // All three branches validate in the same way and then differ only in where
                    // the recipient goes: loan and card launches start DynamicForm1Activity, while
                    // a normal launch returns the result to the caller. onBackToAccFlag is set
                    // before sending so the next screen receives true.
                    if (loanNumber !=null) {

                        if (validInput()) {
                            onBackToAccFlag = true;
                            Log.d(TAG, "onClick: valids sini");
                            sendResultLoan(getToAccount());
                            finish();
                        }
                    } else if (cardNumber !=null) {

                    if (validInput()) {
                        onBackToAccFlag = true;
                        Log.d(TAG, "onClick: valids sini");
                        sendResultCard(getToAccount());
                        finish();
                    }
                } else{
                        if (validInput()) {
                            onBackToAccFlag = true;
                            Log.d(TAG, "onClick: valids");
                            sendResult(getToAccount());
                            finish();
                        }
                    }

                    break;


            case R.id.input_billername:
                // The dialog gets the current billerItemList, toAccount and the label view, so the
                // list must already have been set for the chosen category or payee load.
                new CustomDialog().billerListDialog((Activity) context, billerItemList,toAccount,inputBillername);
                break;
            case R.id.button_scan_bill:
                showScanner();
                break;
        }
    }

    /**
     * Builds the spinners that do not wait for server data. The mode spinner is built in "NEW"
     * mode so its selections update the form, and the category spinner is built here only in the
     * demo state. setupBillerList appends to the fixed biller lists on each call.
     */
    public void initializeSpinner(){
        setupmodeOfTransferSpinner("NEW");
        setupProductTypeSpinner();

        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)){
            setupCategorySpinner();
        }
        setupBillerList();

    }

    /**
     * Home finishes the activity; the case has no break, but nothing follows it in the switch, so
     * control goes on to the super call in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    // preparing list data
    private void prepareListData() {
        // Both containers are created fresh so that prepareRestfulListData, which only appends,
        // always starts from an empty list.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<ToAccount>>();

        // A normal launch in the restful or mobile-first state shows the overlay and starts a
        // favourites loader, leaving the headers empty for prepareRestfulListData to fill; in the
        // demo state four fixed groups are added here.
        if(accountType == null){

            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                CustomDialog.getInstance().showOverlay(context);
                new ToAccountFavoritesLoader(context).LoadFavorites();
            } else if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                CustomDialog.getInstance().showOverlay(context);
                new ToAccountLoaderMF(context).toAccountFavoritesLoader();

            } else {

                // Adding group headers
                listDataHeader.add("3rd Party Account");
                // Each dummy call below takes the header position it fills, so dummyInterbank(1)
                // keys its entries under "Interbank", the second header added.
                listDataHeader.add("Interbank");
                listDataHeader.add("Bill Payment");
                listDataHeader.add("JomPay");

                // Adding child data
                dummyThirdParty(0);
                dummyInterbank(1);
                dummyBill(2);
                dummyJompay(3);
            }
        } else if(accountType.equalsIgnoreCase("billpayment")){

            // A bill-payment launch has a single group, so dummyBill writes to position 0.
            listDataHeader.add("Bill Payment");

            // Adding child data
            dummyBill(0);

        } else if(accountType.equalsIgnoreCase("transfer")){

            // The transfer launch's four headers, with positions 0 to 3 passed to the matching
            // dummy methods in the same order.
            listDataHeader.add("Own Account");
            listDataHeader.add("3rd Party Account");
            listDataHeader.add("Interbank");
            listDataHeader.add("Wallet");

            dummyOwn(0);
            dummyThirdParty(1);
            dummyInterbank(2);
            dummyOtherWallet(3);


        } else if(accountType.equalsIgnoreCase("topup")){
            // A top-up launch has a single group filled by dummyMobile at position 0.
            listDataHeader.add("Mobile Topup");
            dummyMobile(0);
        }


        // Only app_state "0" binds the adapter here. For the other states, setUpExpandableList
        // binds it once the favourites are in TransferDetail. A wallet launch (accountType) has
        // only the fixed lists above, so it binds them here in every state.
        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
            listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
            expandableListView.setAdapter(listAdapter);

            // Listview child click listener
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO) || accountType != null) {
                        favorite = true;
                        // The tapped entry is returned at once through sendResult, with favorite
                        // set to true so the receiver knows it came from the list.
                        sendResult(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition));
                    }
                    return false;
                }
            });
        }



    }

    /**
     * Rebuilds the favourites groups from the five lists in TransferDetail, adding a header only
     * for a non-empty list. groupCount is the position of the next header, so each put keys its
     * list by the header just added. Example: with no third-party favourites and two interbank
     * ones, "Favourite Interbank Account" goes in at position 0 and groupCount becomes 1. size()
     * is called on each list directly, so none of them may be null.
     */
    public void prepareRestfulListData(){

        int groupCount = 0;
        List<ToAccount>thirdPartyFavLists =TransferDetail.getInstance().getThirdPartyFavLists(); // third party
        List<ToAccount>interbankFavList =TransferDetail.getInstance().getInterbankFavList(); //interbank
        List<ToAccount> billFavList =TransferDetail.getInstance().getBillFavList(); //bill payment
        List<ToAccount> jomPayFavList =TransferDetail.getInstance().getJomPayFavList(); //jom pay
        List<ToAccount> duitNowProxyFavList =TransferDetail.getInstance().getDuitNowProxyFavList(); //duitnow proxy

        if(thirdPartyFavLists.size()>0) {
            listDataHeader.add("Favourite Third Party Account");
            listDataChild.put(listDataHeader.get(groupCount), thirdPartyFavLists); //thirdPartyFavList Header, Child data
            groupCount =  groupCount +1;
        }
        if(interbankFavList.size()>0) {
            listDataHeader.add("Favourite Interbank Account");
            listDataChild.put(listDataHeader.get(groupCount), interbankFavList); //interbankFavList Header, Child data
            groupCount =  groupCount +1;
        }
        if (billFavList.size()>0) {
            listDataHeader.add("Favourite Bill Payment");
            listDataChild.put(listDataHeader.get(groupCount), billFavList); //billFavList Header, Child data
            groupCount =  groupCount +1;
        }
        if (jomPayFavList.size()>0) {
            listDataHeader.add("Favourite JomPay");
            listDataChild.put(listDataHeader.get(groupCount), jomPayFavList); //jomPayFavList Header, Child data
            groupCount =  groupCount +1;
        }

        if (duitNowProxyFavList.size()>0) {
            listDataHeader.add("Favourite DuitNow");
            listDataChild.put(listDataHeader.get(groupCount + 1 - 1), duitNowProxyFavList); //duitNowProxyFavList Header, Child data
        }

        // With no non-empty list, no header exists; the empty message is shown and the flag is
        // kept for showFavouritesView.
        if(listDataHeader.size() == 0){
            favoritesIsEmpty = true;
            favoritesEmptyTV.setVisibility(View.VISIBLE);
        }

        // The adapter is bound only once the headers are complete.
        setUpExpandableList();
    }

    /**
     * Binds a new adapter over the current headers and children and installs the click handler for
     * the favourites groups. Outside the demo state, the handler picks its branch by the header
     * text, so the case labels must match the strings added in prepareRestfulListData exactly.
     */
    public  void setUpExpandableList(){

        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expandableListView.setAdapter(listAdapter);

        // Listview child click listener
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // In the demo state the tapped entry is returned as is, without marking it as a
                // favourite.
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                    sendResult(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition));
                } else {

                    // Each branch below shows the overlay, writes an account type id and display
                    // name onto the tapped entry itself (so the object in listDataChild changes),
                    // and then starts the detail loader for the current app state.
                    favorite = true;
                    switch (listDataHeader.get(groupPosition)) {
                        case "Favourite Third Party Account":
                            CustomDialog.getInstance().showOverlay(context);
                            // Id "2" is paired here with the display "Third Party"; the restful
                            // and mobile-first loaders both receive the entry with the
                            // registered-recipient string.
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeId("2");
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeDisplay("Third Party");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                ThirdPartyAccountLoader thirdPartyAccountLoader = new ThirdPartyAccountLoader(context,listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                thirdPartyAccountLoader.loadThirdPartyFromAccountData();
                            }
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                ThirdPartyAccountLoaderMF thirdPartyAccountLoaderMF = new ThirdPartyAccountLoaderMF(context,listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                thirdPartyAccountLoaderMF.loadThirdPartyFromAccountDataMF();
                            }
                            break;

                        case "Favourite Interbank Account":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeId("3");
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeDisplay("Interbank");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                InterbankAccountLoader interbankAccountLoader = new InterbankAccountLoader(context, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                interbankAccountLoader.loadInterBankAccountData();
                            }

                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                // In the mobile-first state, the entry's product type name is
                                // stored as the interbank favourite display before the loader
                                // starts.
                                TransferDetail.getInstance().setDisplayInterBankFav(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProductTypeName());
                                InterbankAccountLoaderMF interbankAccountLoaderMF = new InterbankAccountLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                interbankAccountLoaderMF.loadInterBankAccountDataMF();
                            }
                            break;

                        // Id "4" goes with "Bill Payment"; both app states load the payee details
                        // for the entry.
                        case "Favourite Bill Payment":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeId("4");
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeDisplay("Bill Payment");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                BillPaymentLoader billPaymentLoader = new BillPaymentLoader(context, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                billPaymentLoader.loadBillPaymentGetDetailData();
                            }
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                TransferDetail.getInstance().setDisplayBillPayFav(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProductTypeName());
                                BillPaymentLoaderMF billPaymentLoaderMF = new BillPaymentLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                billPaymentLoaderMF.loadBillPaymentGetDetailData();
                            }


                            break;
                        // The JomPay and DuitNow branches start a loader only in the mobile-first
                        // state, and also make the tapped entry the current toAccount.
                        case "Favourite JomPay":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeId("9");
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeDisplay("JomPay");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                // Assigning toAccount here means later steps on this screen that
                                // read toAccount work on the favourite that was tapped.
                                toAccount = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                                TransferDetail.getInstance().setDisplayJomPayFav(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProductTypeName());
                                JomPayLoaderMF jomPayLoaderMF = new JomPayLoaderMF(context,listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition), context.getString(R.string.registered));
                                jomPayLoaderMF.loadJomPayGetDetail();
                            }
                            break;
                        // Id "10" goes with "DuitNow"; the display name is saved in TransferDetail
                        // before DuitNowPaytoProxyLoaderMF fetches the proxy details.
                        case "Favourite DuitNow":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeId("10");
                            listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).setAccountTypeDisplay("DuitNow");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                toAccount = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                                TransferDetail.getInstance().setDisplayDuitNowProxyFav(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getProductTypeName());

                                DuitNowPaytoProxyLoaderMF duitNowPaytoProxyLoaderMF = new DuitNowPaytoProxyLoaderMF(context,listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition),  context.getString(R.string.registered));
                                duitNowPaytoProxyLoaderMF.loadDuitNowP2PDetailMF();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    /*********************************************************************************************/
    /****************************************** Touches  *****************************************/
    /*********************************************************************************************/

    private void executeFab() {
        // The toggle runs first, so fabToggle already holds the new state when it is checked
        // below. Switching to the form starts the transfer-init loader behind an overlay;
        // switching back shows the list.
        toggleFab();

        if(fabToggle){
            CustomDialog.getInstance().showOverlay(context);
            new ToAccountLoaderMF(context).transferInitLoader();
        }
        else {
            showFavouritesView();
        }
    }

    /**
     * Flips fabToggle and sets the button to name the view the next press will show.
     */
    private void toggleFab() {

        if (fabToggle) {
            fabToggle = false;
            modeToggleBtn.setText("New Recipient");
        } else {
            fabToggle = true;
            modeToggleBtn.setText("Favourite List");
        }
    }

    /*********************************************************************************************/
    /****************************************** Views  *******************************************/
    /*********************************************************************************************/

    public void showNewRecipientView(){
        // Fades the list out and the form in, and hides the empty message and the add-favourite
        // card, which belong to the list view.
        title.startAnimation(fadeIn);
        title.setText(getResources().getString(R.string.header_new_reciepient));
        expandableListView.startAnimation(fadeOut);
        expandableListView.setVisibility(View.GONE);
        newForm.startAnimation(fadeIn);
        newForm.setVisibility(View.VISIBLE);
        favoritesEmptyTV.setVisibility(View.GONE);
        addNewFavCardView.setVisibility(View.GONE);
    }

    /**
     * Same outcome as showNewRecipientView but without animations; onCreate hides the list itself
     * after calling it.
     */
    private void showNewRecipientCardView() {

        title.setText(getResources().getString(R.string.header_new_reciepient));
        newForm.setVisibility(View.VISIBLE);
        favoritesEmptyTV.setVisibility(View.GONE);
        addNewFavCardView.setVisibility(View.GONE);
    }

   /**
    * Identical to the card variant and used for loan launches.
    */
   private void showNewRecipientLoanView() {

        title.setText(getResources().getString(R.string.header_new_reciepient));
        newForm.setVisibility(View.VISIBLE);
        favoritesEmptyTV.setVisibility(View.GONE);
        addNewFavCardView.setVisibility(View.GONE);
    }

    /**
     * Reverses showNewRecipientView. The empty message comes back only if prepareRestfulListData
     * found no favourites.
     */
    private void showFavouritesView(){
        title.startAnimation(fadeIn);
        title.setText(getResources().getString(R.string.header_favourites));
        expandableListView.startAnimation(fadeIn);
        expandableListView.setVisibility(View.VISIBLE);
        newForm.startAnimation(fadeOut);
        newForm.setVisibility(View.GONE);
        if(favoritesIsEmpty){
            favoritesEmptyTV.setVisibility(View.VISIBLE);
        }
        addNewFavCardView.setVisibility(View.VISIBLE);


    }

    /*********************************************************************************************/
    /************************************* Result / Function *************************************/
    /*********************************************************************************************/
    public void sendResult(ToAccount toAccount){
        // Returns to the calling activity through setResult and finishes; the favourites click
        // handlers call it directly, so nothing in it depends on validInput. The parameter shadows
        // the toAccount field, so a favourite tapped in the list is sent without replacing the
        // field.
        Intent returnIntent = new Intent();

            returnIntent.putExtra("proxyId", proxyIdDisplay);


        // The result uses the key "ToAccount", while sendResultCard and sendResultLoan use
        // "ToAccounts" for DynamicForm1Activity.
        returnIntent.putExtra("ToAccount", toAccount);
        returnIntent.putExtra("amount", amount);
        returnIntent.putExtra("RESULT_TAG", TAG);
        returnIntent.putExtra("transferMode", transferModeDisplay);
        returnIntent.putExtra("favorite", favorite);
        returnIntent.putExtra("onBackToAccFlag", onBackToAccFlag);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void sendResultCard(ToAccount toAccount){
	// Unlike sendResult, this starts DynamicForm1Activity as a new screen and carries the
	// recipient forward instead of returning a result. Both log calls dereference fields of
	// toAccount, so its account number and type id must be set.
	Intent returnIntent = new Intent(this, DynamicForm1Activity.class);
        returnIntent.putExtra("ToAccounts", toAccount);
        Log.d("TOACCSENDRESULT", toAccount.getAccountNo());
        returnIntent.putExtra("amount", amount);
        returnIntent.putExtra("RESULT_TAG", TAG);
        returnIntent.putExtra("transferMode", transferModeDisplay);
        returnIntent.putExtra("favorite", favorite);
        returnIntent.putExtra("onBackToAccFlag", onBackToAccFlag);
		Log.d("TOACCHEHE", toAccount.getAccountTypeId());
	    startActivity(returnIntent);
        finish();
    }

    /**
     * Same as sendResultCard, used when the screen was opened with a loan number.
     */
    public void sendResultLoan(ToAccount toAccount){
        Intent returnIntent = new Intent(this, DynamicForm1Activity.class);
        returnIntent.putExtra("ToAccounts", toAccount);
        Log.d("TOACCSENDRESULT", toAccount.getAccountNo());
        returnIntent.putExtra("amount", amount);
        returnIntent.putExtra("RESULT_TAG", TAG);
        returnIntent.putExtra("transferMode", transferModeDisplay);
        returnIntent.putExtra("favorite", favorite);
        returnIntent.putExtra("onBackToAccFlag", onBackToAccFlag);
                Log.d("TOACCHEHE", toAccount.getAccountTypeId());
            startActivity(returnIntent);
        finish();
    }

    /*********************************************************************************************/
    /******************************************** Form *******************************************/
    /*********************************************************************************************/
    private void hideForm(){
        // Hides every input card for the "Please Select" case. The transaction type card is left
        // visible so the user can pick again, and the wallet recipient and save-favourite cards
        // are left as they were.
        Log.d("GALETEST", "hideForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);

    }

    /**
     * Shows only the own-account card. The own-account spinner fills toAccount's account number;
     * setupOwnAccountSpinnerRestful fills the spinner once the loader started by the transaction
     * type listener has stored its list.
     */
    private void showOwnAccountForm(){
        Log.d("GALETEST", "showOwnAccountForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        toAccount.setAccountNo(toAccount.getAccountNo());
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.VISIBLE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * First step of the "BFUNBSN" flow: only the bank card is shown. In the mobile-first state,
     * the bank spinner listener then switches to showThirdAccountForm or showInterbankForm
     * depending on which bank is picked.
     */
    private void showTransferInitForm(){
        Log.d("GALETEST", "showTransferInitForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.VISIBLE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }


    /**
     * Bank and account number cards are shown; validInput then checks "BFUNBSN" recipients for an
     * account number and a bank other than "DEFAULT".
     */
    private void showThirdAccountForm(){
        Log.d("GALETEST", "showThirdAccountForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.VISIBLE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.VISIBLE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * Mode and bank cards are shown. The account number card appears later, when the mode listener
     * sees "1"/"IBG" or "2"/"RENTAS" in the restful or mobile-first state.
     */
    private void showInterbankForm(){
        Log.d("GALETEST", "showInterbankForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.VISIBLE);
        bankNameCardView.setVisibility(View.VISIBLE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * Shows only the proxy-type card; the listener built by setupDuitNowSpinner then shows the
     * account number card and, for the account-number proxy, the bank card.
     */
    private void showDuitNowForm(){
        Log.d("GALETEST", "showDuitNowForm: ");
        duitNowProxyCardView.setVisibility(View.VISIBLE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * Shows only the biller card, including after a scan. Which biller-number and reference cards
     * appear is decided later by setBillField from the payee's flags.
     */
    private void showBillerForm(){
        Log.d("GALETEST", "showBillerForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.VISIBLE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * Product type and mobile number cards, which are the two fields validInput checks for id "5";
     * the mode-of-transfer card is not touched here.
     */
    private void showTopupForm(){
        Log.d("GALETEST", "showTopupForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.VISIBLE);
        mobileNoCardView.setVisibility(View.VISIBLE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);

    }

    /**
     * Only the wallet recipient card; validInput requires it to be non-empty for id "7". The
     * mode-of-transfer card is not touched here.
     */
    private void showWalletForm(){
        Log.d("GALETEST", "showWalletForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.VISIBLE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /**
     * Shows the biller code and both reference cards; validInput requires the biller code and
     * reference 1 for "BNBPSOPEN".
     */
    private void showJomPayForm(){
        Log.d("GALETEST", "showJomPayForm: ");
        duitNowProxyCardView.setVisibility(View.GONE);
        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        productTypeCardView.setVisibility(View.GONE);
        mobileNoCardView.setVisibility(View.GONE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);
        jompayBillerCode.setVisibility(View.VISIBLE);
        jompayRefOne.setVisibility(View.VISIBLE);
        jompayRefTwo.setVisibility(View.VISIBLE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    /*********************************************************************************************/
    /*************************************** Valid / Get *****************************************/
    /*********************************************************************************************/

    private boolean validInput() {
        // Each check below clears valid but keeps going, so every faulty field shows its error in
        // one pass. The mode and category error views are not reset here; their spinner listeners
        // hide them when a new item is picked.
        Boolean valid = true;
        errorTransTypeTV.setVisibility(View.GONE);
        errorBankNameTV.setVisibility(View.GONE);
        errorBillerTV.setVisibility(View.GONE);
        errorOwnAccountTV.setVisibility(View.GONE);
        errorProductTypeTV.setVisibility(View.GONE);
        // toAccount is dereferenced from here on, so it must already be set.
        Log.d(TAG, "toAccount.getAccountTypeId()x: "+ toAccount.getAccountTypeId());
        Log.d(TAG, "accountNoET.getText()x: "+ accountNoET.getText().toString());
        Log.d(TAG, "toAccount.getBankId()x: "+ toAccount.getBankId());

        // "0" is the id of the "Please Select" entry in the transaction type spinner.
        if("0".equals(toAccount.getAccountTypeId())){
            errorTransTypeTV.setVisibility(View.VISIBLE);
            errorTransTypeTV.setText(getString(R.string.error_trans_type_empty));
            valid = false;
        }

        // Own-account recipients fail when the stored account number is "0", the id of the spinner
        // placeholder and of the no-account entry added by setupOwnAccountSpinnerRestful, or when
        // it equals the text "No Available Account".
        if("BFUNOWN".equals(toAccount.getAccountTypeId())){
            Log.d(TAG, "toAccount.getToAccount(hehe): "+ toAccount.getAccountNo());
            if("0".equals(toAccount.getAccountNo())){
                errorOwnAccountTV.setVisibility(View.VISIBLE);
                errorOwnAccountTV.setText(getString(R.string.error_account_no_empty));
                valid = false;
            }

            if("No Available Account".equals(toAccount.getAccountNo())){
                errorOwnAccountTV.setVisibility(View.VISIBLE);
                errorOwnAccountTV.setText(getResources().getString(R.string.trnx_error_no_available_acc));
                valid = false;
            }
        }

        // For "BFUNBSN" the typed number is read straight from the field, because getToAccount
        // copies it into toAccount only after validation passes.
        if("BFUNBSN".equals(toAccount.getAccountTypeId())){
            if ("".equals(accountNoET.getText().toString())) {
                accountNoET.setError(getString(R.string.error_account_no_empty));
                valid = false;
            }

            // "DEFAULT" is the id of the placeholder that setupBankNameSpinner puts first.
            if ("DEFAULT".equals(toAccount.getBankId())) {
                errorBankNameTV.setVisibility(View.VISIBLE);
                errorBankNameTV.setText(getString(R.string.error_bank_name_empty));
                valid = false;
            }
            // The mode is required unless the primary service code is "BFUNORA"; the code is
            // compared with equals on the stored value, so it must not be null at this point.
            if(!TransferDetail.getInstance().getPrimaryServiceCodes().equals("BFUNORA")){
                if("0".equals(transferModeId)){
                    errorModeOfTransferTV.setVisibility(View.VISIBLE);
                    errorModeOfTransferTV.setText(getString(R.string.error_mode_transfer_empty));
                    valid = false;
                }
            }
        }

        // Id "3" needs a mode, a bank other than "0" and an account number.
        if("3".equals(toAccount.getAccountTypeId())){
            if("0".equals(transferModeId)){
                errorModeOfTransferTV.setVisibility(View.VISIBLE);
                errorModeOfTransferTV.setText(getString(R.string.error_mode_transfer_empty));
                valid = false;
            }

            if("0".equals(toAccount.getBankId())){
                errorBankNameTV.setVisibility(View.VISIBLE);
                errorBankNameTV.setText(getString(R.string.error_bank_name_empty));
                valid = false;
            }

            if ("".equals(accountNoET.getText().toString())) {
                accountNoET.setError(getString(R.string.error_account_no_empty));
                valid = false;
            }
        }

        // "BBILLOPEN" needs a category and a biller. The biller name test checks null before
        // calling equals(""), so a missing name is rejected without throwing.
        if("BBILLOPEN".equals(toAccount.getAccountTypeId())){
            if("0".equals(toAccount.getCategoryId())){
                errorCategoryTV.setVisibility(View.VISIBLE);
                errorCategoryTV.setText(R.string.error_empty_category);
                valid = false;
            }

            if("0".equals(toAccount.getBillerName()) || toAccount.getBillerName() == null||toAccount.getBillerName().equals("")){
                errorBillerTV.setVisibility(View.VISIBLE);
                errorBillerTV.setText(getString(R.string.error_biller_empty));
                valid = false;
            }

            // The biller number is required only while setBillField has the card visible, that is
            // when the payee's billAcctReq flag is "0".
            if(billerNoCardView.getVisibility() == View.VISIBLE){

                if(billerNoET.getText().toString().equals("")){
                    billerNoET.setError(getResources().getString(R.string.trnx_error_field_empty));
                    valid = false;
                }

            }

            // A mandatory flag of "0" makes the field required. setBillField stores "-" when the
            // payee leaves the flag out, and the field is then optional; before any biller is
            // picked the flags are still null.
            if("0".equals(TransferDetail.getInstance().getRefNoMandatory())) {
                if (billerRefNoET.getText().toString().equals("")) {
                    billerRefNoET.setError(getResources().getString(R.string.trnx_error_field_empty));
                    valid = false;
                }
            }

            if("0".equals(TransferDetail.getInstance().getBillRef1Mandatory())) {
                if (refOneET.getText().toString().equals("")) {
                    refOneET.setError(getResources().getString(R.string.trnx_error_field_empty));
                    valid = false;
                }
            }

            if("0".equals(TransferDetail.getInstance().getBillRef2Mandatory())) {
                if (refTwoET.getText().toString().equals("")) {
                    refTwoET.setError(getResources().getString(R.string.trnx_error_field_empty));
                    valid = false;
                }
            }
        }

        // Top-up needs a product type other than the "Please Select" id and a mobile number.
        if("5".equals(toAccount.getAccountTypeId())){
            if("0".equals(toAccount.getProductTypeId())){
                errorProductTypeTV.setVisibility(View.VISIBLE);
                errorProductTypeTV.setText(getString(R.string.error_product_type));

                valid = false;
            }

            if ("".equals(mobileNoET.getText().toString())) {
                mobileNoET.setError(getString(R.string.error_mobile_number_empty));
                valid = false;
            }
        }

        // Wallet transfers need only the recipient text.
        if("7".equals(toAccount.getAccountTypeId())){
            if ("".equals(walletRecipientET.getText().toString())) {
                walletRecipientET.setError(getString(R.string.error_wallet_recipient));
                valid = false;
            }
        }

        // Reference 2 is not checked here, even though showJomPayForm shows its card.
        if("BNBPSOPEN".equals(toAccount.getAccountTypeId())){
            if ("".equals(billerCodeET.getText().toString())) {
                billerCodeET.setError(getResources().getString(R.string.trnx_error_biller_code_empty));                valid = false;
            }
            if ("".equals(refOneET.getText().toString())) {
                refOneET.setError(getResources().getString(R.string.trnx_error_ref1_empty));
                valid = false;
            }
        }

        // getProxyId is dereferenced in each test below, so a proxy type must have been picked in
        // duitNowSpinner before Continue.
        if("BOEDUITNOWPROXY".equals(toAccount.getAccountTypeId())){
            if ("".equals(accountNoET.getText().toString())) {
                accountNoET.setError(getString(R.string.error_business_no_empty));
                valid = false;
            }

            String accountn = accountNoET.getText().toString();

            // A mobile-number proxy whose text starts with '0' fails validation; the leading-zero
            // watcher normally strips that digit as the user types.
            if(toAccount.getProxyId().equals("MBNO") && accountn.length() > 0 && accountn.charAt(0) == '0'){
                valid = false;
            }
            // An account-number proxy needs a real bank; a mobile-number proxy must be digits
            // only, since matches("[0-9]+") also rejects an empty string.
            if(toAccount.getProxyId().equals("ACC")) {
                if ("DEFAULT".equals(toAccount.getBankId())) {
                    errorBankNameTV.setVisibility(View.VISIBLE);
                    errorBankNameTV.setText(getString(R.string.error_bank_name_empty));
                    valid = false;
                }
            } else if(toAccount.getProxyId().equals("MBNO") && !accountNoET.getText().toString().matches("[0-9]+") ) {
                accountNoET.setError("Please enter digits only");
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Copies the typed text into the current toAccount for the account type id in force, and
     * returns that same object. Types not listed here, such as own account, keep the values their
     * spinners already wrote.
     */
    private ToAccount getToAccount(){
        Log.d(TAG, "toAccount.getAccountTypeId:"+this.toAccount.getAccountTypeId());
        // "BFUNBSN", "3", "8" and "BOEDUITNOWPROXY" all take the account number from accountNoET,
        // since they share that field.
        if("BFUNBSN".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(accountNoET.getText().toString());
        }

        if("3".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(accountNoET.getText().toString());
        }

        // Bills take their number from the biller field and show the biller name as the display
        // text. The three references are also saved in TransferDetail, where setBillField reads
        // them back when the screen reopens to edit the recipient.
        if("BBILLOPEN".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(billerNoET.getText().toString());
            this.toAccount.setAccountDisplay(this.toAccount.getBillerName());
            this.toAccount.setRef(billerRefNoET.getText().toString());
            this.toAccount.setRefOne(refOneET.getText().toString());
            this.toAccount.setRefTwo(refTwoET.getText().toString());

            TransferDetail.getInstance().setBillrefrenceNo(billerRefNoET.getText().toString());
            TransferDetail.getInstance().setBillrefrenceNo1(refOneET.getText().toString());
            TransferDetail.getInstance().setBillrefrenceNo2(refTwoET.getText().toString());

        }

        // Top-up uses the mobile number as the account number and the product type name as the
        // display.
        if("5".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(mobileNoET.getText().toString());
            this.toAccount.setAccountDisplay(this.toAccount.getProductTypeName());
        }

        if("7".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(walletRecipientET.getText().toString());
        }

        if("7".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(walletRecipientET.getText().toString());
        }

        if("8".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(accountNoET.getText().toString());
        }

        // For "BNBPSOPEN" the biller code is both the account number and the biller code, and
        // reference 1 becomes the display text.
        if("BNBPSOPEN".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(billerCodeET.getText().toString());
            this.toAccount.setAccountDisplay(refOneET.getText().toString());
            this.toAccount.setBillerCode(billerCodeET.getText().toString());
            this.toAccount.setRefOne(refOneET.getText().toString());
            this.toAccount.setRefTwo(refTwoET.getText().toString());
        }

        if("BOEDUITNOWPROXY".equals(this.toAccount.getAccountTypeId())){
            this.toAccount.setAccountNo(accountNoET.getText().toString());
        }
        // The field itself is returned, so any change the receiver makes to the parcelled copy
        // does not affect this activity.
        return this.toAccount;
    }

    /*********************************************************************************************/
    /**************************************** Scanner *******************************************/
    /*********************************************************************************************/


    private void showScanner(){
        // The scan result comes back through onActivityResult, where any request code other than
        // PICK_CONTACT is handed to IntentIntegrator.parseActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    /**
     * Handles two kinds of result: a picked contact fills the mobile number, and every other
     * request code is parsed as a barcode scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick leaves the mobile number unchanged.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                mobileNoET.setText(AccessUserFiles.getContact(getContentResolver(), data.getData()));
            }
        } else {
            // The form and the biller card are shown before the contents are checked, so the error
            // dialog appears over the biller form. If parseActivityResult returns null, the
            // getContents call throws and the general catch below shows the scanner error.
            try {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                //if qrcode has nothing in it
                String qrContent = result.getContents();
                showNewRecipientView();//go to page 2
                showBillerForm();
                // Null contents, as when the scan is cancelled, give the "Nothing can be scanned"
                // message.
                if (qrContent != null) {
                    processBill(qrContent);

                } else {
                    showError("Scan Bill Error", "Nothing can be scanned");
                }
            } catch (IllegalArgumentException e) {
                // Both catch blocks show the same dialog; parse failures in the process methods,
                // such as NumberFormatException from Double.parseDouble, end up here as well.
                showError("Scan Bill Error", "Scanner Error");
            } catch (Exception e) {
                // Reached for any other exception, and shows the same message.
                showError("Scan Bill Error", "Scanner Error");
            }
        }
    }

    /**
     * Chooses the parser by the length of the scanned text alone, so a code of another kind that
     * happens to have one of these lengths is still parsed as that bill.
     */
    private void processBill(String qrContent){
        int qrCodeLength = qrContent.length();

        switch(qrCodeLength){
            // QR for Indah Water
            case 16: processIndahWater(qrContent); break;
            // QR for Tenaga Nasional Berhad
            case 39: processTnB(qrContent); break;
            // A 36-character code goes to processTM.
            case 36: processTM(qrContent); break;
            // Any other length shows the unsupported message, reusing qrContent to hold the
            // message text.
            default:
                qrContent = "Bill Info Scanned are not supported";
                showError("Scan Bill Error",qrContent);
                break;
        }

    }

    /**
     * Fills the bill form from a 39-character code and sets the category and biller by spinner
     * position, so those positions must match the order of the loaded lists.
     */
    private void processTnB(String qrContent){
        categorySpinner.setSelection(2);
        inputBillername.setText("TNB");
        toAccount.setBillerName("TNB");
        // The first 12 characters are the bill account number.
        String billNoTNB = qrContent.substring(0,12);
        billerNoET.setText(billNoTNB);
        // The amount text runs from index 24 to the end, 15 characters. Its first 13 become the
        // whole part and its last 2 the decimals. Example: "000000001234567" gives "0000000012345"
        // and "67", parsed as 12345.67 and stored as "12345.67".
        String amountTNB = qrContent.substring(24);
        String partOne = amountTNB.substring(0, 13);
        String partTwo = amountTNB.substring(amountTNB.length() - 2);

        Double finalNumber = Double.parseDouble(partOne + "." + partTwo);
        // The "0.00" pattern always gives two decimals in the stored amount string.
        DecimalFormat formatter = new DecimalFormat("0.00");
        this.amount = String.valueOf(formatter.format(finalNumber));

        billerSpinner.setSelection(2);
    }

    private void processIndahWater(String qrContent){
        // Takes the first 8 characters of a 16-character code as the bill number and selects the
        // biller at position 1; no amount is set.
        String billNoWater = qrContent.substring(0,8);
        billerNoET.setText(billNoWater);
        billerSpinner.setSelection(1);//Indah Water

    }

    private void processTM(String qrContent){
      // The first 10 characters are the bill number.
      String billNoTM = qrContent.substring(0,10);
      billerNoET.setText(billNoTM);
      // Characters 14 to 24 (11 characters) are parsed directly as the amount, without inserting a
      // decimal point. Example: "00000012345" becomes 12345.0 and is stored as "12345.00".
      String amountTM = qrContent.substring(14,25);
        Double finalNumber = Double.parseDouble(amountTM);
        DecimalFormat formatter = new DecimalFormat("0.00");
        this.amount = String.valueOf(formatter.format(finalNumber));
      billerSpinner.setSelection(3);
    }

    /**
     * A plain dialog with one button; the button's listener is empty, because the dialog closes
     * itself when a button is pressed.
     */
    private void showError(String title, String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /*********************************************************************************************/
    /*************************************** Spinner Setup ***************************************/
    /*********************************************************************************************/

    public void setupTransTypeSpinner(){
        // Builds the transaction type items. Their ids are what validInput, getToAccount and the
        // listener below branch on, so the server map must supply ids such as "BFUNOWN" and
        // "BBILLOPEN" for those branches to be reached.
        List<SpinnerItem> itemList = new ArrayList<>();
        Log.d(TAG,"VALUE ACCTYPE SPIN: " + accountType);
        // A normal launch in the demo state gets fixed items; any other state gets a "Please
        // Select" item followed by the entries of the LinkedHashMap in TransferDetail, in
        // insertion order, skipping an entry whose key is blank.
        if(accountType == null){
            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                itemList.add(new SpinnerItem("0", "Please Select"));
                itemList.add(new SpinnerItem("1", "Own Account Transfer"));
                itemList.add(new SpinnerItem("10", "DuitNow"));
                itemList.add(new SpinnerItem("2", "BSN/IBG/RENTAS"));
                itemList.add(new SpinnerItem("4", "Bill Payment"));
                itemList.add(new SpinnerItem("9", "JomPay"));
            } else {
                LinkedHashMap<String, String> map = TransferDetail.getInstance().getTransferTypeMap();
                Log.d(TAG,"VALUE getTransferTypeMap SPIN: " + accountType);
                itemList.add(new SpinnerItem("0", "Please Select"));
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if(!entry.getKey().equalsIgnoreCase("")){
                        String itemId = entry.getKey();
                        String itemValue = entry.getValue();
                        itemList.add(new SpinnerItem(itemId, itemValue));
                    }
                }
            }
        } else if(accountType.equalsIgnoreCase("billpayment")){
            // The bill-payment and top-up launches get a single item with no placeholder, so that
            // item is selected from the start.
            itemList.add(new SpinnerItem("4", "Bill Payment"));

        } else if(accountType.equalsIgnoreCase("transfer")){
            itemList.add(new SpinnerItem("0", "Please Select"));
            itemList.add(new SpinnerItem("1", "Own Account"));
            itemList.add(new SpinnerItem("2", "3rd Party"));
            itemList.add(new SpinnerItem("3", "Interbank"));

        } else if(accountType.equalsIgnoreCase("topup")){
            itemList.add(new SpinnerItem("5", "Mobile Topup"));
        }

        // Adapter positions follow itemList, which is why historyActivity can select a type by a
        // fixed position.
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        transTypeSpinner.setAdapter(adapter);

        // Card and loan launches preselect position 1, the first entry after the placeholder.
        if(loanTypes !=null){
            transTypeSpinner.setSelection(1);
        }
        if(cardTypes !=null){
            transTypeSpinner.setSelection(1);
        }

        // Android calls onItemSelected for the initial selection after the adapter is set, and
        // again after each setSelection, so this listener also runs during a restore.
        transTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                errorTransTypeTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                transTypes = (item).getId();
                // A fresh recipient is started unless the screen is restoring an earlier one.
                // During a restore, the first event keeps the toAccount set by historyActivity and
                // only clears onBackToAccFlag, so later picks reset normally. Card launches always
                // reset.
                if(cardNumber!=null || !onBackToAccFlag){
                    // The new object is passed to the loaders started below before its account
                    // type id is set at the end of this method.
                    toAccount = new ToAccount();
                    Log.d(TAG, "transTypes: transTypes "+transTypes);
                    switch(item.getId()){
                        // The placeholder hides every input card.
                        case "0": hideForm(); break;

                        // The restful and mobile-first states load the own accounts for the new
                        // recipient; the form is shown in every state.
                        case "BFUNOWN": Log.d(TAG, "onItemSelected: OWN IS SELECTED");
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                OwnAccountLoader ownAccountLoader = new OwnAccountLoader(context, toAccount);
                                ownAccountLoader.loadOwnAccountData();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                OwnAccountLoaderMF ownAccountLoaderMF = new OwnAccountLoaderMF(context,toAccount);
                                ownAccountLoaderMF.loadOwnAccountDataMF();
                            }
                            showOwnAccountForm();
                            break;

                        // The form first shows only the bank card; the mobile-first state also
                        // starts the transfer-init loader with its two flags.
                        case "BFUNBSN":
                            showTransferInitForm();
                            if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                ToAccountLoaderMF toAccountLoaderMF = new ToAccountLoaderMF(context);
                                toAccountLoaderMF.transferInitLoader(true, false);
                            }
                            break;

                        // Only the mobile-first state loads proxy details. setupDuitNowSpinner is
                        // built immediately from whatever proxy-type list TransferDetail already
                        // holds.
                        case "BOEDUITNOWPROXY":
                            if(!context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                    CustomDialog.getInstance().showOverlay(context);
                                    DuitNowPaytoProxyLoaderMF duitNowPaytoProxyLoaderMF = new DuitNowPaytoProxyLoaderMF(context, toAccount, context.getString(R.string.open));
                                    duitNowPaytoProxyLoaderMF.loadDuitNowP2PDetailMF();
                                }
                            }
                            showDuitNowForm();
                            setupDuitNowSpinner();
                            break;

                        // The restful state loads the bill categories for toAccount; the
                        // mobile-first state loads payee details without passing toAccount.
                        case "BBILLOPEN":if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                BillPaymentLoader billPaymentLoader = new BillPaymentLoader(context, toAccount, context.getString(R.string.open));
                                billPaymentLoader.loadBillPaymentGetCategory();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                BillPaymentLoaderMF billPaymentLoaderMF = new BillPaymentLoaderMF(context, context.getString(R.string.open));
                                billPaymentLoaderMF.loadBillPaymentGetDetailData();
                            }
                            showBillerForm();
                            break;

                        // Only the mobile-first state loads JomPay details; the three JomPay cards
                        // are shown in every state.
                        case "BNBPSOPEN":
                            if(!context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                    CustomDialog.getInstance().showOverlay(context);
                                    JomPayLoaderMF jomPayLoaderMF = new JomPayLoaderMF(context, toAccount,context.getString(R.string.open));
                                    jomPayLoaderMF.loadJomPayGetDetail();
                                }
                            }
                            showJomPayForm();
                            break;

                        case "5":
                            showTopupForm();
                            break;

                        case "7" :showWalletForm();break;
                        // "8" leaves the cards as they are.
                        case "8" :break;

                        default: hideForm();
                    }
                } else {
                    // Restore finished: the next selection will reset the form.
                    onBackToAccFlag = false;
                }
                // Runs after either branch, so validInput and getToAccount always see the type
                // that is selected, even on the restore path.
                toAccount.setAccountTypeId(item.getId());
                toAccount.setAccountTypeDisplay(item.getName());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * type "NEW" makes selections update the form; historyActivity passes "HISTORY", for which the
     * listener does nothing, so restoring a saved mode triggers no loaders and changes no cards.
     */
    public void setupmodeOfTransferSpinner(String type) {

        // When restoring, the saved mode id replaces the "0" default so validInput does not reject
        // the restored form.
        if (TransferDetail.getInstance().getTransferMode() != null && onBackToAccFlag) {
            transferModeId = TransferDetail.getInstance().getTransferMode();
        }

        List<SpinnerItem> itemList = new ArrayList<>();

        // The demo state gets fixed modes; other states copy the stored list into a new local
        // list, or leave it empty if none is stored yet.
        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            itemList.add(new SpinnerItem("0", "Please Select"));
            itemList.add(new SpinnerItem("1", "Giro"));
            itemList.add(new SpinnerItem("2", "Instant Transfer"));
        } else {
            if (TransferDetail.getInstance().getModeOfTrnxList() != null) {
                itemList.addAll(TransferDetail.getInstance().getModeOfTrnxList());
            }
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        modeOfTransferSpinner.setAdapter(adapter);


        modeOfTransferSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each pick stores the id and name and mirrors the id into TransferDetail, where
                // historyActivity looks it up to reselect it.
                if (type.equals("NEW")) {
                    errorModeOfTransferTV.setVisibility(View.GONE);
                    SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                    transferModeId = (item).getId();
                    transferModeDisplay = (item).getName();
                    TransferDetail.getInstance().setTransferMode(transferModeId);

                    // The "0" placeholder only makes sure the bank spinner is visible.
                    if ("0".equals((transferModeId))) {
                        bankNameSpinner.setVisibility(View.VISIBLE);
                    }
                    // "1" or "IBG" in the restful or mobile-first state shows the account number
                    // card.
                    if ("1".equals((transferModeId)) || "IBG".equals((transferModeId))) {
                        bankNameSpinner.setVisibility(View.VISIBLE);
                        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            accountNoCardView.setVisibility(View.VISIBLE);

                            // refresh the mode list once it has been reloaded
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // A second later, the adapter's local list is refilled from
                            // TransferDetail and redrawn. The local list is a copy, so clearing it
                            // does not empty the stored list.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemList.clear();
                                    itemList.addAll(TransferDetail.getInstance().getModeOfTrnxList());
                                    adapter.notifyDataSetChanged();
                                }
                            },1000);
                            Log.d(TAG, "onItemSelected: CHOOSE IBG TRIGGERED");

                        }

                    }

                    // "2" or "RENTAS" shows the bank and account number cards and starts
                    // RentasLoaderMF in both the restful and mobile-first states.
                    if ("2".equals(transferModeId) || "RENTAS".equals(transferModeId)) {
                        bankNameCardView.setVisibility(View.VISIBLE);
                        bankNameSpinner.setVisibility(View.VISIBLE);
                        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            accountNoCardView.setVisibility(View.VISIBLE);

                            RentasLoaderMF rentasLoaderMF = new RentasLoaderMF(context,context.getString(R.string.open));
                            rentasLoaderMF.loadRentasAccountDataMF();
                            Log.d(TAG, "onItemSelected: CHOOSE RENTAS TRIGGERED");

                        }

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //setup interbank bank names
    public void setupBankNameSpinner() {
        // Without an argument the interbank bank map is used.
        setupBankNameSpinner(false);

    }

    /**
     * isDuitnow selects which bank map is read and which stored list is replaced; historyActivity
     * passes true for the DuitNow restore cases.
     */
    public void setupBankNameSpinner(boolean isDuitnow) {
        Log.d("GALETEST", "setupBankNameSpinner: isDuitnow->" + isDuitnow);
        // Position 0 is always the "DEFAULT" placeholder, which validInput treats as no bank
        // chosen.
        ArrayList<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("DEFAULT", "Please Select"));

        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            itemList.add(new SpinnerItem("BSN", "BSN"));
            itemList.add(new SpinnerItem("1", "Maybank"));
            itemList.add(new SpinnerItem("2", "Public Bank"));
            itemList.add(new SpinnerItem("3", "CIMB"));
            itemList.add(new SpinnerItem("4", "Hong Leong"));
        } else {
            //values, BSN listed first
            HashMap<String, String> mapData = isDuitnow ? TransferDetail.getInstance().getDuitNowBankMap() : TransferDetail.getInstance().getInterBankMap();
            // The map is ordered by MapUtil.sortHashMap, then read twice: the first pass adds only
            // the "BSN" key, the second pass adds the rest in sorted order. Example: sorted keys
            // A, BSN, C give the items DEFAULT, BSN, A, C.
            mapData = MapUtil.sortHashMap(mapData);
            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                if(entry.getKey().equalsIgnoreCase("BSN")){
                    itemList.add(new SpinnerItem(entry.getKey(), entry.getValue()));
                }
            }

            for (Map.Entry<String, String> entry : mapData.entrySet()) {
                if (!entry.getKey().equalsIgnoreCase("BSN")) {
                    itemList.add(new SpinnerItem(entry.getKey(), entry.getValue()));
                }
            }

            // The built list, placeholder included, is stored back so historyActivity can find a
            // bank's adapter position by id in the same list.
            if (isDuitnow) {
                TransferDetail.getInstance().setDuitNowBankList(itemList);
            } else{
                TransferDetail.getInstance().setInterBankList(itemList);
            }
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        bankNameSpinner.setAdapter(adapter);
        bankNameSpinner.setPrompt("Please Select");

        // Every pick writes the bank id to toAccount and to TransferDetail's bank code; which
        // loader runs depends on the bank and the app state.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                errorBankNameTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();

                if (item.getId().equalsIgnoreCase("DEFAULT")) {
                    toAccount.setBankId(item.getId());
                    TransferDetail.getInstance().setBankCode(item.getId());
                    Log.d(TAG, "onItemSelected: BANK ID" + toAccount.getBankId());
                } else if (item.getId().equalsIgnoreCase("BSN")) {
                    // Picking "BSN" loads third-party account data in both states. In the
                    // mobile-first state, "BFUNBSN" also switches to showThirdAccountForm; any
                    // other transaction type loads the data but keeps the current cards.
                    toAccount.setBankId(item.getId());
                    toAccount.setBankName((item).getName());
                    TransferDetail.getInstance().setBankCode(item.getId());
                    Log.d(TAG, "onItemSelected: BANK ID" + toAccount.getBankId());
                    // The restful state passes only the open-recipient string to the loader.
                    if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        CustomDialog.getInstance().showOverlay(context);
                        ThirdPartyAccountLoader thirdPartyAccountLoader = new ThirdPartyAccountLoader(context,  context.getString(R.string.open));
                        thirdPartyAccountLoader.loadThirdPartyFromAccountData();
                    } else if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        toAccount.setBankId(item.getId());
                        toAccount.setBankName((item).getName());
                        // transTypes is compared with equals here, so this branch needs a
                        // transaction type to have been picked first.
                        if (transTypes.equals("BFUNBSN")) {
                            CustomDialog.getInstance().showOverlay(context);
                            ThirdPartyAccountLoaderMF thirdPartyAccountLoaderMF = new ThirdPartyAccountLoaderMF(context, context.getString(R.string.open));
                            thirdPartyAccountLoaderMF.loadThirdPartyFromAccountDataMF();
                            toAccount.setAccountTypeDisplay(toAccount.getAccountTypeDisplay());
                            showThirdAccountForm();
                        } else {
                            // This branch is taken for the DuitNow account-number flow, where the
                            // bank card is shown by the proxy listener rather than by a
                            // transaction type.
                            Log.d(TAG, "select P2P " + toAccount.getAccountTypeId());
                            CustomDialog.getInstance().showOverlay(context);
                            ThirdPartyAccountLoaderMF thirdPartyAccountLoaderMF = new ThirdPartyAccountLoaderMF(context,  context.getString(R.string.open));
                            thirdPartyAccountLoaderMF.loadThirdPartyFromAccountDataMF();
                            toAccount.setAccountTypeDisplay(toAccount.getAccountTypeDisplay());

                        }

                    }
                } else {
                    // Any other bank is an interbank destination: the restful state loads its
                    // data, and the mobile-first state under "BFUNBSN" loads it and switches to
                    // showInterbankForm.
                    toAccount.setBankId(item.getId());
                    toAccount.setBankName((item).getName());
                    TransferDetail.getInstance().setBankCode(item.getId());
                    if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        CustomDialog.getInstance().showOverlay(context);
                        InterbankAccountLoader interbankAccountLoader = new InterbankAccountLoader(context, context.getString(R.string.open));
                        interbankAccountLoader.loadInterBankAccountData();
                    } else if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        if (transTypes.equals("BFUNBSN")) {
                            CustomDialog.getInstance().showOverlay(context);
                            InterbankAccountLoaderMF interbankAccountLoaderMF = new InterbankAccountLoaderMF(context, context.getString(R.string.open));
                            interbankAccountLoaderMF.loadInterBankAccountDataMF();
                            toAccount.setAccountTypeDisplay(toAccount.getAccountTypeDisplay());
                            showInterbankForm();
                        } else {
                            // Outside "BFUNBSN", the mobile-first state only shows the overlay and
                            // hides it again after one second.
                            CustomDialog.getInstance().showOverlay(context);
                            Log.d(TAG, "selected P2P " + toAccount.getAccountTypeId());
                            toAccount.setAccountTypeDisplay(toAccount.getAccountTypeDisplay());

                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.postDelayed(() -> CustomDialog.getInstance().hideOverlay(),1000);

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * In the demo state the list is a placeholder plus two fixed categories. Otherwise the whole
     * list is replaced by TransferDetail.getCategoryList(), so a placeholder appears only if that
     * stored list has one.
     */
    public void setupCategorySpinner(){
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("0", "Please Select"));
        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            itemList.add(new SpinnerItem("1", "Telcos"));
            itemList.add(new SpinnerItem("2", "Utilities"));
        } else {
        itemList = TransferDetail.getInstance().getCategoryList();
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setPrompt("Please Select");

        // Each pick resets the biller label, name and id, because a biller chosen for the previous
        // category no longer applies. The biller card is shown for any real category and hidden
        // for "0".
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorCategoryTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                toAccount.setCategoryId(item.getId());
                if(!(item).getId().equals("0")) {//Not "Please Select"
                    billerCardView.setVisibility(View.VISIBLE);
                } else {
                    billerCardView.setVisibility(View.GONE);
                }
                inputBillername.setText(R.string.lable_please_select);
                toAccount.setBillerName("");
                toAccount.setBillerId("0");

                toAccount.setCategoryId(item.getId());

                //New biller list
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                    // In the demo state "2" switches the dialog to the utility billers; every
                    // other id, including the placeholder, uses the telco list.
                    if ((item).getId().equals("2")) {//Utilities
                        billerItemList = utilityItemList;
                    } else {
                        billerItemList = telcoItemList;
                    }
                } else {
                    // Other states load the payees for the chosen category id behind the overlay.
                    CustomDialog.getInstance().showOverlay(context);
                    if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        BillPaymentLoader billPaymentLoader = new BillPaymentLoader(context, toAccount, context.getString(R.string.open), (item).getId());
                        billPaymentLoader.loadBillPaymentGetPayeeData();
                    } else if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        BillPaymentLoaderMF billPaymentLoaderMF = new BillPaymentLoaderMF(context, toAccount, context.getString(R.string.open), (item).getId());
                        billPaymentLoaderMF.loadBillPaymentGetPayeeDataMF();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupBillerSpinner(){
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("0", "Please Select"));

        context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO);

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        billerSpinner.setAdapter(adapter);
        billerSpinner.setPrompt("Please Select");

        // Stores the picked id and name on toAccount; the list built above holds only the
        // placeholder, so this list is rebuilt elsewhere, for example in setupPayeeSpinnerRestful.
        billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorBillerTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                toAccount.setBillerId(item.getId());
                toAccount.setBillerName(item.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the proxy-type spinner: fixed entries in the demo state, otherwise a copy of the
     * stored proxy-type list, or nothing if that is null. Its listener stores the proxy on
     * toAccount and adjusts the account number field for the type.
     */
    public void setupDuitNowSpinner(){
        List<SpinnerItem> itemList = new ArrayList<>();

        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            itemList.add(new SpinnerItem("0", "Please Select"));
            itemList.add(new SpinnerItem("1", "Mobile Number"));
            itemList.add(new SpinnerItem("2", "NRIC Number"));
            itemList.add(new SpinnerItem("3", "Army/Police ID"));
            itemList.add(new SpinnerItem("4", "Business Registration Number"));
        } else {
            List<SpinnerItem> nadMap = TransferDetail.getInstance().getNadTypeMap();
            if(nadMap != null){
                itemList.addAll(nadMap);
            }
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        duitNowSpinner.setAdapter(adapter);

        duitNowSpinner.setPrompt("Please Select");

        duitNowSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorProductTypeTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();

               // The proxy name is also written as toAccount's bank name; for the account-number
               // proxy, picking a bank afterwards overwrites it.
               toAccount.setProxyId(item.getId());
               toAccount.setProxyName(item.getName());
               TransferDetail.getInstance().setProxyType(item.getName());
               toAccount.setBankName((item).getName());
               Log.d("GALETEST", "onItemSelected: item ID->" + item.getId());
                // The placeholder "0" hides the account number card; every real type shows it in
                // the restful and mobile-first states.
                if(!"0".equals(item.getId())) {
                    if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        accountNoCardView.setVisibility(View.VISIBLE);

                        Log.d(TAG, "onItemSelected: ID --> " + item.getId());
                        Log.d(TAG, "onItemSelected: NAME --> " + item.getName());
                        // The proxy-type id is stored in TransferDetail before
                        // DuitNowPaytoProxyLoaderMF is created.
                        TransferDetail.getInstance().setNadType(item.getId());

                        DuitNowPaytoProxyLoaderMF duitNowPaytoProxyLoaderMF = new DuitNowPaytoProxyLoaderMF(context, "open");

                        // "BREG" gets plain text input and loads proxy details at once; every
                        // other type gets numeric input.
                        if(item.getId().equals("BREG")){
                            accountNoET.setInputType(InputType.TYPE_CLASS_TEXT);
                            duitNowPaytoProxyLoaderMF.loadDuitNowP2PDetailMF(true);
                            } else { //mbno, nric,
                                    accountNoET.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            // Each branch below accepts either the id or the display name, so the
                            // right branch is chosen even when only the name matches.
                            if("ACC".equals(item.getId()) || "Account Number".equals(item.getName())){ //ACC
                                // The account-number proxy drops the leading-zero watcher and
                                // restores the layout's length limits, then shows the bank card.
                                accountNoET.removeTextChangedListener(leadingZeroWatcher);
                                accountNoET.setFilters(defaultAccountNoFilters);
                                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                    accountNoCardView.setVisibility(View.VISIBLE);
                                    bankNameCardView.setVisibility(View.VISIBLE);
                                    bankNameSpinner.setVisibility(View.VISIBLE);
                                    mobileLabel.setVisibility(View.GONE);
                                    Log.d(TAG, "duitnow account selected");
                                    // Loader
                                    CustomDialog.getInstance().hideOverlay();
                                    // The overlay is hidden before DuitNowLoaderMF starts.
                                    DuitNowLoaderMF duitNowLoaderMF = new DuitNowLoaderMF(context, "open");
                                    duitNowLoaderMF.loadDuitNowDetailMF();

                                }
                                // This code tells historyActivity to restore the DuitNow form, and
                                // validInput's mode check treats it as a code other than
                                // "BFUNORA".
                                TransferDetail.getInstance().setPrimaryServiceCodes("BFUNOEDUITNOW");
                            } else if("MBNO".equals(item.getId()) || "Mobile Number".equals(item.getName())) { //MBNO
                                    // The mobile-number proxy hides the bank card and caps input
                                    // at 10 characters.
                                    bankNameSpinner.setVisibility(View.GONE);
                                    bankNameCardView.setVisibility(View.GONE);

                                    mobileLabel.setVisibility(View.VISIBLE);
                                    accountNoET.setFilters(new InputFilter[] {
                                            new InputFilter.LengthFilter(10),

                                    });
                                    duitNowPaytoProxyLoaderMF.loadDuitNowP2PDetailMF(true);
                                    // strip a leading zero from the mobile number
                                    accountNoET.removeTextChangedListener(leadingZeroWatcher);
                                    // After every edit the watcher removes one leading '0'.
                                    // Editable.replace runs the watcher again, so repeated zeros
                                    // are all removed; pasting "0123456789" leaves "123456789". It
                                    // also runs when setText is called, for instance during a
                                    // restore.
                                    leadingZeroWatcher = new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count){ }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            String string = s.toString();
                                            if (string.length() > 0 && string.charAt(0) == '0') {
                                                s.replace(0, 1, "");
                                            }
                                        }

                                    };
                                    // Added only after the old instance has been removed, so only
                                    // one watcher runs at a time.
                                    accountNoET.addTextChangedListener(leadingZeroWatcher);
                                    TransferDetail.getInstance().setPrimaryServiceCodes("BOEDUITNOWPROXY");

                            } else{
                                    // Other proxy types drop the watcher, hide the bank card and
                                    // allow up to 20 characters.
                                    accountNoET.removeTextChangedListener(leadingZeroWatcher);
                                    bankNameSpinner.setVisibility(View.GONE);
                                    bankNameCardView.setVisibility(View.GONE);
                                    mobileLabel.setVisibility(View.GONE);
                                    accountNoET.setFilters(new InputFilter[] {
                                        new InputFilter.LengthFilter(20),

                                    });
                                TransferDetail.getInstance().setPrimaryServiceCodes("BOEDUITNOWPROXY");
                            }
                        }
                }else {
                    // The placeholder hides only the account number card; the bank card and
                    // filters keep whatever an earlier pick set.
                    Log.d("GALETEST", "onItemSelected: set Visibility gone?");
                    accountNoCardView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Demo-only own accounts; in other states the spinner keeps just the placeholder until
     * setupOwnAccountSpinnerRestful replaces the adapter.
     */
    private void setupOwnAccountSpinner(){
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("0", "Please Select"));

        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            itemList.add(new SpinnerItem("071000005800", "071000005800 (Current-5800)"));
            itemList.add(new SpinnerItem("071000005801", "071000005801 (Current-5801)"));
            itemList.add(new SpinnerItem("071000005804", "071000005804 (Saving-5804)"));
            itemList.add(new SpinnerItem("071000005805", "071000005805 (Saving-5805)"));
        }
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        ownAccountSpinner.setAdapter(adapter);
        ownAccountSpinner.setPrompt("Please Select");
        ownAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            errorOwnAccountTV.setVisibility(View.GONE);
            SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
            // The id is the account number; the display text is set only for the four demo ids, so
            // any other pick keeps the previous display.
            toAccount.setAccountNo(item.getId());
            if("071000005800".equals(item.getId())){
                toAccount.setAccountDisplay("Current-5800");
            }
            if("071000005801".equals(item.getId())){
                toAccount.setAccountDisplay("Current-5801");
            }
            if("071000005804".equals(item.getId())){
                toAccount.setAccountDisplay("Saving-5804");
            }
            if("071000005805".equals(item.getId())){
                toAccount.setAccountDisplay("Saving-5805");
            }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fixed top-up products with "0" as the placeholder that validInput rejects.
     */
    private void setupProductTypeSpinner(){
        List<SpinnerItem> itemList = new ArrayList<>();
        itemList.add(new SpinnerItem("0", "Please Select"));
        itemList.add(new SpinnerItem("1", "Hotlink"));
        itemList.add(new SpinnerItem("2", "Digi"));
        itemList.add(new SpinnerItem("3", "Celcom"));
        itemList.add(new SpinnerItem("4", "Umobile"));
        itemList.add(new SpinnerItem("5", "Altel Prepaid"));
        itemList.add(new SpinnerItem("6", "Tune Talk"));
        itemList.add(new SpinnerItem("7", "YES Reload"));

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        productTypeSpinner.setAdapter(adapter);
        productTypeSpinner.setPrompt("Please Select");

        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorProductTypeTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                // The product name is later used as the display text by getToAccount for id "5".
                toAccount.setProductTypeId(item.getId());
                toAccount.setProductTypeName((item).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*********************************************************************************************/
    /**************************************** Restful ******************************************/
    /*********************************************************************************************/

    public void setupOwnAccountSpinnerRestful(){
        // The list object from TransferDetail is used and changed in place. A size of 1 is treated
        // as only a placeholder and replaced by a single "0" entry carrying the no-account
        // message, which validInput rejects.
        List<SpinnerItem> itemList = TransferDetail.getInstance().getToAccountList();
        int selectedPos = 0;
        if(itemList.size() == 1 ){
            itemList.clear();
            itemList.add(new SpinnerItem("0", getResources().getString(R.string.trnx_msg_no_account)));
        }
        // Preselects the last entry whose id equals cardNumber, then the loan search runs and wins
        // when it finds a match. Example: ids [0, A, B] with loanNumber B give position 2; null
        // numbers never match, so position 0 is kept.
        for(int p = 0 ; p < itemList.size() ; p++){
            if(itemList.get(p).getId().equals(cardNumber)){
                Log.d(TAG, "setupOwnAccountSpinnerRestful: "+p);
                selectedPos = p;

            }
        }
        for(int p = 0 ; p < itemList.size() ; p++){
            if(itemList.get(p).getId().equals(loanNumber)){
                Log.d(TAG, "setupOwnAccountSpinnerRestful: "+p);
                selectedPos = p;

            }
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        ownAccountSpinner.setAdapter(adapter);
        // The preselection fires the listener below, so the card or loan account starts its
        // loan-data load without a tap.
        ownAccountSpinner.setSelection(selectedPos);
        ownAccountSpinner.setPrompt("Please Select");
        ownAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorOwnAccountTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                selectedAccount = item.getId();
                toAccount.setAccountNo(item.getId());

                // Any real account starts OwnAccountLoanLoaderMF, whatever the app state.
                if(!item.getId().equals("0")){
                    new OwnAccountLoanLoaderMF(context,toAccount).loadOwnAccountLoanDataMF();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Replaces the biller spinner's items with the stored payee list; a pick looks up the payee's
     * code by name and starts the payee detail load.
     */
    public void setupPayeeSpinnerRestful(){
        List<SpinnerItem> itemList = TransferDetail.getInstance().getPayeeList();
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_dropdown_item, itemList);
        billerSpinner.setAdapter(adapter);
        billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                errorBillerTV.setVisibility(View.GONE);
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                // The payee map is keyed by the display name, so the name in the payee list must
                // match a key for a code to be found.
                if(!item.getId().equals("0")){
                    JSONObject res = TransferDetail.getInstance().getPayeeMap();
                    String payeeCode = null;
                    try {
                        payeeCode = res.getJSONObject(item.getName()).getString("payeeCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs even when the lookup fails, so the name is stored
                        // with a null biller id and the detail load still starts.
                        toAccount.setBillerName(item.getName());
                        toAccount.setBillerId(payeeCode);
                        CustomDialog.getInstance().showOverlay(context);
                        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            BillPaymentLoader billPaymentLoader = new BillPaymentLoader(context, toAccount, context.getString(R.string.open));
                            billPaymentLoader.loadBillPaymentGetDetailData();
                        } else if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            BillPaymentLoaderMF billPaymentLoaderMF = new BillPaymentLoaderMF(context, toAccount, context.getString(R.string.open));
                            billPaymentLoaderMF.loadBillPaymentGetDetailData();
                        }
                        try {
                            TransferDetail.getInstance().getPayeeMap().getJSONObject(item.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * After this, the biller dialog opened from inputBillername lists the stored payees.
     */
    public void setupRestfulBillerList(){
        billerItemList = TransferDetail.getInstance().getPayeeList();
    }


    /*********************************************************************************************/
    /****************************************** Dummy Data ***************************************/
    /*********************************************************************************************/
    public void setupBillerList(){
        // Appends to lists created with the fields, so each call adds another four entries to each
        // list.
        utilityItemList.add(new SpinnerItem("1","Indah Water"));
        utilityItemList.add(new SpinnerItem("2","Tenaga Nasional Berhad"));
        utilityItemList.add(new SpinnerItem("3","TM Unifi"));
        utilityItemList.add(new SpinnerItem("4","Time Internet"));

        telcoItemList.add(new SpinnerItem("1","DIGI"));
        telcoItemList.add(new SpinnerItem("2","MAXIS"));
        telcoItemList.add(new SpinnerItem("3","CELCOM"));
        telcoItemList.add(new SpinnerItem("4","U MOBILE"));


    }

    /*********************************************************************************************/
    /************************************** History Setup ****************************************/
    /*********************************************************************************************/

    public void resetTrnxTypeSpinner(){
        // Position 0 is the placeholder; the form is hidden here directly as well as through the
        // spinner's listener.
        transTypeSpinner.setSelection(0);
        hideForm();
    }

    /**
     * Resets every bill-related flag in TransferDetail and reloads them from the payee JSON, then,
     * for a non-favourite, shows or hides the biller number and reference cards and sets their
     * labels. The JSON lookup is the only source, so if it fails the flags stay null and
     * validInput's mandatory checks are skipped.
     */
    public void setBillField(){
        JSONObject res = TransferDetail.getInstance().getPayeeMap();
        JSONObject payeeBeeDebug;

        TransferDetail.getInstance().setPayeeName(null);
        // For a favourite the payee id already set by the favourite's detail loader is kept; for a
        // new recipient it is cleared and looked up again below.
        if(!favorite ){
            TransferDetail.getInstance().setPayeeId(null);
        }

        //Reset the rest.
        TransferDetail.getInstance().setAmountType(null);

        // Clearing first ensures nothing from the previously chosen payee survives if the lookup
        // below throws.
        TransferDetail.getInstance().setBillAcctReq(null);
        TransferDetail.getInstance().setAcctDisplayNameRef(null);
        TransferDetail.getInstance().setBillAcctDispName(null);

        TransferDetail.getInstance().setRefNoReq(null);
        TransferDetail.getInstance().setRefNoNameReq(null);
        TransferDetail.getInstance().setRefNoNameDisplay(null);
        TransferDetail.getInstance().setRefNoMandatory(null);

        TransferDetail.getInstance().setBillRef1Req(null);
        TransferDetail.getInstance().setRef1DispNameReq(null);
        TransferDetail.getInstance().setBillRef1DisplayName(null);
        TransferDetail.getInstance().setBillRef1Mandatory(null);

        TransferDetail.getInstance().setBillRef2Req(null);
        TransferDetail.getInstance().setRef2DispNameReq(null);
        TransferDetail.getInstance().setBillRef2DisplayName(null);
        TransferDetail.getInstance().setBillRef2Mandatory(null);

        // With no payee map stored at all, everything stays null and the cards are left as they
        // were.
        if(res != null) {
            try {

                if(!favorite ){
                    // The biller label's current text is the key, so inputBillername must hold the
                    // exact payee name; a missing key throws JSONException and drops into the
                    // catch at the end.
                    JSONObject payeeBean = res.getJSONObject(inputBillername.getText().toString());
                    // optString gives "-" for a missing key, and the same default is used for
                    // every flag below.
                    String payeeCode = payeeBean.optString("payeeCode","-");
                    TransferDetail.getInstance().setPayeeId(payeeCode); //important id

                    payeeBeeDebug = payeeBean;
                } else{
                    // For a favourite, the whole stored payee map is read as the payee bean.
                    payeeBeeDebug = TransferDetail.getInstance().getPayeeMap();
                }

                String amountType = payeeBeeDebug.optString("amountType","-");

                String billAcctReq = payeeBeeDebug.optString("billAcctReq","-"); //important
                String acctDisplayNameRef = payeeBeeDebug.optString("acctDisplayNameRef","-");
                String billAcctDispName = payeeBeeDebug.optString("billAcctDispName","-"); //important

                String refNoReq = payeeBeeDebug.optString("refNoReq","-"); //important
                String refNoNameReq = payeeBeeDebug.optString("refNoNameReq","-");
                String refNoNameDisplay = payeeBeeDebug.optString("refNoNameDisplay","-"); //important
                String refNoMandatory = payeeBeeDebug.optString("refNoMandatory","-");

                String billRef1Req = payeeBeeDebug.optString("billRef1Req","-"); //important
                String ref1DispNameReq = payeeBeeDebug.optString("ref1DispNameReq","-");
                String billRef1DisplayName = payeeBeeDebug.optString("billRef1DisplayName","-"); //important
                String billRef1Mandatory = payeeBeeDebug.optString("billRef1Mandatory","-");

                String billRef2Req = payeeBeeDebug.optString("billRef2Req","-"); //important
                String ref2DispNameReq = payeeBeeDebug.optString("ref2DispNameReq","-");
                String billRef2DisplayName = payeeBeeDebug.optString("billRef2DisplayName","-"); //important
                String billRef2Mandatory = payeeBeeDebug.optString("billRef2Mandatory","-");
                // Every flag is stored even for favourites, so validInput's mandatory checks still
                // apply to them.
                TransferDetail.getInstance().setPayeeBean(payeeBeeDebug);
                TransferDetail.getInstance().setPayeeName(inputBillername.getText().toString());

                //Setup Globally
                TransferDetail.getInstance().setAmountType(amountType);

                TransferDetail.getInstance().setBillAcctReq(billAcctReq);
                TransferDetail.getInstance().setAcctDisplayNameRef(acctDisplayNameRef);
                TransferDetail.getInstance().setBillAcctDispName(billAcctDispName);

                TransferDetail.getInstance().setRefNoReq(refNoReq);
                TransferDetail.getInstance().setRefNoNameReq(refNoNameReq);
                TransferDetail.getInstance().setRefNoNameDisplay(refNoNameDisplay);
                TransferDetail.getInstance().setRefNoMandatory(refNoMandatory);

                TransferDetail.getInstance().setBillRef1Req(billRef1Req);
                TransferDetail.getInstance().setRef1DispNameReq(ref1DispNameReq);
                TransferDetail.getInstance().setBillRef1DisplayName(billRef1DisplayName);
                TransferDetail.getInstance().setBillRef1Mandatory(billRef1Mandatory);

                TransferDetail.getInstance().setBillRef2Req(billRef2Req);
                TransferDetail.getInstance().setRef2DispNameReq(ref2DispNameReq);
                TransferDetail.getInstance().setBillRef2DisplayName(billRef2DisplayName);
                TransferDetail.getInstance().setBillRef2Mandatory(billRef2Mandatory);

                // The cards and labels are changed only for a new recipient; a favourite keeps the
                // layout it already has.
                if(!favorite){

                   if (billAcctReq.equals("0")) { // "0" means the field is shown, "-" means not set
                       billerNoCardView.setVisibility(View.VISIBLE);

                       // The condition holds only when the value is exactly "-", that is when the
                       // payee did not send it; then the default label is used. Any other value,
                       // including "0", takes billAcctDispName as the label.
                       if (!acctDisplayNameRef.equals("0") && acctDisplayNameRef.equals("-")) {
                           billerNoTV.setText(context.getString(R.string.label_biller_account_no));
                       } else {
                           billerNoTV.setText(billAcctDispName);
                       }

                       // When restoring, the biller number is put back from the toAccount that
                       // getToAccount filled.
                       if (onBackToAccFlag) {
                           billerNoET.setText(toAccount.getAccountNo());
                       }

                   } else {
                         billerNoCardView.setVisibility(View.GONE);
                  }

                  // The reference number card follows the same rules as the biller number card. A
                  // custom label also switches the field to numeric input, and so does hiding the
                  // card.
                  if(refNoReq.equals("0")){
                      billerRefNoCardView.setVisibility(View.VISIBLE);
                       if (!refNoNameReq.equals("0") && refNoNameReq.equals("-")) {
                           billerRefNoTV.setText("Biller Refrence No");
                       } else {
                           billerRefNoTV.setText(refNoNameDisplay);
                           // The restored value comes from the TransferDetail copy that
                           // getToAccount saved.
                           billerRefNoET.setInputType(InputType.TYPE_CLASS_NUMBER);
                       }
                       if(onBackToAccFlag){
                           billerRefNoET.setText((TransferDetail.getInstance().getBillrefrenceNo()));
                       }
                   } else {
                       billerRefNoCardView.setVisibility(View.GONE);
                       billerRefNoET.setInputType(InputType.TYPE_CLASS_NUMBER);

                   }

                   // References 1 and 2 reuse the JomPay reference cards; a custom label switches
                   // the field to text input.
                   if(billRef1Req.equals("0")){
                        jompayRefOne.setVisibility(View.VISIBLE);

                        if (!ref1DispNameReq.equals("0") && ref1DispNameReq.equals("-")) {
                            ref1TV.setText("Ref-1");
                        } else {
                            ref1TV.setText(billRef1DisplayName);
                            refOneET.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        if(onBackToAccFlag){
                            refOneET.setText((TransferDetail.getInstance().getBillrefrenceNo1()));
                        }

                    } else {
                        jompayRefOne.setVisibility(View.GONE);
                    }

                    if(billRef2Req.equals("0")){
                        jompayRefTwo.setVisibility(View.VISIBLE);

                        if (!ref2DispNameReq.equals("0") && ref2DispNameReq.equals("-")) {
                            ref2TV.setText("Ref-2");
                        } else {
                            ref2TV.setText(billRef2DisplayName);
                            refTwoET.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        if(onBackToAccFlag){
                            refTwoET.setText((TransferDetail.getInstance().getBillrefrenceNo2()));
                        }
                    } else {
                        jompayRefTwo.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                // Every failure, JSON or otherwise, is only printed; flags already cleared above
                // stay null.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the form for a recipient being edited again, using the primary service code stored
     * in TransferDetail and the fields of toAccount. Each case selects a transaction type by a
     * fixed position in the transaction type list, shows the matching cards, then finds each
     * spinner's position by id. onBackToAccFlag is still true here, so the listener does not
     * replace toAccount.
     */
    public void historyActivity(){
        Log.d("TO_ACCOUNT", "ON BACK DYN1" + TransferDetail.getInstance().getPrimaryServiceCodes());
        String accNo = toAccount.getAccountNo();
        Log.d("TO_ACCOUNT", "ON BACK DYN1" + accNo);
        String accId = toAccount.getAccountTypeId();
        Log.d(TAG, "historyActivity: accNo" + accNo);
        Log.d(TAG, "historyActivity: accId" + accId);
        // The transaction type spinner is built only here, so the positions chosen below index
        // into the list it creates.
        setupTransTypeSpinner();
        // A switch on a null String throws NullPointerException, so a primary service code must be
        // stored before this runs.
        switch(TransferDetail.getInstance().getPrimaryServiceCodes()){
            // Under "BFUNORA", a DuitNow proxy recipient restores the proxy form but uses the
            // interbank bank list, while "BFUNOER" and "BFUNORR" use the DuitNow bank list.
            case "BFUNORA": if("BOEDUITNOWPROXY".equals(toAccount.getAccountTypeId())) {
                transTypeSpinner.setSelection(2);
                showDuitNowForm();
                setupDuitNowSpinner();
                List<SpinnerItem> nadList = TransferDetail.getInstance().getNadTypeMap();
                int duitnowId = 0;
                // Each search loop keeps the last index whose id matches; with no match, position
                // 0, the placeholder, is selected.
                for(int j = 0 ; j < nadList.size() ; j++){
                    if(nadList.get(j).getId().equals(toAccount.getProxyId())){
                        duitnowId = j;
                    }
                }
                duitNowProxyCardView.setVisibility(View.VISIBLE);
                duitNowSpinner.setSelection(duitnowId);
                bankNameSpinner.setVisibility(View.VISIBLE);
                // The list is rebuilt first so that the stored interbank list searched below has
                // the same order as the adapter.
                setupBankNameSpinner();
                List<SpinnerItem> bankList = TransferDetail.getInstance().getInterBankList();
                int position = 0;
                for (int j = 0; j < bankList.size(); j++) {
                    if (bankList.get(j).getId().equals(toAccount.getBankId())) {
                        position = j;
                    }
                }
                bankNameSpinner.setSelection(position);
                accountNoCardView.setVisibility(View.VISIBLE);
                accountNoET.setText(toAccount.getAccountNo());
            } else {
                // A plain transfer under "BFUNORA" selects position 3 and restores the bank and
                // account number with the third-party form.
                transTypeSpinner.setSelection(3);
                showThirdAccountForm();
                accountNoET.setText(accNo);
                bankNameSpinner.setVisibility(View.VISIBLE);
                setupBankNameSpinner();
                List<SpinnerItem> bankList = TransferDetail.getInstance().getInterBankList();
                int position = 0;
                for (int j = 0; j < bankList.size(); j++) {
                    Log.d("BANK_SPINNER", bankList.get(j).getId() + "=" + toAccount.getBankId());
                    if (bankList.get(j).getId().equals(toAccount.getBankId())) {
                        Log.d("BANK SELECTION", String.valueOf(j));
                        position = j;
                    }
                }

                bankNameSpinner.setSelection(position);
            } break;
            // Card, loan and own-account codes share one restore: own-account form, stored account
            // list, and the account whose id matches toAccount's account number.
            case "BFUNCARD" :
            case "BFUNLOAN" :
            case "BFUNOWN" : {
                transTypeSpinner.setSelection(1);
                showOwnAccountForm();
                // setupOwnAccountSpinnerRestful may already preselect a card or loan account; the
                // setSelection below then applies the account from toAccount.
                setupOwnAccountSpinnerRestful();
                List<SpinnerItem> myAccountList = TransferDetail.getInstance().getToAccountList();
                int pos = 0;
                for(int j = 0 ; j < myAccountList.size() ; j++){
                    if(myAccountList.get(j).getId().equals(accNo)){
                        pos = j;
                    }
                }
                ownAccountSpinner.setSelection(pos);
                break;
            }
            // "BFUNOER" and "BFUNORR" restore either the DuitNow form or the interbank form with a
            // mode, depending on toAccount's type id.
            case "BFUNOER" :
                if("BOEDUITNOWPROXY".equals(toAccount.getAccountTypeId())) {
                    transTypeSpinner.setSelection(2);
                    showDuitNowForm();
                    setupDuitNowSpinner();
                    List<SpinnerItem> nadList = TransferDetail.getInstance().getNadTypeMap();
                    int duitnowId = 0;
                    for(int j = 0 ; j < nadList.size() ; j++){
                        if(nadList.get(j).getId().equals(toAccount.getProxyId())){
                            duitnowId = j;
                        }
                    }
                    duitNowProxyCardView.setVisibility(View.VISIBLE);
                    duitNowSpinner.setSelection(duitnowId);
                    bankNameSpinner.setVisibility(View.VISIBLE);
                    // true selects the DuitNow bank map, and the bank position is then searched in
                    // the stored DuitNow list.
                    setupBankNameSpinner(true);
                    List<SpinnerItem> duitnowList = TransferDetail.getInstance().getDuitNowBankList();
                    int duitnowPos = 0;
                    for(int j = 0 ; j < duitnowList.size() ; j++){
                        if(duitnowList.get(j).getId().equals(toAccount.getBankId())){
                            duitnowPos = j;
                        }
                    }
                    bankNameSpinner.setSelection(duitnowPos);
                    accountNoCardView.setVisibility(View.VISIBLE);
                    accountNoET.setText(toAccount.getAccountNo());
                } else {
                    transTypeSpinner.setSelection(3);
                    showInterbankForm();
                    // Built with "HISTORY", so selecting the saved mode below does not trigger the
                    // loaders or card changes that a "NEW" spinner would.
                    setupmodeOfTransferSpinner("HISTORY");
                    List<SpinnerItem> modeOfTrnxList = TransferDetail.getInstance().getModeOfTrnxList();
                    int modeId = 0;
                    for(int j = 0 ; j < modeOfTrnxList.size() ; j++){
                        Log.d("MODE_SPINNER", modeOfTrnxList.get(j).getId() + "=" +TransferDetail.getInstance().getTransferMode());
                        if(modeOfTrnxList.get(j).getId().equals(TransferDetail.getInstance().getTransferMode())){
                            Log.d("MODE SELECTION", String.valueOf(j));
                            modeId = j;
                        }
                    }
                    modeOfTransferSpinner.setSelection(modeId);
                    bankNameSpinner.setVisibility(View.VISIBLE);
                    setupBankNameSpinner();
                    List<SpinnerItem> bankList = TransferDetail.getInstance().getInterBankList();
                    int position = 0;
                    for(int j = 0 ; j < bankList.size() ; j++){
                        if(bankList.get(j).getId().equals(toAccount.getBankId())){
                            Log.d("BANK SELECTION", String.valueOf(j));
                            position = j;
                        }
                    }
                    bankNameSpinner.setSelection(position);

                    accountNoCardView.setVisibility(View.VISIBLE);
                    accountNoET.setText(toAccount.getAccountNo());
                } break;

            // Same two-way restore as "BFUNOER".
            case "BFUNORR": if("BOEDUITNOWPROXY".equals(toAccount.getAccountTypeId())) {
                transTypeSpinner.setSelection(2);
                showDuitNowForm();
                setupDuitNowSpinner();
                List<SpinnerItem> nadList = TransferDetail.getInstance().getNadTypeMap();
                int duitnowId = 0;
                for(int j = 0 ; j < nadList.size() ; j++){
                    if(nadList.get(j).getId().equals(toAccount.getProxyId())){
                        duitnowId = j;
                    }
                }
                duitNowProxyCardView.setVisibility(View.VISIBLE);
                duitNowSpinner.setSelection(duitnowId);
                bankNameSpinner.setVisibility(View.VISIBLE);
                setupBankNameSpinner(true);
                List<SpinnerItem> duitnowList = TransferDetail.getInstance().getDuitNowBankList();
                int duitnowPos = 0;
                for(int j = 0 ; j < duitnowList.size() ; j++){
                    if(duitnowList.get(j).getId().equals(toAccount.getBankId())){
                        duitnowPos = j;
                    }
                }
                bankNameSpinner.setSelection(duitnowPos);
                accountNoCardView.setVisibility(View.VISIBLE);
                accountNoET.setText(toAccount.getAccountNo());
            } else {
                transTypeSpinner.setSelection(3);
                showInterbankForm();
                setupmodeOfTransferSpinner("HISTORY");
                List<SpinnerItem> modeOfTrnxList = TransferDetail.getInstance().getModeOfTrnxList();
                int modeId = 0;
                for(int j = 0 ; j < modeOfTrnxList.size() ; j++){
                    Log.d("MODE_SPINNER", modeOfTrnxList.get(j).getId() + "=" +TransferDetail.getInstance().getTransferMode());
                    if(modeOfTrnxList.get(j).getId().equals(TransferDetail.getInstance().getTransferMode())){
                        Log.d("MODE SELECTION", String.valueOf(j));
                        modeId = j;
                    }
                }
                modeOfTransferSpinner.setSelection(modeId);

                bankNameSpinner.setVisibility(View.VISIBLE);
                setupBankNameSpinner();
                List<SpinnerItem> bankList = TransferDetail.getInstance().getInterBankList();
                int position = 0;
                for(int j = 0 ; j < bankList.size() ; j++){
                    if(bankList.get(j).getId().equals(toAccount.getBankId())){
                        Log.d("BANK SELECTION", String.valueOf(j));
                        position = j;
                    }
                }
                bankNameSpinner.setSelection(position);

                accountNoCardView.setVisibility(View.VISIBLE);
                accountNoET.setText(toAccount.getAccountNo());
            } break;
            // This code and "BFUNOEDUITNOW" are the ones written by the proxy-type listener in
            // setupDuitNowSpinner, so a DuitNow recipient comes back here with its proxy type,
            // bank and number.
            case "BOEDUITNOWPROXY": {
                            transTypeSpinner.setSelection(2);
                            showDuitNowForm();
                            setupDuitNowSpinner();
                            List<SpinnerItem> nadList = TransferDetail.getInstance().getNadTypeMap();
                            int duitnowId = 0;
                            for(int j = 0 ; j < nadList.size() ; j++){
                                Log.d("MODE_SPINNER", nadList.get(j).getId() + "=" + TransferDetail.getInstance().getNadTypeMap());
                                if(nadList.get(j).getId().equals(toAccount.getProxyId())){
                                    Log.d("MODE SELECTION", String.valueOf(j));
                                    duitnowId = j;
                                }
                            }
                            duitNowSpinner.setSelection(duitnowId);
                            bankNameSpinner.setVisibility(View.VISIBLE);
                            setupBankNameSpinner(true);
                            List<SpinnerItem> duitnowList = TransferDetail.getInstance().getDuitNowBankList();
                            int duitnowPos = 0;
                            for(int j = 0 ; j < duitnowList.size() ; j++){
                                if(duitnowList.get(j).getId().equals(toAccount.getBankId())){
                                    duitnowPos = j;
                                }
                            }
                            bankNameSpinner.setSelection(duitnowPos);
                            accountNoCardView.setVisibility(View.VISIBLE);
                            accountNoET.setText(toAccount.getAccountNo());
                            break;
            }
            // Same as the previous case, except that this one also forces the proxy card visible
            // before selecting the type.
            case "BFUNOEDUITNOW": {
                            transTypeSpinner.setSelection(2);
                            showDuitNowForm();
                            setupDuitNowSpinner();
                            List<SpinnerItem> nadList = TransferDetail.getInstance().getNadTypeMap();
                            int duitnowId = 0;
                            for(int j = 0 ; j < nadList.size() ; j++){
                                if(nadList.get(j).getId().equals(toAccount.getProxyId())){
                                    duitnowId = j;
                                }
                            }
                            duitNowProxyCardView.setVisibility(View.VISIBLE);
                            duitNowSpinner.setSelection(duitnowId);
                            bankNameSpinner.setVisibility(View.VISIBLE);
                            setupBankNameSpinner(true);
                            List<SpinnerItem> duitnowList = TransferDetail.getInstance().getDuitNowBankList();
                            int duitnowPos = 0;
                            for(int j = 0 ; j < duitnowList.size() ; j++){
                                if(duitnowList.get(j).getId().equals(toAccount.getBankId())){
                                    duitnowPos = j;
                                }
                            }
                            bankNameSpinner.setSelection(duitnowPos);
                            accountNoCardView.setVisibility(View.VISIBLE);
                            accountNoET.setText(toAccount.getAccountNo());
                            break;
            }
                    // JomPay restore fills the three fields straight from toAccount.
                    case "BNBPSOPEN": transTypeSpinner.setSelection(5);
                        showJomPayForm();
                        billerCodeET.setText(toAccount.getBillerCode());
                        refOneET.setText(toAccount.getRefOne());
                        refTwoET.setText(toAccount.getRefTwo());
                        break;

            // The biller label must be set before setBillField, which uses it as the payee lookup
            // key.
            case "BBILLOPEN" : //category, billername, accountno
                transTypeSpinner.setSelection(4);
                showBillerForm();
                inputBillername.setText(toAccount.getBillerName());
                setBillField();
            break;
            // Any other code leaves the form as setupTransTypeSpinner built it.
            default : Log.d("Default", "here");
        }
    }

    /**
     * Each dummy method builds fixed ToAccount entries and stores them under the header at the
     * given position, so that header must already be in listDataHeader.
     */
    private void dummyOwn(int position){

        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("071000005800","Current-5800","1","Own Account",null,null,null,
                null,null,null,null));
        contentList.add(new ToAccount("071000005804","Saving-5804","1","Own Account",null,null,null,
                null,null,null,null));

        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    private void dummyThirdParty(int position){
        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("791000030636","Recipient Alpha","2","3rd Party Account",null,null,null,
                null,null,null,null));
        contentList.add(new ToAccount("791000030637","Recipient Bravo","2","3rd Party Account",null,null,null,
                null,null,null,null));
        contentList.add(new ToAccount("791000030638","Recipient Charlie","2","3rd Party Account",null,null,null,
                null,null,null,null));
        contentList.add(new ToAccount("791000030639","Recipient Delta","2","3rd Party Account",null,null,null,
                null,null,null,null));
        contentList.add(new ToAccount("791000030640","Recipient Echo","2","3rd Party Account",null,null,null,
                null,null,null,null));


        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    private void dummyInterbank(int position){
        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("7029155383","Recipient Foxtrot","3","Interbank","3","CIMB",null,
                null,null,null,null));
        contentList.add(new ToAccount("164418074559","Recipient Golf","3","Interbank","1","Maybank",null,
                null,null,null,null));
        contentList.add(new ToAccount("7029155385","Recipient Hotel","3","Interbank","3","CIMB",null,
                null,null,null,null));
        contentList.add(new ToAccount("164418074560","Recipient India","3","Interbank","1","Maybank",null,
                null,null,null,null));
        contentList.add(new ToAccount("7029155387","Recipient Juliet","3","Interbank","1","Maybank",null,
                null,null,null,null));

        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    private void dummyBill(int position){

        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("08987840","Apartement Water","4","Bill Payment",null,null,"1",
                "Indah Water",null,null,null));
        contentList.add(new ToAccount("08987870","Condo Water","4","Bill Payment",null,null,"1",
                "Indah Water",null,null,null));
        contentList.add(new ToAccount("08987875","Jiran Water","4","Bill Payment",null,null,"1",
                "Indah Water",null,null,null));
        contentList.add(new ToAccount("08987777","House Water","4","Bill Payment",null,null,"1",
                "Indah Water",null,null,null));
        contentList.add(new ToAccount("08987676","Waterfall","4","Bill Payment",null,null,"1",
                "Indah Water",null,null,null));

        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    private void dummyJompay(int position){

        List<ToAccount> contentList = new ArrayList();
        // The JomPay entries use a longer constructor that also carries the biller code and
        // references.
        contentList.add(new ToAccount("192388474576","4545 TNB","9","JomPay","0",null,"1",
                "TNB",null,null,null,"4545","192388474576",""));
        contentList.add(new ToAccount("192388474576","1234 Muthu Enterprise","9","JomPay","1",null,"1",
                "Muthu Enterprise",null,null,null,"1234","192388474576",""));
        contentList.add(new ToAccount("192388474576","2238 Parkson","9","JomPay","2",null,"1",
                "Parkson",null,null,null,"2238","192388474576",""));
        contentList.add(new ToAccount("192388474576","6643 TAYLORS","9","JomPay","3",null,"1",
                "TAYLORS",null,null,null,"6643","192388474576",""));

        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    private void dummyMobile(int position){

        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("01234567890","Maxis","5","Mobile Topup",null,null,
                null,null,null,"1","Hotlink"));
        contentList.add(new ToAccount("01434567890","Digi","5","Mobile Topup",null,null,
                null,null,null,"2","Digi"));
        contentList.add(new ToAccount("01334567890","Celcom","5","Mobile Topup",null,null,
                null,null,null,"3","Celcom"));
        contentList.add(new ToAccount("01834567890","Umobile","5","Mobile Topup",null,null,
                null,null,null,"4","Umobile"));
        contentList.add(new ToAccount("01134567890","Tune Talk","5","Mobile Topup",null,null,
                null,null,null,"5","Altel Prepaid"));
        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    /**
     * The wallet entries use a shorter constructor than the other dummy groups.
     */
    private void dummyOtherWallet(int position){
        List<ToAccount> contentList = new ArrayList();
        contentList.add(new ToAccount("123490892810","Wallet User One","7","Wallet",
                "+60100000001","user.one@mail.example","Wallet User One"));
        contentList.add(new ToAccount("123490892888","Wallet User Two","7","Wallet",
                "+60100000002","user.two@mail.example","Wallet User Two"));

        listDataChild.put(listDataHeader.get(position), contentList); //Header, Child data
    }

    /**
     * Every touch or key press resets the inactivity logout timer while this screen is in front.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }

    private void setupDuitNowSpinnerRestful() {}

    private void setupEibftBankNameSpinnerRestful() {}

    private void setupInterBankNameSpinnerRestful() {}
}
