/*
 * Lets the user choose or enter the recipient of a transfer, bill payment, JomPay payment, wallet
 * transfer or mobile top-up, and returns it to the caller as a ToAccount inside a RESULT_OK
 * intent. onCreate reads the intent extras, binds the views, builds the favourites list and sets
 * up the spinners. The app_state string resource chooses between local demo data and loaders for
 * the RESTful and MobileFirst back ends. The shared TransferDetail singleton carries the lists and
 * bill settings that the public setup methods read. Spinner listeners, form fields and scanned
 * bills all write into the single toAccount field, which validInput checks and getToAccount
 * completes before sendResult.
 */
package com.selvatra.cdb.activity.dynamicform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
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

import androidx.appcompat.app.ActionBar;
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
import com.selvatra.cdb.restful.mobilefirstloader.InterbankAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.JomPayLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.ThirdPartyAccountLoaderMF;
import com.selvatra.cdb.restful.mobilefirstloader.ToAccountLoaderMF;
import com.selvatra.cdb.utils.AccessUserFiles;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.PermissionHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recipient being built lives in the toAccount field, and every spinner callback writes to
 * whatever instance that field holds when the callback runs. A change of transaction type assigns
 * a fresh ToAccount, so bank, biller, account and product choices made before that change are not
 * carried over to the new instance.
 */
