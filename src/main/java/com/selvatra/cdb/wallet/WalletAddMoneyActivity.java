/*
 * Screen for moving money into the mobile wallet. It shows the current wallet balance from
 * GlobalVariable.dummyBalance and lets the user pick a source account through a dialog. Pressing
 * add computes the balance after the typed amount and passes it to a confirmation dialog. The
 * account and balance labels are static so code outside the activity can reach them while it is
 * alive, and onDestroy drops them for this instance.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.utils.ATMEditText;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.QRHandler;

/**
 * This activity holds add money interface which provide credit money page.
 *
 */

public class WalletAddMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    private QRHandler qrHandler = new QRHandler();

    private CustomDialog customDialog = new CustomDialog();

    private String title;
    private String description;

    private CoordinatorLayout rootView;
    private CardView fromAccountCard;
    /**
     * Static for the same reason as moneyText below, and cleared in onDestroy under the same
     * condition.
     */
    public static TextView fromAccountText;
    private Button generate;
    private Button add;
    private ImageView qrCode;
    /**
     * Static, so it holds the view of the most recently created instance of this activity
     * until that instance is destroyed.
     */
    public static TextView moneyText;
    private ATMEditText inputAmount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        // Set the Home button in the Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initiate the views
        rootView = findViewById(R.id.root_view);
        fromAccountCard = findViewById(R.id.from_acc_card);
        fromAccountText = findViewById(R.id.from_account_text);
        moneyText = findViewById(R.id.text_money);
        generate = findViewById(R.id.button_generate);
        add = findViewById(R.id.button_add);
        qrCode = findViewById(R.id.qr_code);
        inputAmount = findViewById(R.id.input_amount);
        inputAmount.setDelimiter(false);
        inputAmount.setSpacing(false);
        inputAmount.setDecimals(true);

        // Set the listener
        fromAccountCard.setOnClickListener(this);
        add.setOnClickListener(this);
        // Returning true consumes the long press, so no click follows it and the add dialog does
        // not open.
        add.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Concatenating with an empty string turns the double into its default text form, such as
        // "500.0".
        moneyText.setText(GlobalVariable.dummyBalance+"");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_approver_page:
                Intent intent = new Intent(WalletAddMoneyActivity.this, ApproverActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // findViewById still returns this activity's views here. Each static is cleared only if it
        // still holds this instance's view, so labels set by a newer instance stay.
        if (fromAccountText == findViewById(R.id.from_account_text)) fromAccountText = null;
        if (moneyText == findViewById(R.id.text_money)) moneyText = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.from_acc_card:
                title = "From Account";
                // Sets the dialog's static mode before the dialog opens, so it sees "0" here.
                CustomDialog.fromAccountMode="0";
                customDialog.fromAccountAddMoneyAlert(this, title);
                break;
            case R.id.button_add:
                CustomDialog customDialog1 = new CustomDialog();
                inputAmount.getCleanDoubleValue();
                // With dummyBalance 500 and an input of 120.5, balance is 620.5. This line only
                // computes the value and hands it to the dialog; it does not write dummyBalance.
                double balance = GlobalVariable.dummyBalance + inputAmount.getCleanDoubleValue();
                // The message embeds the raw double, such as "(120.5)", and the dialog receives
                // both the success text and the new balance.
                customDialog1.addMoneyAlert(this,"Confirm Add", "Are you sure u want to add this amount into your mobile wallet? ("+inputAmount.getCleanDoubleValue()+")","Add Money Successful", balance);

                break;
        }
    }
}
