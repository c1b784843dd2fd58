/*
 * First screen of first-time login, offering two paths. The full-app card opens LoginActivity,
 * passing on whatever "addUser" extra this screen received. The quick-balance card opens the
 * balance-only setup screen. The back button is disabled, so the only ways forward are the two
 * cards.
 */
package com.selvatra.cdb.activity.firsttimelogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginActivity;
import com.selvatra.cdb.utils.Security;

public class FirstTimeLoginActivity extends AppCompatActivity implements View.OnClickListener {
    CardView cvFullApps,cvQuickBalance;
    String addUserFlag="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_first_time_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This replaces the default up arrow with the menu drawable. The activity has no
        // onOptionsItemSelected of its own.
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);
        // This is null when the launching Intent has no "addUser" extra, and in that case null is
        // forwarded to LoginActivity unchanged.
        addUserFlag = getIntent().getStringExtra("addUser");
        cvFullApps = (CardView) findViewById(R.id.cvFullApps);
        cvQuickBalance = (CardView) findViewById(R.id.cvQuickBalance);
        cvFullApps.setOnClickListener(this);
        cvQuickBalance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cvFullApps:
                Intent intLoginPIB = new Intent(this,LoginActivity.class);
                intLoginPIB.putExtra("addUser",addUserFlag);
                startActivity(intLoginPIB);
                break;
            case R.id.cvQuickBalance:
                startActivity(new Intent(this, FTLQuickBalanceAccessOnlyActivity.class));
                break;
        }
    }

    /**
     * The body is empty and super is not called, so the back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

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
