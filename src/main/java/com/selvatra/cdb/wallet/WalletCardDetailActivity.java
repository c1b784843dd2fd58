/*
 * Shows the details of one wallet card and offers actions on it. onCreate looks up the card header
 * views and the detail text views. It then reads the WalletCreditCard parcel from the launching
 * intent, fills the views through displayDetails, and registers this activity as click listener
 * for the two function tiles. onClick turns a transaction-history tap into a toast and a remove
 * tap into CustomDialog's removal prompt for the same card, so walletCreditCard is shared between
 * display and removal. The action bar's up arrow finishes the activity.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.WalletCreditCard;
import com.selvatra.cdb.utils.CustomDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements View.OnClickListener itself, so the single onClick below serves both function tiles
 * and tells them apart by view id.
 */
public class WalletCardDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout cardBackground;
    private TextView textCardNo;
    private TextView textValidity;
    private ImageView iconIIN;
    private ImageView logoBank;

    private TextView textDetailsCardName;
    private TextView textDetailsCardNo;
    private TextView textDetailsCreditLimit;

    private View address4;
    private View address5;
    private View address6;
    private ImageView imageView;

    private CardView functionTransactionHistory;
    private CardView functionRemoveWallet;
    private FloatingActionButton fab;
    public static final String EXTRA_IMAGE_URL = "detailImageUrl";
    public static final String IMAGE_TRANSITION_NAME = "transitionImage";
    public static final String HEAD1_TRANSITION_NAME = "head1";
    public static final String HEAD2_TRANSITION_NAME = "head2";
    public static final String HEAD3_TRANSITION_NAME = "head3";
    public static final String HEAD4_TRANSITION_NAME = "head4";
    public static final String ADDRESS4_TRANSITION_NAME = "address4";
    public static final String ADDRESS5_TRANSITION_NAME = "address5";
    public static final String ADDRESS6_TRANSITION_NAME = "address6";

    /**
     * Card shown on this screen; assigned in onCreate from the intent and later handed to the
     * removal dialog, so both see the same object.
     */
    private WalletCreditCard walletCreditCard;
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_card_detail);
        // Assumes the theme provides a support action bar; the up arrow enabled here arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardBackground = findViewById(R.id.layout_card);
        textCardNo = findViewById(R.id.text_card_no);
        textValidity = findViewById(R.id.text_card_validity);
        iconIIN = findViewById(R.id.logo_card_iin);
        logoBank = findViewById(R.id.logo_bank);

        textDetailsCardName = findViewById(R.id.text_details_card_name);
        textDetailsCardNo = findViewById(R.id.text_details_card_no);
        textDetailsCreditLimit = findViewById(R.id.text_details_credit_limit);
        imageView = findViewById(R.id.image);

        functionTransactionHistory = findViewById(R.id.function_transaction_history);
        functionRemoveWallet = findViewById(R.id.function_remove_wallet);

        Intent intent = getIntent();
        if (intent != null) {
            // The launcher must store the card under the key cardDetails, as WalletCardFragment
            // does; getParcelableExtra yields null when the key is absent, and displayDetails
            // reads the card without a null check.
            walletCreditCard = (WalletCreditCard) intent.getParcelableExtra("cardDetails");
            displayDetails();
        }

        functionTransactionHistory.setOnClickListener(this);
        functionRemoveWallet.setOnClickListener(this);

        // Created after the listeners are set; clicks are only delivered once onCreate has
        // returned, so onClick always finds it assigned.
        customDialog = new CustomDialog();

    }

    /**
     * Only the card number and validity come from the card; the name comes from a string resource,
     * while the credit limit text, bank logo and background colour are fixed. The number goes into
     * both the header and the details section, and the network icon stays as the layout sets it.
     */
    private void displayDetails(){
        textDetailsCardName.setText(getString(R.string.demo_name));
        textDetailsCardNo.setText(walletCreditCard.getCreditCardNo());
        textDetailsCreditLimit.setText("RM 100000.00");
        textCardNo.setText(walletCreditCard.getCreditCardNo());
        textValidity.setText(walletCreditCard.getCreditCardValidity());
        logoBank.setImageResource(R.drawable.logo);
        cardBackground.setBackgroundColor(getResources().getColor(R.color.headerWhite));
    }

    /**
     * Matches the network string exactly and case-sensitively; only MASTER_CARD and VISA change
     * the icon, any other value leaves it as it was, and a null string throws
     * NullPointerException.
     */
    private void setViewIIN(String iin){
        if(iin.equals("MASTER_CARD")){
            iconIIN.setImageResource(R.drawable.cio_ic_mastercard);
        }
        if(iin.equals("VISA")){
            iconIIN.setImageResource(R.drawable.cio_ic_visa);
        }
    }

    private void loadDummyData(Intent intent) {
        // Fills every view from one of four fixed presets chosen by the index extra, e.g. 02
        // selects the second preset with its own limit, logo and colour; a value outside 01 to 04
        // matches no case and changes nothing, and a missing extra makes the string switch throw
        // NullPointerException.
        switch (intent.getStringExtra("index")) {
            case "01":
                textDetailsCardName.setText(getString(R.string.demo_name));
                textDetailsCardNo.setText("0987 6543 2101 9876");
                textDetailsCreditLimit.setText("RM 100000.00");
                textCardNo.setText("0987 6543 2101 9876");
                textValidity.setText("10/15");
                iconIIN.setImageResource(R.drawable.cio_ic_visa);
                logoBank.setImageResource(R.drawable.logo_sc);
                cardBackground.setBackgroundColor(getResources().getColor(R.color.headerWhite));

                break;
            case "02":
                textDetailsCardName.setText(getString(R.string.demo_name));
                textDetailsCardNo.setText("6785 4839 0981 1235");
                textDetailsCreditLimit.setText("RM 12000.00");
                textCardNo.setText("6785 4839 0981 1235");
                textValidity.setText("1/17");
                iconIIN.setImageResource(R.drawable.cio_ic_mastercard);
                logoBank.setImageResource(R.drawable.logo_citi);
                cardBackground.setBackgroundColor(getResources().getColor(R.color.walletColorAccent));
                break;
            case "03":
                textDetailsCardName.setText(getString(R.string.demo_name));
                textDetailsCardNo.setText("9087 4738 8192 1904");
                textDetailsCreditLimit.setText("RM 5000.00");
                textCardNo.setText("9087 4738 8192 1904");
                textValidity.setText("7/15");
                iconIIN.setImageResource(R.drawable.cio_ic_visa);
                logoBank.setImageResource(R.drawable.logo);
                cardBackground.setBackgroundColor(getResources().getColor(R.color.commodityNegative));
                break;
            case "04":
                textDetailsCardName.setText(getString(R.string.demo_name));
                textDetailsCardNo.setText("1234 5678 9101 1234");
                textDetailsCreditLimit.setText("RM 10000.00");
                textCardNo.setText("1234 5678 9101 1234");
                textValidity.setText("9/14");
                iconIIN.setImageResource(R.drawable.cio_ic_mastercard);
                logoBank.setImageResource(R.drawable.logo_maybank);
                cardBackground.setBackgroundColor(getResources().getColor(R.color.colorTabHighlight));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.function_transaction_history:
                Toast.makeText(this,"Coming Soon",Toast.LENGTH_SHORT).show();
                break;
            case R.id.function_remove_wallet:
                // Passes this activity as context together with the card, so the dialog acts on
                // exactly the card shown here.
                customDialog.deleteCreditCardAlert(this,"Remove Card","Are you sure you want to remove this creditCardNo from your wallet?",walletCreditCard);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home press as consumed; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
