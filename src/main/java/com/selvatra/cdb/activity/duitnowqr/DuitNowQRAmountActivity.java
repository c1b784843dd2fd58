/*
 * Collects the payment amount and source account for a scanned DuitNow QR payment, reading and
 * writing the shared DuitNowQRData singleton instead of passing state between methods. onCreate
 * picks the amount field by whether the QR is dynamic, prefills the amount and recipient name from
 * the singleton and, when a merchantName extra is present, fills the account spinner. The Continue
 * button stores the typed amount in the singleton, runs validInput and, if that passes, shows an
 * overlay and asks DuitNowQRLoaderMF to confirm the data. putExtra opens the confirmation screen
 * with the amount, name and QR data as extras.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;

import java.util.ArrayList;

public class DuitNowQRAmountActivity extends AppCompatActivity {
    private EditText inputAmount;
    private TextView merchantNameLabel;
    private Button buttonContinue;
    private static final CustomDialog customDialog = new CustomDialog();
    Spinner fromAccSpinner;
    String amount;
    private TextView error_transfer_from;
    String qrAmount;
    String name;
    /**
     * Id of the chosen spinner item; the placeholder row has id "0", which validInput rejects.
     */
    String accountNo;

    /**
     * Kept so the anonymous click listener can hand this activity to the dialog and the loader.
     */
    Context context;

    String QRString = "";
    String innerQRString = "";
    int startCharacter = 0;
    int endCharacter = 2;
    int length;
    ArrayList<String> allDataObjectList = new ArrayList<>();
    String objectID, objectName, objectLength, objectDescription,
            subObjectID, subObjectName, subObjectLength, subObjectDescription,
            processMerchantAccInfo, processMerchantInfo, processAdditionalData;
    String merchantName;
    String checkingID;
    DuitNowQRData duitNowQRData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duitnow_qr_amount);
        this.context = this;

        buttonContinue = (Button) findViewById(R.id.button_next);

        // A dynamic QR fixes its own amount, so a separate field is shown and disabled; a static
        // QR uses the editable field. Either way inputAmount ends up pointing at the visible
        // field, which every later read uses.
        if(DuitNowQRData.getInstance().getDynamicQr()){
            inputAmount = (EditText) findViewById(R.id.input_amount_non_editable);
            inputAmount.setVisibility(View.VISIBLE);
            inputAmount.setEnabled(false);
        }
        else {
            inputAmount = (EditText) findViewById(R.id.input_amount);
            inputAmount.setVisibility(View.VISIBLE);
        }

        merchantNameLabel = (TextView) findViewById(R.id.merchant_name_text);
        fromAccSpinner = findViewById(R.id.input_fromacc);
        error_transfer_from = (TextView) findViewById(R.id.error_transfer_from);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("DuitNow QR");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent getIntent = getIntent();
        name = getIntent.getStringExtra("merchantName");

        // The account spinner is built only when the caller passed merchantName; the confirmation
        // screen's back and navigation paths supply it.
        if (name != null) {
            setupTransferFromSpinner();
        }

        qrAmount = getIntent.getStringExtra("qrAmount");

        // The singleton's amount is compared with the literal text "null", so only a real value
        // prefills the field; for example a dynamic QR amount of "12.50" appears in the disabled
        // field.
        if(DuitNowQRData.getInstance().getAmount().equals("null")){
            System.out.println("qrAmount is null");
        }
        else {
            inputAmount.setText(DuitNowQRData.getInstance().getAmount());
        }

        merchantNameLabel.setText(DuitNowQRData.getInstance().getRecipientName());

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is written to the singleton before validation, so even a rejected
                // entry is stored.
                amount = inputAmount.getText().toString();
                DuitNowQRData.getInstance().setAmount(amount);


                if (validInput()) {
                    CustomDialog.getInstance().showOverlay(context);
                    new DuitNowQRLoaderMF(context, duitNowQRData).DuitNowQRConfirmDataMF();
                }

            }
        });

    }


    /**
     * Up starts the QR screen anew without finishing this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, DuitNowQRActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super finishes this screen first, then the QR screen is started so back lands there.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, DuitNowQRActivity.class);
        startActivity(intent);
    }

    private void setupTransferFromSpinner() {
        ArrayList<SpinnerItem> spinnerList = new ArrayList<SpinnerItem>();
        // The placeholder always sits first with id "0", the value validInput treats as no account
        // chosen.
        spinnerList.add(new SpinnerItem("0", "Please Select"));

        // In the demo app state the real accounts are left out and only the placeholder is
        // offered.
        if (!context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
            spinnerList.addAll(DuitNowQRData.getInstance().getFromAccList());
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerList);
        fromAccSpinner.setAdapter(arrayAdapter);
        fromAccSpinner.setPrompt("Please Select");

        fromAccSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, the placeholder included, copies id and name into both
                // accountNo and the singleton, so they always hold the latest choice.
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                accountNo = item.getId();
                DuitNowQRData.getInstance().setAccountId(item.getId());
                DuitNowQRData.getInstance().setAccountName(item.getName());

                Log.d("ACC ID", item.getId());
                Log.d("ACC FULL", item.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs every check without returning early, so each failing field shows its error together;
     * the result is true only if all checks pass.
     */
    private boolean validInput() {
        boolean valid = true;

        // The entered text is used as the regex and tested against the empty string; an empty
        // entry gives an empty pattern, which matches, so an empty amount is rejected.
        if ("".matches(inputAmount.getText().toString())) {
            valid = false;
            inputAmount.setError(getString(R.string.error_amount_empty));
        }

        // Likewise flags an entry of exactly "0"; "0.00" does not match here because that pattern
        // needs four characters, so it is caught by the later check.
        if ("0".matches(inputAmount.getText().toString())) {
            valid = false;
            inputAmount.setError(getString(R.string.error_amount_empty));
        }

        // "0" is the placeholder id added in setupTransferFromSpinner.
        if ("0".matches(accountNo)) {
            valid = false;
            error_transfer_from.setVisibility(View.VISIBLE);
            error_transfer_from.setText(getResources().getString(R.string.error_from_account_empty));
        }

        // This is the only check that also moves focus to the amount field.
        if (inputAmount.getText().toString().equals("0.00")) {

            inputAmount.setError(getString(R.string.error_amount_empty));
            inputAmount.requestFocus();
            valid = false;
        }

        return valid;
    }

    /**
     * The extra keys "amount", "merchantName" and the parcelable "qrData" are the ones
     * DuitNowQRConfirmationActivity reads back.
     */
    public void putExtra() {

        Intent intent = new Intent(DuitNowQRAmountActivity.this, DuitNowQRConfirmationActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("merchantName", name);
        intent.putExtra("qrData", duitNowQRData);
        startActivity(intent);

    }
}
