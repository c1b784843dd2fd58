/*
 * Shows the last screen of a bill split. It copies the participant list shared through
 * GlobalVariable, shows it in two lists and sums every participant's amount into the total. The
 * split type and the amount text arrive as Intent extras from the previous screen. The even type
 * shows the horizontal participant strip and puts the amount in the request text, and the separate
 * type hides that strip. The six category icons work as a single choice kept in categorySelected,
 * and the floating button does nothing until one is picked; after that it returns to the wallet
 * dashboard.
 */
package com.selvatra.cdb.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ContactConfirmationAdapter;
import com.selvatra.cdb.adapter.ContactSeparatlyConfirmationAdapter;
import com.selvatra.cdb.adapter.SplitBillCategoryAdapter;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WalletSplitBillConfirmationActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Category icons; onClick gives exactly one of them the selected background at a time.
     */
    ImageView ivJalan, ivMakan, ivShopping, ivUtilities, ivHobi, ivLepak;
    /**
     * rycl is the horizontal participant strip, shown only for the even split; rycl2 is the
     * one-column list, left visible in both modes.
     */
    RecyclerView rycl, rycl2;
    LinearLayout llRycl;
    ContactConfirmationAdapter contactConfirmationAdapter;
    SplitBillCategoryAdapter splitBillCategoryAdapter;
    ContactSeparatlyConfirmationAdapter contactSeparatlyConfirmationAdapter;
    /**
     * Local copy of the shared participant list that both adapters and setTotal read. Each element
     * is cast to SelectedSplitBills, so every entry must be of that type.
     */
    ArrayList<RecyclerGroupListItem> ryclSplitBillSelected;
    TextView tvTotal, tvRequest;
    public static final String TAG = "WalletSplitBillConfirmationActivity";
    /**
     * Stays empty until a category icon is clicked; the floating button compares it with the empty
     * string and does nothing while it is empty.
     */
    String categorySelected = "";
    Context mContext;
    String splitType;
    /**
     * Passed on from the earlier screens as text built from a Double, such as "45.0", not as a
     * number.
     */
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_split_bill_confirmation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Split Bill");

        mContext = this;
        Intent myIntent = getIntent();
        amount = myIntent.getStringExtra("amount");
        splitType = myIntent.getStringExtra("splitType");

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvRequest = (TextView) findViewById(R.id.tvRequest);

        ivJalan = (ImageView) findViewById(R.id.ivJalan);
        ivMakan = (ImageView) findViewById(R.id.ivMakan);
        ivShopping = (ImageView) findViewById(R.id.ivShopping);
        ivUtilities = (ImageView) findViewById(R.id.ivUtilities);
        ivHobi = (ImageView) findViewById(R.id.ivHobi);
        ivLepak = (ImageView) findViewById(R.id.ivLepak);

        rycl = (RecyclerView) findViewById(R.id.rycl);
        rycl2 = (RecyclerView) findViewById(R.id.rycl2);
        llRycl = (LinearLayout) findViewById(R.id.llRycl);

        ivJalan.setOnClickListener(this);
        ivMakan.setOnClickListener(this);
        ivShopping.setOnClickListener(this);
        ivUtilities.setOnClickListener(this);
        ivHobi.setOnClickListener(this);
        ivLepak.setOnClickListener(this);

        // A new list filled with the shared list's elements, so adding or removing rows here
        // leaves the GlobalVariable list as it is, although both lists point to the same element
        // objects.
        ryclSplitBillSelected = new ArrayList<>();
        ryclSplitBillSelected.addAll(GlobalVariable.getInstance().getRcylSplitBillSelected());
        contactConfirmationAdapter = new ContactConfirmationAdapter(this, ryclSplitBillSelected);


        // Horizontal and not reversed, so the participants sit side by side in one scrolling row.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false);

        rycl.setLayoutManager(layoutManager);
        rycl.setItemAnimator(new DefaultItemAnimator());
        rycl.setNestedScrollingEnabled(false);
        rycl.setFocusable(false);
        rycl.setAdapter(contactConfirmationAdapter);

        contactSeparatlyConfirmationAdapter = new ContactSeparatlyConfirmationAdapter(this, ryclSplitBillSelected);
        // A grid with a single column lays the rows out as a plain vertical list.
        RecyclerView.LayoutManager layoutManager2 = new GridLayoutManager(this, 1);

        rycl2.setLayoutManager(layoutManager2);
        rycl2.setItemAnimator(new DefaultItemAnimator());
        rycl2.setNestedScrollingEnabled(false);
        rycl2.setFocusable(false);
        rycl2.setAdapter(contactSeparatlyConfirmationAdapter);

        // Runs after the list has been filled, so the total covers every copied participant.
        setTotal();

        // splitType must not be null, or equals throws NullPointerException. Any value other than
        // these two keeps the layout's default visibility and request text.
        if(splitType.equals("TAG_EVENTLY")){

            rycl.setVisibility(View.VISIBLE);
            llRycl.setVisibility(View.VISIBLE);
            // With amount "45.0" this reads "Split request for RM45.0".
            tvRequest.setText("Split request for RM"+amount);

        }else if(splitType.equals("TAG_SEPARATELY")){
            tvRequest.setText("Split request");
            rycl.setVisibility(View.GONE);
            llRycl.setVisibility(View.GONE);
        }



        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selected category the click is ignored and shows no message.
                if (!categorySelected.equals("")) {

                    // Needs a non-empty list whose first element is a SelectedSplitBills;
                    // otherwise get or the cast throws.
                    SelectedSplitBills selectedSplitBills = (SelectedSplitBills) ryclSplitBillSelected.get(0);
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    formatter.format(selectedSplitBills.getAmount());

                    boolean isLoginTest = mContext.getString(R.string.demo_name).equals("John Doe") ||
                            mContext.getString(R.string.demo_name).equals("Jane Doe");


                    Intent intent = new Intent(mContext, WalletDashboardActivity.class);
                    // Set on the static field before the dashboard starts, so the value is already
                    // in place when that activity runs.
                    GlobalVariable.loginTag = "finishtransaction";
                    // With NEW_TASK and CLEAR_TOP, a dashboard already in the task is brought to
                    // the front and the activities above it are closed, this screen among them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });


    }


    /**
     * Adds each participant's amount to a running Double and shows the sum after "RM" in Double's
     * default text form. For example, three rows of 15.0 give 45.0 and "RM45.0", and an empty list
     * shows "RM0.0".
     */
    public void setTotal() {

        Double initial = 0.00;
        Double totalBill = initial;
        for (int i = 0; i < ryclSplitBillSelected.size(); i++) {
            SelectedSplitBills selectedSplitBills = (SelectedSplitBills) ryclSplitBillSelected.get(i);
            Double billAmount = selectedSplitBills.getAmount();
            totalBill = (totalBill+billAmount);
        }

        tvTotal.setText("RM"+totalBill);

    }


    /**
     * The toolbar's up arrow closes this screen; every item is still passed on to the default
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivJalan:
                ivJalan.setBackgroundResource(R.drawable.selected_circle);
                ivMakan.setBackgroundResource(R.drawable.initial_cirlce);
                ivShopping.setBackgroundResource(R.drawable.initial_cirlce);
                ivUtilities.setBackgroundResource(R.drawable.initial_cirlce);
                ivHobi.setBackgroundResource(R.drawable.initial_cirlce);
                ivLepak.setBackgroundResource(R.drawable.initial_cirlce);
                categorySelected = "Jalan-jalan";
                break;

            case R.id.ivMakan:
                ivJalan.setBackgroundResource(R.drawable.initial_cirlce);
                ivMakan.setBackgroundResource(R.drawable.selected_circle);
                ivShopping.setBackgroundResource(R.drawable.initial_cirlce);
                ivUtilities.setBackgroundResource(R.drawable.initial_cirlce);
                ivHobi.setBackgroundResource(R.drawable.initial_cirlce);
                ivLepak.setBackgroundResource(R.drawable.initial_cirlce);
                categorySelected = "Makan-Minum";
                break;

            case R.id.ivShopping:
                ivJalan.setBackgroundResource(R.drawable.initial_cirlce);
                ivMakan.setBackgroundResource(R.drawable.initial_cirlce);
                ivShopping.setBackgroundResource(R.drawable.selected_circle);
                ivUtilities.setBackgroundResource(R.drawable.initial_cirlce);
                ivHobi.setBackgroundResource(R.drawable.initial_cirlce);
                ivLepak.setBackgroundResource(R.drawable.initial_cirlce);
                categorySelected = "Shoping";
                break;
            case R.id.ivUtilities:
                ivJalan.setBackgroundResource(R.drawable.initial_cirlce);
                ivMakan.setBackgroundResource(R.drawable.initial_cirlce);
                ivShopping.setBackgroundResource(R.drawable.initial_cirlce);
                ivUtilities.setBackgroundResource(R.drawable.selected_circle);
                ivHobi.setBackgroundResource(R.drawable.initial_cirlce);
                ivLepak.setBackgroundResource(R.drawable.initial_cirlce);
                categorySelected = "Utilities";
                break;

            case R.id.ivHobi:
                ivJalan.setBackgroundResource(R.drawable.initial_cirlce);
                ivMakan.setBackgroundResource(R.drawable.initial_cirlce);
                ivShopping.setBackgroundResource(R.drawable.initial_cirlce);
                ivUtilities.setBackgroundResource(R.drawable.initial_cirlce);
                ivHobi.setBackgroundResource(R.drawable.selected_circle);
                ivLepak.setBackgroundResource(R.drawable.initial_cirlce);
                categorySelected = "Hobi";
                break;

            case R.id.ivLepak:
                ivJalan.setBackgroundResource(R.drawable.initial_cirlce);
                ivMakan.setBackgroundResource(R.drawable.initial_cirlce);
                ivShopping.setBackgroundResource(R.drawable.initial_cirlce);
                ivUtilities.setBackgroundResource(R.drawable.initial_cirlce);
                ivHobi.setBackgroundResource(R.drawable.initial_cirlce);
                ivLepak.setBackgroundResource(R.drawable.selected_circle);
                categorySelected = "Lepak";
                break;

        }
    }
}
