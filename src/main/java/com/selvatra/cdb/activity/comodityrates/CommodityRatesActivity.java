/*
 * Shows a list of commodity rates in a RecyclerView under a toolbar with an up button. onCreate
 * first fills the list from a bundled raw JSON resource, then asks the REST layer for the same
 * data. A successful reply goes through setAdapterCommodityRate, which replaces those rows. The
 * progress bar is visible while the request runs and is hidden on success, on a parse error and in
 * each failure callback. Every user touch resets the logout timer.
 */
package com.selvatra.cdb.activity.comodityrates;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.CommodityRateAdapter;
import com.selvatra.cdb.model.Service;
import com.selvatra.cdb.restful.Messaging;
import com.selvatra.cdb.utils.LogoutTimer;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityRatesActivity extends AppCompatActivity {

    public static final String TAG = CommodityRatesActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Shared by the raw-resource load and the network load; the same list instance is handed to
     * each new adapter.
     */
    private List<Service> commodityRatesList = new ArrayList<>();
    private CommodityRateAdapter adapter;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_rates);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);

        // The bundled data is loaded first so rows are on screen at once. A later successful
        // network reply replaces them, because setAdapterCommodityRate clears the list.
        loadCommodityDataDummy();
        loadCommodityRateRestful();


    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the activity; every item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }



    private void loadCommodityDataDummy() {
        InputStream is = getResources().openRawResource(R.raw.commodity_rates);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        int i;
        try {
            // Copies one byte per read until read returns -1 at end of stream. If a read throws,
            // close is skipped and the bytes copied so far are still parsed below.
            i = is.read();
            while (i != -1) {
                outputStream.write(i);
                i = is.read();
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONArray json = null;
        try {
            // toString decodes the bytes with the platform default charset. Text that is not a
            // JSON array throws here, is caught, and nothing is shown.
            json = new JSONArray(outputStream.toString());
            setAdapterCommodityRate(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadCommodityRateRestful(){

        try {

            progressBar.setVisibility(View.VISIBLE);





            Messaging.getInstance().getCommudityRates(this, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The reply is re-parsed from its string form. A JSONException only hides
                        // the progress bar, so the rows from the raw resource stay.
                        JSONArray response1 = new JSONArray(response.toString());
                        setAdapterCommodityRate(response1);
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The three onFailure overloads cover the error body arriving as an object, as
                    // an array or as plain text. Each one only hides the progress bar, so the
                    // bundled rows remain.
                    progressBar.setVisibility(View.GONE);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    progressBar.setVisibility(View.GONE);
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);

                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commodityRatesList is cleared first, so each call replaces the rows of earlier calls.
     * Each element must carry all eight keys; a missing key makes getString
     * throw, the loop stops, the adapter lines below are skipped, and nothing is shown.
     */
    private void setAdapterCommodityRate(JSONArray json) {
        try{

            commodityRatesList.clear();
            for (int i = 0; i < json.length(); i++) {
                String Ticker = json.getJSONObject(i).getString("Ticker");
                String Name = json.getJSONObject(i).getString("Name");
                String Group = json.getJSONObject(i).getString("Group");
                String Last = json.getJSONObject(i).getString("Last");
                String unit = json.getJSONObject(i).getString("unit");
                String DailyChange = json.getJSONObject(i).getString("DailyChange");
                String Date = json.getJSONObject(i).getString("Date");
                String fav = json.getJSONObject(i).getString("fav");


                // The constructor order differs from the read order: Last comes before Group, and
                // DailyChange before unit.
                Service service = new Service(Ticker,Name,Last,Group,DailyChange,unit,Date,fav);
                commodityRatesList.add(service);

            }
            // Each call builds a new adapter and layout manager and attaches them, rather than
            // reusing the earlier ones.
            adapter = new CommodityRateAdapter(commodityRatesList,recyclerView);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserInteraction() {
        // Any touch anywhere in this activity restarts the logout countdown.
        LogoutTimer.resetTimer(this);
    }

}
