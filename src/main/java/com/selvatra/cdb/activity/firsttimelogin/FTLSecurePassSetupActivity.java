/*
 * Sets up the secure pass for a first-time-login user. Continue opens the secure-pass PIN screen
 * in "new" mode with request code 1. The passcode it returns is combined with the session username
 * and the SSK from TransferDetail and passed to UPASS.upassGenerate. "No thanks" jumps to the
 * walkthrough instead. onActivityResult also handles request code 2, which opens the secure-pass
 * dashboard, and a barcode scanner result. The scanned payload is parsed into a username and seed,
 * checked against the session user, and then leads into the same request-1 PIN flow. The fields
 * uname, sskseed and passcode are shared by all of these branches.
 */
package com.selvatra.cdb.activity.firsttimelogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.QRUtil;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.CommonException;
import com.selvatra.cdb.utils.CommonResponseConstant;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONObject;

public class FTLSecurePassSetupActivity extends AppCompatActivity implements View.OnClickListener {
    public final static String LOG_TAG = FTLSecurePassSetupActivity.class.getSimpleName();
    Button btnContinue;
    TextView tvNoThanks;
    /**
     * These start empty and are overwritten only inside onActivityResult.
     */
    String uname="",sskseed="",passcode="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_ftlsecure_pass_setup);
        btnContinue = (Button)findViewById(R.id.btn_continue);
        tvNoThanks = (TextView)findViewById(R.id.tvNoThanks);
        btnContinue.setOnClickListener(this);
        tvNoThanks.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue:
                Intent intPin = new Intent(FTLSecurePassSetupActivity.this, com.selvatra.cdb.upass.activity.PinActivity.class);
                // The value "new" is passed as the PIN screen's mode. Request code 1 is the one
                // that onActivityResult treats as a returned passcode.
                intPin.putExtra("mode","new");
                startActivityForResult(intPin, 1);
                break;
            case R.id.tvNoThanks:
                Intent walkthroughIntent = new Intent(this, WalkthroughActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing walkthrough instance,
                // rather than adding a second one on top.
                walkthroughIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(walkthroughIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent i) {
        // The scanner helper parses every result, whatever the request code. Its output is read
        // only in the scan branch, and only when the returned Intent has no RESULT_TAG extra.
        IntentResult r = IntentIntegrator.parseActivityResult(request, result, i);
        // A result delivered without an Intent is ignored for every request code, so nothing
        // changes on this screen.
        if(i != null){
            if(request == 1){
                passcode = i.getStringExtra("passcode");
                try {
                    uname = SessionManager.getInstance(getApplicationContext()).getCurrentUsername();
                    sskseed = TransferDetail.getInstance().getSsk();
                    SingletonUPASS.getInstance().setPreferencesString(FTLSecurePassSetupActivity.this,"id",uname);
                    // The passcode from the PIN screen, the current session username and the SSK
                    // from TransferDetail are combined here. "FTL" is passed as the last argument.
                    // The username is saved under the preference key "id" just before this call.
                    UPASS.upassGenerate(FTLSecurePassSetupActivity.this, uname, passcode, sskseed, "FTL");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FTLSecurePassSetupActivity.this,"Secure pass setup could not be completed. Please try again.",Toast.LENGTH_SHORT).show();
                }
            }
            if(request == 2){
                //Go to dashboard
                Intent intDashboard = new Intent(FTLSecurePassSetupActivity.this, com.selvatra.cdb.upass.activity.DashboardActivity.class);
                // The dashboard is opened with NEW_TASK and CLEAR_TOP flags, so an existing
                // dashboard instance is reused and the screens above it are cleared.
                intDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intDashboard);
            }
            if(request == IntentIntegrator.REQUEST_CODE) {
                // When RESULT_TAG is present, the payload comes from "scanner_registration" only
                // if the tag equals "TRUE". Any other tag value leaves the payload null, which
                // then fails parsing. Without a tag, the scanner's own contents are used.
                String registrationResult = null;
                if(i.getStringExtra("RESULT_TAG") !=null) {
                    if(i.getStringExtra("RESULT_TAG").equals("TRUE"))
                        registrationResult = i.getStringExtra("scanner_registration");
                }else{
                    registrationResult = r.getContents();
                }
                try {
                    // Both values are cleared first, so a partial parse can never leave values
                    // from an earlier attempt behind.
                    uname = null;
                    sskseed = null;
                    // Four payload shapes are accepted. The first is Base64 of JSON with keys
                    // "uname" and "ssk". The second is Base64 of a "name|seed" line. The third is
                    // plain JSON with keys "uName" and "eSSK". The fourth is a plain "name|seed"
                    // line. For example, "abc|xyz" gives the uname "ABC" and the sskseed "xyz".
                    // The username is always upper-cased. JSON values are trimmed, but values from
                    // a split line are not.
                    if(QRUtil.getInstance().validateBase64(registrationResult)){
                        if(QRUtil.getInstance().validateJsonFormat(QRUtil.getInstance().decodeBase64(registrationResult))) {
                            //Split with base64 json
                            JSONObject object = new JSONObject(QRUtil.getInstance().decodeBase64(registrationResult).trim());
                            uname = object.getString("uname").trim().toUpperCase();
                            sskseed = object.getString("ssk").trim();
                        }else{
                            //Split with base64 line
                            String[] separated = QRUtil.getInstance().decodeBase64(registrationResult).split("\\|");
                            uname = separated[0].toUpperCase();
                            sskseed = separated[1];
                        }
                    }else{
                        if(QRUtil.getInstance().validateJsonFormat(registrationResult)) {
                            //Split with text json
                            JSONObject object = new JSONObject(registrationResult.trim());
                            uname = object.getString("uName").trim().toUpperCase();
                            sskseed = object.getString("eSSK").trim();
                        }else{
                            //Split with text line
                            String[] separated = registrationResult.split("\\|");
                            uname = separated[0].toUpperCase();
                            sskseed = separated[1];
                        }
                    }

                    // The scanned name, already upper-cased, must equal the session username
                    // exactly, including case. Otherwise the user-mismatch exception is thrown.
                    if(!uname.equals(SessionManager.getInstance(getApplicationContext()).getCurrentUsername())) {
                        throw new CommonException(CommonResponseConstant.UPASS_USER_MISMATCH.getServiceName(),
                                CommonResponseConstant.UPASS_USER_MISMATCH.getErrorCode(),
                                CommonResponseConstant.UPASS_USER_MISMATCH.getErrorMessage());

                    }

                    // The username is stored under "id" before the PIN screen opens. Request code
                    // 1 is reused, so the returned passcode goes through the same generate step as
                    // the Continue button.
                    SingletonUPASS.getInstance().setPreferencesString(FTLSecurePassSetupActivity.this,"id",uname);
                    //Move to pin activity
                    Intent intPin = new Intent(FTLSecurePassSetupActivity.this, com.selvatra.cdb.upass.activity.PinActivity.class);
                    intPin.putExtra("mode", "new");
                    startActivityForResult(intPin, 1);
                }catch (CommonException ce){
                    Toast.makeText(FTLSecurePassSetupActivity.this,getResources().getString(R.string.ftl_msg_user_mismatch),Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(FTLSecurePassSetupActivity.this,getResources().getString(R.string.ftl_msg_invalid_qr_code),Toast.LENGTH_SHORT).show();
                }
            }
        }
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
