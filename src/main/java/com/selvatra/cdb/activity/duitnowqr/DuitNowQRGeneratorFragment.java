/*
 * Shows a DuitNow receive QR code inside a fragment. It is built by newInstance from a
 * QRActionType and an optional amount. With an amount, the view first calls generateRestfulQR,
 * which clears the image and starts DuitNowQRLoaderMF's single load. Without one, it fills the
 * account spinner from the DuitNowQRData list and at once draws the selected bean's code. qrSetUp
 * and setupQR redraw from the shared list; in amount mode they start a 60-second countdown. Its
 * finish, like the Done button, calls refreshFragment to clear the amount and request a no-amount
 * code again.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.fragment.app.Fragment;

import com.selvatra.cdb.QRBean;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.DuitNowQRData;
import com.selvatra.cdb.model.QRActionType;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.PermissionHandler;

import java.util.ArrayList;

/**
 * This Fragment handles all the index (position) of Default Receive and Dynamic Receive
 */
public class DuitNowQRGeneratorFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView.
     */
    View view = null;
    String stringFormat = "";
    QRGEncoder qrgEncoder;
    Spinner merchantName;
    TextView amount;
    TextView accountNo;
    ImageView imageView;
    Bitmap getBitmap;
    Bitmap qrImage;
    Button btnShareQR, btnEnterAmount, btnDoneQR;

    TextView countDown;
    CountDownTimer cTimer = null;
    /**
     * Counts down from 60, one step per tick. startTimer only builds a timer while this still
     * equals 60.
     */
    int time = 60;

    String accountNoSpinner;
    String accountNoSpinnerName;

    private Context mContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    QRActionType qrActionType;
    private String mParam2 = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 QR action type.
     * @param param2 Amount to receive.
     * @return A new instance of DuitNowQRGeneratorFragment.
     */
    public static DuitNowQRGeneratorFragment newInstance(QRActionType param1, String param2) {
        // putParcelable requires QRActionType to be Parcelable. A null amount is stored as a null
        // string.
        DuitNowQRGeneratorFragment fragment = new DuitNowQRGeneratorFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced in onCreate by the argument, which is null when no amount was passed.
     */
    String amountInput = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires arguments set by newInstance. Without them getArguments() returns null and this
        // line throws.
        qrActionType = (QRActionType) arguments.getParcelable(ARG_PARAM1);
        amountInput = arguments.getString(ARG_PARAM2);
    }

    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_duitnow_generate_qr, container, false);

        mContext = getContext();

        //Find by ID
        imageView = (ImageView) view.findViewById(R.id.qr_code);
        btnShareQR = (Button) view.findViewById(R.id.button_share_qr);
        btnEnterAmount = (Button) view.findViewById(R.id.button_enter_amount);
        btnDoneQR = (Button) view.findViewById(R.id.button_done);
        countDown = (TextView) view.findViewById(R.id.countdown_qr_timer);
        merchantName = (Spinner) view.findViewById(R.id.merchantNames);
        accountNo = (TextView) view.findViewById(R.id.accountno);
        amount = (TextView) view.findViewById(R.id.amounttext);

        //OnClickListener
        btnShareQR.setOnClickListener(this);
        btnEnterAmount.setOnClickListener(this);
        btnDoneQR.setOnClickListener(this);

        // With an amount, load the QR data first; otherwise use the current list
        if (amountInput != null) {
           // The loader is started first; the spinner and code are drawn afterwards through
           // qrSetUp or setupQR.
           generateRestfulQR(amountInput);
        } else {
           // Needs a non-null shared bean list, since setupSpinnerToAccount calls size() on it.
           setupSpinnerToAccount();
           qrImage = generateRetsfulQR();
           // getBitmap has already set the image on success. This call also clears it when
           // generateRetsfulQR returns null.
           imageView.setImageBitmap(qrImage);
        }
        return view;
    }

    public void receiveTabSelected() {
        // Reloads with the fragment's current amountInput each time the tab is shown.
        generateRestfulQR(amountInput);
    }

    public void receiveTabUnselected() {
        // Clears the shared should-make-API-call flag when the tab is left.
        DuitNowQRData.getInstance().setShouldMakeApiCall(false);
    }

    /**
     * Both helpers encode the same dynamic constant.
     */
    public Bitmap generateDefaultQR() {
        stringFormat = DuitNowQRData.QRSTRING_DYNAMIC;
        getBitmap = getBitmap();
        return getBitmap;
    }

    public Bitmap generateDynamicQR() {
        stringFormat = DuitNowQRData.QRSTRING_DYNAMIC;
        getBitmap = getBitmap();
        return getBitmap;
    }

    /**
     * Draws the bean at the shared selection index, or returns null without touching views for a
     * null or empty list or an index outside 0 to size - 1. Without an amount the spinner is shown
     * again. In amount mode the account text is set by qrSetUp, not here.
     */
    public Bitmap generateRetsfulQR() {
        int currSelectionIndex = DuitNowQRData.getInstance().getSelectionIndex();
        ArrayList<QRBean> qrBeanList = DuitNowQRData.getInstance().getQrBeanList();
        if (qrBeanList != null && !qrBeanList.isEmpty() && (currSelectionIndex >= 0 && currSelectionIndex < qrBeanList.size())) {
            QRBean qrBeanSelected = qrBeanList.get(currSelectionIndex);
            stringFormat = qrBeanSelected.getQRString();

            // With an amount show amount and account, otherwise the merchant selection
            if (DuitNowQRData.getInstance().getAmount() != null) {
                merchantName.setVisibility(View.GONE);
                accountNo.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);

                amount.setText(String.format("RM %s", DuitNowQRData.getInstance().getAmount()));
                qrBeanSelected.setQRString(stringFormat);
            } else {
                merchantName.setVisibility(View.VISIBLE);
                amount.setVisibility(View.GONE);
            }
            getBitmap = getBitmap();
            return getBitmap;
        } else {
            return null;
        }
    }

    public void setupSpinnerToAccount() {
        ArrayList<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
        ArrayList<QRBean> qrBeanList = DuitNowQRData.getInstance().getQrBeanList();
        for (int i = 0; i < qrBeanList.size(); i++) {
            SpinnerItem oj = new SpinnerItem(String.valueOf(i), qrBeanList.get(i).getMerchantNameQR() + "\n" + qrBeanList.get(i).getMaskToAcc());
            itemList.add(oj);
        }
        System.out.println("itemList: " + itemList);

        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this.mContext, R.layout.spinner_merchant_text, itemList);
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
                // The bounds check uses the list captured when the spinner was built, not the
                // shared list at selection time.
                if(currSpinnerSelItemIndex <= -1 || currSpinnerSelItemIndex >= qrBeanList.size()) return;

                DuitNowQRData.getInstance().setSelectionIndex(currSpinnerSelItemIndex);
                System.out.println("setSelectionIndex: " + currSpinnerSelItemIndex);

                generateRetsfulQR();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void generateRestfulQR(String amountInput) {
        //Show progress loader
        CustomDialog.getInstance().showOverlay(mContext);

        DuitNowQRData.getInstance().setAmount(amountInput);
        // Clearing the image keeps the previous code from showing while the load runs.
        imageView.setImageBitmap(null);
        new DuitNowQRLoaderMF(mContext, amountInput).loadDuitNowQRGenerateDetailMFSingle();
    } //generateRestfulQR ends

    public void qrSetUp() {
        // Generate QR code
        if(amountInput != null) {
            // The shared list must be non-null and the selection index valid here, since get runs
            // at once without checks.
            int currSelectionIndex = DuitNowQRData.getInstance().getSelectionIndex();
            QRBean qrBeanSelected = DuitNowQRData.getInstance().getQrBeanList().get(currSelectionIndex);
            stringFormat = qrBeanSelected.getQRString();

            // The rebuild runs 10 ms later on the current thread's looper, while startTimer below
            // runs at once.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    setupSpinnerToAccount();

                    qrImage = generateRetsfulQR();
                    imageView.setImageBitmap(qrImage);

                    btnDoneQR.setVisibility(View.VISIBLE);
                    btnEnterAmount.setVisibility(View.GONE);
                    btnShareQR.setVisibility(View.GONE);

                    // Uses the bean read before the delay, so the label matches the index as it
                    // was when qrSetUp was called.
                    accountNo.setText(qrBeanSelected.getMerchantNameQR() + "\n" + qrBeanSelected.getMaskToAcc());
                }
            }, 10);
            startTimer();

        } else {
            Log.d("TAG","AMOUNT INPUT: " + amountInput);

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    setupSpinnerToAccount();

                    qrImage = generateRetsfulQR();
                    imageView.setImageBitmap(qrImage);
                }
            }, 10);
        }
    }

    public Bitmap getBitmap() {
        int smallerDimension = 0;
        // Requires the fragment to be attached, since getActivity() supplies the window service.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        smallerDimension = Math.min(width, height);
        // Example: a 720 x 1280 display gives a minimum of 720; 720 * 3 / 4 = 540 pixels square.
        smallerDimension = smallerDimension * 3 / 4;

        qrgEncoder = new QRGEncoder(stringFormat, null, "TEXT_TYPE", smallerDimension);
        qrgEncoder.setColorBlack(Color.rgb(237, 46, 103));
        Bitmap bitmap = qrgEncoder.getBitmap();
        getBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        qrImage = getBitmap;

        //Keep the qrImage in the shared data holder
        DuitNowQRData.getInstance().setQrImage(qrImage);

        return getBitmap;
    }


    private void shareQRImage(Bitmap img) {
        // Opens the share screen only when storage permission is reported as granted. The bitmap
        // argument is not used.
        boolean retVal = PermissionHandler.getStoragePermission(getActivity());
        if (retVal) {
            Intent intent = new Intent(getActivity(), DuitNowQRShareActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share_qr:
                shareQRImage(qrImage);
                break;

            case R.id.button_enter_amount:
                Intent intentAmount = new Intent(getActivity(), DuitNowQRReceiveAmountActivity.class);
                startActivity(intentAmount);
                break;

            case R.id.button_done:
                cancelTimer();
                // The timer is cancelled first so no tick updates the label during the reset.
                refreshFragment();
                break;

            default:
                break;
        }
    }

    // Start countDown timer Qr code
    void startTimer() {
        // Once a countdown has ticked, time is below 60, so later calls create and start nothing.
        if(time == 60) {
            cTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    countDown.setVisibility(View.VISIBLE);
                    countDown.setText("0:" + checkDigit(time));
                    time--;
                }

                @Override
                public void onFinish() {
                    // Shows the overlay and, after 1.2 seconds, returns to the no-amount layout.
                    CustomDialog.getInstance().showOverlay(getContext());

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshFragment();
                        }
                    }, 1200);
                }
            };
            cTimer.start();
        }
    }

    private void refreshFragment() {
        //Hide progress loader
        CustomDialog.getInstance().hideOverlay();

        // Reset amount
        amountInput = null;
        // Clears the amount locally and in the singleton, so the reload below and the next draw
        // use the no-amount layout.
        DuitNowQRData.getInstance().setAmount(null);

        accountNo.setVisibility(View.GONE);
        countDown.setVisibility(View.GONE);
        amount.setVisibility(View.GONE);
        btnShareQR.setVisibility(View.VISIBLE);
        btnEnterAmount.setVisibility(View.VISIBLE);
        btnDoneQR.setVisibility(View.GONE);

        // Spinner visibility is restored by generateRetsfulQR when the code is redrawn without an
        // amount.
        generateRestfulQR(amountInput);
    }

    // Cancel timer Qr code
    void cancelTimer() {
        if(cTimer!=null)
            cTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the views go away, so no tick writes to the countdown label
        // afterwards.
        cancelTimer();
        super.onDestroyView();
    }

    // Pad single-digit seconds with a leading "0"
    public String checkDigit(int number) {
        // Example: 7 gives "07" and 30 gives "30".
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Redraws at once from the shared list without the delay used by qrSetUp and without changing
     * buttons. In amount mode it also tries to start the countdown.
     */
    public void setupQR() {
        // Generate QR code
        if(amountInput != null) {
            Log.d("TAG","AMOUNT INPUT: " + amountInput);
            qrImage = generateRetsfulQR();
            imageView.setImageBitmap(qrImage);

            startTimer();
        } else {
            Log.d("TAG","AMOUNT INPUT: " + amountInput);
            qrImage = generateRetsfulQR();
            imageView.setImageBitmap(qrImage);
        }
    }
}
