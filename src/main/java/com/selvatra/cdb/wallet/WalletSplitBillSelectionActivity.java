/*
 * Offers two ways to split a bill: each button opens its own split screen and passes a splitType
 * extra naming the chosen mode, and the up arrow closes this screen.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.R;

/**
 * Chooses how the bill is split among the selected contacts.
 */
public class WalletSplitBillSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_split_bill_selection);
        getSupportActionBar().setTitle("Split Bill");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The splitType strings are sent exactly as written here, including the spelling
        // "TAG_EVENTLY", so any screen reading the extra sees these same values.
        findViewById(R.id.btn_split_evenly).setOnClickListener(v -> startActivity(
                new Intent(this, WalletSplitBillEvenlyActivity.class).putExtra("splitType", "TAG_EVENTLY")));
        findViewById(R.id.btn_split_separately).setOnClickListener(v -> startActivity(
                new Intent(this, WalletSplitBillSeparatelyActivity.class).putExtra("splitType", "TAG_SEPARATELY")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
