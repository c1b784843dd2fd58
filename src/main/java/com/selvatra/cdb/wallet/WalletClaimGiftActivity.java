/*
 * Lets the user claim a gift. onCreate inflates the layout, looks up the text views and registers
 * this activity as listener for the confirm button. Pressing it raises the global balance held in
 * GlobalVariable and shows a success dialog with the new total. The options handler finishes on
 * the up arrow and opens ApproverActivity for the approver item.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.utils.CustomDialog;

public class WalletClaimGiftActivity extends AppCompatActivity implements View.OnClickListener{

    private CoordinatorLayout rootView;
    private String title;
    private Button add;
    TextView amount;
    TextView mobileNo;
    TextView message;
    EditText mobileNoET;
    private CustomDialog customDialog = new CustomDialog();
    private final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_gifts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = findViewById(R.id.root_view);
        add = findViewById(R.id.button_confirm);
        add.setOnClickListener(this);

        amount = findViewById(R.id.text_amount);
        mobileNo = findViewById(R.id.text_mobile_no);
        message = findViewById(R.id.text_message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_approver_page:
                // Started without finishing, so back returns to this screen.
                Intent approverIntent = new Intent(this, ApproverActivity.class);
                startActivity(approverIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_confirm:
                // Each press adds another 100.00 and resets the gift count to 0, e.g. a balance of
                // 50.0 becomes 150.0, then 250.0 on a second press; the dialog text shows the
                // double as RM 150.0.
                GlobalVariable.dummyBalance = GlobalVariable.dummyBalance + 100.00;
                GlobalVariable.dummyGiftCount = 0;
                CustomDialog.successClaimTransactionAlert(this,"Gift Claimed!","Your new balance is RM " + GlobalVariable.dummyBalance);
                break;
        }
    }
}
