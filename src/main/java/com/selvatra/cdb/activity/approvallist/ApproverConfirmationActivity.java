/*
 * Shows one pending transaction for the signed-in approver or verifier to confirm, and sends the
 * approve or decline decision. onCreate reads the Approver and plain values from the launching
 * intent, then asks ApprovalLoaderMF for confirmation details; the loader fills the form through
 * setupRecyclerviewData and setupRecyclerview. A button tap picks a status code from the user's
 * role. Approvers first pass through PinActivity and onActivityResult, while verifiers go straight
 * to the loader. passingData and passingDataFraud hand the approver and the forwarded intent
 * values to the result or security-question screen.
 */
package com.selvatra.cdb.activity.approvallist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.fraud.SecurityQuestionActivity;
import com.selvatra.cdb.adapter.ApproverDetailAdapter;
import com.selvatra.cdb.adapter.EntriesListAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.ApprovalFormItem;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.AutoSweepingEntities;
import com.selvatra.cdb.restful.mobilefirstloader.ApprovalLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.FraudProtectionSdk;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.constant.ApprovalStatus;

import java.util.ArrayList;
import java.util.List;

public class ApproverConfirmationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in initializeView; tvToaccDisplay may be hidden later when the approver has no
     * usable to-account display text.
     */
    TextView headerTransType,
            headerTitleOne,
            tvAmount,
            tvRefferenceNo,
            tvFromAcc,
            tvToAcc,
            tvToaccDisplay,
            tvTransType,
            tvRemarks,
            tvEffectiveDate,
            tvTransactionDate,
            tvCurrency,
            tvApproverRemark,
            getTvApproverRemarkError,
            tvInitiatorId,
            tvInitiatorDate,
            tvWindow;

    Button btnApprove,
            btnDecline,
            btnShowEntries,
            btndone;

    AlertDialog alertDialog;

    Context mContext;

    RecyclerView rv,
            rvEntries;

    Approver approver;
    /**
     * Status code chosen in onClick and read again in onActivityResult, so the code picked before
     * the PIN screen is the one sent to the loader.
     */
    String status;

    /**
     * Defaults to 0 when the launching intent has no "amount" extra; this and the four strings
     * below are only forwarded to the next screen, never shown here.
     */
    double amount;
    String fromAccount;
    String toAccount;
    String transactionType;
    String remarks;

    ApproverDetailAdapter adapter;
    LinearLayoutManager mLayoutManager;
    EntriesListAdapter entriesListAdapter;

    /**
     * Both lists start empty so the adapters get a list even before any data arrives;
     * showAutoSweepingEntries replaces entriesList on every call.
     */
    List<AutoSweepingEntities> entriesList = new ArrayList<>();
    List<ApprovalFormItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_approver_confirmation);

        mContext = ApproverConfirmationActivity.this;

        Toolbar approverConfirmationToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(approverConfirmationToolbar);

        // getSupportActionBar is non-null here only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initializeView does not touch approver, so it can run before getExtras; getExtras must
        // run before the loader is built because the loader receives approver.
        initializeView();
        getExtras();

        ApprovalLoaderMF loader = new ApprovalLoaderMF(mContext, approver);
        loader.loadApprovalConfirmMF();
    }

    public void setupRecyclerview() {
        // The confirm loader calls this once it has read the approver's details; the list's
        // approver alone lacks the initiator and window values.
        setDisplayFormValue();

        // The adapter wraps whatever list is held at this moment, so setupRecyclerviewData must
        // already have run; a later replacement of the field is not seen by this adapter.
        adapter = new ApproverDetailAdapter(this, list);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
        rv.setAdapter(adapter);

        // Only this one transaction type code shows the auto-sweeping entries button; every other
        // type hides it with GONE, so it takes up no space.
        if (approver.getTransactionType().equals("BSWPACCMEPA")) {
            btnShowEntries.setVisibility(View.VISIBLE);
        } else {
            btnShowEntries.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the field reference rather than copying items; call it before setupRecyclerview.
     */
    public void setupRecyclerviewData(List<ApprovalFormItem> list) {
        this.list = list;
    }

    private void getExtras() {
        Intent intent = getIntent();
        approver = intent.getParcelableExtra("approver");
        fromAccount = intent.getStringExtra("fromAccount");
        toAccount = intent.getStringExtra("toAccount");
        transactionType = intent.getStringExtra("transactionType");
        remarks = intent.getStringExtra("remarks");
        // getParcelableExtra returns null when "approver" is absent, and later calls on approver
        // would then throw.
        amount = intent.getDoubleExtra("amount", 0);
    }

    private void initializeView() {
        getSupportActionBar().setTitle(mContext.getString(R.string.approver_lable_header));

        headerTransType = findViewById(R.id.header_title_transtype);
        headerTitleOne = findViewById(R.id.header_title_one);

        tvAmount = findViewById(R.id.amount_input);
        tvCurrency = findViewById(R.id.amount_currency_label);
        tvFromAcc = findViewById(R.id.from_account_no_input);
        tvToAcc = findViewById(R.id.to_account_no_input);
        tvTransType = findViewById(R.id.transaction_type_input);
        tvRemarks = findViewById(R.id.remarks_input);
        tvRefferenceNo = findViewById(R.id.reference_no_input);
        tvToaccDisplay = findViewById(R.id.to_account_display_input);
        tvEffectiveDate = findViewById(R.id.effective_date_input);
        tvTransactionDate = findViewById(R.id.transaction_date_input);

        tvInitiatorId = findViewById(R.id.initiator_id_input);
        tvInitiatorDate = findViewById(R.id.initiator_date_input);
        tvWindow = findViewById(R.id.window_time_input);
        tvApproverRemark = findViewById(R.id.approver_remark_input);
        getTvApproverRemarkError = findViewById(R.id.approver_remark_error);
        btnApprove = findViewById(R.id.button_approve);
        btnDecline = findViewById(R.id.button_decline);
        btnShowEntries = findViewById(R.id.btn_showEntries);
        rv = findViewById(R.id.rv);

        btnDecline.setOnClickListener(this);
        btnApprove.setOnClickListener(this);
        btnShowEntries.setOnClickListener(this);

        headerTitleOne.setText(mContext.getString(R.string.approver_lable_title_confirmation));

        // Role "3" approves; other roles verify.
        try {
            // If the session lookup or getUserRole fails, or returns null so equals throws, the
            // exception is printed and the button keeps its layout text.
            if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER)) {
                btnApprove.setText(mContext.getString(R.string.approver_button_approve));
            } else {
                btnApprove.setText(mContext.getString(R.string.approver_button_verify));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAutoSweepingEntries() {
        AutoSweepingEntities entities = AutoSweepingEntities.getInstance();
        // Reads the shared AutoSweepingEntities singleton at tap time, so the dialog shows
        // whatever entries it holds then.
        entriesList = entities.getAutoSweepingEntities();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.customDialog);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_entries, null);
        mBuilder.setView(dialogView);
        // A new dialog is built on each tap; the field keeps only the latest, which is the one the
        // done button dismisses.
        alertDialog = mBuilder.create();

        btndone = dialogView.findViewById(R.id.button);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        rvEntries = dialogView.findViewById(R.id.recycler_view);
        entriesListAdapter = new EntriesListAdapter(entriesList, this);
        LinearLayoutManager entriesLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvEntries.setLayoutManager(entriesLayoutManager);
        rvEntries.setHasFixedSize(true);
        rvEntries.setAdapter(entriesListAdapter);

        alertDialog.show();
    }

    private void setDisplayFormValue() {

        // Null, "-" and empty all hide the row; setText below still runs, so the text view keeps
        // the value while invisible.
        if (approver.getToAccountDisplay() == null || approver.getToAccountDisplay().equals("-") || approver.getToAccountDisplay().equals("")) {
            tvToaccDisplay.setVisibility(View.GONE);
        }

        // The currency label is always hidden, whatever the approver holds.
        tvCurrency.setVisibility(View.GONE);
        tvAmount.setText(approver.getAmount());
        tvRefferenceNo.setText(approver.getIbReferenceNoDisplay());
        tvFromAcc.setText(approver.getFromAccount());
        tvWindow.setText(approver.getWindowTime());
        tvToAcc.setText(approver.getToAccount());
        tvToaccDisplay.setText(approver.getToAccountDisplay());
        tvTransType.setText(approver.getTransactionTypeDisplay());

        // Empty or null remarks show "-" so the field is never blank.
        if(approver.getRemarks() == null || approver.getRemarks().equals("")){
            tvRemarks.setText("-");
        }else {
            tvRemarks.setText(approver.getRemarks());
        }

        tvEffectiveDate.setText(approver.getEffectiveDate());
        tvTransactionDate.setText(approver.getDate());

        // The literal text "null" is also treated as missing, so an initiatorDate of "null"
        // displays "-".
        if (approver.getInitiatorDate() == null || approver.getInitiatorDate().equals("null") || approver.getInitiatorDate().equals("")) {
            tvInitiatorDate.setText("-");
        } else {
            tvInitiatorDate.setText(approver.getInitiatorDate());
        }

        if (approver.getInitiatorId() == null || approver.getInitiatorId().equals("null") || approver.getInitiatorId().equals("")) {
            tvInitiatorId.setText("-");
        } else {
            tvInitiatorId.setText(approver.getInitiatorId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the call still reaches super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_approve) {
            // Approve needs no remark, unlike decline, which goes through isValid first.
            try {
                approver.setApproverRemarks(tvApproverRemark.getText().toString());

                // Approvers must confirm with a PIN before anything is sent, via verifyData;
                // verifiers send at once behind a progress overlay. A user with neither role gets
                // no action.
                if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER)) {
                    status = ApprovalStatus.APPROVE.getCode();
                    verifyData();
                } else if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.VERIFIER)) {
                    status = ApprovalStatus.PENDING_APPROVAL.getCode();
                    CustomDialog.getInstance().showOverlay(this);

                    ApprovalLoaderMF loader = new ApprovalLoaderMF(mContext, approver, status);
                    loader.loadApprovalResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.button_decline) {
            // Declining requires a non-blank approver remark; on failure isValid shows the error
            // and nothing is sent.
            if (isValid()) {
                try {

                    approver.setApproverRemarks(tvApproverRemark.getText().toString());

                    if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.APPROVER)) {
                        status = ApprovalStatus.REJECT.getCode();
                        // The REJECT code stays in status until the PIN screen returns, and
                        // onActivityResult then sends it.
                        verifyData();
                    } else if (SessionManager.getInstance(mContext).getUserRole().equals(UserRole.VERIFIER)) {
                        status = ApprovalStatus.VERIFIER_REJECT.getCode();
                        CustomDialog.getInstance().showOverlay(this);
                        ApprovalLoaderMF loader = new ApprovalLoaderMF(mContext, approver, status);
                        loader.loadApprovalResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.btn_showEntries) {
            showAutoSweepingEntries();
        }
    }

    /**
     * Sets the shared pinActivityTag so PinActivity knows to ask for PIN or OTP input, then opens
     * it for a result.
     */
    private void verifyData() {
        Intent intent = new Intent(mContext, PinActivity.class);
        GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
        // The request code picks the path in onActivityResult. Code 1, used when app_state is
        // RESTful or MobileFirst, sends the decision through the loader. Code 0 skips the loader
        // and opens the result screen with "SUCCESS".
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            startActivityForResult(intent, 1);
        } else {
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returning from the PIN screen counts as user activity for the logout timer.
        LogoutTimer.resetTimer(ApproverConfirmationActivity.this);

        if (intent != null) {
            // The fraud answer is stored whenever an intent comes back, before the request code or
            // result is checked, so a cancelled result can still overwrite it.
            FraudProtectionSdk.fraudAnswer = intent.getStringExtra("answer");
        }
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    passingData("SUCCESS");
                }
                break;
            case 1:
            // Request code 2 gets the same handling as 1: on RESULT_OK the stored status is sent
            // with the approver.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    CustomDialog.getInstance().showOverlay(this);
                    ApprovalLoaderMF loader = new ApprovalLoaderMF(mContext, approver, status);
                    loader.loadApprovalResult();
                }
                break;
        }
    }

    /**
     * The parameter shadows the status field, so the result screen receives this argument rather
     * than the role-based code. This activity stays open underneath.
     */
    public void passingData(String status){
        // The remark is copied into approver again so the parcel sent on carries the latest text,
        // even if it changed after the tap.
        approver.setApproverRemarks(tvApproverRemark.getText().toString());
        Intent intent = new Intent(mContext, ApproverResultActivity.class);
        intent.putExtra("fromAccount", fromAccount);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("transactionType", transactionType);
        intent.putExtra("remarks", remarks);
        intent.putExtra("amount", amount);
        intent.putExtra("status", status);
        intent.putExtra("approver", approver);
        intent.putExtra("remarksApprover", tvApproverRemark.getText().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Like passingData, but opens the security-question screen with the extra action status and
     * isApprover set to true, then closes this activity so it is not kept underneath.
     */
    public void passingDataFraud(String status, String approverActionStatus){
        approver.setApproverRemarks(tvApproverRemark.getText().toString());
        Intent intent = new Intent(mContext, SecurityQuestionActivity.class);
        intent.putExtra("fromAccount", fromAccount);
        intent.putExtra("toAccount", toAccount);
        intent.putExtra("transactionType", transactionType);
        intent.putExtra("remarks", remarks);
        intent.putExtra("amount", amount);
        intent.putExtra("status", status);
        intent.putExtra("approverActionStatus", approverActionStatus);
        intent.putExtra("approver", approver);
        intent.putExtra("remarksApprover", tvApproverRemark.getText().toString());
        intent.putExtra("isApprover", true);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private boolean isValid() {
        boolean isValid = true;
        // The error is hidden first, so a later valid attempt clears an earlier message.
        getTvApproverRemarkError.setVisibility(View.GONE);
        // Trimming means a remark of only spaces counts as empty.
        if (tvApproverRemark.getText().toString().trim().equals("") || tvApproverRemark.getText().toString().trim().equals(null)) {
            getTvApproverRemarkError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key on this screen restarts the logout countdown.
        LogoutTimer.resetTimer(ApproverConfirmationActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The overlay shown before loader calls is hidden whenever this screen stops, for example
        // when the result screen covers it.
        CustomDialog.getInstance().hideOverlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Screen capture is switched through Security on each pause and resume, so the setting
        // changes with every trip to the background.
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);
    }
}
