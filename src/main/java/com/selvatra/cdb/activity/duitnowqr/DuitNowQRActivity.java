/*
 * Hosts the tabbed DuitNow QR screen and parses a scanned QR payload built from nested data
 * objects, each a two-digit ID, a two-digit length and a value. onCreate builds the tabs from two
 * string arrays, hands them to the pager adapter and links tab selection to the generator
 * fragment. When the barcode callback gets text, it keeps the raw string in the DuitNowQRData
 * singleton and then calls processMainData until QRString is empty. processMainData cuts each
 * leading object off QRString, stores it in the DuitNowQRDataInfo singleton and descends into
 * templates 26/27, 62 and 64 through a second buffer, innerQRString. All parse state lives in
 * instance fields shared by these methods, so each step depends on the fields left by the step
 * before it.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.DuitNowQRDataInfo;
import com.selvatra.cdb.model.QRActionType;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.Security;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The torch callbacks keep the flashlight button in step with the torch state, so the button
 * offers the opposite of the current state.
 */
public class DuitNowQRActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener, View.OnClickListener {

    /**
     * Read from the "mode" extra as text; an int extra is turned into its decimal string, so a
     * missing extra gives "0".
     */
    private String mode;
    private int page;
    private Button switchFlashlightButton;
    Button btnGenerateQR;
    /**
     * Static, so it refers to the tabs of the most recently created instance; onDestroy clears it
     * only while it still points at this activity's own view.
     */
    public static TabLayout tabLayout;
    private ViewPager viewPager;
    private static final CustomDialog customDialog = new CustomDialog();

    /**
     * Working buffer for the top-level parse: each extraction removes the leading object, so the
     * buffer is empty once the payload is consumed. The unaltered text is saved in DuitNowQRData
     * before parsing starts.
     */
    String QRString = "";
    /**
     * Buffer for the nested template being parsed (26/27, 62 or 64); each sub-parser reloads it
     * from that template's stored value before it starts.
     */
    String innerQRString = "";

    /**
     * Value length of the object extracted last; the main and nested extractors share it, so it
     * only means something right after one of them runs.
     */
    int length;
    /**
     * startCharacter and endCharacter fix the window [0, 2) where the ID of every data object
     * sits.
     */
    int startCharacter = 0;
    int endCharacter = 2;

    /**
     * Two-digit ID at the head of the current buffer; nested parsing overwrites it, and
     * extractionMainData reads it to detect merchant name 59.
     */
    String checkingID;
    /**
     * The mainObject fields hold the ID, length text, value and label of the top-level object
     * extracted last; each extraction overwrites them.
     */
    String mainObjectLength;
    String mainObjectDescription;
    String mainObjectID;
    String mainObjectName;
    /**
     * The subObject fields mirror the mainObject fields for the nested object extracted last from
     * innerQRString.
     */
    String subObjectDescription;
    String subObjectLength;
    String subObjectID;
    String subObjectName;
    /**
     * Hold the values of templates 26/27, 64 and 62, read back from DuitNowQRDataInfo just before
     * their nested parse.
     */
    String processMerchantAccInfo;
    String processMerchantInfo;
    String processAdditionalData;

    /**
     * Set during parsing: merchantName from object 59 and amount from object 54; validInput checks
     * that amount contains only digits and dots.
     */
    String merchantName;
    String amount;

    /**
     * Receives decoded barcodes. The text is saved unchanged in DuitNowQRData first, because the
     * parse below consumes QRString.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                QRString = result.getText();
                System.out.println("QR RESULT = " + QRString);
                DuitNowQRData.getInstance().setQrString(QRString);
                Log.d("PRINT", "INITIAL QR STRING: " + QRString);
                // Keep parsing top-level data objects until the whole payload is consumed
                while (QRString.length() > 0) {
                    // The for loop inside processMainData compares its index with a string that
                    // shrinks on every pass, so it can return with objects left; this loop calls
                    // it again. A malformed object empties QRString, which ends the loop.
                    processMainData();
                }
                // Prints the required top-level IDs next to the IDs collected so far; every parse
                // appends to these lists.
                System.out.println("REQUIRED ID LISTS" + mainMandatoryFields);
                System.out.println("EXISTING ID LISTS" + mainIDList);
                System.out.println("EXISTING ID MERCHANT INFO LISTS" + merchantInfoIDList);
                System.out.println("EXISTING ID MERCHANT ACC LISTS" + merchantAccIDList);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * position chooses the first pager page from the "viewPager" extra, and amountToPass is the
     * "toReceiveAmount" extra passed to the adapter; both keep their defaults when the intent has
     * no extras.
     */
    int position = 0;
    String amountToPass = null;

