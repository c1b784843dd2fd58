/*
 * Shows the amount and merchant chosen on the amount screen and submits the DuitNow QR payment
 * when Pay Now is tapped. It reads the amount, merchantName and qrData extras, then builds one
 * DuitNowQRLoaderMF from the QR data and reuses it for the first submit and for the retry after a
 * security question. putExtraFraud opens that question with request code 2, and onActivityResult
 * stores the answer in FraudProtectionSdk before resubmitting. putExtra moves on to the result
 * screen, while back and up paths return to DuitNowQRAmountActivity.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.DuitNowQRDataInfo;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.SessionManager;

public class DuitNowQRConfirmationActivity extends AppCompatActivity {

    private Button buttonPayNow;
    private TextView amount;
    private TextView merchantName;
    Context mContext;
    DuitNowQRData duitNowQRData;
    DuitNowQRLoaderMF duitNowQRLoaderMF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duitnow_qr_confirmation);


        amount = (TextView) findViewById(R.id.amount_input);
        merchantName = findViewById(R.id.merchant_name_text);
        buttonPayNow = (Button) findViewById(R.id.button_pay_now);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("DuitNow QR");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Calls the inherited onBackPressed directly, bypassing this class's override, so the
        // amount screen is started only once here, with the merchantName that screen needs before
        // it builds its account spinner.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DuitNowQRConfirmationActivity.super.onBackPressed();
                Intent intent = new Intent(getApplicationContext(), DuitNowQRAmountActivity.class);
                intent.putExtra("merchantName", DuitNowQRData.getInstance().getRecipientName());
                startActivity(intent);
            }
        });

        Intent getIntent = getIntent();
        String amountString = getIntent.getStringExtra("amount");
        String nameString = getIntent.getStringExtra("merchantName");

        // Same key the amount screen uses in its putExtra.
        duitNowQRData = getIntent.getParcelableExtra("qrData");
        amount.setText(amountString);
        merchantName.setText(nameString);

        // These singleton values are only logged and do not affect the flow.
        System.out.println("get MI =  "+DuitNowQRDataInfo.getInstance().getMerchantInformation());
        Log.d("TAG","LANG PREF: "+DuitNowQRDataInfo.getInstance().getLanguagePreference());
        Log.d("TAG","MERCHANT NAME ALT: "+DuitNowQRDataInfo.getInstance().getMerchantNameAltLanguage());
        Log.d("TAG","MERCHANT CITY ALT: "+DuitNowQRDataInfo.getInstance().getMerchantCityAltLanguage());
        System.out.println("get MAI =  "+DuitNowQRDataInfo.getInstance().getMerchantAccountInformation());
        Log.d("TAG","APP IDENTIFIER: "+DuitNowQRDataInfo.getInstance().getApplicationIdentifier());
        Log.d("TAG","ACQUIRER ID : "+DuitNowQRDataInfo.getInstance().getStoreLabel());
        Log.d("TAG","QR ID: "+DuitNowQRDataInfo.getInstance().getQrID());
        Log.d("TAG","MERCHANT DESCRIPTOR: "+DuitNowQRDataInfo.getInstance().getMerchantDescriptor());
        Log.d("TAG","MERCHANT MOBILE NUMBER: "+DuitNowQRDataInfo.getInstance().getMerchantMobileNumber());

        // The username is read only for logging; any exception from the session lookup is caught
        // so the screen still opens.
        try {
            SessionManager.getInstance(this).getCurrentUsername();
            Log.d("checking", "current username: "+SessionManager.getInstance(this).getCurrentUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built once so Pay Now and the security question retry share the same loader and QR data.
        this.duitNowQRLoaderMF = new DuitNowQRLoaderMF(mContext, duitNowQRData);

        buttonPayNow.setOnClickListener(view -> {

            CustomDialog.getInstance().showOverlay(mContext);
            duitNowQRLoaderMF.DuitNowQRResultDataMF();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The answer is stored whenever a result carries data, before the request code is checked.
        if (data != null) {
            FraudProtectionSdk.fraudAnswer = data.getStringExtra("answer");
        }

        // 2 is the request code used when starting the security question screen
        if (requestCode == 2) {

            // Only RESULT_OK resubmits; any other result leaves the screen as it is with no
            // overlay shown.
            if (resultCode == RESULT_OK) {
                CustomDialog.getInstance().showOverlay(mContext);
                duitNowQRLoaderMF.DuitNowQRResultDataMF();
            }

        } else {
            Log.d("ACTIVITY_REQUEST_CODE", "request code : " + requestCode);
        }
    }

    /**
     * The up item opens the amount screen with no extras.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, DuitNowQRAmountActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super finishes this screen, then the amount screen is reopened with the recipient name taken
     * from the singleton.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, DuitNowQRAmountActivity.class);
        intent.putExtra("merchantName", DuitNowQRData.getInstance().getRecipientName());
        startActivity(intent);
    }

    /**
     * finish removes this screen so back from the result screen does not return to an already
     * submitted payment.
     */
    public void putExtra() {
        Intent intent = new Intent(DuitNowQRConfirmationActivity.this, DuitNowQRResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Request code 2 is the value onActivityResult tests; the security question screen receives
     * the isDuitNowQR flag and the QR data.
     */
    public void putExtraFraud() {
        Intent intent = new Intent(DuitNowQRConfirmationActivity.this, SecurityQuestionActivity.class);
        intent.putExtra("isDuitNowQR", true)
                .putExtra("duitNowQRData", duitNowQRData);
        startActivityForResult(intent, 2);
    }
}
