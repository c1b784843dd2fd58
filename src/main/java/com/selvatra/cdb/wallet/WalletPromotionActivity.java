/*
 * Shows the wallet's merchant promotions as a vertical list. onCreate fills a list with three
 * fixed entries, then hands that same list to WalletPromotionAdapter in the recycler view. The up
 * arrow in the action bar closes the screen.
 */
package com.selvatra.cdb.wallet;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.WalletPromotionAdapter;
import com.selvatra.cdb.model.WalletPromotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant promotions of the wallet demo; paying one opens DynamicForm1Activity.
 */
public class WalletPromotionActivity extends AppCompatActivity {

    /**
     * Owned by this activity and given to the adapter by reference, so it is filled before the
     * adapter is attached; each new activity instance starts with an empty list.
     */
    private final List<WalletPromotion> promotionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_promotion);
        getSupportActionBar().setTitle("Promotions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before setAdapter, so the adapter has all three entries from its first layout.
        loadMockUpData();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new WalletPromotionAdapter(promotionList, this));
    }

    /**
     * Local demo data; the logo is Base64 and left empty here.
     */
    private void loadMockUpData() {
        promotionList.add(new WalletPromotion("Agro Fresh Mart", "Lot 12, Jalan Pasar, Example City",
                "Fresh produce and groceries", "0123444950698", "5% cashback on every payment", ""));
        // This entry is the only one with an empty description.
        promotionList.add(new WalletPromotion("Kedai Kopi Tani", "No. 3, Jalan Ladang, Example City",
                "", "0111293877", "Free drink with any meal above RM20", ""));
        promotionList.add(new WalletPromotion("Farm Supply Centre", "Jalan Industri 5, Example City",
                "Seeds, fertiliser and tools", "0112234245556", "RM10 off above RM100", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
