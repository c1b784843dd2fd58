/*
 * Shows the outcome of a quick-support request, reusing the details layout with its result image
 * and Finish button made visible. The message is built from string resources around the demo_email
 * resource. The title and message depend on the "supportType" extra. For type 3, a document link
 * chosen by the "possition" extra is also opened in a viewer. Finish goes back to DrawerActivity
 * with a global login tag set. If an extra is missing, the screen closes with a toast.
 */
package com.selvatra.cdb.activity.helpandsupport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.adapter.QuickSupportDetailsAdapter;
import com.selvatra.cdb.model.Support;
import com.selvatra.cdb.utils.Security;

import java.util.ArrayList;
import java.util.List;

public class QuickSupportResultsActivity extends AppCompatActivity {
    private static final String TAG = "QuickSupportMenuFragment";
    private TextView title, message;
    private ImageView resultImage;
    private Button btnFinish;
    private RecyclerView recyclerView;
    private QuickSupportDetailsAdapter adapter;
    private List<Support> supportList = new ArrayList<>();

    private int supportType,possition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_quick_support_report_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        title = (TextView)findViewById(R.id.text_title);
        message = (TextView)findViewById(R.id.text_message);
        resultImage = (ImageView)findViewById(R.id.image_result);
        btnFinish = (Button)findViewById(R.id.button_finish);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        resultImage.setVisibility(View.VISIBLE);
        resultImage.setImageDrawable(getResources().getDrawable(R.drawable.checked));
        // This is the default message. Types 0 to 3 each replace it, and any other type value
        // keeps it.
        message.setText(getString(R.string.lable_email_send_to_1)+ getResources().getString(R.string.demo_email) + getString(R.string.lable_email_send_to_2));
        Intent i = getIntent();
        // This is read before the extras check and defaults to 0. That default is used only for
        // type 3, where it selects the fallback link.
        possition = i.getIntExtra("possition",0);
        // Both extras are required, even though "name" is only used in the type 0 message.
        if(i.hasExtra("supportType")&&i.hasExtra("name")){
            supportType = i.getIntExtra("supportType",0);
            if(supportType==0){//Missing Card
                title.setText(getString(R.string.lable_success));
                // The card name from the "name" extra sits between the first two parts. demo_email
                // is inserted before the last part.
                message.setText(getString(R.string.lable_block_card_notify_1) + i.getStringExtra("name")
                        + getString(R.string.lable_block_card_notify_2)
                        + getResources().getString(R.string.demo_email)
                        + getString(R.string.lable_block_card_notify_3));
            }
            // Types 1 and 2 produce the same pending title and message text.
            if(supportType==1){//Debit Card Limit
                title.setText(getString(R.string.lable_pending));
                message.setText(getString(R.string.lable_request_procced_notify_1)
                        + getResources().getString(R.string.demo_email)
                        + getString(R.string.lable_request_procced_notify_2));
            }
            if(supportType==2){//Credit Card Limit
                title.setText(getString(R.string.lable_pending));
                message.setText(getString(R.string.lable_request_procced_notify_1)
                        + getResources().getString(R.string.demo_email)
                        + getString(R.string.lable_request_procced_notify_2));
            }
            if(supportType==3){//eStatement
                title.setText(getString(R.string.lable_success));
                message.setText(R.string.lable_download_link_notify);
                // Positions 11, 10 and 9 each open their own document link through ACTION_VIEW.
                // Any other value, including the default 0, opens the fallback link. The browser
                // starts while this screen is still being created.
                if(possition==11) {
                    Intent internetIntent = new Intent(Intent.ACTION_VIEW);
                    internetIntent.setData(Uri.parse("https://drive.google.com/open?id=1gf55-q6kQkQW0t8-xVcdoqv7xhE-NjKn"));
                    startActivity(internetIntent);
                }else if(possition==10){
                    Intent internetIntent = new Intent(Intent.ACTION_VIEW);
                    internetIntent.setData(Uri.parse("https://drive.google.com/open?id=1ExfkEJ-irNGbEMhpXUVdn0yf8cfiS9ke"));
                    startActivity(internetIntent);
                }else if(possition==9){
                    Intent internetIntent = new Intent(Intent.ACTION_VIEW);
                    internetIntent.setData(Uri.parse("https://drive.google.com/open?id=1okq7bwivGU-VoeMqcEWPUJBqRLp-THtC"));
                    startActivity(internetIntent);
                }else{
                    Intent internetIntent = new Intent(Intent.ACTION_VIEW);
                    internetIntent.setData(Uri.parse("https://drive.google.com/open?id=1iWP6ZWL0V-B4-bPnhymgS0j9k_cRboHn"));
                    startActivity(internetIntent);
                }
            }
        }else{
            //Ada error message
            finish();
            Toast.makeText(this, "Content not found!", Toast.LENGTH_LONG).show();
        }
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intDrawer = new Intent(QuickSupportResultsActivity.this, DrawerActivity.class);
                // The login tag is set to "finishtransaction" just before DrawerActivity starts.
                GlobalVariable.loginTag="finishtransaction";
                // NEW_TASK with CLEAR_TOP brings an existing DrawerActivity forward and removes
                // the support screens stacked above it.
                intDrawer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intDrawer);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Only the toolbar home button is handled. Even then, super still runs, and its return
            // value is passed back.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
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
