/*
 * Middle step of the even split. It shows the participants from the GlobalVariable list, whose
 * amounts the previous screen already set, in a one-column list, with the total amount in the
 * heading. The floating button stores the list back into GlobalVariable and opens the confirmation
 * screen, passing the amount and split type extras on unchanged.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ContactEvenly2Adapter;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WalletSplitBillEvenly2Activity extends AppCompatActivity {


    ContactEvenly2Adapter contactEvenly2Adapter;
    /**
     * A new list holding the same element objects as the shared list. The adapter shows it, and it
     * is written back to GlobalVariable on the button click.
     */
    ArrayList<RecyclerGroupListItem> ryclSplitBillSelected;
    RecyclerView rycl;
    TextView tvHowMuch;
    String amount;
    String splitType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_split_bill_evenly2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Split Bill");

        Intent myIntent = getIntent();
        // amount is the text of the parsed total, for example "45.0", so the heading reads "Split
        // request for RM45.0".
        amount = myIntent.getStringExtra("amount");
        splitType = myIntent.getStringExtra("splitType");

        tvHowMuch = (TextView) findViewById(R.id.tvHowMuch);
        tvHowMuch.setText("Split request for RM"+amount);

        rycl = (RecyclerView) findViewById(R.id.rycl);

        ryclSplitBillSelected = new ArrayList<>();
        ryclSplitBillSelected.addAll(GlobalVariable.getInstance().getRcylSplitBillSelected());
        contactEvenly2Adapter = new ContactEvenly2Adapter(this, ryclSplitBillSelected);
        // A grid with a single column gives a plain vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);

        rycl.setLayoutManager(layoutManager);
        rycl.setItemAnimator(new DefaultItemAnimator());
        rycl.setNestedScrollingEnabled(false);
        rycl.setFocusable(false);
        rycl.setAdapter(contactEvenly2Adapter);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(WalletSplitBillEvenly2Activity.this, WalletSplitBillConfirmationActivity.class);
                // Stored before startActivity, because the confirmation screen reads this list
                // from GlobalVariable in its onCreate.
                GlobalVariable.getInstance().setRcylSplitBillSelected(ryclSplitBillSelected);
                myIntent.putExtra("amount", amount);
                myIntent.putExtra("splitType", splitType);
                startActivity(myIntent);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the item still goes on to the default handler.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
