/*
 * Second step of a three-step gift flow, where the user picks a gift wrapper. It reads the amount,
 * mobile number and message passed in as string extras and shows them read-only. It fills a
 * swipeable pager with one page per wrapper, built from two paired string-array resources. On
 * confirm it forwards the three values, plus the current pager index as the "wrapper" extra, to
 * WalletSendGift3Activity.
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
import androidx.viewpager.widget.ViewPager;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.adapter.GiftWrapperFragmentAdapter;
import com.selvatra.cdb.model.GiftWrapper;
import com.selvatra.cdb.utils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class WalletSendGift2Activity extends AppCompatActivity implements View.OnClickListener {


    private CoordinatorLayout rootView;
    private CustomDialog customDialog = new CustomDialog();
    private Button add;
    TextView amountTV,mobileNoTV,messageTV;
    private ViewPager viewPager;


    private final int PICK_CONTACT = 1;
    private String amount,mobileNo,message;
    /**
     * Start index for the pager, so the second wrapper is preselected; if the user never swipes,
     * "1" is sent as the wrapper.
     */
    private int page = 1;
    EditText mobileNoET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gifts_2);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootView = (CoordinatorLayout) findViewById(R.id.root_view);

        add = (Button)findViewById(R.id.button_confirm);

        add.setOnClickListener(this);

        amountTV = (TextView)findViewById(R.id.text_amount);
        mobileNoTV = (TextView)findViewById(R.id.text_mobile_no);
        messageTV = (TextView)findViewById(R.id.text_message);

        Intent i = getIntent();
        // The values are read only when extras exist; otherwise the three strings stay null and
        // are forwarded as null on confirm.
        if (i.getExtras() != null){
            amount = i.getStringExtra("amount");
            mobileNo = i.getStringExtra("mobileNo");
            message = i.getStringExtra("message");


            amountTV.setText(amount);
            mobileNoTV.setText(mobileNo);
            messageTV.setText(message);

        }


        initCard();




    }

    private void initCard() {
        viewPager = (ViewPager) findViewById(R.id.pager);

        GiftWrapperFragmentAdapter adapter = new GiftWrapperFragmentAdapter(getSupportFragmentManager(), getWalletTypeConstant(),2);

        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so swiping among a few
        // wrappers does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(page);
        // With clipping off and 100 px of horizontal padding (raw pixels, not dp), neighbouring
        // pages peek in at both edges of the current one.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(100, 0, 100, 0);
        viewPager.setPageMargin(4);

    }

    /**
     * Pairs the two arrays by index, e.g. walletType[1] with walletTypeLabel[1]; the label array
     * must be at least as long as the type array or the loop throws
     * ArrayIndexOutOfBoundsException, and extra labels are ignored.
     */
    private List<GiftWrapper> getWalletTypeConstant() {
        String walletType[] = getResources().getStringArray(R.array.account_type);
        String walletTypeLabel[] = getResources().getStringArray(R.array.account_type_label);
        List<GiftWrapper> list = new ArrayList<>();
        for (int i = 0; i < walletType.length; i++) {
            GiftWrapper item = new GiftWrapper(walletType[i], walletTypeLabel[i]);
            list.add(item);
        }
        return list;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returns to the entry step without forwarding anything.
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
                Intent intent = new Intent(WalletSendGift2Activity.this, WalletSendGift3Activity.class);
                intent.putExtra("amount",amount);
                intent.putExtra("mobileNo",mobileNo);
                intent.putExtra("message",message);
                // The zero-based page index is sent as text, e.g. the third page gives "2";
                // WalletSendGift3Activity maps "0" to "3" onto four drawables, so the page order
                // here must match that mapping.
                intent.putExtra("wrapper",viewPager.getCurrentItem()+"");
                startActivity(intent);
                break;
        }
    }
}
