/*
 * Screen for QR payments: it shows a code for receiving money, and it scans a code to start a
 * transfer. A click on generate builds a code from the typed amount and the account last picked
 * through the from-account dialog. A click on scan records tag "0" in GlobalVariable before
 * launching the scanner. The scanner's result returns through onActivityResult, which reads that
 * tag back, splits the payload, and opens DynamicForm1Activity with the amount, account and any
 * known account name. A long press on scan opens the same form directly with fixed values.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.adapter.FromAccountAdapter;
import com.selvatra.cdb.utils.AnimationHandler;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.QRHandler;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanAndPayActivity extends AppCompatActivity implements View.OnClickListener {
    private QRHandler qrHandler = new QRHandler();
    private CustomDialog customDialog = new CustomDialog();

    private String title;
    private String description;

    private CoordinatorLayout rootView;
    private CardView fromAccountCard;
    /**
     * Static, so other classes can reach the label without a reference to this activity. onDestroy
     * clears it for this instance.
     */
    public static TextView fromAccountText;
    private Button generate;
    private Button scan;
    private Button shareCode;
    private ImageView qrCode;
    private EditText inputAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_and_pay);
        // Set the Home button in the Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initiate the views
        rootView = findViewById(R.id.root_view);
        fromAccountCard = findViewById(R.id.from_acc_card);
        fromAccountText = findViewById(R.id.from_account_text);
        generate = findViewById(R.id.button_generate);
        scan = findViewById(R.id.button_add);
        shareCode = findViewById(R.id.button_share_code);
        qrCode = findViewById(R.id.qr_code);
        inputAmount = findViewById(R.id.input_amount);

        // Set the listener
        fromAccountCard.setOnClickListener(this);
        generate.setOnClickListener(this);
        // shareCode gets no listener, so it does nothing when tapped.
        scan.setOnClickListener(this);


        // Generate a default QR code
        qrCode.setImageBitmap(qrHandler.generateScanToPayQR("scan", "pay"));

        // Skips the scanner entirely and hands the form a fixed amount and account, in the same
        // extras the scan path uses.
        scan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getApplicationContext(), "Scanning Bypassed for Prototype Demo", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ScanAndPayActivity.this, DynamicForm1Activity.class);

                intent.putExtra("amount", "100000");
                intent.putExtra("account", "Bypass");
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only when it still points at this activity's view. A newer
        // instance's label survives, and the destroyed activity's view is not kept alive.
        if (fromAccountText != null && fromAccountText.getContext() == this) {
            fromAccountText = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scan_and_pay_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_approver_page:
                Intent intent = new Intent(ScanAndPayActivity.this, ApproverActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_add:
                // The tag must be set before the scanner starts, because onActivityResult routes
                // the result by reading it back.
                GlobalVariable.getInstance().setQrScanTag("0");
                qrHandler.launchScanner(this);
                break;
            case R.id.from_acc_card:
                title = "From Account";
                // Sets the dialog's static mode before opening it, so the dialog sees "0" for this
                // screen.
                CustomDialog.fromAccountMode = "0";
                customDialog.fromAccountAlert(this, title);
                break;
            case R.id.button_generate:
                generateQR();
                break;
        }
    }

    public void generateQR() {
        String amount = inputAmount.getText().toString();
        String targetAccountNo;
        // Reads the static selection held by FromAccountAdapter, so the code uses whichever
        // account was picked last anywhere.
        String accountText = FromAccountAdapter.accountNo;
        String accountBalance = FromAccountAdapter.accountBalance;

        // A "Wallet" selection in any letter case maps to a fixed account number. A null selection
        // falls through and is passed on as null.
        if ("Wallet".equalsIgnoreCase(accountText)) {
            targetAccountNo = "071000005801";
        } else {
            targetAccountNo = accountText;
        }


        // The amount goes in as raw text, so an empty field yields a code with an empty amount.
        qrCode.setImageBitmap(qrHandler.generateScanToPayQR(amount, targetAccountNo));
        AnimationHandler.animateCenter(qrCode, rootView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception in this block, including one from a payload without "|", shows a message
        // and the activity stays put.
        try {
            // parseActivityResult returns null for request codes other than the scanner's, and the
            // call on result below then lands in the catch.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            String tag = GlobalVariable.getInstance().getQrScanTag();


            String contents = result.getContents();

            // Contents are null when the scan is cancelled, and then nothing happens.
            if (contents != null) {
                // Tags other than "0" match no case and are ignored.
                switch (tag) {

                    //This case is NOT for Top up. This is to transfer money.
                    case "0":
                        // The bar is escaped because split takes a regex. "250|071000005800" gives
                        // amount "250", account "071000005800" and, below, accountName
                        // "Current-5800".
                        String[] array = contents.split("\\|");
                        Intent intent2 = new Intent(this, DynamicForm1Activity.class);
                        intent2.putExtra("amount", array[0]);
                        intent2.putExtra("account", array[1]);
                        // Account numbers must match exactly. Any other account gets no
                        // accountName extra.
                        if ("071000005800".equals(array[1])) {
                            intent2.putExtra("accountName", "Current-5800");
                        }
                        if ("071000005801".equals(array[1])) {
                            intent2.putExtra("accountName", "Current-5801");
                        }

                        if ("071000005804".equals(array[1])) {
                            intent2.putExtra("accountName", "Current-5804");
                        }
                        if ("071000005805".equals(array[1])) {
                            intent2.putExtra("accountName", "Current-5805");
                        }
                        if ("071000008888".equals(array[1])) {
                            intent2.putExtra("accountName", "Example Noodle House Ltd");
                        }
                        if ("102411194821".equals(array[1])) {
                            intent2.putExtra("accountName", "Example Holdings Ltd");
                        }
                        intent2.putExtra("accountType", "transfer");

                        this.startActivity(intent2);
                        break;


                }

            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Unable to read the QR code", Toast.LENGTH_LONG).show();
        }

    }
}
