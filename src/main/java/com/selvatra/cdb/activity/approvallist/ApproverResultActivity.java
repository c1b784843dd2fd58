/*
 * Shows the result of an approval action on one transaction. It reads an Approver parcel, a status
 * and an approver remark from the launching Intent, fills a read-only form, and colours the header
 * by status. Error text comes from the shared TransferDetail singleton, and the entries list from
 * the AutoSweepingEntities singleton. onCreate must bind views before reading extras, because the
 * extras step changes the visibility of views it has already looked up. The toolbar up button, the
 * back key and the finish button all lead to the same CustomDialog finish alert.
 */
package com.selvatra.cdb.activity.approvallist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ApproverDetailAdapter;
import com.selvatra.cdb.adapter.EntriesListAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.ApprovalFormItem;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.AutoSweepingEntities;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.mobilefirstloader.ReceiptLoaderMF;
import com.selvatra.cdb.utils.ApprovalData;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the finish, share and show-entries buttons, so onClick tells
 * them apart by view id.
 */
public class ApproverResultActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvAmount, tvCurrency, tvFromAcc, tvToAcc, tvTransType, tvRemarks, tvRefferenceNo, tvEffectiveDate, tvToaccDisplay;

    TextView tvTransactionDate, tvInitiatorId, tvInitiatorDate;
    TextView tvApproverRemark, getTvApproverRemarkError, tvHeaderOne, tvHeaderTwo, tvHeaderError;
    Approver approver;
    String status, remarksApprover;
    String fromAccount, toAccount, transactionType, remarks;
    double amount;

    RecyclerView rv, rvEntries;

    LinearLayoutManager mLayoutManager;

    ApproverDetailAdapter adapter;

    /**
     * Replaced wholesale by setupRecyclerviewData, so the adapter only sees the new items if it is
     * built after that call.
     */
    List<ApprovalFormItem> list = new ArrayList<>();

    Button btnFinish, btnShare;

    LinearLayout linearColor, linearColor2;

    List<AutoSweepingEntities> entriesList = new ArrayList<>();

    EntriesListAdapter entriesListAdapter;

    Button btnShowEntries;

    Button btndone;
    AlertDialog alertDialog;


    Context mContext;

    CustomDialog customDialog = new CustomDialog();

    /**
     * The order matters: the action bar must exist before initializeView sets its title, views
     * must be bound before getExtras, approver must be read before setDisplayFormValue, and
     * setupRecyclerviewData must run before setupRecyclerview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_approver_result);
        mContext = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initializeView();
        getExtras();
        setDisplayFormValue();
        // The true flag and the approver are passed through to ApprovalData, and the list it
        // returns becomes the rows of the detail list.
        setupRecyclerviewData(ApprovalData.getInstance().dumyApproval(mContext, approver, true));
        displayStatusSetUp();
        setupRecyclerview();
    }

    /**
     * Besides storing the extras, it sets the visibility of the show-entries button and the error
     * header. It therefore needs approver to be present and TransferDetail to hold a non-null
     * error code.
     */
    private void getExtras() {
        Intent intent = getIntent();
        approver = intent.getParcelableExtra("approver");
        fromAccount = intent.getStringExtra("fromAccount");
        toAccount = intent.getStringExtra("toAccount");
        transactionType = intent.getStringExtra("transactionType");
        remarks = intent.getStringExtra("remarks");
        amount = intent.getDoubleExtra("amount", 0.00);

        status = intent.getStringExtra("status");
        remarksApprover = intent.getStringExtra("remarksApprover");

        // Only this exact transaction type code shows the entries button; every other code hides
        // it.
        if(approver.getTransactionType().equals("BSWPACCMEPA")){
            btnShowEntries.setVisibility(View.VISIBLE);
        } else {
            btnShowEntries.setVisibility(View.GONE);
        }

        // For types other than the two codes below, a non-"00" error code shows the stored message
        // and "00" hides the header. For example, code "05" shows getErrorMsg(), while code "00"
        // shows nothing.
        if (!approver.getTransactionType().equals("BFUNORR") && !approver.getTransactionType().equals("BFUNFRR")) {
            if (!TransferDetail.getInstance().getErrorCode().equals("00")) {
                Log.d("trx statsss", "onCreate: " + TransferDetail.getInstance().getTrnxStatus());
                tvHeaderError.setVisibility(View.VISIBLE);
                tvHeaderError.setText(TransferDetail.getInstance().getErrorMsg());
            } else {
                tvHeaderError.setVisibility(View.GONE);
            }
            Log.d("SINI BOH", "onCreate: ");
        } else {
            // For the two listed types there is no hide branch, so with code "00" the header keeps
            // its layout visibility.
            if (!TransferDetail.getInstance().getErrorCode().equals("00")) {
                Log.d("trx statsss", "onCreate: " + TransferDetail.getInstance().getTrnxStatus());
                tvHeaderError.setVisibility(View.VISIBLE);
                tvHeaderError.setText(TransferDetail.getInstance().getErrorMsg());
            }

            // The null check guards equals. When the message is exactly "Connection Error", the
            // longer timeout text replaces it even if the error code was "00".
            if (TransferDetail.getInstance().getErrorMsg() != null) {
                if (TransferDetail.getInstance().getErrorMsg().equals("Connection Error")) {
                    tvHeaderError.setVisibility(View.VISIBLE);
                    tvHeaderError.setText("Connection Error. Response Timed Out. Please check your Account Balance before trying again.");
                }
            }
        }
    }

    private void initializeView() {
        getSupportActionBar().setTitle(mContext.getString(R.string.approver_lable_header));
        tvAmount = (TextView) findViewById(R.id.amount_input);
        tvCurrency = (TextView) findViewById(R.id.amount_currency_label);
        tvFromAcc = (TextView) findViewById(R.id.from_account_no_input);
        tvToAcc = (TextView) findViewById(R.id.to_account_no_input);
        tvTransType = (TextView) findViewById(R.id.transaction_type_input);
        tvRemarks = (TextView) findViewById(R.id.remarks_input);
        tvRefferenceNo = (TextView) findViewById(R.id.reference_no_input);
        tvToaccDisplay = (TextView) findViewById(R.id.to_account_display_input);
        tvEffectiveDate = (TextView) findViewById(R.id.effective_date_input);
        tvTransactionDate = (TextView) findViewById(R.id.transaction_date_input);
        tvInitiatorId = (TextView) findViewById(R.id.initiator_id_input);
        tvInitiatorDate = (TextView) findViewById(R.id.initiator_date_input);
        tvApproverRemark = (TextView) findViewById(R.id.approver_remark_input);
        getTvApproverRemarkError = (TextView) findViewById(R.id.approver_remark_error);
        tvHeaderOne = (TextView) findViewById(R.id.header_title_one);
        tvHeaderTwo = (TextView) findViewById(R.id.header_title_two);
        tvHeaderError = (TextView) findViewById(R.id.header_title_error);

        linearColor = (LinearLayout) findViewById(R.id.linear_color);
        linearColor2 = (LinearLayout) findViewById(R.id.linear_color2);

        rv = (RecyclerView) findViewById(R.id.rv);
        btnFinish = (Button) findViewById(R.id.button_finish);
        btnShare = (Button) findViewById(R.id.button_share);
        btnShowEntries = (Button) findViewById(R.id.btn_showEntriess);

        // If the role lookup throws, the exception is printed and the finish button keeps its
        // layout label.
        try {
            if (SessionManager.getInstance(this).getUserRole().equals(UserRole.VERIFIER)) {
                btnFinish.setText(getResources().getString(R.string.label_new_verification));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Share only becomes visible here when a receipt map exists; displayStatusSetUp later
        // covers the opposite case.
        if (TransferDetail.getInstance().getReceiptMap() != null) {
            btnShare.setVisibility(View.VISIBLE);
        }
        btnFinish.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnShowEntries.setOnClickListener(this);
    }

    private void setupRecyclerview() {
        adapter = new ApproverDetailAdapter(this, list);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Disabling nested scrolling and focus lets the list scroll with its parent form and keeps
        // it from taking focus on its own.
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
        rv.setAdapter(adapter);
    }

    /**
     * Only swaps the field reference. Calling it after setupRecyclerview would not update the
     * adapter already built.
     */
    public void setupRecyclerviewData(List<ApprovalFormItem> items) {
        this.list = items;
    }

    private void setDisplayFormValue() {
        // A display value of "-" or "" hides the row, but the text is still set below.
        if (approver.getToAccountDisplay().equals("-") || approver.getToAccountDisplay().equals("")) {
            tvToaccDisplay.setVisibility(View.GONE);
        }
        tvCurrency.setVisibility(View.GONE);
        tvAmount.setText(approver.getAmount());
        tvRefferenceNo.setText(approver.getIbReferenceNoDisplay());
        tvFromAcc.setText(approver.getFromAccount());
        tvToAcc.setText(approver.getToAccount());
        tvToaccDisplay.setText(approver.getToAccountDisplay());
        tvTransType.setText(approver.getTransactionTypeDisplay());
        if (approver.getRemarks() == null || approver.getRemarks().equals("")) {
            tvRemarks.setText("-");
        } else
            tvRemarks.setText(approver.getRemarks());
        tvEffectiveDate.setText(approver.getEffectiveDate());
        tvTransactionDate.setText(approver.getDate());
        // An initiator id counts as missing when it is null, the literal string "null", or empty,
        // and then shows "-". Remarks above only check null and empty.
        if (approver.getInitiatorId() == null || approver.getInitiatorId().equals("null") || approver.getInitiatorId().equals("")) {
            tvInitiatorId.setText("-");
        } else
            tvInitiatorId.setText(approver.getInitiatorId());
        if (approver.getInitiatorDate() == null || approver.getInitiatorDate().equals("null") || approver.getInitiatorDate().equals("")) {
            tvInitiatorDate.setText("-");
        } else
            tvInitiatorDate.setText(approver.getInitiatorDate());
        tvApproverRemark.setText(remarksApprover);
    }

    /**
     * Builds a fresh dialog on each click and overwrites alertDialog, so the done listener
     * dismisses the latest dialog it reads from that field.
     */
    public void showAutoSweepingEntries() {
        entriesList = AutoSweepingEntities.getInstance().getAutoSweepingEntities();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.customDialog);
        View mView = getLayoutInflater().inflate(R.layout.dialog_entries, null);
        mBuilder.setView(mView);
        alertDialog = mBuilder.create();

        btndone = (Button) mView.findViewById(R.id.button);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        rvEntries = (RecyclerView) mView.findViewById(R.id.recycler_view);
        entriesListAdapter = new EntriesListAdapter(entriesList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvEntries.setLayoutManager(mLayoutManager);
        rvEntries.setHasFixedSize(true);
        rvEntries.setAdapter(entriesListAdapter);
        // A transparent window background lets the inflated layout's own background show as the
        // dialog's shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * A null status leaves the second header and both colour bars at their layout defaults. For
     * example, "approved" is shown as "APPROVED" with the accent colour, while "rejected" in any
     * case uses the failed colour.
     */
    private void displayStatusSetUp() {
        if (status != null) {
            tvHeaderTwo.setText(status.toUpperCase());
            if (status.equalsIgnoreCase("Rejected")) {
                linearColor.setBackgroundColor(getResources().getColor(R.color.failedText));
                linearColor2.setBackgroundColor(getResources().getColor(R.color.failedText));
            } else {
                linearColor.setBackgroundColor(getResources().getColor(R.color.colorPrimaryAccent));
                linearColor2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryAccent));
            }

        }

        // Pairs with initializeView: together they tie the share button's visibility to whether
        // TransferDetail holds a receipt map.
        if (TransferDetail.getInstance().getReceiptMap() == null) {
            btnShare.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_showEntriess:
                showAutoSweepingEntries();
                break;
            case R.id.button_finish:
                customDialog.finishApproverAlert(this, getString(R.string.dialog_select_another_transaction), getString(R.string.dialog_new_transaction_approval_confirmation));
                break;
            case R.id.button_share:
                // The overlay and PDF load only start when the storage permission check returns
                // true; otherwise the click does nothing more here.
                if (PermissionHandler.getStoragePermission(this)){
                    CustomDialog.getInstance().showOverlay(mContext);
                    new ReceiptLoaderMF(mContext).loadPdfBase64();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Check if it click the Back button
        if (item.getItemId() == android.R.id.home) {
            // The up button shows the finish alert, but the super call below still runs for every
            // item, home included.
            customDialog.finishApproverAlert(this, getString(R.string.dialog_new_transaction), getString(R.string.dialog_select_another_transaction_confirmation));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back never closes the screen directly; leaving depends on the
        // finish alert.
        customDialog.finishApproverAlert(this, getString(R.string.dialog_new_transaction), getString(R.string.dialog_select_another_transaction_confirmation));
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key interaction restarts the logout timer for this activity.
        LogoutTimer.resetTimer(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);
    }
}
