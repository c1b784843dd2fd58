/*
 * Shows the end of a DuitNow QR transaction. The recipient name and amount come from the
 * DuitNowQRData singleton and the status text from the TransferDetail singleton. All three are
 * read once in onCreate, so they must hold this transaction's values by then. A status other than
 * exactly "Successful" shows the failure image and paints the status red. Share, once the storage
 * permission check passes, shows the overlay and asks ReceiptLoaderMF to load the QR receipt PDF
 * as Base64. Finish opens a confirmation dialog, and up and back both lead to DrawerActivity.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.mobilefirstloader.ReceiptLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;

public class DuitNowQRResultActivity extends AppCompatActivity implements View.OnClickListener
{
    Button btnFinish;
    Button btnShare;
    /**
     * A private instance used only for the finish dialog; the overlay in onClick goes through
     * CustomDialog.getInstance() instead.
     */
    private CustomDialog customDialog=new CustomDialog();
    TextView status;
    TextView inputAmount;
    TextView inputName;
    ImageView imgFail;
    ImageView imgSuccess;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super
                .onCreate(savedInstanceState);
        mContext=this;
        setContentView
                (R.layout.activity_duitnow_qr_result);
        Toolbar toolbar=(Toolbar)findViewById
                (R.id.toolbar);
        TextView toolbarTitle=(TextView)findViewById
                (R.id.toolbar_title);
        toolbarTitle.setText
                ("DuitNow QR");
        setSupportActionBar
                (toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled
                (true);
        getSupportActionBar().setDisplayShowHomeEnabled
                (true);
        btnFinish=(Button)findViewById
                (R.id.button_continue);
        btnShare=(Button)findViewById
                (R.id.button_share);
        status=(TextView) findViewById
                (R.id.header_title_one);
        inputAmount=(TextView)findViewById
                (R.id.inputAmount);
        inputName=(TextView)findViewById
                (R.id.inputName);
        imgFail=(ImageView)findViewById
                (R.id.imageFailed);
        imgSuccess=(ImageView)findViewById
                (R.id.imageSuccess);

        // Only the share button uses this activity's onClick; the finish button gets its own
        // listener below.
        btnShare.setOnClickListener
                (this);

        inputName.setText(DuitNowQRData.getInstance().getRecipientName());
        inputAmount.setText(DuitNowQRData.getInstance().getAmount());

        // The comparison is exact and case-sensitive, so "successful" or "Successful " count as
        // failures and get the red status.
        if (!TransferDetail.getInstance().getTrnxStatus().equals("Successful"))
        {
            imgFail.setVisibility
                    (View.VISIBLE);
            imgSuccess.setVisibility
                    (View.GONE);
            status.setTextColor
                    (Color.RED);
        }
        else
        {
            // Only the failure image is hidden; the success image keeps whatever visibility the
            // layout gives it.
            imgFail.setVisibility
                (View.GONE);
        }
        status.setText
                (TransferDetail.getInstance().getTrnxStatus());

        btnFinish.setOnClickListener
                (new View.OnClickListener()
                {
                    @Override
                    public void onClick
                            (View v)
                    {
                        customDialog.finishTransactionQRAlert(DuitNowQRResultActivity.this,getString(R.string.label_new_transaction_title),getString(R.string.label_new_transaction_details));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected
            (MenuItem item)
    {
        int id = item.getItemId
                ();
        if (id == android.R.id.home)
        {
            startActivity
                    (new Intent(this,DrawerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected
                (item);
    }

    @Override
    public void onBackPressed
            ()
    {
        // The default back handling runs first, then DrawerActivity is started.
        super
                .onBackPressed();
        startActivity
                (new Intent(this,DrawerActivity.class));
    }

    @Override
    public void onClick
            (View view)
    {
        int id=view.getId
                ();
        boolean proceed=false;
        switch (id)
        {
            case R.id.button_share:
                // proceed stays false for any other view id, and also when the permission check
                // returns false.
                if (PermissionHandler.getStoragePermission(this)) proceed=true;
                break;
            default:
        }
        if (proceed)
        {
            CustomDialog.getInstance().showOverlay(mContext);
            // Called after the overlay is shown; nothing in this class dismisses it.
            new ReceiptLoaderMF(mContext).loadQRPdfBase64();
        }
    }

    @Override
    protected void onActivityResult
            (int requestCode,int resultCode,Intent data)
    {
        super
                .onActivityResult(requestCode,resultCode,data);
        switch (requestCode)
        {
            // Only request code 1 with RESULT_OK moves on, to DuitNowQRActivity. Code 1 with any
            // other result does nothing, and every other code is only logged.
            case 1:
                if (resultCode == RESULT_OK)
                {
                    Log.d
                            ("TAG","result is ok");
                    Intent intent=new Intent(this,DuitNowQRActivity.class);
                    startActivity
                            (intent);
                }
                break;

            default:
                Log.d
                        ("TAG","request code : "+requestCode);
        }
    }
}
