/*
 * Shows a DuitNow receive QR code in one of two modes. With no amount, the user picks an account
 * from a spinner and can share the code. With an amount from the launching intent, the screen
 * shows the amount and account, hides sharing, and runs a one-minute countdown before returning to
 * the no-amount mode. onCreate hands the amount to generateRestfulQR, which stores it in the
 * DuitNowQRData singleton and starts DuitNowQRLoaderMF. Codes are drawn by getBitmap from
 * stringFormat, which holds either a fixed constant or the QRBean at the shared selection index.
 * The singleton holds the amount, bean list, selection index and last rendered image.
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.QRBean;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;
import com.selvatra.cdb.utils.SessionManager;

import java.util.ArrayList;
import java.util.Objects;

public class DuitNowQRGenerator extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text that getBitmap encodes. Each generate method must set it before calling getBitmap, or
     * the previous code would be drawn again.
     */
    String stringFormat = null;
    QRGEncoder qrgEncoder;
    Spinner merchantName;
    TextView amount;
    TextView accountNo;
    String amountInput;
    ImageView imageView;
    /**
     * After any getBitmap call, getBitmap and qrImage both refer to the newest bitmap. setupQR
     * displays qrImage.
     */
    Bitmap getBitmap;
    Bitmap qrImage;
    Context mContext;
    Activity activity;

    Button btnShareQR, btnEnterAmount, btnDoneQR;
    TextView countDown;
    CountDownTimer cTimer = null;
    Handler timerHandler = new Handler();
    /**
     * Shown by the countdown and decremented once per tick, so the label reads 0:60, 0:59 and so
     * on.
     */
    int time = 60;

    /**
     * Id (the list index as text) and label of the last spinner choice.
     */
    String accountNoSpinner, accountNoSpinnerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duitnow_generate_qr_wf);

        mContext = this;
        activity = this;

        //Find by ID
        imageView = (ImageView) findViewById(R.id.qr_code);
        btnShareQR = (Button) findViewById(R.id.button_share_qr);
        btnEnterAmount = (Button) findViewById(R.id.button_enter_amount);
        btnDoneQR = (Button) findViewById(R.id.button_done);
        countDown = (TextView) findViewById(R.id.countdown_qr_timer);
        merchantName = (Spinner) findViewById(R.id.merchantNames);
        accountNo = (TextView) findViewById(R.id.accountno);
        amount = (TextView) findViewById(R.id.amounttext);

        //OnClickListener
        btnShareQR.setOnClickListener(this);
        btnEnterAmount.setOnClickListener(this);
        btnDoneQR.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("DuitNow QR");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Received Intent
        amountInput = getIntent().getStringExtra("toReceiveAmount");

        // Log the current user in again if the session state requires it
        if (SessionManager.getInstance(activity).getState() == 1) {
            try {
                SessionManager.getInstance(mContext).execLoginCurrentUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("TAG", "USER LOGGED IN");
        }

        // setupQR runs straight after the load is started and does not wait for it, so it shows
        // qrImage as it stands at that moment.
        activity.runOnUiThread(() -> {
            CustomDialog.getInstance().hideOverlay();
            generateRestfulQR(amountInput);
            setupQR();
        });
    }


    /**
     * Both helpers draw a fixed constant instead of a bean's string. getBitmap also stores the
     * result in the shared holder.
     */
    public Bitmap generateDefaultQR() {
        stringFormat = DuitNowQRData.QRSTRING_STATIC;
        getBitmap = getBitmap();
        return getBitmap;
    }

    public Bitmap generateDynamicQR() {
        stringFormat = DuitNowQRData.QRSTRING_DYNAMIC;
        getBitmap = getBitmap();
        return getBitmap;
    }

    /**
     * Encodes the current stringFormat as a text QR code sized to three quarters
     * of the smaller screen dimension and shows it in the image view.
     */
    public Bitmap getBitmap() {
        int smallerDimension = 0;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        smallerDimension = Math.min(width, height);
        // Example: a 1080 x 2340 display gives a minimum of 1080; 1080 * 3 / 4 = 810, so the code
        // is 810 pixels square.
        smallerDimension = smallerDimension * 3 / 4;

        qrgEncoder = new QRGEncoder(stringFormat, null, "TEXT_TYPE", smallerDimension);
        // Dark modules are drawn in this pink rather than black.
        qrgEncoder.setColorBlack(Color.rgb(237, 46, 103)); //QR code color
        Bitmap bitmap = qrgEncoder.getBitmap();
        getBitmap = bitmap;
        qrImage = bitmap;
        imageView.setImageBitmap(bitmap);

        //Keep the qrImage in the shared data holder
        DuitNowQRData.getInstance().setQrImage(qrImage);

        return getBitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share_qr:
                // shareQRImage does not use its argument; the share screen is started with no
                // extras.
                shareQRImage(qrImage);
                break;

            case R.id.button_enter_amount:
                Intent intentAmount = new Intent(DuitNowQRGenerator.this, DuitNowQRReceiveAmountActivityWF.class);
                startActivity(intentAmount);
                break;

            case R.id.button_done:
                // The timer is cancelled first so that no tick or delayed restart runs against the
                // screen being reset.
                cancelTimer();
                restartApp(activity);
                break;

            default:
                break;
        }
    }

    private void shareQRImage(Bitmap img) {
        // The share screen opens only when PermissionHandler returns true; otherwise nothing more
        // happens here.
        boolean retVal = PermissionHandler.getStoragePermission(DuitNowQRGenerator.this);
        if (retVal) {
            Intent intent = new Intent(DuitNowQRGenerator.this, DuitNowQRShareActivity.class);
            startActivity(intent);
        }
    }

    // Start countDown timer Qr code
    void startTimer() {
        // Sixty seconds in total with a tick every second. Each tick shows time and then lowers it
        // by one.
        cTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countDown.setVisibility(View.VISIBLE);
                // Example: time 9 goes through checkDigit as "09", so the label shows "0:09".
                countDown.setText("0:" + checkDigit(time));
                time--;
            }

            @Override
            public void onFinish() {
                //Show progress loader
                CustomDialog.getInstance().showOverlay(activity);

                // The reset is posted on timerHandler, so cancelTimer can remove it during the
                // 1.2-second wait.
                timerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp(activity);
                    }
                }, 1200);
            }
        };
        cTimer.start();
    }

    // Reset main screen of DuitNowQR
    public void restartApp(Activity activity) {
        //Hide progress loader
        CustomDialog.getInstance().hideOverlay();

        // Reset amount
        amountInput = null;
        // The amount is cleared both locally and in the singleton. generateRestfulQR(null) then
        // requests a code without an amount.
        DuitNowQRData.getInstance().setAmount(null);

        merchantName.setVisibility(View.VISIBLE);
        accountNo.setVisibility(View.GONE);

        countDown.setVisibility(View.GONE);
        btnShareQR.setVisibility(View.VISIBLE);
        btnEnterAmount.setVisibility(View.VISIBLE);
        btnDoneQR.setVisibility(View.GONE);

        generateRestfulQR(amountInput);
    }


    // Cancel timer Qr code
    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
        // Removes a restart still pending from onFinish, which cancelling the CountDownTimer alone
        // would not stop.
        timerHandler.removeCallbacksAndMessages(null);
    }

    // Pad single-digit seconds with a leading "0"
    public String checkDigit(int number) {
        // Example: 5 gives "05" and 42 gives "42".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // reset selection  - so it can be  properly set later
            merchantName.setSelection(0);
            Intent intent = new Intent(this, DrawerActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before leaving keeps ticks and the delayed restart from touching this
        // screen's views.
        cancelTimer();
        super.onBackPressed();
        // Reset spinner selection  - so it can be  properly set later
        merchantName.setSelection(0);

        // Go back to the drawer screen
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
    }

    /**
     * Draws the code for the bean at the shared selection index. It returns null and changes no
     * view when the list is null or empty, or when the index is outside 0 to size - 1.
     */
    public Bitmap generateRetsfulQR() {
        int currSelectionIndex = DuitNowQRData.getInstance().getSelectionIndex();
        ArrayList<QRBean> qrBeanList = DuitNowQRData.getInstance().getQrBeanList();
        if (qrBeanList != null && !qrBeanList.isEmpty() && (currSelectionIndex >= 0 && currSelectionIndex < qrBeanList.size())) {
            QRBean qrBeanSelected = qrBeanList.get(currSelectionIndex);
            stringFormat = qrBeanSelected.getQRString();

            if (DuitNowQRData.getInstance().getAmount() != null) {
                amount.setVisibility(View.VISIBLE);
                merchantName.setVisibility(View.GONE);
                accountNo.setVisibility(View.VISIBLE);

                // Example: a stored amount of "12.50" is shown as "RM 12.50".
                amount.setText(String.format("RM %s", DuitNowQRData.getInstance().getAmount()));
                accountNo.setText(qrBeanSelected.getMerchantNameQR() + "\n" + qrBeanSelected.getMaskToAcc());

            } else {
                // Without an amount only the amount label is hidden; spinner and account
                // visibility stay as they were.
                amount.setVisibility(View.GONE);
            }
            getBitmap = getBitmap();
            return getBitmap;
        } else {
            return null;
        }
    }

    /**
     * List position i becomes a SpinnerItem with id String.valueOf(i), so the id parses back to
     * the bean index. The shared bean list must be non-null here, or size() throws.
     */
    public void setupSpinnerToAccount() {
        ArrayList<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
        ArrayList<QRBean> qrBeanList = DuitNowQRData.getInstance().getQrBeanList();
        for (int i = 0; i < qrBeanList.size(); i++) {
            SpinnerItem oj = new SpinnerItem(String.valueOf(i), qrBeanList.get(i).getMerchantNameQR() + "\n" + qrBeanList.get(i).getMaskToAcc());
            itemList.add(oj);
        }
        System.out.println("qrBeanList: " + qrBeanList);
        System.out.println("itemList: " + itemList);

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, R.layout.spinner_merchant_text, itemList);
        adapter.setDropDownViewResource(R.layout.spinner_merchant_dropdown);
        merchantName.setAdapter(adapter);

        merchantName.setPrompt("Please Select");

        // set spinner selection
        merchantName.setSelection(DuitNowQRData.getInstance().getSelectionIndex());

        merchantName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long rowId) {
                SpinnerItem oj = (SpinnerItem) parent.getSelectedItem();
                accountNoSpinner = oj.getId();
                accountNoSpinnerName = oj.getName();
                System.out.println("selected spinner item: " + accountNoSpinnerName);

                // The item id is the index of the QRBean in the list
                int currSpinnerSelItemIndex = Integer.parseInt(oj.getId());
                DuitNowQRData.getInstance().setSelectionIndex(currSpinnerSelItemIndex);
                System.out.println("setSelectionIndex: " + currSpinnerSelItemIndex);

                generateRetsfulQR();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the overlay, stores the amount (null clears it) and starts the loader. The overlay is
     * not hidden in this method.
     */
    public void generateRestfulQR(String amountInput) {
        CustomDialog.getInstance().showOverlay(mContext);
        DuitNowQRData.getInstance().setAmount(amountInput);
        new DuitNowQRLoaderMF(mContext, amountInput).loadDuitNowQRGenerateDetailMF();
    } //generateRestfulQR ends

    public void setupQR() {
        // Show QR code and the buttons for the current mode
        if(amountInput != null) {
            Log.d("TAG","AMOUNT INPUT: " + amountInput);
            imageView.setImageBitmap(qrImage);
            btnDoneQR.setVisibility(View.VISIBLE);
            btnEnterAmount.setVisibility(View.GONE);
            btnShareQR.setVisibility(View.GONE);
            startTimer();
        } else {
            Log.d("TAG","AMOUNT INPUT: " + amountInput);
            imageView.setImageBitmap(qrImage);
            btnDoneQR.setVisibility(View.GONE);
            btnEnterAmount.setVisibility(View.VISIBLE);
            btnShareQR.setVisibility(View.VISIBLE);
        }
    }



}
