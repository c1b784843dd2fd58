/*
 * Entry step of the gift flow, where the user enters an amount, a recipient mobile number and a
 * message. The number can be typed or filled from the system contact picker, which opens only
 * after a contact-permission check. Confirm passes the three texts as string extras to
 * WalletSendGift2Activity. The from-account label is exposed through a static field so code
 * outside the activity can reach it while the screen exists.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.utils.ATMEditText;
import com.selvatra.cdb.utils.AccessUserFiles;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.QRHandler;

public class WalletSendGiftActivity extends AppCompatActivity implements View.OnClickListener {


    private CoordinatorLayout rootView;
    private CardView fromAccountCard;
    private CustomDialog customDialog = new CustomDialog();

    /**
     * Static, so a second instance's onCreate overwrites it. onDestroy clears it only when it
     * still points at this instance's own view, so destroying an older screen does not wipe a
     * newer one's reference.
     */
    public static TextView fromAccountText;
    private String title;
    private String description;
    private Button next;
    private ImageView qrCode;
    ImageButton contactButton;

    private final int PICK_CONTACT = 1;
    EditText mobileNoET,messageET;
    private QRHandler qrHandler = new QRHandler();
    private ATMEditText inputAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gifts);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = (CoordinatorLayout) findViewById(R.id.root_view);

         fromAccountCard = (CardView) findViewById(R.id.from_acc_card);
        fromAccountText = (TextView) findViewById(R.id.from_account_text);
        next = (Button) findViewById(R.id.button_confirm);
        qrCode = (ImageView) findViewById(R.id.qr_code);
        contactButton = (ImageButton) findViewById(R.id.btn_contact);



        mobileNoET = (EditText)findViewById(R.id.input_mobile_no);
        messageET = (EditText)findViewById(R.id.input_message);
        inputAmount = (ATMEditText) findViewById(R.id.input_amount);
        inputAmount.setDelimiter(false);
        inputAmount.setSpacing(false);
        inputAmount.setDecimals(true);



        fromAccountCard.setOnClickListener(this);
        next.setOnClickListener(this);
        contactButton.setOnClickListener(this);

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                return true;
            case R.id.action_approver_page:
                Intent i = new Intent(this, ApproverActivity.class);
                startActivity(i);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }






    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                //get Contact
                if(PermissionHandler.getContactPermission(WalletSendGiftActivity.this)){
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // PICK_CONTACT is the request code that onActivityResult checks to recognise
                    // this result.
                    startActivityForResult(contactPickerIntent, PICK_CONTACT);

                }
                break;
            case R.id.button_confirm:
                Intent intent = new Intent(WalletSendGiftActivity.this, WalletSendGift2Activity.class);
                // Each value is the field's current text, so an empty field is sent as an empty
                // string rather than null.
                intent.putExtra("amount",inputAmount.getText().toString());
                intent.putExtra("mobileNo",mobileNoET.getText().toString());
                intent.putExtra("message",messageET.getText().toString());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a contact-pick result with RESULT_OK touches the number field; a cancelled pick
        // leaves any typed number in place.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // The number is read for the contact returned in the data intent.
                mobileNoET.setText(AccessUserFiles.getContact(getContentResolver(), data.getData()));
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Compares references, not contents: it is true only if no later instance has replaced the
        // static field.
        if (fromAccountText == findViewById(R.id.from_account_text)) {
            fromAccountText = null;
        }
        super.onDestroy();
    }
}