public class ToAccountOldActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent back as the RESULT_TAG extra in sendResult, so the receiving activity can tell that the
     * result came from this screen.
     */
    public static final String TAG = "ToAccountOldActivity";
    /**
     * Request code for the contact picker. onActivityResult treats every other request code as a
     * barcode scanner result, so any new startActivityForResult call needs its own branch there.
     */
    private final int PICK_CONTACT = 1;
    Context context;
    Animation rotateForward, rotateBackwards;
    Animation fadeOut, fadeIn;
    Animation slideUp, slideDown;

    /**
     * True while the new-recipient form is showing and false while the favourites list is showing.
     * toggleFab flips it before executeFab picks the view, and onCreate forces it back to false
     * when the screen reopens to edit a previous entry.
     */
    Boolean fabToggle = false;
    /**
     * Set only in prepareRestfulListData, when none of the four favourite lists has entries.
     * showFavouritesView checks it so that the "no favourites" label comes back after the user
     * switches away from the form and back again.
     */
    boolean favoritesIsEmpty = false;

    ProgressBar progressBar;
    Switch favouritesSwitch;
    /**
     * Set to true when a favourites entry is tapped. It is sent back in the result, and
     * setBillField uses it to read payee settings from the whole payee map rather than from the
     * entry keyed by the typed biller name, and to keep the payee id already in TransferDetail.
     */
    boolean favorite;


    TextView title;
    NestedScrollView newForm;

    ExpandableListAdapter listAdapter;
    ExpandableListView expandableListView;
    /**
     * Group order of the expandable list: a group position is an index into this list. Its strings
     * are also the keys of listDataChild and the labels matched in the child click switch, so the
     * three must use the same header text.
     */
    List<String> listDataHeader;
    /**
     * Maps each header string to the recipients shown under it. The dummy* methods and
     * prepareRestfulListData key it with the header just added, so a header string that is added
     * twice would make two groups share one child list.
     */
    HashMap<String, List<ToAccount>> listDataChild;
    TextView favoritesEmptyTV;

    CardView addNewFavCardView, saveFavCardView;
    CardView transTypeCardView, bankNameCardView, billerCardView, accountNoCardView,
            beneNameCardView, billerNoCardView, ownAccountCardView, modeOfTransferCardView,
            categoryCardView, productTypeCardView, mobileNoCardView, walletRecipientCardView;

    CardView jompayBillerCode, jompayRefOne, jompayRefTwo, billerRefNoCardView;

    Spinner transTypeSpinner, bankNameSpinner, billerSpinner, ownAccountSpinner, categorySpinner,
            productTypeSpinner, modeOfTransferSpinner;

    EditText accountNoET, beneNameET, billerNoET, mobileNoET, walletRecipientET;
    EditText billerCodeET, refOneET, refTwoET, billerRefNoET;

    TextView errorTransTypeTV, errorBankNameTV, errorBillerTV, errorOwnAccountTV,
            errorModeOfTransferTV, errorCategoryTV, errorProductTypeTV;

    TextView billerNoTV, billerRefNoTV, ref1TV, ref2TV, inputBillername;

    ImageButton contactButton;

    Button continueBtn;
    Button scanBillBtn;
    /**
     * Amount decoded from a scanned bill, formatted with two decimals, for example "1234.56". Only
     * processTnB and processTM assign it; otherwise the result carries whatever value it had, null
     * if no bill was scanned.
     */
    String amount;
    /**
     * Read from the intent. Null means the general screen with every transfer type. "billpayment",
     * "transfer" and "topup" (any letter case) narrow both the favourite groups and the
     * transaction type spinner, and any non-null value also selects the wallet theme and colours.
     */
    private String accountType = null;

    /**
     * transferModeId starts at "0", the id of the "Please Select" entry, and validInput rejects an
     * interbank recipient while it is still "0". transferModeDisplay is the chosen label and goes
     * back to the caller as the "transferMode" extra.
     */
    private String transferModeId = "0", transferModeDisplay = "";
    /**
     * Comes from the "toAccount" intent extra and is null when that extra is absent. The
     * transaction type listener replaces it with a new ToAccount on each real selection, and
     * validInput and getToAccount both dereference it.
     */
    ToAccount toAccount;

    /**
     * The list that the biller name dialog offers. In demo mode the category listener points it at
     * telcoItemList or utilityItemList, and setupRestfulBillerList points it at the payee list in
     * TransferDetail. Each assignment shares the list object rather than copying it.
     */
    ArrayList<SpinnerItem> billerItemList = new ArrayList<>();
    ArrayList<SpinnerItem> telcoItemList = new ArrayList<>();
    ArrayList<SpinnerItem> utilityItemList = new ArrayList<>();
    FloatingActionButton fab;
    Button modeToggleBtn;
    /**
     * True when the caller reopens this screen to edit an earlier choice. While it is true, the
     * next transaction type selection keeps toAccount instead of replacing it, and setBillField
     * refills the bill fields. Continue sets it to true before the result is sent, so the caller
     * receives it back in the extras.
     */
    boolean onBackToAccFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate because the theme has to be applied before the
        // layout is inflated. A theme set after setContentView would not restyle views that
        // already exist.
        Intent intent = getIntent();

        if (intent.getStringExtra("accountType") != null) {
            setTheme(R.style.AppTheme_Wallet_NoActionBar);
        } else {
            setTheme(R.style.AppTheme_NoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_account);

        this.context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar installed just above, so actionBar is not null
        // here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getString(R.string.title_to_account));

        // Order matters. getExtras must run first because prepareListData and initializeSpinner
        // both branch on accountType. initializeView must come before both because they attach
        // adapters and listeners to the views it binds.
        getExtras();
        initializeView();
        prepareListData();
        initializeSpinner();

        // Runs after initializeView, since continueBtn and scanBillBtn are only bound there. Only
        // the wallet flavour recolours them; otherwise the layout colours remain.
        if (intent.getStringExtra("accountType") != null) {
            continueBtn.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
            scanBillBtn.setBackground(getResources().getDrawable(R.drawable.button_secondary_stroke_blue));
            scanBillBtn.setTextColor(getResources().getColor(R.color.walletColorAccent));
        }


        // When editing an earlier recipient, the form is shown directly instead of the favourites.
        // historyActivity then uses the saved toAccount and TransferDetail to select the matching
        // transaction type and refill the fields. It needs the spinners that initializeSpinner has
        // already set up.
        if (onBackToAccFlag) {
            fabToggle = false;
            modeToggleBtn.setText("New Recipient");
            showNewRecipientView();
            historyActivity();
        }
    }

    /**
     * Binds every view and animation used by the rest of the class, using the context field that
     * onCreate sets just before. Any method that touches these fields fails if it runs before this
     * one.
     */
    public void initializeView() {
        expandableListView = findViewById(R.id.lvExp);
        progressBar = findViewById(R.id.progressBar_cyclic);
        modeToggleBtn = findViewById(R.id.button_mode_toggle);
        favouritesSwitch = findViewById(R.id.input_save_fav);
        newForm = findViewById(R.id.newForm);
        addNewFavCardView = findViewById(R.id.add_new_fav_card_view);

        transTypeCardView = findViewById(R.id.transaction_type_card);
        bankNameCardView = findViewById(R.id.bank_card);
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

        transTypeSpinner = findViewById(R.id.input_transaction_type);
        bankNameSpinner = findViewById(R.id.input_bank);
        billerSpinner = findViewById(R.id.input_biller);
        ownAccountSpinner = findViewById(R.id.input_own_account);
        categorySpinner = findViewById(R.id.input_category);
        productTypeSpinner = findViewById(R.id.input_product_type);
        modeOfTransferSpinner = findViewById(R.id.input_mode_of_transfer);

        accountNoET = findViewById(R.id.input_account_no);
        beneNameET = findViewById(R.id.input_bene_name);
        billerNoET = findViewById(R.id.input_biller_account_no);
        mobileNoET = findViewById(R.id.input_mobile_no);
        walletRecipientET = findViewById(R.id.input_recipient);

        billerCodeET = findViewById(R.id.input_biller_code);
        refOneET = findViewById(R.id.input_ref_one);
        refTwoET = findViewById(R.id.input_ref_two);
        billerRefNoET = findViewById(R.id.input_biller_refrence_no);

        errorTransTypeTV = findViewById(R.id.error_transaction_type);
        errorBankNameTV = findViewById(R.id.error_bank);
        errorBillerTV = findViewById(R.id.error_biller);
        errorOwnAccountTV = findViewById(R.id.error_own_account);
        errorModeOfTransferTV = findViewById(R.id.error_mode_of_transfer);
        errorCategoryTV = findViewById(R.id.error_category);
        errorProductTypeTV = findViewById(R.id.error_product_type);

        title = findViewById(R.id.favourites_header);
        billerNoTV = findViewById(R.id.biller_account_no_tv);
        billerRefNoTV = findViewById(R.id.biller_refrence_no_tv);
        ref1TV = findViewById(R.id.jompay_ref_one_tv);
        ref2TV = findViewById(R.id.jompay_ref_two_tv);
        inputBillername = findViewById(R.id.input_billername);
        favoritesEmptyTV = findViewById(R.id.favourites_empty);
        contactButton = findViewById(R.id.btn_contact);
        continueBtn = findViewById(R.id.button_continue);
        scanBillBtn = findViewById(R.id.button_scan_bill);

        rotateForward = AnimationUtils.loadAnimation(context, R.anim.rotate_forward);
        rotateBackwards = AnimationUtils.loadAnimation(context, R.anim.rotate_backward);

        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);

        slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);

        // Only these five views are routed through onClick. The spinners and the expandable list
        // are handled by their own listeners, which are set up elsewhere in this class.
        modeToggleBtn.setOnClickListener(this);
        inputBillername.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        scanBillBtn.setOnClickListener(this);

    }

    /**
     * getStringExtra and getParcelableExtra return null when the key is missing, and
     * getBooleanExtra falls back to false. A plain launch therefore leaves toAccount null until
     * the transaction type spinner creates one.
     */
    public void getExtras() {
        Intent intent = getIntent();
        //Get the type of the new Account
        accountType = intent.getStringExtra("accountType");
        toAccount = intent.getParcelableExtra("toAccount");
        onBackToAccFlag = intent.getBooleanExtra("onBackToAccFlag", false);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_mode_toggle:
                executeFab();
                break;

            case R.id.input_billername:
                // The dialog is built from the current billerItemList. The biller choices it
                // offers therefore depend on the last category picked (demo) or on the last call
                // to setupRestfulBillerList.
                new CustomDialog().billerListDialog(this, billerItemList, toAccount, inputBillername);
                break;

            case R.id.button_continue:
                // validInput runs first, so a recipient with missing fields is never returned.
                // getToAccount then copies the typed text into toAccount, and onBackToAccFlag is
                // set beforehand so the result tells the caller it may reopen this screen in edit
                // mode.
                if (validInput()) {
                    onBackToAccFlag = true;
                    sendResult(getToAccount());
                    finish();
                }
                break;

            case R.id.btn_contact:
                // Nothing is launched without contact permission. The number is later read for the
                // contact in the returned intent.
                if (PermissionHandler.getContactPermission(this)) {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, PICK_CONTACT);
                }
                break;

            case R.id.button_scan_bill:
                showScanner();
                break;
            default:
                break;

        }
    }

    /**
     * setupmodeOfTransferSpinner gets "NEW" so that its listener records the user's choices;
     * historyActivity later installs it again with another mode, which turns recording off. The
     * category spinner is only set up here in demo mode. setupBillerList fills the demo biller
     * lists on every start.
     */
    public void initializeSpinner() {

        setupmodeOfTransferSpinner("NEW");
        setupTransTypeSpinner();
        setupOwnAccountSpinner();
        setupProductTypeSpinner();

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            setupCategorySpinner();
        }
        setupBillerList();


    }

    /**
     * The home arrow closes the screen without calling setResult, so the caller receives the
     * default RESULT_CANCELED and no recipient.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the favourite groups. For the general screen in RESTful or MobileFirst mode it only
     * shows the overlay and starts a loader, leaving the lists empty. prepareRestfulListData
     * appends the real groups to these same list objects later, so this method must have created
     * them first.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();


        if (accountType == null) {

            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {

                CustomDialog.getInstance().showOverlay(context);
                new ToAccountFavoritesLoader(context).LoadFavorites();

            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                CustomDialog.getInstance().showOverlay(context);
                new ToAccountLoaderMF(context).toAccountFavoritesLoader();

            } else {

                listDataHeader.add("3rd Party Account");
                listDataHeader.add("Interbank");
                listDataHeader.add("Bill Payment");
                listDataHeader.add("JomPay");

                // Each index passed here must equal the position of the header just added, because
                // the dummy methods key listDataChild with listDataHeader.get(groupNo). For
                // example, dummyBill(2) stores its list under "Bill Payment".
                dummyThirdParty(0);
                dummyInterbank(1);
                dummyBill(2);
                dummyJompay(3);
            }
        } else if (accountType.equalsIgnoreCase("billpayment")) {

            listDataHeader.add("Bill Payment");
            dummyBill(0);

        } else if (accountType.equalsIgnoreCase("transfer")) {

            listDataHeader.add("Own Account");
            listDataHeader.add("3rd Party Account");
            listDataHeader.add("Interbank");
            listDataHeader.add("Wallet");

            dummyOwn(0);
            dummyThirdParty(1);
            dummyInterbank(2);
            dummyOtherWallet(3);

        } else if (accountType.equalsIgnoreCase("topup")) {

            listDataHeader.add("Mobile Topup");
            dummyMobile(0);
        }

        // The adapter is attached here only in demo mode. In the other modes setUpExpandableList
        // attaches it once prepareRestfulListData has built the groups.
        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {

            listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
            expandableListView.setAdapter(listAdapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    // Tapping a demo favourite marks it as a favourite and returns it at once.
                    // sendResult also finishes the activity, so no form is shown.
                    if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                        favorite = true;
                        sendResult(listDataChild.get(listDataHeader.get(groupPosition))
                                .get(childPosition));
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Reads the four favourite lists from TransferDetail, so they must be filled before this runs.
     * Each non-empty list adds one group, and the group is keyed by the header just added.
     */
    public void prepareRestfulListData() {

        List<ToAccount> thirdPartyFavLists = TransferDetail.getInstance().getThirdPartyFavLists();
        List<ToAccount> interbankFavList = TransferDetail.getInstance().getInterbankFavList();
        List<ToAccount> billFavList = TransferDetail.getInstance().getBillFavList();
        List<ToAccount> jomPayFavList = TransferDetail.getInstance().getJomPayFavList();
        // Counts the groups added so far, so that each put uses the header just appended. For
        // example, with no third-party favourites but some interbank ones, "Favourite Interbank
        // Account" becomes group 0.
        int groupNo = 0;

        if (thirdPartyFavLists.size() > 0) {
            listDataHeader.add("Favourite Third Party Account");
            listDataChild.put(listDataHeader.get(groupNo), thirdPartyFavLists);

            groupNo++;
        }

        if (interbankFavList.size() > 0) {
            listDataHeader.add("Favourite Interbank Account");
            listDataChild.put(listDataHeader.get(groupNo), interbankFavList);

            groupNo++;
        }

        if (billFavList.size() > 0) {
            listDataHeader.add("Favourite Bill Payment");
            listDataChild.put(listDataHeader.get(groupNo), billFavList);

            groupNo++;
        }

        if (jomPayFavList.size() > 0) {
            listDataHeader.add("Favourite JomPay");
            listDataChild.put(listDataHeader.get(groupNo), jomPayFavList);
        }

        // Only when all four lists were empty. The flag lets showFavouritesView show the empty
        // label again later.
        if (listDataHeader.size() == 0) {
            favoritesIsEmpty = true;

            favoritesEmptyTV.setVisibility(View.VISIBLE);
        }
        setUpExpandableList();
    }

    /**
     * Attaches the adapter over the current header and child lists and sets up favourite taps.
     * Outside demo mode a tap does not return the entry directly. It stamps a transaction type on
     * the entry and starts the matching loader with the registered flag, so the entry is handled
     * by loader code rather than by the return value here.
     */
    public void setUpExpandableList() {
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
        expandableListView.setAdapter(listAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                    sendResult(listDataChild.get(listDataHeader.get(groupPosition))
                            .get(childPosition));
                } else {
                    favorite = true;

                    // The case labels must match the header strings added in
                    // prepareRestfulListData exactly. A header with any other text falls through
                    // to default and the tap does nothing.
                    switch (listDataHeader.get(groupPosition)) {
                        case "Favourite Third Party Account":
                            CustomDialog.getInstance().showOverlay(context);
                            // The ids stamped in these cases, "2", "3", "4" and "9", are the same
                            // ids that setupTransTypeSpinner uses for third party, interbank, bill
                            // payment and JomPay. validInput and getToAccount branch on these
                            // values.
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeId("2");
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeDisplay("Third Party");

                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                new ThirdPartyAccountLoader(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadThirdPartyFromAccountData();
                            }
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                new ThirdPartyAccountLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadThirdPartyFromAccountDataMF();
                            }
                            break;
                        case "Favourite Interbank Account":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeId("3");
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeDisplay("Interbank");

                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                new InterbankAccountLoader(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadInterBankAccountData();
                            }
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                                // Stores the entry's product type name in TransferDetail before
                                // the interbank loader starts. The bill payment and JomPay cases
                                // below do the same for their favourites.
                                TransferDetail.getInstance().setDisplayInterBankFav(listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition).getProductTypeName());
                                new InterbankAccountLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadInterBankAccountDataMF();

                            }
                            break;
                        case "Favourite Bill Payment":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeId("4");
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeDisplay("Bill Payment");

                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                new BillPaymentLoader(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadBillPaymentGetDetailData();
                            }
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                                TransferDetail.getInstance().setDisplayBillPayFav(listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition).getProductTypeName());
                                new BillPaymentLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadBillPaymentGetDetailData();
                            }
                            break;
                        case "Favourite JomPay":
                            CustomDialog.getInstance().showOverlay(context);
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeId("9");
                            listDataChild.get(listDataHeader.get(groupPosition))
                                    .get(childPosition).setAccountTypeDisplay("JomPay");

                            //JomPay MF Api
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {

                                // For JomPay the tapped entry also becomes the activity's
                                // toAccount, so the spinner listeners and getToAccount work on the
                                // same object that the loader receives.
                                toAccount = listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition);
                                TransferDetail.getInstance().setDisplayJomPayFav(listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition).getProductTypeName());
                                new JomPayLoaderMF(context, listDataChild.get(listDataHeader.get(groupPosition))
                                        .get(childPosition), context.getString(R.string.registered)).loadJomPayGetDetail();

                            }
                            break;
                        default:
                            break;
                    }
                }

                // Returning false tells the ExpandableListView that the click was not consumed
                // here.
                return false;
            }
        });
    }

    //Switches between the new recipient form and the favourites list
    private void executeFab() {

        // The flag is flipped first and the view chosen from its new value. From the favourites
        // list (false) a tap sets it to true and shows the form; a second tap goes back.
        toggleFab();

        if (fabToggle) {

            showNewRecipientView();
        } else {

            showFavouritesView();
        }
    }

    private void toggleFab() {

        // The button label always names the view that the next tap will open. It reads "Favourite
        // List" while the form is showing and "New Recipient" while the list is showing.
        if (fabToggle) {
            fabToggle = false;
            modeToggleBtn.setText("New Recipient");

        } else {
            fabToggle = true;
            modeToggleBtn.setText("Favourite List");
        }
    }

    /**
     * Fades the form in and the list out. The empty-favourites label and the add-new card are
     * hidden because they only belong to the list view.
     */
    private void showNewRecipientView() {

        title.startAnimation(fadeIn);
        title.setText(getResources().getString(R.string.header_new_reciepient));

        expandableListView.startAnimation(fadeOut);
        expandableListView.setVisibility(View.GONE);

        newForm.startAnimation(fadeIn);
        newForm.setVisibility(View.VISIBLE);

        favoritesEmptyTV.setVisibility(View.GONE);
        addNewFavCardView.setVisibility(View.GONE);
    }

    private void showFavouritesView() {

        title.startAnimation(fadeIn);
        title.setText(getResources().getString(R.string.header_favourites));

        expandableListView.startAnimation(fadeIn);
        expandableListView.setVisibility(View.VISIBLE);

        newForm.startAnimation(fadeOut);
        newForm.setVisibility(View.GONE);

        // The empty label only comes back when prepareRestfulListData found no favourites. In demo
        // mode the flag stays false, so the label stays hidden.
        if (favoritesIsEmpty) {
            favoritesEmptyTV.setVisibility(View.VISIBLE);
        }
        addNewFavCardView.setVisibility(View.VISIBLE);
    }


    /**
     * Puts the recipient under the "ToAccount" key, which differs in case from the "toAccount" key
     * read in getExtras. It then finishes the activity, so callers must not expect this screen to
     * stay open after calling it.
     */
    public void sendResult(ToAccount toAccount) {

        Intent intent = new Intent();
        intent.putExtra("ToAccount", toAccount);
        intent.putExtra("amount", amount);
        intent.putExtra("RESULT_TAG", TAG);
        intent.putExtra("transferMode", transferModeDisplay);
        intent.putExtra("favorite", favorite);
        intent.putExtra("onBackToAccFlag", onBackToAccFlag);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Used when the "Please Select" type (id "0") or an unknown id is chosen. It hides every field
     * card, but unlike the show* methods it leaves walletRecipientCardView and saveFavCardView as
     * they were.
     */
    private void hideForm() {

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

    //Own Account Transfer View
    private void showOwnAccountForm() {

        // Runs right after the transaction type listener created a fresh toAccount. Setting the
        // account number to "0" makes validInput report a missing account until the own-account
        // spinner writes a real number.
        toAccount.setAccountNo("0");
        toAccount.setAccountDisplay("Own Account");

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

    //Third Party Transfer View
    private void showThirdAccountForm() {

        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        modeOfTransferCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.VISIBLE);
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

    //Interbank Transfer View
    private void showInterbankForm() {

        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        // The interbank form is the only one that shows the mode-of-transfer and bank cards. The
        // bank spinner inside the card stays hidden until a transfer mode other than "0" is
        // picked.
        modeOfTransferCardView.setVisibility(View.VISIBLE);
        bankNameCardView.setVisibility(View.VISIBLE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.VISIBLE);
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

    //Bill Payment View
    private void showBillerForm() {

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

    //Mobile Topup View
    private void showTopupForm() {

        scanBillBtn.setVisibility(View.GONE);
        ownAccountCardView.setVisibility(View.GONE);
        bankNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        accountNoCardView.setVisibility(View.GONE);
        beneNameCardView.setVisibility(View.GONE);
        billerCardView.setVisibility(View.GONE);
        billerNoCardView.setVisibility(View.GONE);
        categoryCardView.setVisibility(View.GONE);
        // Mobile top-up needs a product type and a mobile number. getToAccount later turns them
        // into the account number and the display name.
        productTypeCardView.setVisibility(View.VISIBLE);
        mobileNoCardView.setVisibility(View.VISIBLE);
        walletRecipientCardView.setVisibility(View.GONE);
        saveFavCardView.setVisibility(View.GONE);

        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    //Other Wallets Transfer View
    private void showWalletForm() {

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
        // Only the wallet recipient card is shown. getToAccount stores its text as the account
        // number for type "7".
        walletRecipientCardView.setVisibility(View.VISIBLE);
        saveFavCardView.setVisibility(View.GONE);

        jompayBillerCode.setVisibility(View.GONE);
        jompayRefOne.setVisibility(View.GONE);
        jompayRefTwo.setVisibility(View.GONE);
        billerRefNoCardView.setVisibility(View.GONE);
    }

    //JomPay View
    private void showJomPayForm() {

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

        // The two reference cards are shared with bill payment: setBillField shows them as bill
        // reference 1 and 2 for billers that need them, and this method shows them for JomPay.
        jompayBillerCode.setVisibility(View.VISIBLE);
        jompayRefOne.setVisibility(View.VISIBLE);
        jompayRefTwo.setVisibility(View.VISIBLE);
        billerRefNoCardView.setVisibility(View.GONE);
    }


    /**
     * Hides the error labels first, so that errors from an earlier attempt disappear. It then
     * checks only the fields of the current type, chosen by toAccount's type id, and sets valid to
     * false without returning early, so every error is shown at once. The mode-of-transfer and
     * category error labels are not hidden here; their spinner listeners hide them.
     */
    private boolean validInput() {
        Boolean valid = true;

        errorTransTypeTV.setVisibility(View.GONE);
        errorBankNameTV.setVisibility(View.GONE);
        errorBillerTV.setVisibility(View.GONE);
        errorOwnAccountTV.setVisibility(View.GONE);
        errorProductTypeTV.setVisibility(View.GONE);


        // "0" is the id of the "Please Select" type, so no form has been chosen yet.
        if ("0".equals(toAccount.getAccountTypeId())) {
            valid = false;
            errorTransTypeTV.setVisibility(View.VISIBLE);
            errorTransTypeTV.setText(getString(R.string.error_trans_type_empty));
        }

        if ("1".equals(toAccount.getAccountTypeId())) {
            // An own-account number of "0" comes from showOwnAccountForm or from a "Please Select"
            // entry in the own-account spinner.
            if ("0".equals(toAccount.getAccountNo())) {
                valid = false;
                errorOwnAccountTV.setVisibility(View.VISIBLE);
                errorOwnAccountTV.setText(getString(R.string.error_account_no_empty));
            }

            if ("No Available Account".equals(toAccount.getAccountNo())) {
                valid = false;
                errorOwnAccountTV.setVisibility(View.VISIBLE);
                errorOwnAccountTV.setText(getResources().getString(R.string.trnx_error_no_available_acc));
            }
        }

        if ("2".equals(toAccount.getAccountTypeId())) {
            // "".equals(text) is true when the field is empty.
            if ("".equals(accountNoET.getText().toString())) {
                valid = false;
                accountNoET.setError(getString(R.string.error_account_no_empty));
            }
        }

        if ("3".equals(toAccount.getAccountTypeId())) {
            // "0" means the mode spinner is still on its first entry or was never touched, since
            // transferModeId starts at "0".
            if ("0".equals(transferModeId)) {
                valid = false;
                errorModeOfTransferTV.setVisibility(View.VISIBLE);
                errorModeOfTransferTV.setText(getString(R.string.error_mode_transfer_empty));
            }

            if ("0".equals(toAccount.getBankId())) {
                valid = false;
                errorBankNameTV.setVisibility(View.VISIBLE);
                errorBankNameTV.setText(getString(R.string.error_bank_name_empty));
            }

            if ("".equals(accountNoET.getText().toString())) {
                valid = false;
                accountNoET.setError(getString(R.string.error_account_no_empty));
            }
        }

        if ("4".equals(toAccount.getAccountTypeId())) {

            if ("0".equals(toAccount.getCategoryId())) {
                valid = false;
                errorCategoryTV.setVisibility(View.VISIBLE);
                errorCategoryTV.setText(R.string.error_empty_category);
            }
            // The null check sits before getBillerName().equals(""), and || stops at the first
            // true test, so a null biller name is reported without calling equals on null. The
            // category listener sets the name to "" and setupBillerSpinner's "Please Select" sets
            // it to "Please Select"; only the first of these is caught here.
            if ("0".equals(toAccount.getBillerName()) || (toAccount.getBillerName() == null)
                    || toAccount.getBillerName().equals("")) {
                valid = false;
                errorBillerTV.setVisibility(View.VISIBLE);
                errorBillerTV.setText(getString(R.string.error_biller_empty));
            }

            // The biller account number is only required while its card is visible, and
            // setBillField shows that card only when the payee's billAcctReq is "0".
            if (billerNoCardView.getVisibility() == View.VISIBLE) {
                if (billerNoET.getText().toString().equals("")) {

                    valid = false;
                    billerNoET.setError(getResources().getString(R.string.trnx_error_field_empty));
                }
            }

            // A mandatory flag of "0" marks the field as required. The flags are written by
            // setBillField from the payee JSON and are "-" when the payee has no such key, which
            // makes the field optional.
            if (TransferDetail.getInstance().getRefNoMandatory().equals("0")) {

                if (billerRefNoET.getText().toString().equals("")) {
                    valid = false;
                    billerRefNoET.setError(getResources().getString(R.string.trnx_error_field_empty));
                }
            }

            if (TransferDetail.getInstance().getBillRef1Mandatory().equals("0")) {
                if (refOneET.getText().toString().equals("")) {

                    valid = false;
                    refOneET.setError(getResources().getString(R.string.trnx_error_field_empty));

                }
            }

            if (TransferDetail.getInstance().getBillRef2Mandatory().equals("0")) {

                if (refTwoET.getText().toString().equals("")) {

                    valid = false;
                    refTwoET.setError(getResources().getString(R.string.trnx_error_field_empty));

                }
            }
        }

        if ("5".equals(toAccount.getAccountTypeId())) {
            if ("0".equals(toAccount.getProductTypeId())) {
                valid = false;
                errorProductTypeTV.setVisibility(View.VISIBLE);
                errorProductTypeTV.setText(getString(R.string.error_product_type));
            }

            if ("".equals(mobileNoET.getText().toString())) {
                valid = false;
                mobileNoET.setError(getString(R.string.error_mobile_number_empty));
            }
        }

        if ("7".equals(toAccount.getAccountTypeId())) {
            if ("".equals(walletRecipientET.getText().toString())) {
                valid = false;

                walletRecipientET.setError(getString(R.string.error_wallet_recipient));
            }
        }

        // For JomPay the biller code and reference 1 are required, and reference 2 may be left
        // empty.
        if ("9".equals(toAccount.getAccountTypeId())) {
            if ("".equals(billerCodeET.getText().toString())) {
                valid = false;

                billerCodeET.setError(getResources().getString(R.string.trnx_error_biller_code_empty));
            }

            if ("".equals(refOneET.getText().toString())) {
                valid = false;

                refOneET.setError(getResources().getString(R.string.trnx_error_ref1_empty));
            }
        }

        return valid;
    }


    /**
     * Copies the typed text into toAccount according to its type id. Own-account recipients (type
     * "1") are left as the spinner listener set them.
     */
    private ToAccount getToAccount() {
        if ("2".equals(toAccount.getAccountTypeId()))
            toAccount.setAccountNo(accountNoET.getText().toString());

        if ("3".equals(toAccount.getAccountTypeId()))
            toAccount.setAccountNo(accountNoET.getText().toString());

        // Bill references are stored both on toAccount and in TransferDetail. When the screen
        // reopens in edit mode, setBillField refills the reference fields from TransferDetail.
        if ("4".equals(toAccount.getAccountTypeId())) {
            toAccount.setAccountNo(billerNoET.getText().toString());

            toAccount.setAccountDisplay(toAccount.getBillerName());

            toAccount.setRef(billerRefNoET.getText().toString());
            toAccount.setRefOne(refOneET.getText().toString());
            toAccount.setRefTwo(refTwoET.getText().toString());

            TransferDetail.getInstance().setBillrefrenceNo(billerRefNoET.getText().toString());
            TransferDetail.getInstance().setBillrefrenceNo1(refOneET.getText().toString());
            TransferDetail.getInstance().setBillrefrenceNo2(refTwoET.getText().toString());


        }

        if ("5".equals(toAccount.getAccountTypeId())) {
            toAccount.setAccountNo(mobileNoET.getText().toString());
            toAccount.setAccountDisplay(toAccount.getProductTypeName());
        }

        if ("7".equals(toAccount.getAccountTypeId())) {
            toAccount.setAccountNo(walletRecipientET.getText().toString());
        }

        // For JomPay the biller code doubles as the account number and reference 1 as the display
        // name, so the list shows a JomPay recipient by its reference.
        if ("9".equals(toAccount.getAccountTypeId())) {
            toAccount.setAccountNo(billerCodeET.getText().toString());
            toAccount.setAccountDisplay(refOneET.getText().toString());
            toAccount.setBillerCode(billerCodeET.getText().toString());
            toAccount.setRefOne(refOneET.getText().toString());
            toAccount.setRefTwo(refTwoET.getText().toString());
        }

        return toAccount;
    }

    /**
     * Starts the ZXing scan screen with the orientation locked. Its result arrives in
     * onActivityResult under the integrator's own request code, which is not PICK_CONTACT.
     */
    private void showScanner() {

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Contact results are handled only when the picker returned RESULT_OK; after a cancel the
        // returned intent may be null and is not read.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == ToAccountOldActivity.RESULT_OK) {
                String retrievedContact = AccessUserFiles.getContact(getContentResolver(), data.getData());
                mobileNoET.setText(retrievedContact);
            }
        } else {
            // IntentIntegrator.parseActivityResult returns null for a request code that is not its
            // own, and getContents is null when the scan was cancelled. The null result goes to
            // the generic catch as "Scanner Error", and the cancelled scan gives "Nothing can be
            // scanned". The form and the biller card are shown before parsing, so the scanned
            // values land in visible fields.
            try {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                String barcodeData = result.getContents();
                showNewRecipientView();
                showBillerForm();

                if (barcodeData != null) {
                    processBill(barcodeData);

                } else {

                    showError("Scan Bill Error", "Nothing can be scanned");
                }

            } catch (IllegalArgumentException e) {
                showError("Scan Bill Error", "Scanner Error");
            } catch (Exception e) {
                showError("Scan Bill Error", "Scanner Error");
            }
        }
    }

    /**
     * Picks a parser by barcode length alone. For example, a 16-character code goes to
     * processIndahWater and a 39-character code to processTnB. Any other length only shows an
     * error, and the form stays visible with nothing filled in.
     */
    private void processBill(String barcodeData) {
        int dataLength = barcodeData.length();
        switch (dataLength) {
            case 36:
                processTM(barcodeData);
                break;
            case 16:
                processIndahWater(barcodeData);
                break;
            case 39:
                processTnB(barcodeData);
                break;
            default:
                showError("Scan Bill Error", "Bill Info Scanned are not supported");
        }
    }

    /**
     * Fills the bill fields from a 39-character code. The first 12 characters become the biller
     * account number, and both spinners are moved to position 2. In demo mode position 2 of the
     * category spinner is "Utilities".
     */
    private void processTnB(String barcodeData) {

        categorySpinner.setSelection(2);
        inputBillername.setText("TNB");
        toAccount.setBillerName("TNB");
        billerNoET.setText(barcodeData.substring(0, 12));

        String temp = barcodeData.substring(24);


        // The 15 characters from position 24 onward hold 13 whole-unit digits and then 2 decimal
        // digits. For example, a tail of "000000000123456" becomes "0000000001234" + "." + "56" =
        // 1234.56, which is stored as "1234.56". Characters 12 to 23 are not read. A non-numeric
        // tail throws NumberFormatException, which is an IllegalArgumentException, so the first
        // catch in onActivityResult shows "Scanner Error". By then billerNoET has already been
        // filled.
        double finalAmount = Double.parseDouble(temp.substring(0, 13) +
                "." + temp.substring(temp.length() - 2));
        DecimalFormat df = new DecimalFormat("0.00");
        amount = String.valueOf(df.format(finalAmount));

        billerSpinner.setSelection(2);
    }

    /**
     * The first 8 characters become the biller account number. No amount is read, so the amount
     * field keeps its previous value.
     */
    private void processIndahWater(String barcodeData) {

        billerNoET.setText(barcodeData.substring(0, 8));
        billerSpinner.setSelection(1);
    }

    /**
     * The first 10 characters become the biller account number, and the biller spinner moves to
     * position 3.
     */
    private void processTM(String barcodeData) {

        billerNoET.setText(barcodeData.substring(0, 10));


        // Characters 14 to 24 (11 characters) are parsed as they are, with no decimal point
        // inserted. For example, "00000012345" gives 12345.0, stored as "12345.00". A non-numeric
        // slice shows "Scanner Error" in the same way as in processTnB.
        double finalAmount = Double.parseDouble(barcodeData.substring(14, 25));
        DecimalFormat df = new DecimalFormat("0.00");
        amount = String.valueOf(df.format(finalAmount));

        billerSpinner.setSelection(3);

    }

    /**
     * A single OK button whose listener is empty; the dialog closes itself when the button is
     * tapped.
     */
    private void showError(String errorTitle, String errorMsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(errorTitle);
        alertDialogBuilder
                .setMessage(errorMsg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }


    /**
     * Builds the type list from accountType. The ids are the type codes used by validInput,
     * getToAccount and the favourite taps. For "billpayment" and "topup" the list has one entry
     * and no "Please Select", so the spinner's first selection shows that form straight away.
     */
    private void setupTransTypeSpinner() {

        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();

        if (accountType == null) {
            list.add(new SpinnerItem("0", "Please Select"));
            list.add(new SpinnerItem("1", "Own Account Transfer"));
            list.add(new SpinnerItem("2", "Third Party Transfer"));
            list.add(new SpinnerItem("3", "Interbank Transfer"));
            list.add(new SpinnerItem("4", "Bill Payment"));
            list.add(new SpinnerItem("9", "JomPay"));
        } else if (accountType.equalsIgnoreCase("billpayment")) {
            list.add(new SpinnerItem("4", "Bill Payment"));
        } else if (accountType.equalsIgnoreCase("transfer")) {
            list.add(new SpinnerItem("0", "Please Select"));
            list.add(new SpinnerItem("1", "Own Account"));
            list.add(new SpinnerItem("2", "3rd Party"));
            list.add(new SpinnerItem("3", "Interbank"));
        } else if (accountType.equalsIgnoreCase("topup")) {
            list.add(new SpinnerItem("5", "Mobile Topup"));
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        transTypeSpinner.setAdapter(adapter);

        transTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorTransTypeTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();
                // In edit mode the first selection, made by historyActivity, keeps the restored
                // toAccount and skips loading. The flag is then cleared, so any later selection by
                // the user resets normally.
                if (!onBackToAccFlag) {
                    // A fresh ToAccount for each real type change. Without it, a bank, biller or
                    // account chosen under one type would stay in the recipient after switching to
                    // another type.
                    toAccount = new ToAccount();

                    //Detect transaction type and display respective view cardView
                    switch (selectedItem.getId()) {
                        case "1":
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new OwnAccountLoader(context, toAccount).loadOwnAccountData();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new OwnAccountLoaderMF(context, toAccount).loadOwnAccountDataMF();
                            }
                            // The form is shown right after the loader starts, without waiting for
                            // its data. showOwnAccountForm also sets the new toAccount's account
                            // number to "0".
                            showOwnAccountForm();
                            break;

                        case "2":

                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new ThirdPartyAccountLoader(context, context.getString(R.string.open)).loadThirdPartyFromAccountData();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new ThirdPartyAccountLoaderMF(context, context.getString(R.string.open)).loadThirdPartyFromAccountDataMF();
                            }

                            showThirdAccountForm();
                            break;

                        case "3":
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new InterbankAccountLoader(context, context.getString(R.string.open)).loadInterBankAccountData();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new InterbankAccountLoaderMF(context, context.getString(R.string.open)).loadInterBankAccountDataMF();
                            }

                            showInterbankForm();
                            break;

                        case "4":
                            if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new BillPaymentLoader(context, toAccount, context.getString(R.string.open)).loadBillPaymentGetCategory();
                            } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                CustomDialog.getInstance().showOverlay(context);
                                new BillPaymentLoaderMF(context, context.getString(R.string.open)).loadBillPaymentGetDetailData();
                            }

                            showBillerForm();
                            break;

                        case "5":
                            showTopupForm();
                            break;

                        case "7":
                            showWalletForm();
                            break;

                        case "9":
                            // Only the MobileFirst mode loads JomPay data. In the other modes the
                            // JomPay form is shown empty.
                            if (!context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                    CustomDialog.getInstance().showOverlay(context);
                                    new JomPayLoaderMF(context, toAccount, context.getString(R.string.open)).loadJomPayGetDetail();
                                }
                            }

                            showJomPayForm();
                            break;

                        default:
                            hideForm();
                            break;
                    }
                } else {
                    onBackToAccFlag = false;
                }

                // The type id and label are written after the switch, either onto the new instance
                // or onto the restored one in edit mode. validInput and getToAccount depend on
                // this id.
                toAccount.setAccountTypeId(selectedItem.getId());
                toAccount.setAccountTypeDisplay(selectedItem.getName());

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * mode controls the listener: with "NEW" a selection is recorded and loads the bank list, and
     * with any other value (historyActivity passes "HISTORY") selections are ignored. This lets a
     * saved mode be restored without reloading banks. Outside demo mode the TransferDetail list is
     * copied into a new list, and an empty spinner results when that list is null.
     */
    public void setupmodeOfTransferSpinner(String mode) {

        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            list.add(new SpinnerItem("0", "Please Select"));
            list.add(new SpinnerItem("1", "Giro"));
            list.add(new SpinnerItem("2", "Instant Transfer"));
        } else {

            if (TransferDetail.getInstance().getModeOfTrnxList() != null) {
                list.addAll(TransferDetail.getInstance().getModeOfTrnxList());
            }
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        modeOfTransferSpinner.setAdapter(adapter);

        modeOfTransferSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (mode.equals("NEW")) {

                    errorModeOfTransferTV.setVisibility(View.GONE);
                    SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                    transferModeId = selectedItem.getId();
                    transferModeDisplay = selectedItem.getName();

                    // The mode id is also kept in TransferDetail, where historyActivity reads it
                    // to restore the selection.
                    TransferDetail.getInstance().setTransferMode(transferModeId);

                    if ("0".equals(transferModeId)) {
                        bankNameSpinner.setVisibility(View.GONE);
                    }

                    // "1" and "IBG" load the bank list from getInterBankList, and "2" loads the
                    // one from getEibftBanklist. Both are only loaded in the RESTful and
                    // MobileFirst modes.
                    if (("1".equals(transferModeId)) || ("IBG").equals(transferModeId)) {

                        bankNameSpinner.setVisibility(View.VISIBLE);
                        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            setupInterBankNameSpinnerRestful();
                        }
                    }

                    if (("2").equals(transferModeId)) {
                        bankNameSpinner.setVisibility(View.VISIBLE);
                        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            setupEibftBankNameSpinnerRestful();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Demo-only bank list with "Please Select" as id "0", which validInput rejects for interbank
     * recipients. A selection writes the bank id and name onto toAccount.
     */
    private void setupBankNameSpinner() {

        List<SpinnerItem> list = new ArrayList<SpinnerItem>();

        list.add(new SpinnerItem("0", "Please Select"));

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            list.add(new SpinnerItem("1", "Maybank"));
            list.add(new SpinnerItem("2", "Public Bank"));
            list.add(new SpinnerItem("3", "CIMB"));
            list.add(new SpinnerItem("4", "BSN"));
            list.add(new SpinnerItem("5", "Hong Leong"));

        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        bankNameSpinner.setAdapter(adapter);

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorBankNameTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setBankId(selectedItem.getId());
                toAccount.setBankName(selectedItem.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Outside demo mode the category list comes straight from TransferDetail, so the "Please
     * Select" entry added first is replaced together with the list.
     */
    public void setupCategorySpinner() {

        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();

        list.add(new SpinnerItem("0", "Please Select"));

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            list.add(new SpinnerItem("1", "Telcos"));
            list.add(new SpinnerItem("2", "Utilities"));
        } else {

            list = TransferDetail.getInstance().getCategoryList();
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        categorySpinner.setAdapter(adapter);
        categorySpinner.setPrompt("Please Select");
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorCategoryTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setCategoryId(selectedItem.getId());

                if (!selectedItem.getId().equals("0")) {
                    billerCardView.setVisibility(View.VISIBLE);
                } else {
                    billerCardView.setVisibility(View.GONE);
                }

                // Any category change clears the chosen biller (label, empty name, id "0"), so
                // that a biller from the previous category cannot be sent. validInput then reports
                // the empty biller name until a new one is picked.
                inputBillername.setText(R.string.lable_please_select);
                toAccount.setBillerName("");
                toAccount.setBillerId("0");
                toAccount.setCategoryId(selectedItem.getId());

                if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {

                    // In demo mode category "2" selects the utility billers and any other id
                    // selects the telco billers. Outside demo mode the loader fetches the payees
                    // for the selected category id.
                    if (selectedItem.getId().equals("2")) {
                        billerItemList = utilityItemList;
                    } else {
                        billerItemList = telcoItemList;
                    }


                } else {
                    CustomDialog.getInstance().showOverlay(context);

                    if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        new BillPaymentLoader(context, toAccount, context.getString(R.string.open), selectedItem.getId()).loadBillPaymentGetPayeeData();
                    } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                        new BillPaymentLoaderMF(context, toAccount, context.getString(R.string.open), selectedItem.getId()).loadBillPaymentGetPayeeDataMF();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Holds only the "Please Select" entry. A selection writes the biller id and name onto
     * toAccount.
     */
    private void setupBillerSpinner() {

        List<SpinnerItem> list = new ArrayList<SpinnerItem>();

        list.add(new SpinnerItem("0", "Please Select"));

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {

        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        billerSpinner.setAdapter(adapter);
        billerSpinner.setPrompt("Please Select");
        billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorBillerTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setBillerId(selectedItem.getId());
                toAccount.setBillerName(selectedItem.getName());


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Demo own-account list. A selection stores the id as the account number, and then one of four
     * literal comparisons sets the matching display label. "Please Select" stores "0", which
     * validInput rejects.
     */
    private void setupOwnAccountSpinner() {

        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();

        list.add(new SpinnerItem("0", "Please Select"));

        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            list.add(new SpinnerItem("071000005800", "071000005800 (Current-5800)"));
            list.add(new SpinnerItem("071000005801", "071000005801 (Current-5801)"));
            list.add(new SpinnerItem("071000005804", "071000005804 (Saving-5804)"));
            list.add(new SpinnerItem("071000005805", "071000005805 (Saving-5805)"));

        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        ownAccountSpinner.setAdapter(adapter);
        ownAccountSpinner.setPrompt("Please Select");
        ownAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorOwnAccountTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setAccountNo(selectedItem.getId());

                if (("071000005800").equals(selectedItem.getId())) {
                    toAccount.setAccountDisplay("Current-5800");
                }

                if (("071000005801").equals(selectedItem.getId())) {
                    toAccount.setAccountDisplay("Current-5801");
                }

                if (("071000005804").equals(selectedItem.getId())) {
                    toAccount.setAccountDisplay("Saving-5804");
                }

                if (("071000005805").equals(selectedItem.getId())) {
                    toAccount.setAccountDisplay("Saving-5805");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Fixed top-up product list. A selection writes id and name onto toAccount; validInput rejects
     * id "0", and getToAccount uses the name as the display label.
     */
    private void setupProductTypeSpinner() {

        ArrayList<SpinnerItem> list = new ArrayList<SpinnerItem>();

        list.add(new SpinnerItem("0", "Please Select"));
        list.add(new SpinnerItem("1", "Hotlink"));
        list.add(new SpinnerItem("2", "Digi"));
        list.add(new SpinnerItem("3", "Celcom"));
        list.add(new SpinnerItem("4", "Umobile"));
        list.add(new SpinnerItem("5", "Altel Prepaid"));
        list.add(new SpinnerItem("6", "Tune Talk"));
        list.add(new SpinnerItem("7", "YES Reload"));


        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        productTypeSpinner.setAdapter(adapter);
        productTypeSpinner.setPrompt("Please Select");
        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorProductTypeTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setProductTypeId(selectedItem.getId());
                toAccount.setProductTypeName(selectedItem.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Uses TransferDetail's own-account list. When it holds a single entry, the list is cleared
     * and replaced by one "no account" entry with id "0". A selection stores the entry's name, not
     * its id, as the account number, and historyActivity matches saved accounts by name for the
     * same reason.
     */
    public void setupOwnAccountSpinnerRestful() {

        ArrayList<SpinnerItem> list = TransferDetail.getInstance().getToAccountList();

        if (list.size() == 1) {
            list.clear();
            list.add(new SpinnerItem("0", getResources().getString(R.string.trnx_msg_no_account)));
        }

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        ownAccountSpinner.setAdapter(adapter);
        ownAccountSpinner.setPrompt("Please Select");
        ownAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorOwnAccountTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setAccountNo(selectedItem.getName());


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Fills the bank spinner with the interbank list. While onBackToAccFlag is true, selections
     * leave toAccount's bank untouched, so the bank restored in edit mode is not overwritten.
     */
    private void setupInterBankNameSpinnerRestful() {

        ArrayList<SpinnerItem> list = TransferDetail.getInstance().getInterBankList();

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        bankNameSpinner.setAdapter(adapter);

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (!onBackToAccFlag) {

                    errorBankNameTV.setVisibility(View.GONE);
                    SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                    toAccount.setBankId(selectedItem.getId());
                    toAccount.setBankName(selectedItem.getName());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Same as setupInterBankNameSpinnerRestful but with the list from getEibftBanklist, and
     * without the edit-mode guard, so every selection writes the bank id and name.
     */
    private void setupEibftBankNameSpinnerRestful() {

        ArrayList<SpinnerItem> list = TransferDetail.getInstance().getEibftBanklist();

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        bankNameSpinner.setAdapter(adapter);

        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorBankNameTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                toAccount.setBankId(selectedItem.getId());
                toAccount.setBankName(selectedItem.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Shows the payee list from TransferDetail. A selection other than id "0" looks up that
     * biller's payeeCode in the payee map JSON, then starts the bill detail loader. The finally
     * block runs whether or not the lookup succeeded, so when the name is missing from the map the
     * loader still starts and the biller id is left null.
     */
    public void setupPayeeSpinnerRestful() {

        ArrayList<SpinnerItem> list = TransferDetail.getInstance().getPayeeList();

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
                android.R.layout.simple_spinner_dropdown_item, list);

        billerSpinner.setAdapter(adapter);

        billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                errorBillerTV.setVisibility(View.GONE);
                SpinnerItem selectedItem = (SpinnerItem) parent.getSelectedItem();

                if (!selectedItem.getId().equals("0")) {

                    JSONObject payeeMap = TransferDetail.getInstance().getPayeeMap();
                    String billerName = selectedItem.getName();
                    String payeeCode = null;
                    try {
                        payeeCode = payeeMap.getJSONObject(billerName).getString("payeeCode");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } finally {

                        toAccount.setBillerName(selectedItem.getName());
                        toAccount.setBillerId(payeeCode);
                        CustomDialog.getInstance().showOverlay(context);
                        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                            new BillPaymentLoader(context, toAccount, context.getString(R.string.open)).loadBillPaymentGetDetailData();
                        } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                            new BillPaymentLoaderMF(context, toAccount, context.getString(R.string.open)).loadBillPaymentGetDetailData();
                        }

                        payeeMap = TransferDetail.getInstance().getPayeeMap();
                        try {
                            payeeMap.getJSONObject(billerName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Points the biller dialog at TransferDetail's payee list, sharing the list object.
     */
    public void setupRestfulBillerList() {

        billerItemList = TransferDetail.getInstance().getPayeeList();

    }

    /**
     * Appends the demo billers to the utility and telco lists. It appends rather than replaces, so
     * each call adds another copy of every entry.
     */
    public void setupBillerList() {

        //Temp Dummy List
        utilityItemList.add(new SpinnerItem("1", "Indah Water"));
        utilityItemList.add(new SpinnerItem("2", "Tenaga Nasional Berhad"));
        utilityItemList.add(new SpinnerItem("3", "TM Unifi"));
        utilityItemList.add(new SpinnerItem("4", "Time Internet"));

        //Temp Dummy List
        telcoItemList.add(new SpinnerItem("1", "DIGI"));
        telcoItemList.add(new SpinnerItem("2", "MAXIS"));
        telcoItemList.add(new SpinnerItem("3", "CELCOM"));
        telcoItemList.add(new SpinnerItem("4", "U MOBILE"));
    }

    /**
     * Moves the type spinner back to position 0 and hides every field card. Position 0 is "Please
     * Select" only for the general and "transfer" lists.
     */
    public void resetTrnxTypeSpinner() {
        transTypeSpinner.setSelection(0);
        hideForm();
    }

    /**
     * Sets up the bill form from the payee JSON. Every bill setting in TransferDetail is cleared
     * first, so a payee without a key does not inherit the previous payee's value. Missing keys
     * then read as "-". If the lookup throws, for example because the biller name is not in the
     * map, the settings stay cleared and the form is left as it was.
     */
    public void setBillField() {
        JSONObject payeeMap = TransferDetail.getInstance().getPayeeMap();

        TransferDetail.getInstance().setPayeeName(null);
        // For a favourite the payee id was set before this runs and is not looked up again below,
        // so it is kept.
        if (!favorite) {
            TransferDetail.getInstance().setPayeeId(null);
        }
        TransferDetail.getInstance().setAmountType(null);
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

        if (payeeMap != null) {

            try {

                JSONObject jsonObject;
                // A new recipient's settings are the map entry keyed by the biller name shown in
                // inputBillername, so that label must hold the exact key. For a favourite the
                // whole payee map object is read instead.
                if (!favorite) {

                    jsonObject = payeeMap.getJSONObject(inputBillername.getText().toString());
                    String payeeCode = jsonObject.optString("payeeCode", "-");
                    TransferDetail.getInstance().setPayeeId(payeeCode);

                } else {
                    jsonObject = TransferDetail.getInstance().getPayeeMap();
                }

                String amountType = jsonObject.optString("amountType", "-");
                String billAcctReq = jsonObject.optString("billAcctReq", "-");
                String acctDisplayNameRef = jsonObject.optString("acctDisplayNameRef", "-");
                String billAcctDispName = jsonObject.optString("billAcctDispName", "-");
                String refNoReq = jsonObject.optString("refNoReq", "-");
                String refNoNameReq = jsonObject.optString("refNoNameReq", "-");
                String refNoNameDisplay = jsonObject.optString("refNoNameDisplay", "-");
                String refNoMandatory = jsonObject.optString("refNoMandatory", "-");

                String billRef1Req = jsonObject.optString("billRef1Req", "-");
                String ref1DispNameReq = jsonObject.optString("ref1DispNameReq", "-");
                String billRef1DisplayName = jsonObject.optString("billRef1DisplayName", "-");
                String billRef1Mandatory = jsonObject.optString("billRef1Mandatory", "-");

                String billRef2Req = jsonObject.optString("billRef2Req", "-");
                String ref2DispNameReq = jsonObject.optString("ref2DispNameReq", "-");
                String billRef2DisplayName = jsonObject.optString("billRef2DisplayName", "-");
                String billRef2Mandatory = jsonObject.optString("billRef2Mandatory", "-");

                TransferDetail.getInstance().setPayeeBean(jsonObject);

                TransferDetail.getInstance().setPayeeName(inputBillername.getText().toString());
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


                // Only a new recipient changes the form. A value of "0" shows a field; for
                // example, billAcctReq "0" shows the account card, and any other value hides it.
                if (!favorite) {
                    if (billAcctReq.equals("0")) {
                        billerNoCardView.setVisibility(View.VISIBLE);
                        // The label comes from the payee whenever acctDisplayNameRef is present.
                        // Only a missing key ("-") falls back to the default account number label.
                        if (acctDisplayNameRef.equals("0") || (!acctDisplayNameRef.equals("-"))) {
                            billerNoTV.setText(billAcctDispName);
                        } else {

                            if (acctDisplayNameRef.equals("-")) {
                                billerNoTV.setText(context.getString(R.string.label_biller_account_no));
                            }
                        }
                        // In edit mode the field is refilled from toAccount, where getToAccount
                        // stored the biller account number.
                        if (onBackToAccFlag) {
                            billerNoET.setText(toAccount.getAccountNo());
                        }
                    } else {
                        billerNoCardView.setVisibility(View.GONE);
                    }

                    if (refNoReq.equals("0")) {
                        billerRefNoCardView.setVisibility(View.VISIBLE);
                        // A present refNoNameReq gives the payee's label and a numeric keyboard.
                        // When the key is missing the fallback label is used and the input type is
                        // not changed.
                        if (refNoNameReq.equals("0") || (!refNoNameReq.equals("-"))) {
                            billerRefNoTV.setText(refNoNameDisplay);
                            billerRefNoET.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            if (refNoNameReq.equals("-")) {
                                billerRefNoTV.setText("Biller Refrence No");
                            }
                        }
                        if (onBackToAccFlag) {
                            billerRefNoET.setText(TransferDetail.getInstance().getBillrefrenceNo());
                        }

                    } else {
                        billerRefNoCardView.setVisibility(View.GONE);
                        billerRefNoET.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                    if (billRef1Req.equals("0")) {
                        jompayRefOne.setVisibility(View.VISIBLE);

                        if (ref1DispNameReq.equals("0") || (!billAcctReq.equals("-"))) {
                            ref1TV.setText(billRef1DisplayName);
                            refOneET.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            if (billAcctReq.equals("-")) {
                                ref1TV.setText("Ref-1");
                            }
                        }
                        if (onBackToAccFlag) {
                            refOneET.setText(TransferDetail.getInstance().getBillrefrenceNo1());
                        }
                    } else {
                        jompayRefOne.setVisibility(View.GONE);
                    }

                    if (billRef2Req.equals("0")) {
                        jompayRefTwo.setVisibility(View.VISIBLE);
                        if (ref2DispNameReq.equals("0") || (!billAcctReq.equals("-"))) {
                            ref2TV.setText(billRef2DisplayName);
                            refTwoET.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            if (billAcctReq.equals("-")) {
                                ref2TV.setText("Ref-2");
                            }
                        }
                        if (onBackToAccFlag) {
                            refTwoET.setText(TransferDetail.getInstance().getBillrefrenceNo2());
                        }
                    } else {
                        jompayRefTwo.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the form for editing from TransferDetail's primary service code. The type spinner
     * positions assume the full list, where 1 to 5 are own account, third party, interbank, bill
     * payment and JomPay. An unknown code leaves the form as it was.
     */
    public void historyActivity() {

        String accountNo = toAccount.getAccountNo();
        int spinPosition;
        switch (TransferDetail.getInstance().getPrimaryServiceCodes()) {

            case "BFUNOWN":
                transTypeSpinner.setSelection(1);
                showOwnAccountForm();
                setupOwnAccountSpinnerRestful();

                ArrayList<SpinnerItem> spinnerOwnAcc = TransferDetail.getInstance().getToAccountList();

                // The loop keeps the last matching index and falls back to 0. For example, if
                // entry 2 has the saved account number as its name, the spinner moves to position
                // 2; if nothing matches it stays on the first entry.
                spinPosition = 0;
                for (int i = 0; i < spinnerOwnAcc.size(); i++) {

                    if (spinnerOwnAcc.get(i).getName().equals(accountNo)) {

                        spinPosition = i;
                    }
                }
                ownAccountSpinner.setSelection(spinPosition);
                break;
            case "BFUNORA":
                transTypeSpinner.setSelection(2);
                showThirdAccountForm();
                accountNoET.setText(accountNo);
                break;

            case "BFUNOER":
                transTypeSpinner.setSelection(3);
                showInterbankForm();
                // "HISTORY" makes the mode listener ignore the programmatic selection below. The
                // interbank bank list is then loaded directly, so the saved bank can be selected
                // without a reload.
                setupmodeOfTransferSpinner("HISTORY");

                ArrayList<SpinnerItem> spinnerModeOfTrnx = TransferDetail.getInstance().getModeOfTrnxList();

                spinPosition = 0;
                for (int i = 0; i < spinnerModeOfTrnx.size(); i++) {

                    if (spinnerModeOfTrnx.get(i).getId().equals(TransferDetail.getInstance().getTransferMode())) {

                        spinPosition = i;

                    }
                }
                modeOfTransferSpinner.setSelection(spinPosition);


                bankNameSpinner.setVisibility(View.VISIBLE);
                setupInterBankNameSpinnerRestful();
                ArrayList<SpinnerItem> spinnerBankList = TransferDetail.getInstance().getInterBankList();

                spinPosition = 0;
                for (int i = 0; i < spinnerBankList.size(); i++) {

                    if (spinnerBankList.get(i).getId().equals(toAccount.getBankId())) {
                        spinPosition = i;
                    }

                }
                bankNameSpinner.setSelection(spinPosition);

                accountNoET.setText(toAccount.getAccountNo());

                break;

            case "BBILLOPEN":
                transTypeSpinner.setSelection(4);
                showBillerForm();

                inputBillername.setText(toAccount.getBillerName());
                // The biller label is set first because setBillField uses its text as the key into
                // the payee map.
                setBillField();

                break;

            case "BNBPSOPEN":
                transTypeSpinner.setSelection(5);
                showJomPayForm();
                billerCodeET.setText(toAccount.getBillerCode());
                refOneET.setText(toAccount.getRefOne());
                refTwoET.setText(toAccount.getRefTwo());
                break;
        }
    }

    /**
     * Demo favourites for own-account transfers, built with the eleven-argument ToAccount
     * constructor. groupNo must be the index of the header just added, because it picks the map
     * key.
     */
    private void dummyOwn(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("071000005800", "Current-5800", "1", "Own Account",
                null, null, null, null, null, null, null));
        temp.add(new ToAccount("071000005804", "Saving-5804", "1", "Own Account",
                null, null, null, null, null, null, null));

        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo third-party favourites with type id "2". The list goes under the header at position
     * groupNo.
     */
    private void dummyThirdParty(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("791000030636", "Sarah Baggins", "2", "3rd Party Account",
                null, null, null, null, null, null, null));
        temp.add(new ToAccount("791000030637", "Bob Marley", "2", "3rd Party Account",
                null, null, null, null, null, null, null));
        temp.add(new ToAccount("791000030638", "Sansa Stark", "2", "3rd Party Account",
                null, null, null, null, null, null, null));
        temp.add(new ToAccount("791000030639", "John Stark", "2", "3rd Party Account",
                null, null, null, null, null, null, null));
        temp.add(new ToAccount("791000030640", "Hilda Margins", "2", "3rd Party Account",
                null, null, null, null, null, null, null));

        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo interbank favourites with type id "3". Their bank ids are among those in the demo bank
     * spinner.
     */
    private void dummyInterbank(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("7029155383", "Adam Reyes", "3", "Interbank",
                "3", "CIMB", null,
                null, null, null, null));
        temp.add(new ToAccount("164418074559", "Brian Cole", "3", "Interbank",
                "1", "Maybank", null,
                null, null, null, null));
        temp.add(new ToAccount("7029155385", "Carl Dunn", "3", "Interbank",
                "3", "CIMB", null,
                null, null, null, null));
        temp.add(new ToAccount("164418074560", "Diana Ellis", "3", "Interbank",
                "1", "Maybank", null,
                null, null, null, null));
        temp.add(new ToAccount("7029155387", "Farid Hassan", "3", "Interbank",
                "1", "Maybank", null,
                null, null, null, null));

        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo bill favourites with type id "4", all under the same biller.
     */
    private void dummyBill(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("08987840", "Apartement Water", "4", "Bill Payment",
                null, null, "1", "Indah Water",
                null, null, null));
        temp.add(new ToAccount("08987870", "Condo Water", "4", "Bill Payment",
                null, null, "1", "Indah Water",
                null, null, null));
        temp.add(new ToAccount("08987875", "Jiran Water", "4", "Bill Payment",
                null, null, "1", "Indah Water",
                null, null, null));
        temp.add(new ToAccount("08987777", "House Water", "4", "Bill Payment",
                null, null, "1", "Indah Water",
                null, null, null));
        temp.add(new ToAccount("08987676", "Waterfall", "4", "Bill Payment",
                null, null, "1", "Indah Water",
                null, null, null));


        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo JomPay favourites with type id "9", built with the fourteen-argument ToAccount
     * constructor, which takes extra trailing values.
     */
    private void dummyJompay(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("192388474576", "4545 TNB", "9", "JomPay",
                "0", null, "1", "TNB",
                null, null, null, "4545", "192388474576", ""));
        temp.add(new ToAccount("192388474576", "1234 Muthu Enterprise", "9", "JomPay",
                "1", null, "1", "Muthu Enterprise",
                null, null, null, "1234", "192388474576", ""));
        temp.add(new ToAccount("192388474576", "2238 Parkson", "9", "JomPay",
                "2", null, "1", "Parkson",
                null, null, null, "2238", "192388474576", ""));
        temp.add(new ToAccount("192388474576", "6643 TAYLORS", "9", "JomPay",
                "3", null, "1", "TAYLORS",
                null, null, null, "6643", "192388474576", ""));

        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo top-up favourites with type id "5". Each carries a product type id and name taken from
     * setupProductTypeSpinner's list.
     */
    private void dummyMobile(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("01234567890", "Maxis", "5", "Mobile Topup",
                null, null, null, null, null, "1", "Hotlink"));
        temp.add(new ToAccount("01434567890", "Digi", "5", "Mobile Topup",
                null, null, null, null, null, "2", "Digi"));
        temp.add(new ToAccount("01334567890", "Celcom", "5", "Mobile Topup",
                null, null, null, null, null, "3", "Celcom"));
        temp.add(new ToAccount("01834567890", "Umobile", "5", "Mobile Topup",
                null, null, null, null, null, "4", "Umobile"));
        temp.add(new ToAccount("01134567890", "Tune Talk", "5", "Mobile Topup",
                null, null, null, null, null, "5", "Altel Prepaid"));


        listDataChild.put(listDataHeader.get(groupNo), temp);
    }

    /**
     * Demo wallet favourites with type id "7", built with the seven-argument ToAccount
     * constructor.
     */
    private void dummyOtherWallet(int groupNo) {
        List<ToAccount> temp = new ArrayList<>();
        temp.add(new ToAccount("123490892810", "Caulifa Kefla", "7", "Wallet",
                "+60100000001", "wallet.one@example.com", "Caulifa Kefla"));
        temp.add(new ToAccount("123490892888", "Gina Harper", "7", "Wallet",
                "+60100000002", "wallet.two@example.com", "Gina Harper"));
        listDataChild.put(listDataHeader.get(groupNo), temp);
    }


    @Override
    public void onUserInteraction() {
        // Android calls onUserInteraction for every key, touch or trackball event delivered to the
        // activity, so any input on this screen resets the logout timer.
        LogoutTimer.resetTimer(this);
    }
}
