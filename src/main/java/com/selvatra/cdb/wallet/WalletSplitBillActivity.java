/*
 * Split-bill contact selection screen. It reads every device contact, with the first phone number
 * of those that have one, and publishes the full list through GlobalVariable. All contacts are
 * shown in a one-column list and the chosen ones in a horizontal strip above an empty-state label.
 * Both adapters receive the same selected-contacts list. The floating button publishes that list
 * through GlobalVariable and opens WalletSplitBillSelectionActivity.
 */
package com.selvatra.cdb.wallet;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.ContactAdapter;
import com.selvatra.cdb.adapter.ContactSelectedAdapter;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SplitBills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class WalletSplitBillActivity extends AppCompatActivity  {

    ArrayList <RecyclerGroupListItem> ryclSplitBill;
    ArrayList <RecyclerGroupListItem> ryclSplitBillSelected;
    ContactAdapter contactAdapter;
    ContactSelectedAdapter contactSelectedAdapter;
    public static final String TAG = WalletSplitBillActivity.class.getSimpleName();



    RecyclerView rycl1;
    RecyclerView rycl2;


    TextView tvNoSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_wallet_split_bill);
        ActionBar actionBar;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Split Bill");


        rycl1 = (RecyclerView) findViewById(R.id.rycl1);
        rycl2 = (RecyclerView) findViewById(R.id.rycl2);

        tvNoSelection = (TextView) findViewById(R.id.tvNoSelection);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(WalletSplitBillActivity.this, WalletSplitBillSelectionActivity.class);
                // The selection is published at tap time, so it reflects every pick made up to
                // that moment.
                GlobalVariable.getInstance().setRcylSplitBillSelected(ryclSplitBillSelected);
                startActivity(i);
            }
        });


        // Must run before ContactAdapter is created, because it builds the ryclSplitBill list that
        // adapter receives.
        getContactList();
        //creating recyclerview adapter
        ryclSplitBillSelected = new ArrayList<RecyclerGroupListItem>();
        contactSelectedAdapter = new ContactSelectedAdapter(this, ryclSplitBillSelected,contactAdapter);
        //creating recyclerview horizontal list
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        rycl2.setLayoutManager(mLayoutManager);
        rycl2.setItemAnimator(new DefaultItemAnimator());
        rycl2.setNestedScrollingEnabled(false);
        rycl2.setFocusable(false);
        rycl2.setAdapter(contactSelectedAdapter);


        //creating recyclerview adapter
        contactAdapter = new ContactAdapter(this, ryclSplitBill, contactSelectedAdapter,ryclSplitBillSelected,rycl2,tvNoSelection);
        //creating recyclerview grid
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(this, 1);
        rycl1.setLayoutManager(mLayoutManager2);
        rycl1.setItemAnimator(new DefaultItemAnimator());
        rycl1.setNestedScrollingEnabled(false);
        rycl1.setFocusable(false);
        rycl1.setAdapter(contactAdapter);

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Unlike the gift screens, the home case does not return early; it falls through
                // to the superclass result after finishing.
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queries the contacts table once, then runs one extra phone query for each contact flagged as
     * having a number, all on the calling thread. A contact without a number keeps a null number.
     * Both lists are rebuilt from scratch on each call.
     */
    private void getContactList() {
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        ArrayList <SplitBills> arr = new ArrayList<>();
        ryclSplitBill = new ArrayList<RecyclerGroupListItem>();







        // A null cursor, e.g. when the query fails, or an empty one leaves both lists empty;
        // GlobalVariable still receives the empty list.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // reset per contact so one without a number does not inherit the previous one
                String phoneNumber = null;


                if (cur.getInt(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",
                            new String[]{id}, null);
                    // Only the first phone row is read, so a contact with several numbers
                    // contributes just one; with no sort order given, which one comes first is up
                    // to the provider.
                    pCur.moveToFirst();
                    phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    pCur.close();
                }

                // The same object goes into both lists, so any change to it through one list shows
                // in the other.
                SplitBills splitBill = new SplitBills("",name,phoneNumber,"",0.00,0,null);
                ryclSplitBill.add(splitBill);
                arr.add(splitBill);
            }
        }
        // The main cursor is closed whether or not any rows were read.
        if(cur!=null){
            cur.close();
        }

        // The full contact list goes to GlobalVariable, while ryclSplitBill, holding the same
        // objects, feeds the on-screen adapter.
        GlobalVariable.getInstance().setSplitBillsList(arr);

    }


}
