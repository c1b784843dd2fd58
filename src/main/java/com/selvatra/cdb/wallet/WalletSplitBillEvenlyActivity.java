/*
 * First step of the even split. It builds the participant list from a fixed "Me" entry followed by
 * the contacts stored in GlobalVariable, shows the head count and reads the total bill from
 * etAmount. On the floating button, BillCalculate parses the amount, gets a share from
 * SplitBillCalculator and writes it into every entry, then stores the list back into
 * GlobalVariable. Only then does it open the next screen with the amount text and split type, so
 * that screen finds the updated list.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ContactEvenlyAdapter;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;
import com.selvatra.cdb.utils.SplitBillCalculator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WalletSplitBillEvenlyActivity extends AppCompatActivity {


    ContactEvenlyAdapter contactEvenlyAdapter;
    ArrayList<RecyclerGroupListItem> ryclSplitBillSelected;
    RecyclerView rycl;
    EditText etAmount;
    TextView tvPeopleCount;
    String splitType;
    SplitBillCalculator splitBillCalculator = new SplitBillCalculator();

    /**
     * Passed to the adapter as it is; nothing in this class changes it.
     */
    int type = 0;
    Double amount;
    String amountString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_split_bill_evenly);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Split Bill");

        rycl = (RecyclerView) findViewById(R.id.rycl);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvPeopleCount = (TextView) findViewById(R.id.tvPeopleCount);

        Intent myIntent = getIntent();
        splitType = myIntent.getStringExtra("splitType");

        ryclSplitBillSelected = new ArrayList<>();
        // The current user is always the first participant of the split
        ryclSplitBillSelected.add(new SelectedSplitBills(0, "", "Me", "+60 12-555 0100", "", 0.0, 0, new ArrayList()));
        ryclSplitBillSelected.addAll(GlobalVariable.getInstance().getRcylSplitBillSelected());
        // The count includes the "Me" entry, so two stored contacts give "Split with 3 people".
        int count = ryclSplitBillSelected.size();
        tvPeopleCount.setText("Split with "+count+" people");

        contactEvenlyAdapter = new ContactEvenlyAdapter(this, ryclSplitBillSelected, type);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);

        rycl.setLayoutManager(layoutManager);
        rycl.setItemAnimator(new DefaultItemAnimator());
        rycl.setNestedScrollingEnabled(false);
        rycl.setFocusable(false);

        rycl.setAdapter(contactEvenlyAdapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Emptiness is checked here. Text that parseDouble cannot read throws
                // NumberFormatException inside BillCalculate, which is caught below.
                if (etAmount.getText().length()!=0) {
                    try {
                        BillCalculate();
                    } catch (NumberFormatException e) {
                        etAmount.setError("Please input amount!");
                        return;
                    }

                    // Reached only after BillCalculate has finished, so amountString and the
                    // shared list are already set.
                    Intent myIntent = new Intent(WalletSplitBillEvenlyActivity.this, WalletSplitBillEvenly2Activity.class);
                    myIntent.putExtra("amount", amountString);
                    myIntent.putExtra("splitType", splitType);
                    startActivity(myIntent);}

                else{
                    etAmount.setError("Please input amount!");
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Parses first, so unreadable text throws NumberFormatException before the shared amount or
     * the list is touched. The share is whatever calculateFinalEvenPayment returns for the
     * participant count, "Me" included, and the parsed total. amountString uses Double's text
     * form, so the input "45" becomes "45.0".
     */
    public void BillCalculate() {

        int people = ryclSplitBillSelected.size();
        Double finalAmount;
        amount = Double.parseDouble(etAmount.getText().toString());
        GlobalVariable.getInstance().setSplitAmount(amount);
        amountString = amount.toString();

        finalAmount = splitBillCalculator.calculateFinalEvenPayment(people, amount);

        // The cast through the raw ArrayList lets the list be read as SelectedSplitBills. Every
        // entry gets the same share, and an element of another type would throw ClassCastException
        // here.
        for (SelectedSplitBills selectedSplitBills : (ArrayList<SelectedSplitBills>) (ArrayList) ryclSplitBillSelected) {
            selectedSplitBills.setAmount(finalAmount);


        }
        // Stores the list, with "Me" first and the new amounts set, for the two screens that
        // follow.
        GlobalVariable.getInstance().setRcylSplitBillSelected(ryclSplitBillSelected);

    }

}
