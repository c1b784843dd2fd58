/*
 * Runs a ViewFlipper of slides with Next and Skip buttons. Every exit path ends in
 * finishWalkthrough: Skip, Next on the last slide, and Back. finishWalkthrough clears the
 * first-launch flag so these slides are not shown again, then opens the drawer as a fresh task.
 */
package com.selvatra.cdb.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;

/**
 * Feature slides shown after the first login; Skip or the last slide clears firstTimeLaunch and
 * opens the drawer as a new task.
 */
public class WalkthroughActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewFlipper flipper;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        flipper = findViewById(R.id.flipper);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Next advances only while a slide remains. Skip, or Next on the last slide, finishes.
        // With three slides: 0→1, then 1→2 (Next now reads "Get started"), then a click on 2
        // finishes.
        if (v.getId() == R.id.btn_next && flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
            flipper.showNext();
            if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) btnNext.setText("Get started");
        } else {
            finishWalkthrough();
        }
    }

    private void finishWalkthrough() {
        // The flag is written before leaving. If it were written later, a fast exit could leave it
        // true and show the slides again.
        GlobalVariable.getInstance().setPreferencesBoolean(this, GlobalVariable.TAG_FIRST_TIME_LAUNCH, false);
        DrawerActivity.navItemIndex = 0;
        Intent intent = new Intent(this, DrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWalkthrough();
    }
}
