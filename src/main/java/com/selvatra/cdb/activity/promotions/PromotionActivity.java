/*
 * Shows a list of promotions. onCreate binds the toolbar and views, shows the CustomDialog overlay
 * and asks PromotionLoaderMF to load. It then fills the list straight away from the bundled
 * promotion_demo raw resource through setAdapterPromotion. setAdapterPromotion turns each JSON
 * element into a Promotion, appends it to promotionList and attaches a new PromotionAdapter to the
 * RecyclerView. Touch and key input resets the logout timer, and the toolbar's up arrow closes the
 * screen.
 */
package com.selvatra.cdb.activity.promotions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.PromotionAdapter;
import com.selvatra.cdb.model.Promotion;
import com.selvatra.cdb.restful.mobilefirstloader.PromotionLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.DummyData;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PromotionActivity extends AppCompatActivity {
    public static final String TAG = "PromotionActivity";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PromotionAdapter adapter;
    /**
     * Rows pile up here across calls to setAdapterPromotion, and nothing in this class clears the
     * list, so a second call shows the earlier rows followed by the new ones.
     */
    private List<Promotion> promotionList = new ArrayList<>();
    private Context mContext;
    private TextView notice;
    private Button visitWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_promotion);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        notice = findViewById(R.id.notice);
        visitWebsite = (Button) findViewById(R.id.button_mode_toggle);

        CustomDialog.getInstance().showOverlay(PromotionActivity.this);

        PromotionLoaderMF promotionLoaderMF = new PromotionLoaderMF(PromotionActivity.this);

        promotionLoaderMF.loadBranchStateListingMF();

        // Apart from the loader call above, the list is first filled from the bundled
        // promotion_demo data here in onCreate.
        setAdapterPromotion(DummyData.getInstance(this).loadJSONDataDummy(R.raw.promotion_demo, TAG));

        visitWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.savingsbank.example"));
                startActivity(mIntent);
            }
        });
    }

    /**
     * The toolbar up arrow finishes the activity, and the result of the superclass handler is
     * returned either way.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects an array of objects whose string keys are title, descriptionEN and imageBase64, and
     * shows the empty-state notice only for a zero-length array. If a key is missing, getString
     * throws JSONException, and a null array throws on length(); both are caught below. In that
     * case no new adapter is attached for the call, but rows added before the failure stay in
     * promotionList.
     */
    public void setAdapterPromotion(JSONArray jsonArray){
        try {

            String title, detail, bgImage;
            if (jsonArray.length() > 0) {
                notice.setVisibility(View.GONE);
            } else {
                notice.setVisibility(View.VISIBLE);
            }

            for (int i=0; i<jsonArray.length(); i++){
                title = jsonArray.getJSONObject(i).getString("title");
                detail = jsonArray.getJSONObject(i).getString("descriptionEN");
                bgImage = jsonArray.getJSONObject(i).getString("imageBase64");

                Promotion mPromotion = new Promotion(title, detail, bgImage);
                promotionList.add(mPromotion);

            }

            // Each call creates a new adapter and layout manager, which replace whatever the
            // RecyclerView showed before.
            adapter = new PromotionAdapter(promotionList, mContext);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(PromotionActivity.this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any touch or key event on this screen restarts the inactivity logout timer.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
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
