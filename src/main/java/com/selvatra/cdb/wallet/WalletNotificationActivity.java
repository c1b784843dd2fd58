/*
 * Shows wallet notifications in a RecyclerView as one flat list mixing DividerHeader section rows
 * and WalletNotification entries, both held as RecyclerGroupListItem. onCreate fills the list from
 * hard-coded entries in loadMockUpData and only then builds WalletNotificationAdapter over it, so
 * the adapter holds that list object. loadNotificationDataDummy rebuilds the same kind of list
 * from pending.json and history.json through JsonStorage. It then swaps the rows into the existing
 * list in place and notifies the adapter.
 */
package com.selvatra.cdb.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.WalletNotificationAdapter;
import com.selvatra.cdb.model.DividerHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.WalletNotification;
import com.selvatra.cdb.utils.JsonStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WalletNotificationActivity extends AppCompatActivity {

    public static final String TAG = "WalletNotificationActivity";
    /**
     * Shared with the adapter by reference: once setAdapterNotification has run, item changes must
     * mutate this list, since assigning a new one would leave the adapter showing the old one.
     */
    private List<RecyclerGroupListItem> notificationList = new ArrayList<>();
    private WalletNotificationAdapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_notification);
        // Set before setAdapterNotification, which passes it to the adapter.
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notification");

        // A failure while building entries is only logged, and the adapter is still created over
        // whatever the list holds at that point.
        try {
            loadMockUpData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be found before setAdapterNotification, which sets its layout manager and adapter.
        recyclerView = findViewById(R.id.recycler_view);
        setAdapterNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    //PARSE DUMMY JSON ASSETS DATA
    private void loadNotificationDataDummy() {
        // A missing file leaves its array empty. Every entry needs all eleven keys read below,
        // with an integer under "type". A missing key or malformed JSON throws into the catch, and
        // since the shared list is cleared only after both loops, the old rows then stay. Must run
        // after setAdapterNotification, or the notify call fails and is caught the same way.
        try {
            List<RecyclerGroupListItem> listData = new ArrayList<>();
            JSONArray jArrPending = new JSONArray();
            JSONArray jArrHistory = new JSONArray();

            if(JsonStorage.isFilePresent(mContext, "pending.json"))
                jArrPending = new JSONArray(JsonStorage.read(mContext, "pending.json"));

            if(JsonStorage.isFilePresent(mContext, "history.json"))
                jArrHistory = new JSONArray(JsonStorage.read(mContext, "history.json"));

            DividerHeader headerPending = new DividerHeader("Pending");
            DividerHeader headerHistory = new DividerHeader("History");
            DividerHeader headerNull = new DividerHeader("No Data");

            // A section header is added only when its array has entries. Example: no pending and
            // three history entries give four rows, the "History" header then the three items.
            // With both arrays empty, the list is just the "No Data" header.
            if (jArrPending.length() != 0)
                listData.add(headerPending);

            for (int i = 0; i < jArrPending.length(); i++) {
                String title = jArrPending.getJSONObject(i).getString("title");
                String desc = jArrPending.getJSONObject(i).getString("desc");
                String dateString = jArrPending.getJSONObject(i).getString("dateTime");
                String price = jArrPending.getJSONObject(i).getString("amount");
                String imageResId = jArrPending.getJSONObject(i).getString("logo");
                int type = jArrPending.getJSONObject(i).getInt("type");
                String notiftype = jArrPending.getJSONObject(i).getString("notifType");

                String accountTo = jArrPending.getJSONObject(i).getString("toAccount");
                String accToLabel = jArrPending.getJSONObject(i).getString("toAccountDisplay");

                String accountFrom = jArrPending.getJSONObject(i).getString("fromAccount");
                String accFromLabel = jArrPending.getJSONObject(i).getString("fromAccountDisplay");

                //Pending Notification Type
                listData.add(new WalletNotification(title, desc, dateString,
                        price, imageResId, type, notiftype, accountTo, accToLabel, accountFrom, accFromLabel));
            }

            // load transaction list
            if (jArrHistory.length() != 0)
                listData.add(headerHistory);

            for (int i = 0; i < jArrHistory.length(); i++) {

                String title = jArrHistory.getJSONObject(i).getString("title");
                String desc = jArrHistory.getJSONObject(i).getString("desc");
                String dateString = jArrHistory.getJSONObject(i).getString("dateTime");
                String price = jArrHistory.getJSONObject(i).getString("amount");
                String imageResId = jArrHistory.getJSONObject(i).getString("logo");
                int type = jArrHistory.getJSONObject(i).getInt("type");
                String notiftype = jArrHistory.getJSONObject(i).getString("notifType");

                String accountTo = jArrHistory.getJSONObject(i).getString("toAccount");
                String accToLabel = jArrHistory.getJSONObject(i).getString("toAccountDisplay");

                String accountFrom = jArrHistory.getJSONObject(i).getString("fromAccount");
                String accFromLabel = jArrHistory.getJSONObject(i).getString("fromAccountDisplay");

                //History Notification Type
                listData.add(new WalletNotification(title, desc, dateString, price,
                        imageResId, type, notiftype, accountTo, accToLabel, accountFrom, accFromLabel));
            }

            //Show if not Data
            if ((jArrPending.length() == 0) && (jArrHistory.length() == 0))
                listData.add(headerNull);

            // refreshing recycler view
            notificationList.clear();
            // Refilling the object the adapter already holds, then notifying, is what makes the
            // new rows appear.
            notificationList.addAll(listData);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter over the current notificationList with a vertical LinearLayoutManager; a
     * failure is logged and leaves the view without an adapter.
     */
    private void setAdapterNotification(){
        try {
            adapter = new WalletNotificationAdapter(notificationList, mContext);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //DUMMY MOCKUP ASSETS DATA
    private void loadMockUpData() throws Exception {
        // Replacing the field is harmless only because this runs before setAdapterNotification
        // hands the list to the adapter.
        notificationList = new ArrayList<>();

        //Dummy pending data
        DividerHeader headerPending = new DividerHeader("30 05 2018 09:13");
        notificationList.add(headerPending);

        // Pending mock entries use type 2 and history entries type 3, the same field the JSON
        // loader fills from "type".
        WalletNotification data = new WalletNotification("Own Account Transfer", "For Internet Bill",
                "02-04-2018 09:13", "120.00", "0", 2, "PAY",
                "0123444950698", "To Michael Laudrup",
                "0112234245556", "Jhon Doe");
        notificationList.add(data);

        data = new WalletNotification("Third Party Transfer", "Company Trip",
                "03-04-2018 11:13", "3400.00", "0", 2, "EARN",
                "0123444950698", "To Jane Doe",
                "0111293877", "Jhon Doe");
        notificationList.add(data);

        //Dummy History data
        DividerHeader headerHistory = new DividerHeader("History");
        notificationList.add(headerHistory);

        data = new WalletNotification("Own Account Transfer", "For Internet Bill",
                "02-04-2018 09:13", "120.00", "0", 3, "PAY",
                "0123444950698", "To Michael Laudrup",
                "0112234245556", "Jhon Doe");
        notificationList.add(data);

        data = new WalletNotification("Own Account Transfer", "For Internet Bill",
                "02-04-2018 09:13", "120.00", "0", 3, "PAY",
                "0123444909879", "To Johny Hendric",
                "0112234245556", "Jhon Doe");
        notificationList.add(data);

        data = new WalletNotification("Own Account Transfer", "For Internet Bill",
                "02-04-2018 09:13", "120.00", "0", 3, "PAY",
                "0123444786888", "To Bob Marley",
                "0112234245556", "Jhon Doe");
        notificationList.add(data);
    }


}
