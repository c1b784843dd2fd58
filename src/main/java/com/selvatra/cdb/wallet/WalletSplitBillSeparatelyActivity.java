/*
 * Lets the user list bill items, each with a price and the entries who share it, then works out
 * what each entry owes and passes the result on. onCreate builds two lists: the items, starting
 * with one blank item, and the entries, with the user at index 0 followed by the entries held in
 * GlobalVariable. Both lists go to the adapter. The add label appends blank items. The floating
 * button runs validate, then setItemAndPriceToContact, which rewrites the entries in place, stores
 * them back in GlobalVariable and opens the confirmation screen.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ContactSeparatlyAdapter;
import com.selvatra.cdb.model.ItemSeparatly;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;
import com.selvatra.cdb.utils.SplitBillCalculator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class WalletSplitBillSeparatelyActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rycl;
    TextView tvAddItem;
    /**
     * Every element is cast to ItemSeparatly in validate and setItemAndPriceToContact, so only
     * that type may be added here.
     */
    ArrayList<RecyclerGroupListItem> ryclItem;
    ContactSeparatlyAdapter contactSeperatlyAdapter;
    /**
     * Index 0 is always the user's entry, and each item's people list holds indexes into this
     * list, so its order must stay fixed once items refer to it.
     */
    ArrayList<RecyclerGroupListItem> ryclSplitBillSelected;
    EditText etGst;
    EditText etServiceCharge;
    String splitType;
    SplitBillCalculator splitBillCalculator = new SplitBillCalculator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_split_bill_separately);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Split Bill");

        rycl = (RecyclerView) findViewById(R.id.rycl);
        tvAddItem = (TextView) findViewById(R.id.tvAddItem);
        etGst = (EditText) findViewById(R.id.etGst);
        etServiceCharge = (EditText) findViewById(R.id.etServiceCharge);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        tvAddItem.setOnClickListener(this);

        // Passed on unchanged to the confirmation screen; it is null if the starting intent had no
        // such extra.
        splitType = getIntent().getStringExtra("splitType");

        ryclItem = new ArrayList<>();
        // Starts with one blank item, so validate fails until the user fills it in.
        ryclItem.add(new ItemSeparatly("",null,new ArrayList<Integer>()));

        ryclSplitBillSelected = new ArrayList<>();
        ryclSplitBillSelected.add(new SelectedSplitBills(0,"","Me","+60 12-555 0100","",0.0,0,new ArrayList<String>()));
        // Added after the user's entry so the shared entries start at index 1.
        ryclSplitBillSelected.addAll(GlobalVariable.getInstance().getRcylSplitBillSelected());

        contactSeperatlyAdapter = new ContactSeparatlyAdapter(this, ryclItem, ryclSplitBillSelected);
        GridLayoutManager layoutManager3 = new GridLayoutManager(this, 1);
        rycl.setLayoutManager(layoutManager3);
        rycl.setFocusable(false);
        rycl.setAdapter(contactSeperatlyAdapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is computed or stored unless every item is complete.
                if(validate()){
                    setItemAndPriceToContact();
                    // Stored only after the amounts are rebuilt, so the shared holder gets the
                    // updated entries, not the ones read in onCreate.
                    GlobalVariable.getInstance().setRcylSplitBillSelected(ryclSplitBillSelected);

                    Intent intent = new Intent(WalletSplitBillSeparatelyActivity.this, WalletSplitBillConfirmationActivity.class);
                    intent.putExtra("splitType", splitType);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this screen and returns to the one that opened it.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvAddItem) {
            // A new blank item makes validate fail again until it is filled in; the whole list is
            // redrawn.
            ryclItem.add(new ItemSeparatly("",null,new ArrayList<Integer>()));
            contactSeperatlyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns false if any item has an empty name, no price, a price of 0.0 or no people. It
     * checks every item without stopping early, and an empty item list returns true.
     */
    public boolean validate() {
        Boolean isValid = true;
        for(int i = 0; i<ryclItem.size(); i++){
            ItemSeparatly itemSeparatly = (ItemSeparatly)ryclItem.get(i);
            String itemName = itemSeparatly.getItemName();
            Double itemPrice = itemSeparatly.getItemPrice();
            List<Integer> peopleCount = itemSeparatly.getPeopleCount();

            if(itemName.equals("") || itemName.equals(null)){
                isValid = false;
            }
            if(itemPrice == null){
                isValid = false;
            }
            // The null check must come first: comparing a null Double with 0.0 unboxes it and
            // throws NullPointerException.
            if(itemPrice != null && itemPrice == 0.0){
                isValid = false;
            }
            if(peopleCount.size() == 0){
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * The field's number. An empty field or text that is not a number counts as 0.0.
     */
    private static Double amountOf(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Changes the shared entries in place; amounts and item lists are reset, then rebuilt from the items.
     */
    public void setItemAndPriceToContact() {
        // Counts every entry, the user included, not just the people on an item.
        double peoples = (double) ryclSplitBillSelected.size();

        Double gst = amountOf(etGst);
        Double svcCharge = amountOf(etServiceCharge);

        // For example, GST 6.0 over 3 entries gives 2.0, added once to each entry.
        Double gstPerSplit = gst/peoples; //Calculate gst per contact
        Double svcChargePerSplit = svcCharge/peoples; //Calculate svc charge per contact

        // Each entry starts from only its GST and service charge share, with an empty item list,
        // so running this method twice does not double the totals.
        for(int k = 0; k<ryclSplitBillSelected.size(); k++){
            SelectedSplitBills entry = (SelectedSplitBills) ryclSplitBillSelected.get(k);
            entry.setAmount(gstPerSplit+svcChargePerSplit);
            entry.setItemSelected(new ArrayList<String>());
        }

        for(int i = 0; i<ryclItem.size(); i++){
            ItemSeparatly itemSeparatly = (ItemSeparatly)ryclItem.get(i);
            String itemName = itemSeparatly.getItemName();
            Double itemPrice = itemSeparatly.getItemPrice();
            List<Integer> peopleCount = itemSeparatly.getPeopleCount();


            // Each value is an index into ryclSplitBillSelected; 0 is the user. An index outside
            // that list throws.
            for(int j=0; j<peopleCount.size(); j++){
                int isThePerson = peopleCount.get(j);

                SelectedSplitBills selectedSplitBills = (SelectedSplitBills) ryclSplitBillSelected.get(isThePerson);

                Double amount = selectedSplitBills.getAmount();
                List<String> itemSelected = selectedSplitBills.getItemSelected();

                List<String> itemSelectedTemp = new ArrayList<>();
                itemSelectedTemp.add(itemName);
                // The item name is appended to the entry's own list, which was reset above, so
                // each name appears once for each item the entry shares.
                itemSelected.addAll(itemSelectedTemp);

                selectedSplitBills.setItemSelected(itemSelected);

                // Adds this person's share of the item onto their running amount, so totals build
                // up across items. For example, 3.0 tax share + item 10.0 split 2 ways gives 8.0.
                Double calcFinalAmount = amount+itemPrice/peopleCount.size();
                selectedSplitBills.setAmount(calcFinalAmount);

                }


        }


    }

}
