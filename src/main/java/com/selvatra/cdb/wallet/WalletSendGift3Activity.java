/*
 * Final step of the gift flow, a confirmation screen. It shows the amount, mobile number and
 * message received as extras and picks a wrapper picture from the "wrapper" index string.
 * Confirming returns to WalletDashboardActivity, clearing the activities stacked above it.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.utils.CustomDialog;

public class WalletSendGift3Activity extends AppCompatActivity implements View.OnClickListener {


    private CoordinatorLayout rootView;
    private CustomDialog customDialog = new CustomDialog();
    private Button add;
    TextView amount,mobileNo,message;
    ImageView wrapperImage;
    private String title;


    private final int PICK_CONTACT = 1;
    EditText mobileNoET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gifts_3);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = (CoordinatorLayout) findViewById(R.id.root_view);

        add = (Button)findViewById(R.id.button_confirm);

        add.setOnClickListener(this);

        amount = (TextView)findViewById(R.id.text_amount);
        mobileNo = (TextView)findViewById(R.id.text_mobile_no);
        message = (TextView)findViewById(R.id.text_message);
        wrapperImage = (ImageView)findViewById(R.id.wrapper_image);

        Intent i = getIntent();
        // Fields and image are filled only when extras exist; otherwise the views keep whatever
        // the layout defines.
        if (i.getExtras() != null){

            amount.setText(i.getStringExtra("amount"));
            mobileNo.setText(i.getStringExtra("mobileNo"));
            message.setText(i.getStringExtra("message"));

            loadMockUpData(i.getStringExtra("wrapper"));

        }











    }

    /**
     * Maps the index string from the previous step to one of four drawables: "0" gives gift1 and
     * "3" gives gift4. Any other value, e.g. "4", matches no case and leaves the image view
     * unchanged.
     */
    private void loadMockUpData(String id) {

        switch(id){
            case "0":
                wrapperImage.setImageDrawable(getResources().getDrawable(R.drawable.gift1));


                break;
            case "1":
                wrapperImage.setImageDrawable(getResources().getDrawable(R.drawable.gift2));

                break;
            case "2":
                wrapperImage.setImageDrawable(getResources().getDrawable(R.drawable.gift3));

                break;
            case "3":
                wrapperImage.setImageDrawable(getResources().getDrawable(R.drawable.gift4));

                break;

        }



    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back to the wrapper step, which still holds its pager position.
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

            case R.id.button_confirm:
                Intent intent = new Intent(WalletSendGift3Activity.this, WalletDashboardActivity.class);
                // With CLEAR_TOP, if the dashboard is already in the task, every activity above it
                // is finished, including all three gift steps, so Back does not lead back into the
                // flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