    /**
     * IDs collected as objects are parsed at the top level, inside template 26/27 and inside
     * template 64; validInput compares them with the mandatory lists.
     */
    ArrayList<String> mainIDList = new ArrayList<>();
    ArrayList<String> merchantAccIDList = new ArrayList<>();
    ArrayList<String> merchantInfoIDList = new ArrayList<>();
    /**
     * onCreate replaces these empty mandatory lists with lists holding the required IDs.
     */
    ArrayList<String> mainMandatoryFields = new ArrayList<>();
    ArrayList<String> merchantAccountMandatoryFields = new ArrayList<>();
    ArrayList<String> merchantInfoMandatoryFields = new ArrayList<>();

    /**
     * Static, so it refers to the title view of the most recently created instance; onCreate sets
     * its text.
     */
    public static TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_duitnow_scanner);

        // onTorchOn and onTorchOff rely on this button, so the layout must contain it.
        switchFlashlightButton = findViewById(R.id.switch_flashlight);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("DuitNow QR");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pager);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must come after it; the Up arrow is then handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // A string extra takes precedence; otherwise the int form is used, e.g. an int extra 2
        // gives mode "2".
        if (intent.getStringExtra("mode") != null) {
            mode = intent.getStringExtra("mode");
        } else {
            mode = String.valueOf(intent.getIntExtra("mode", 0));
        }
        Log.d("mode: ", mode);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // getInt gives 0 when the "viewPager" key is absent, so the first page is shown by
            // default.
            position = extra.getInt("viewPager");
            amountToPass = extra.getString("toReceiveAmount");
            Log.d("TAG", "onCreate position: " + position);
        }

        // The tabs must exist before the adapter is built, because the adapter receives
        // tabLayout.getTabCount(). getAccountTypeConstant runs once inside tabLayoutInit and again
        // for the adapter, so both get lists in the same order.
        tabLayoutInit();
        DuitNowQRFragmentAdapter adapter = new DuitNowQRFragmentAdapter(getSupportFragmentManager(),
                getAccountTypeConstant(), tabLayout.getTabCount(), amountToPass);
        viewPager.setAdapter(adapter);
        // Moves the tab indicator when the user swipes; the tab listener below handles the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Pages within four positions of the current one stay alive instead of being destroyed, so
        // their fragments keep state while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setClipToPadding(false);
        viewPager.setCurrentItem(position);



        // Selecting a tab moves the pager first and then notifies the fragment now shown;
        // unselecting notifies through the same lookup.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                selectReceiveFragment();



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unselectReceiveFragment();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Top-level IDs a payload must contain; validInput also accepts a payload missing some of
        // them if it contains ID 27.
        mainMandatoryFields = new ArrayList<>();
        mainMandatoryFields.add("00");
        mainMandatoryFields.add("01");
        mainMandatoryFields.add("26");
        mainMandatoryFields.add("52");
        mainMandatoryFields.add("53");
        mainMandatoryFields.add("58");
        mainMandatoryFields.add("59");
        mainMandatoryFields.add("60");
        mainMandatoryFields.add("63");

        // Sub-IDs required inside the merchant account template, 26 or 27.
        merchantAccountMandatoryFields = new ArrayList<>();
        merchantAccountMandatoryFields.add("00");
        merchantAccountMandatoryFields.add("01");
        merchantAccountMandatoryFields.add("02");

        // Sub-IDs required inside template 64.
        merchantInfoMandatoryFields = new ArrayList<>();
        merchantInfoMandatoryFields.add("00");
        merchantInfoMandatoryFields.add("01");
    }

    /**
     * Gets the fragment at the selected tab from the adapter's instantiateItem and notifies it
     * only when it is a DuitNowQRGeneratorFragment; any other fragment is ignored. requireNonNull
     * throws right away if the pager has no adapter yet.
     */
    public void selectReceiveFragment() {
        int position = tabLayout.getSelectedTabPosition();
        Fragment currentFragment = (Fragment) Objects.requireNonNull(viewPager.getAdapter()).instantiateItem(viewPager, position);
        if (currentFragment instanceof DuitNowQRGeneratorFragment) {
            ((DuitNowQRGeneratorFragment) currentFragment).receiveTabSelected();
        }
    }

    /**
     * Uses the same lookup as selectReceiveFragment and reads the position from the tab layout,
     * not from the tab passed to onTabUnselected.
     */
    public void unselectReceiveFragment() {
        int position = tabLayout.getSelectedTabPosition();
        Fragment currentFragment = (Fragment) Objects.requireNonNull(viewPager.getAdapter()).instantiateItem(viewPager, position);
        if (currentFragment instanceof DuitNowQRGeneratorFragment) {
            ((DuitNowQRGeneratorFragment) currentFragment).receiveTabUnselected();
        }
    }

    /**
     * Asks the generator fragment on the selected tab to set up its QR; does nothing while another
     * kind of fragment is shown.
     */
    public void getQrSetup() {
        int position = tabLayout.getSelectedTabPosition();
        Fragment currentFragment = (Fragment) Objects.requireNonNull(viewPager.getAdapter()).instantiateItem(viewPager, position);
        if (currentFragment instanceof DuitNowQRGeneratorFragment) {
            ((DuitNowQRGeneratorFragment) currentFragment).qrSetUp();
        }
    }

    /**
     * Pairs the i-th entry of qr_activity_type with the i-th entry of qr_activity_type_label. The
     * label array must be at least as long as the type array, or indexing throws. Each call builds
     * a new list.
     */
    private List<QRActionType> getAccountTypeConstant() {

        String[] qrType = getResources().getStringArray(R.array.qr_activity_type);
        String[] qrTypeLabel = getResources().getStringArray(R.array.qr_activity_type_label);
        List<QRActionType> qrList = new ArrayList<>();

        for (int i = 0; i < qrType.length; i++) {
            QRActionType qrActionType = new QRActionType(qrType[i], qrTypeLabel[i]);
            qrList.add(qrActionType);
        }
        return qrList;
    }

    /**
     * Adds one tab per action type, labelled with its type name, in array order, which is the
     * order of the list given to the adapter. GRAVITY_FILL with MODE_FIXED spreads the tabs evenly
     * across the width.
     */
    private void tabLayoutInit() {
        List<QRActionType> qrActionTypeList = getAccountTypeConstant();

        Log.d("TAG", "qrActionTypeList size:" + qrActionTypeList.size());

        for (int i = 0; i < qrActionTypeList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(qrActionTypeList.get(i).getTypeName()));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        Log.d("TAG", "tabCount size:" + tabLayout.getTabCount());

    }

    /**
     * Only permission results with this request code are handled below.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {

                //If grantResult length is > 0 and its value = 0 it means permission granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Permission allowed");

                } else {

                    System.out.println("Permission not allowed");

                    //If user deny permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        System.out.println("Please allow permission");
                        //If user deny permission and select never ask again do this steps
                    } else {
                        System.out.println("Don't ask again");
                        // Here the rationale check returned false, as it does after a permanent
                        // denial, so the only way left is the system settings screen.
                        showDialogGoToSettings();
                    }
                }
            }
            break;
        }
    }

    /**
     * Finishes this activity, then opens the app's details page in system settings;
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
     */
    public void openAppSettings() {
        finish();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The positive button goes to openAppSettings, which also closes this screen; Cancel or a tap
     * outside the dialog only dismisses it.
     */
    public void showDialogGoToSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Access to Photos is required")
                .setMessage("Please allow access to Photos from Settings.")
                .setCancelable(true)
                .setPositiveButton("Go to Settings", (dialog, which) -> {
                    openAppSettings();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setIcon(R.drawable.ic_info_outline_black)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for request codes the ZXing integrator did not issue; a
        // non-null result with null contents means the scan ended without a barcode.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            if (contents == null) {
                System.out.println("No barcode");
            } else {
                System.out.println("barcode: " + contents);
            }

        } else {
            DuitNowQRScannerFragment qrFragment = new DuitNowQRScannerFragment();
            qrFragment.galleryActivityResultLauncher.getContract();
        }
    }

    @Override
    public void onTorchOn() {
        switchFlashlightButton.setText(R.string.turn_off_flashlight);
        switchFlashlightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_off, 0, 0, 0);
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText(R.string.turn_on_flashlight);
        switchFlashlightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flash_on, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Up behaves like back: it resets the stored selection index to 0 and opens DrawerActivity.
     * This method does not finish the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                DuitNowQRData.getInstance().setSelectionIndex(0);
                startActivity(new Intent(DuitNowQRActivity.this, DrawerActivity.class));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the selection index is then reset and
        // DrawerActivity is opened as well.
        super.onBackPressed();
        DuitNowQRData.getInstance().setSelectionIndex(0);
        startActivity(new Intent(DuitNowQRActivity.this, DrawerActivity.class));
    }

    /**
     * Parses top-level objects from the head of QRString. Each pass checks that a well-formed
     * object is present and reads its ID. A known ID goes to mainDataObjectAction, which consumes
     * the object; an unknown ID is dropped at its full length. E.g. "5902AB6002CD" is read as
     * object 59, then object 60.
     */
    public void processMainData() {
        for (int i = 0; i < QRString.length(); i++) {

            // A bad head (fewer than four characters, non-digits, or a stated length past the end)
            // empties QRString, which also stops the callback's while loop.
            if (dataObjectLength(QRString) < 0) {
                Log.d("Sorry", "Malformed data object: " + QRString);
                QRString = "";
                break;
            }

            // Characters [0, 2) of the buffer: the ID of the leading object.
            checkingID = new StringBuilder(QRString).substring(startCharacter, endCharacter);

            System.out.println("CHECKING ID = " + checkingID);

            // Each known ID sets a label and passes the numeric form to mainDataObjectAction, so
            // "00" becomes 0 and "26" becomes 26.
            switch (checkingID) {
                case "00":
                    mainObjectName = "Payload Format Indicator";
                    mainDataObjectAction(0);
                    break;

                case "01":
                    mainObjectName = "Point of Initiation";
                    mainDataObjectAction(1);
                    break;

                case "26":
                    mainObjectName = "Merchant Account Information";
                    mainDataObjectAction(26);
                    break;

                case "27":
                    mainObjectName = "Merchant Account Information";
                    mainDataObjectAction(27);
                    break;

                case "52":
                    mainObjectName = "Merchant Category Code";
                    mainDataObjectAction(52);
                    break;

                case "53":
                    mainObjectName = "Transaction Currency Code";
                    mainDataObjectAction(53);
                    break;

                case "54":
                    mainObjectName = "Transaction Amount";
                    mainDataObjectAction(54);
                    break;

                case "55":
                    mainObjectName = "Convenience Indicator";
                    mainDataObjectAction(55);
                    break;

                case "56":
                    mainObjectName = "Convenience Fee Fixed";
                    mainDataObjectAction(56);
                    break;

                case "57":
                    mainObjectName = "Convenience Fee Percentage";
                    mainDataObjectAction(57);
                    break;

                case "58":
                    mainObjectName = "Country Code";
                    mainDataObjectAction(58);
                    break;

                case "59":
                    mainObjectName = "Merchant Name";
                    mainDataObjectAction(59);
                    break;

                case "60":
                    mainObjectName = "Merchant City";
                    mainDataObjectAction(60);
                    break;

                case "61":
                    mainObjectName = "Postal Code";
                    mainDataObjectAction(61);
                    break;

                case "62":
                    mainObjectName = "Additional Data";
                    mainDataObjectAction(62);
                    break;

                case "63":
                    mainObjectName = "Cyclic Redundancy Check";
                    mainDataObjectAction(63);
                    break;

                case "64":
                    mainObjectName = "Merchant Info";
                    mainDataObjectAction(64);
                    break;

                case "82":
                    mainObjectName = "Data Integrity Check";
                    mainDataObjectAction(82);
                    break;

                default:
                    Log.d("Sorry", "This id = " + checkingID + " does not exist.");
                    // Unknown IDs are skipped whole. dataObjectLength was already checked to be
                    // non-negative for this head, so the substring stays in range; e.g.
                    // "9904WXYZ..." drops 8 characters.
                    QRString = QRString.substring(dataObjectLength(QRString));
            }
            // Records an ID for validInput after every pass.
            mainIDList.add(mainObjectID);
            Log.d("CHECKING", "ALTERED STRING " + QRString);
        }
    }

    /**
     * Each case first calls extractionMainData, which fills the mainObject fields and removes the
     * object from QRString, and then stores a new DuitNowQRData in the DuitNowQRDataInfo
     * singleton. The nested parses for 26/27, 62 and 64 run after that store, because they read
     * the value back from the singleton. processMainData only sends IDs that have a case here.
     */
    public void mainDataObjectAction(int ID) {
        switch (ID) {
            case 0:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setPayloadFormatIndicator(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 1:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setPointofInitiationMethod(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            // 26 and 27 share one slot, so if both appear the later one replaces the earlier
            // before its own nested parse.
            case 26:
            case 27:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setMerchantAccountInformation(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                processMerchantAccountSubData();
                break;
            case 52:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setMerchantCategoryCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 53:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setTransactionCurrencyCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 54:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setTransactionAmount(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                // Kept for validInput's digit-and-dot check; e.g. "540510.00" gives amount
                // "10.00".
                amount = mainObjectDescription;
                break;

            case 55:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setConvenienceIndicator(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            case 56:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setConvenienceFeeFixed(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            case 57:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setConvenienceFeePercentage(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            case 58:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setCountryCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            case 59:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setMerchantName(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 60:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setMerchantCity(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            case 61:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setPostalCode(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 62:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setAdditionalDataField(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                processAdditionalFieldSubData();
                break;
            case 63:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setCyclicRedundancyCheck(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;
            case 64:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setMerchantInformation(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                processMerchantInfoSubData();
                break;
            case 82:
                extractionMainData();
                DuitNowQRDataInfo.getInstance().setDataIntegrityCheck(new DuitNowQRData(mainObjectName, mainObjectID, mainObjectLength, mainObjectDescription));
                break;

            default:
                Log.d("Sorry", "This id = " + ID + " does not exist.");
        }
    }

    /**
     * Splits the value of template 26/27 into sub-objects. IDs 00 to 04 are stored in
     * DuitNowQRDataInfo, unknown IDs are skipped, and every pass appends subObjectID to
     * merchantAccIDList. A malformed head ends the parse and leaves innerQRString as it is.
     */
    private void processMerchantAccountSubData() {
        processMerchantAccInfo = DuitNowQRDataInfo.getInstance().getMerchantAccountInformation().getDataObjectDescription();

        Log.d("START", "PROCESS MERCHANT ACC INFO: " + processMerchantAccInfo);

        innerQRString = processMerchantAccInfo;

        // Each pass removes one object, e.g. "0002AB0102CD" (12 characters): pass 0 takes 00, pass
        // 1 takes 01, and the buffer is then empty.
        for (int j = 0; j < innerQRString.length(); j++) {
            if (dataObjectLength(innerQRString) < 0) {
                Log.d("Sorry", "Malformed data object: " + innerQRString);
                break;
            }
            checkingID = new StringBuilder(innerQRString).substring(startCharacter, endCharacter);

            System.out.println("MERCHANT ACC INNER ID = " + checkingID);

            switch (checkingID) {
                case "00":
                    subObjectName = "Application Identifier (AID)";
                    merchantAccountSubObjectAction(0);
                    break;
                case "01":
                    subObjectName = "Acquirer ID";
                    merchantAccountSubObjectAction(1);
                    break;
                case "02":
                    subObjectName = "QR ID";
                    merchantAccountSubObjectAction(2);
                    break;
                case "03":
                    subObjectName = "Merchant Descriptor";
                    merchantAccountSubObjectAction(3);
                    break;
                case "04":
                    subObjectName = "Mobile Number";
                    merchantAccountSubObjectAction(4);
                    break;
                default:
                    Log.d("Sorry", "This id = " + checkingID + " does not exist.");
                    innerQRString = innerQRString.substring(dataObjectLength(innerQRString));
            }
            // validInput checks this list against sub-IDs 00, 01 and 02.
            merchantAccIDList.add(subObjectID);
        }
    }

    /**
     * Extracts the sub-object at the head of innerQRString and stores it with the matching setter.
     * Sub-ID 4 goes to the merchant mobile number slot, which is separate from the mobile number
     * of template 62.
     */
    public void merchantAccountSubObjectAction(int ID) {
        switch (ID) {
            case 0:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setApplicationIdentifier(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;
            case 1:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setAcquirerID(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;
            case 2:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setQrID(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;
            case 3:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setMerchantDescriptor(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;
            case 4:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setMerchantMobileNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;
            default:
                Log.d("Sorry", "This ID = " + ID + " does not exist in Merchant Account Info Description");
        }
    }

    /**
     * Same scheme for template 64: sub-IDs 00 to 02 are stored, other IDs are skipped, and every
     * pass appends to merchantInfoIDList.
     */
    private void processMerchantInfoSubData() {
        processMerchantInfo = DuitNowQRDataInfo.getInstance().getMerchantInformation().getDataObjectDescription();

        Log.d("START", "PROCESS MERCHANT INFO: " + processMerchantInfo);

        innerQRString = processMerchantInfo;

        Log.d("FULL", "QR STRING HERE: " + innerQRString);

        for (int i = 0; i < innerQRString.length(); i++) {
            if (dataObjectLength(innerQRString) < 0) {
                Log.d("Sorry", "Malformed data object: " + innerQRString);
                break;
            }
            checkingID = new StringBuilder(innerQRString).substring(startCharacter, endCharacter);

            System.out.println("THE ID = " + checkingID);

            switch (checkingID) {
                case "00":
                    subObjectName = "Language Preference";
                    merchantInfoSubObjectAction(0);
                    break;

                case "01":
                    subObjectName = "Merchant Name - Alternate Language";
                    merchantInfoSubObjectAction(1);
                    break;

                case "02":
                    subObjectName = "Merchant City - ALternate Language";
                    merchantInfoSubObjectAction(2);
                    break;

                default:
                    Log.d("Sorry", "This id = " + checkingID + " does not exist.");
                    innerQRString = innerQRString.substring(dataObjectLength(innerQRString));
            }
            merchantInfoIDList.add(subObjectID);
        }
    }

    /**
     * Stores the sub-objects of template 64: 0 is the language preference, while 1 and 2 are the
     * merchant name and city in an alternate language.
     */
    public void merchantInfoSubObjectAction(int ID) {
        switch (ID) {
            case 0:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setLanguagePreference(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 1:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setMerchantNameAltLanguage(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 2:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setMerchantCityAltLanguage(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            default:
                Log.d("Sorry", "This ID = " + ID + " does not exist in Merchant Info Description");
        }
    }

    /**
     * Parses template 62. Unlike the other nested loops, its condition is the buffer length
     * itself, so it runs until innerQRString is empty or a malformed head breaks out. Sub-ID 00
     * has no case and is skipped like any unknown ID, and no ID list is kept for this template.
     */
    private void processAdditionalFieldSubData() {
        processAdditionalData = DuitNowQRDataInfo.getInstance().getAdditionalDataField().getDataObjectDescription();

        Log.d("START", "PROCESS ADDITIONAL FIELD: " + processAdditionalData);

        innerQRString = processAdditionalData;

        Log.d("FULL", "QR STRING HERE: " + innerQRString);

        for (int i = 0; innerQRString.length() > 0; i++) {
            if (dataObjectLength(innerQRString) < 0) {
                Log.d("Sorry", "Malformed data object: " + innerQRString);
                break;
            }
            checkingID = new StringBuilder(innerQRString).substring(startCharacter, endCharacter);

            System.out.println("THE ID = " + checkingID);

            switch (checkingID) {
                case "01":
                    subObjectName = "Bill Number";
                    additionalFieldSubObjectAction(1);
                    break;

                case "02":
                    subObjectName = "Mobile Number";
                    additionalFieldSubObjectAction(2);
                    break;

                case "03":
                    subObjectName = "Store Label";
                    additionalFieldSubObjectAction(3);
                    break;

                case "04":
                    subObjectName = "Loyalty Number";
                    additionalFieldSubObjectAction(4);
                    break;

                case "05":
                    subObjectName = "Reference Label";
                    additionalFieldSubObjectAction(5);
                    break;

                case "06":
                    subObjectName = "Customer Label";
                    additionalFieldSubObjectAction(6);
                    break;

                case "07":
                    subObjectName = "Terminal Label";
                    additionalFieldSubObjectAction(7);
                    break;

                case "08":
                    subObjectName = "Purpose of Transaction";
                    additionalFieldSubObjectAction(8);
                    break;

                case "09":
                    subObjectName = "Additional Consumer Data Request";
                    additionalFieldSubObjectAction(9);
                    break;

                case "90":
                    subObjectName = "RRN";
                    additionalFieldSubObjectAction(90);
                    break;

                case "91":
                    subObjectName = "RRN2";
                    additionalFieldSubObjectAction(91);
                    break;

                case "92":
                    subObjectName = "Geo Coordinates";
                    additionalFieldSubObjectAction(92);
                    break;

                default:
                    Log.d("Sorry", "This id = " + checkingID + " does not exist.");
                    innerQRString = innerQRString.substring(dataObjectLength(innerQRString));
            }
        }
    }

    /**
     * Stores the sub-objects of template 62; IDs 1 to 9 and 90 to 92 each map to one
     * DuitNowQRDataInfo setter.
     */
    public void additionalFieldSubObjectAction(int ID) {
        switch (ID) {
            case 1:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setBillNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 2:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setMobileNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 3:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setStoreLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 4:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setLoyaltyNumber(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 5:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setReferenceLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 6:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setCustomerLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 7:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setTerminalLabel(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 8:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setPurposeOfTransaction(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 9:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setAdditionalConsumerDataRequest(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 90:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setRrn(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 91:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setRrn2(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            case 92:
                extractionSubData();
                DuitNowQRDataInfo.getInstance().setGeoCoordinates(new DuitNowQRData(subObjectName, subObjectID, subObjectLength, subObjectDescription));
                break;

            default:
                Log.d("Sorry", "This ID = " + ID + " does not exist in Additional Field Description");
        }
    }

    /**
     * Cuts the leading object off QRString in three steps: two ID characters, two length
     * characters, then length value characters. E.g. "5902AB6002CD" gives mainObjectID "59",
     * mainObjectLength "02", mainObjectDescription "AB", and leaves "6002CD". Callers run
     * dataObjectLength first, so parseInt and substring stay in range.
     */
    private void extractionMainData() {
        //EXTRACT OBJECT ID (00~99), OBJECT LENGTH (00~99) & OBJECT DESCRIPTION
        mainObjectID = new StringBuilder(QRString).substring(0, 2);

        System.out.println("OBJECT ID = " + mainObjectID);

        QRString = new StringBuilder(QRString).replace(0, 2, "").toString();
        mainObjectLength = new StringBuilder(QRString).substring(0, 2);

        System.out.println("OBJECT LENGTH = " + mainObjectLength);

        length = Integer.parseInt(mainObjectLength);
        QRString = new StringBuilder(QRString).replace(0, 2, "").toString();
        mainObjectDescription = new StringBuilder(QRString).substring(0, length);

        System.out.println("OBJECT DESCRIPTION = " + mainObjectDescription);

        // checkingID still holds the top-level ID at this point, because nested parsing only
        // starts after this method returns.
        if (checkingID.equals("59")) {
            merchantName = mainObjectDescription;
        }
        QRString = new StringBuilder(QRString).replace(0, length, "").toString();

    }

    /**
     * Makes the same three cuts as extractionMainData, on innerQRString and into the subObject
     * fields; it also overwrites the shared length field.
     */
    private void extractionSubData() {

        subObjectID = new StringBuilder(innerQRString).substring(0, 2);

        System.out.println("INNER OBJECT ID = " + subObjectID);

        innerQRString = new StringBuilder(innerQRString).replace(0, 2, "").toString();
        subObjectLength = new StringBuilder(innerQRString).substring(0, 2);

        System.out.println("INNER OBJECT LENGTH = " + subObjectLength);

        length = Integer.parseInt(subObjectLength);
        innerQRString = new StringBuilder(innerQRString).replace(0, 2, "").toString();
        subObjectDescription = new StringBuilder(innerQRString).substring(0, length);

        System.out.println("INNER OBJECT DESCRIPTION = " + subObjectDescription);

        innerQRString = new StringBuilder(innerQRString).replace(0, length, "").toString();
    }

    // Returns the full length (ID + length + value) of the data object at the start of data, or -1 if it is not well formed
    private static int dataObjectLength(String data) {
        // Four characters is the minimum: two ID digits and two length digits, even when the value
        // is empty.
        if (data == null || data.length() < 4) {
            return -1;
        }
        for (int k = 0; k < 4; k++) {
            char c = data.charAt(k);
            if (c < '0' || c > '9') {
                return -1;
            }
        }
        // E.g. "5902AB" gives 4 + 2 = 6. "5910AB" states 10 value characters but only 2 follow, so
        // it returns -1.
        int total = 4 + Integer.parseInt(data.substring(2, 4));
        return total <= data.length() ? total : -1;
    }

    /**
     * Returns false unless each collected ID list is non-empty and covers its mandatory list, and
     * the amount, if set, has only digits and dots. If the top level lacks a mandatory ID but
     * contains 27, it returns true at once and skips the remaining checks.
     */
    private boolean validInput() {
        Boolean bull = true;


        if ((!mainIDList.isEmpty())) {
            if (!mainIDList.containsAll(mainMandatoryFields)) {

                if (mainIDList.contains("27")) {
                    return true;
                } else {
                    bull = false;
                }
            }
        } else {
            bull = false;
        }

        if ((!merchantInfoIDList.isEmpty())) {
            if (!merchantInfoIDList.containsAll(merchantInfoMandatoryFields)) {
                bull = false;
            }
        } else {
            bull = false;
        }

        if ((!merchantAccIDList.isEmpty())) {
            if (!merchantAccIDList.containsAll(merchantAccountMandatoryFields)) {
                bull = false;
            }
        } else {
            bull = false;
        }

        try {
            if (amount != null) {
                // The pattern allows empty text and repeated dots: "12.50" and "1..2" pass,
                // "12,50" fails.
                if (!amount.matches("[0-9.]*")) {
                    bull = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bull;
    }

    /**
     * Opens DuitNowQRAmountActivity with the recipient name and amount from DuitNowQRData. The QR
     * is marked dynamic only when the amount text is not the literal "null", so getAmount must not
     * return null. The flag is set before startActivity so it is in place when the next screen
     * starts.
     */
    public void showNextStep() {
        DuitNowQRData.getInstance().setDynamicQr(false);
        Intent i = new Intent(this, DuitNowQRAmountActivity.class);
        i.putExtra("merchantName", DuitNowQRData.getInstance().getRecipientName());
        i.putExtra("qrAmount", DuitNowQRData.getInstance().getAmount());

        Log.d("merchantName value", DuitNowQRData.getInstance().getRecipientName());
        Log.d("qrAmount value", DuitNowQRData.getInstance().getAmount());
        if (!DuitNowQRData.getInstance().getAmount().equals("null")) {
            System.out.println("Checkx not null " + DuitNowQRData.getInstance().getAmount());
            DuitNowQRData.getInstance().setDynamicQr(true);
        }

        startActivity(i);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still refers to this instance's view; a newer
        // instance that has already replaced it keeps its reference.
        if (tabLayout == findViewById(R.id.tabLayout)) {
            tabLayout = null;
        }
    }


}
