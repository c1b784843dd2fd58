/*
 * Shows a wallet's details: the balance from GlobalVariable.dummyBalance and four action tiles
 * whose taps are routed through onClick. Top-up opens WalletAddMoneyActivity, removal goes through
 * a CustomDialog confirmation, and history and limits only show a "Coming Soon" toast. Up
 * navigation finishes the screen, returning to whichever activity started it.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.utils.CustomDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WalletDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_URL   = "detailImageUrl";
    public static final String IMAGE_TRANSITION_NAME   = "transitionImage";

    public static final String HEAD1_TRANSITION_NAME   = "head1";
    public static final String HEAD2_TRANSITION_NAME   = "head2";
    public static final String HEAD3_TRANSITION_NAME   = "head3";
    public static final String HEAD4_TRANSITION_NAME   = "head4";

    public static final String ADDRESS4_TRANSITION_NAME   = "address4";
    public static final String ADDRESS5_TRANSITION_NAME   = "address5";
    public static final String ADDRESS6_TRANSITION_NAME   = "address6";

    private ImageView imageView;
    private TextView walletBalance;

    private FloatingActionButton fab;

    private CardView functionTopupWallet;
    private CardView functionTransactionHistory;
    private CardView functionRemoveWallet;
    private CardView functionWalletLimit;

    /**
     * One dialog helper, created in onCreate and reused for every remove tap.
     */
    private CustomDialog customDialog;

    /**
     * Groups the four head transition names in order, head1 to head4.
     */
    private static final String[] headStrs     = new String[] { HEAD1_TRANSITION_NAME,
            HEAD2_TRANSITION_NAME,
            HEAD3_TRANSITION_NAME,
            HEAD4_TRANSITION_NAME };



    private LinearLayout           listContainer;

    private View                   address4;
    private View                   address5;
    private View                   address6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);

        // Enables the up arrow; onOptionsItemSelected maps its home id to finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        walletBalance = (TextView) findViewById(R.id.text_details_card_no);
        imageView = (ImageView) findViewById(R.id.image);
        listContainer = (LinearLayout) findViewById(R.id.detail_list_container);


        functionTopupWallet = findViewById(R.id.function_topup_wallet);
        functionTransactionHistory = findViewById(R.id.function_transaction_history);
        functionRemoveWallet = findViewById(R.id.function_remove_wallet);
        functionWalletLimit = findViewById(R.id.function_limit_wallet);

        // Concatenating with an empty string hands setText a String, so the value is shown as text
        // and never looked up as a string resource id. It is read once here, so a balance changed
        // elsewhere shows only if the activity is recreated.
        walletBalance.setText(""+GlobalVariable.dummyBalance);

        functionTopupWallet.setOnClickListener(this);
        functionTransactionHistory.setOnClickListener(this);
        functionRemoveWallet.setOnClickListener(this);
        functionWalletLimit.setOnClickListener(this);

        // The remove action asks for confirmation in a dialog and acts only on the user's choice.
        customDialog = new CustomDialog();

    }

    @Override
    public void onClick(View view) {
        // Handles the four tiles registered in onCreate; any other view id is ignored.
        switch(view.getId())
        {
            // Opens the same top-up screen as the dashboard's top-up tile.
            case R.id.function_topup_wallet:
                startActivity(new Intent(this, WalletAddMoneyActivity.class));
                break;
            case R.id.function_transaction_history:
                Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
                break;
            case R.id.function_remove_wallet:
                // Only the dialog's OK closes this screen and shows the toast. This method changes
                // no stored data.
                customDialog.finishCardAlert(this, "Remove Wallet", "Removing this wallet will result to loss of your current balance. Are you sure you want to proceed?", "Wallet Removed");
                break;
            case R.id.function_limit_wallet:
                Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // When opened from the dashboard, finishing returns there, and the dashboard's
            // onResume reloads its cards and balance title.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
