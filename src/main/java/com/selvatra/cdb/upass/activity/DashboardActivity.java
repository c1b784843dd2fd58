/*
 * Shows the current one-time password with a countdown, a grid of function icons, and a
 * transaction-signing view fed by QR scan results. onCreate wires the views, fills the icon list
 * and starts the OTP countdown through CountDownTimeNew. onActivityResult extracts the scanned
 * content and, when SingletonUPASS's scan tag is "3", hands it to getTransactionSigning. That
 * method formats the key/value pairs into the details panel and restarts the countdown with the
 * scanned data. expandDetails and collapseDetails switch between the details panel and the bottom
 * area. Back and the home button both open a logout prompt, and each user interaction resets the
 * logout timer.
 */
package com.selvatra.cdb.upass.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.upass.adapter.LandingPageIconAdapter;
import com.selvatra.cdb.model.LandingPageIcon;
import com.selvatra.cdb.upass.upass.CountDownTimeNew;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.QRUtil;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.upass.utils.StringBufferPool;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name: DashboardActivity.java
 * <p>
 * Description: To display OTP and Icons
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    public Button btnContract, btnExpand;
    public ProgressBar progressBar;
    public TextView textOTP, textDetails;
    public RelativeLayout layoutTop, layoutMiddleExpand;
    public LinearLayout layoutBottom;
    public LandingPageIconAdapter adapter;
    public List<LandingPageIcon> upassFunctionList;
    public RecyclerView recyclerView;
    /**
     * Static, so it refers to the toolbar title view of the most recently created instance;
     * getTransactionSigning rewrites it.
     */
    public static TextView toolbarTitle;
    private Animation slide_up;
    /**
     * Played on the OTP text each time the OTP is copied to the clipboard.
     */
    private Animation fab_open;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_dashboard);

        Toolbar toolbar = findViewById(R.id.toolbar);
        btnExpand = findViewById(R.id.btn_expand);
        btnContract = findViewById(R.id.btn_contract);
        progressBar = findViewById(R.id.progress_bar);
        layoutTop = findViewById(R.id.layout_top);
        layoutMiddleExpand = findViewById(R.id.layout_middle_expand);
        layoutBottom = findViewById(R.id.layout_bottom);
        textOTP = findViewById(R.id.text_digit_output);
        textDetails = findViewById(R.id.text_details);
        toolbarTitle = findViewById(R.id.toolbar_title);

        progressBar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The home arrow does not navigate up; onOptionsItemSelected turns it into a logout
        // prompt.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Landing Page
        upassFunctionList = new ArrayList<>();
        adapter = new LandingPageIconAdapter(this, upassFunctionList);

        recyclerView = findViewById(R.id.recycler_view);

        // The grid has two columns, but the decoration below uses span count 1 and zero spacing,
        // so it adds no offsets.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(0), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        // The list is filled through the adapter that already holds it, so the grid shows the new
        // icons.
        LandingPageIcon.populateUpassFunctionList(adapter,upassFunctionList);

        // Dashboard Page
        toolbarTitle.setText(getString(R.string.tile_otp));
        // Starts the OTP countdown before any scan, with no challenge data.
        getOTP(this);
        // The details panel starts hidden. Only collapseDetails, after a signing view, makes the
        // expand button visible.
        btnExpand.setVisibility(View.GONE);

        textOTP.setOnClickListener(this);
        btnExpand.setOnClickListener(this);
        btnContract.setOnClickListener(this);

        fab_open = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        slide_up = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        CountDownTimeNew.resetTimerCounter();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the crypto state is invalid, returning false keeps the options menu from showing,
        // so PIN change cannot be reached.
        boolean isOK = SingletonUPASS.getInstance().getUmCrypto().isValidStates();
        if(isOK) {
            getMenuInflater().inflate(R.menu.menu_upass_main, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_change_pw) {
            Intent intent = new Intent(DashboardActivity.this, PinActivity.class);
            // The "change" mode extra tells PinActivity to change the PIN rather than run its
            // other flows.
            intent.putExtra("mode", "change");
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            CustomDialog.logoutAlert(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_expand) {
            expandDetails();
        } else if (id == R.id.btn_contract) {
            collapseDetails();
        } else if (id == R.id.text_digit_output) {
            // Tapping the OTP digits copies them and plays the fade-in animation as feedback.
            setClipboard(textOTP.getText().toString(), textOTP);
        }

    }

    public void expandDetails() {
        btnExpand.setVisibility(View.GONE);
        layoutMiddleExpand.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.GONE);
    }

    public void collapseDetails() {
        btnExpand.setVisibility(View.VISIBLE);
        layoutMiddleExpand.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whole body is guarded by the request-code check, so result is read only for scanner
        // requests, where parsing yields a result object.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        String cq = null;

        if ((data != null && requestCode == IntentIntegrator.REQUEST_CODE)) {

            // When the scanner sets RESULT_TAG, only the value "TRUE" supplies content, taken from
            // "scanner_registration". Any other tag value leaves cq null, and case "3" then does
            // nothing.
            if (data.getStringExtra("RESULT_TAG") != null) {
                if (data.getStringExtra("RESULT_TAG").equals("TRUE"))
                    cq = data.getStringExtra("scanner_registration");
            } else {
                cq = result.getContents();
            }

            Log.d("Service QRScanner", "result:" + result.toString());

            // Only scan tag "3" is handled; every other tag ignores the result.
            switch (SingletonUPASS.getInstance().getQrScanTag()) {

                // transaction signing
                case "3":
                    if (cq == null) break;
                    try {
                        // The content is first tried as Base64-wrapped JSON. If the decoded text
                        // is not valid JSON, or decoding throws, the raw scan text is used
                        // instead.
                        String base64Json = QRUtil.getInstance().decodeBase64(cq);
                        if (QRUtil.getInstance().validateJsonFormat(base64Json)) {
                            getTransactionSigning(base64Json);
                        } else {
                            getTransactionSigning(cq);
                        }
                    } catch (Exception e) {
                        getTransactionSigning(cq);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public void getOTP(Activity activity) {
        try {
            // The countdown length is the remaining TOTP seconds plus one, in milliseconds,
            // ticking each second. For example, 29 seconds remaining gives 30000 ms.
            CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingTOTPTimeInSec() + 1) * 1000,
                    1000L, 2, activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method use to process TRANSACTIONS.
     *
     * @param cq scanned transaction data, JSON or plain text
     */
    public void getTransactionSigning(String cq) {

        try {
            JSONObject mainObject = new JSONObject(cq);

            StringBuffer sb = StringBufferPool.getStringBuffer();
            JSONArray names = mainObject.names();
            // Iteration starts at index 1, so the first name returned by names() is never shown.
            // With a single key, the loop body never runs: the panel gets empty text and the timer
            // is not restarted here.
            for (int i = 1; i < names.length(); i++) {

                // When a value is the literal "DuitNow ID", the line is written as value then key.
                // For example, {"x":"1","acct":"DuitNow ID"} adds "DuitNow ID : acct".
                if ("DuitNow ID".equals(mainObject.getString(names.getString(i)))) {
                    sb.append(mainObject.getString(names.getString(i)));
                    sb.append(" : ");
                    sb.append(names.getString(i));
                    sb.append("\n");
                } else {
                    sb.append(names.getString(i));
                    sb.append(" : ");
                    sb.append(mainObject.getString(names.getString(i)));
                    sb.append("\n");
                }

                // Runs once per displayed pair and passes the JSON's "cq" field. If that field is
                // missing, getString throws JSONException and control moves to the catch block.
                CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingCRTOTPTimeInSec() + 1) * 1000,
                        1000L, 4, DashboardActivity.this, mainObject.getString("cq"));
                expandDetails();
            }

            textDetails.setText(sb.toString());
            toolbarTitle.setText(getString(R.string.tile_ts));


        } catch (JSONException e) {
            e.printStackTrace();
            CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingCRTOTPTimeInSec() + 1) * 1000,
                    1000L, 4, DashboardActivity.this, cq);
            expandDetails();
            textDetails.setText(cq);
            toolbarTitle.setText(getString(R.string.tile_ts));
        }
    }

    private void setClipboard(String copyText, TextView textView) {
        // set text to clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The OTP is placed on the system clipboard as plain text, so other apps can read it.
        ClipData clip = ClipData.newPlainText("Copied Text", copyText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, getResources().getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_LONG).show();

        // start animation
        textView.startAnimation(fab_open);
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Rounds the scaled pixel value. For example, 8 dp at density 2.0 gives 16 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks for logout confirmation.
        CustomDialog.logoutAlert(this);
    }

    /**
     * Splits the spacing evenly among the columns of a grid. With includeEdge, the outer edges
     * also get the full spacing and every item gets bottom spacing. Without it, only gaps between
     * items are spaced.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Integer division below truncates, so spacing that does not divide evenly by
            // spanCount leaves slightly uneven gaps.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // For example, spanCount 2 and spacing 10 give column 0 left 10 and right 5, and
                // column 1 left 5 and right 10. Each gap between columns therefore adds up to the
                // full spacing.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; later rows rely on the bottom spacing of
                // the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // For example, spanCount 2 and spacing 10 give column 0 left 0 and right 5, and
                // column 1 left 5 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    @Override
    public void onUserInteraction() {
        // Every touch or key event restarts the inactivity logout countdown.
        LogoutTimer.resetTimer(this);
    }
}
