/*
 * Collects an account number and ATM PIN for the quick-balance-only first-time login, then hands
 * control to PinActivity. The submit click runs isValid first, and only a fully valid form
 * continues. It then writes a global PIN-screen tag and stores both values in the
 * SessionManagerNoIB singleton before starting PinActivity, so they are already in place when that
 * screen runs. The toolbar's up arrow simply closes this screen.
 */
package com.selvatra.cdb.activity.firsttimelogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManagerNoIB;

public class FTLQuickBalanceAccessOnlyActivity extends AppCompatActivity implements View.OnClickListener{
    EditText etAccountNumber,etPinATM;
    Button btnSubmit;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_ftlquick_balance_access_only);
        // Kept so that onClick can reach the SessionManagerNoIB singleton without needing an
        // Activity reference at that point.
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        etAccountNumber = (EditText) findViewById(R.id.etAccountNumber);
        etPinATM = (EditText) findViewById(R.id.etPinATM);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                if(isValid()){
                    // The tag and both stored values must be set before startActivity, because the
                    // next screen is started immediately afterwards.
                    GlobalVariable.pinActivityTag=GlobalVariable.TAG_PIN_QB_ONLY_FTL;
                    SessionManagerNoIB.getInstance(context).setAccountNo(etAccountNumber.getText().toString());
                    SessionManagerNoIB.getInstance(context).setPinATM(etPinATM.getText().toString());
                    startActivity(new Intent(this, PinActivity.class));
                }
                break;
        }
    }

    /**
     * Validate user input.
     */
    public boolean isValid(){
        // Every check runs even after an earlier one fails, so all field errors appear at once.
        // For a PIN of "123", only the length check fails and the length error is shown. For an
        // empty PIN, both PIN checks fail, and the later setError replaces the length message with
        // the empty-PIN message. Leading or trailing spaces count toward the length, since the
        // text is not trimmed.
        boolean valid = true;
        if(etAccountNumber.getText().toString().length()==0){
            etAccountNumber.setError(getString(R.string.error_empty_account_number));
            valid = false;
        }
        if(etPinATM.getText().toString().length()<6){
            etPinATM.setError(getString(R.string.error_pin_atm_lenght));
            valid = false;
        }
        if(etPinATM.getText().toString().length()==0){
            etPinATM.setError(getString(R.string.error_empty_pin_atm));
            valid = false;
        }
        return valid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home button is handled. Even then, super still runs, and its return
        // value is passed back.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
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
