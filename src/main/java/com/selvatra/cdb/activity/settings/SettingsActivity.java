/*
 * Shows the login preference switches and, in the post-registration mode, a Continue button to the
 * drawer. onCreate reads the FTL extra once into fromFTL. That flag then decides whether Up is
 * shown, whether Continue is visible, and where Back goes. Each switch reads its saved boolean and
 * writes it back on every toggle through GlobalVariable.
 */
package com.selvatra.cdb.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;

/**
 * Login preferences. Opened with extra FTL=QuickBalance right after quick-balance registration,
 * it offers Continue to the drawer instead of Up.
 */
public class SettingsActivity extends AppCompatActivity {

    private boolean fromFTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Calling equals on the constant means a missing extra (null) just gives false, with no
        // exception.
        fromFTL = "QuickBalance".equals(getIntent().getStringExtra("FTL"));
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(!fromFTL);

        bindSwitch(R.id.switch_quick_balance, "quick_balance");
        bindSwitch(R.id.switch_fingerprint, "fingerprint_login");

        Button btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setVisibility(fromFTL ? View.VISIBLE : View.GONE);
        btnContinue.setOnClickListener(v -> openDrawer());
    }

    private void openDrawer() {
        // navItemIndex is a static field set before the drawer starts, so the drawer opens on its
        // first item.
        DrawerActivity.navItemIndex = 0;
        Intent intent = new Intent(this, DrawerActivity.class);
        // Clearing the task drops this screen and whatever led to it, so Back from the drawer
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void bindSwitch(int id, final String key) {
        CompoundButton button = findViewById(id);
        // The stored value is applied before the listener is attached, so loading the initial
        // state does not trigger a write.
        button.setChecked(GlobalVariable.getInstance().getSharedPreferencesBoolean(this, key));
        button.setOnCheckedChangeListener((b, checked) ->
                GlobalVariable.getInstance().setPreferencesBoolean(this, key, checked));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In the post-registration mode Back behaves like Continue. There is no earlier screen to
        // return to.
        if (fromFTL) openDrawer();
        else super.onBackPressed();
    }
}
