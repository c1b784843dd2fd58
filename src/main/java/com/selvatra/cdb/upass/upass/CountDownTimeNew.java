/*
 * Drives a repeating on-screen countdown that shows a one-time password (mode 2), a transaction
 * challenge response (mode 4) or a registration code (mode 7), all obtained from the crypto object
 * held by SingletonUPASS. Construction generates and displays the first code, onTick updates a
 * seconds label and a progress bar, and onFinish regenerates the code and starts a fresh timer
 * through getInstance. The static sSoleInstance keeps one live timer, and the static repeatCount,
 * shared across those replacements, limits how many cycles run before the user is signed out. Any
 * unknown mode or thrown exception shows a dialog whose button ends the process.
 */
package com.selvatra.cdb.upass.upass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.SingletonUPASS;

/**
 * Design pattern. SINGLETON PATTERN. implementation.
 */
public class CountDownTimeNew extends CountDownTimer {

    /**
     * Selects the behaviour in every callback: 1 does nothing, 2 is OTP, 4 is transaction, 7 is
     * registration; any other value triggers the force-close dialog.
     */
    private int mode;
    /**
     * Challenge text passed to generateCR; only mode 4 reads it, and the OTP and registration
     * restarts pass null.
     */
    private String QUESTION;
    /**
     * Static so it survives each replacement of sSoleInstance; it is only returned to zero by
     * checkValidity on sign-out or by resetTimerCounter.
     */
    private static int repeatCount;
    /**
     * Activity whose views are looked up on every tick and which hosts the error dialogs.
     */
    private Activity appContext;
    private SessionManager sm;



    //region SINGLETON PATTERN

    private static CountDownTimeNew sSoleInstance;

    /**
     * Get instance of countdownTimer singelton
     */
    public static CountDownTimeNew getInstance(long countDowninFuture, long countDownInterval, int count, Activity context, String challenge) {
        // Both branches build and start a new timer; the else branch first cancels the previous
        // one so two timers never keep updating the same views.
        if (sSoleInstance == null) {
            sSoleInstance = new CountDownTimeNew(countDowninFuture, countDownInterval, count, context, challenge);
            // The constructor has already generated and shown the first code, so start only begins
            // the ticking.
            sSoleInstance.start();
        } else {
            sSoleInstance.cancel();
            sSoleInstance = new CountDownTimeNew(countDowninFuture, countDownInterval, count, context, challenge);
            sSoleInstance.start();
        }
        return sSoleInstance;
    }

    /**
     * Cancel running instance Timer
     */
    public static void cancelTimer() {
        // Cancels callbacks but keeps the reference, so a later getInstance still finds and
        // cancels it before replacing it.
        if (sSoleInstance != null) {
            sSoleInstance.cancel();
            Log.d("CDT_SINGLETON","SUCCESS");
        } else {
            Log.d("CDT_SINGLETON","NO OBJECT");
        }
    }

    /**
     * If the session crash this will reset the
     * repeat counter to zero.
     * This will not set the pointer to null
     */
    public static void resetTimerCounter(){
        // Lets a new session begin with the full number of cycles instead of inheriting a count
        // left over from an earlier one.
        repeatCount=0;
    }
    //endregion


    /**
     * Constructor
     */
    public CountDownTimeNew(long millisInFuture, long countDownInterval, int mode, Activity context, String challenge) {
        super(millisInFuture, countDownInterval);
        this.mode = mode;
        this.QUESTION = challenge;
        this.appContext=context;

        sm=new SessionManager(context);

        try {
            // The initial code is generated here, before start is called, so the value is visible
            // before the first tick arrives.
            switch (this.mode) {
                case 1:
                    break;
                case 2:
                    OTPonINIT();
                    break;
                case 4:
                    TXNonINIT();
                    break;
                case 7:
                    Log.d("Service Auth Register","Registeration Code generated");
                    REGonINIT();
                    break;
                default:
                    Log.d("Error","Mode not found");
                    // Reached for modes other than 1, 2, 4 and 7; pressing the dialog button calls
                    // System.exit(1).
                    AlertDialog alert = new AlertDialog.Builder(appContext).create();
                    alert.setTitle("An error occured");
                    alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
                    alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(1);
                        } });
                    alert.show();
                    break;
            }
        }catch (Exception ex){
            // Catches failures from the init helpers, such as a null crypto object or a view
            // missing from the current layout, and shows the same force-close dialog.
            Log.d("Exception",ex.getMessage());
            AlertDialog alert = new AlertDialog.Builder(appContext).create();
            alert.setTitle("An error occured");
            alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
            alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(1);
                } });
            alert.show();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Same mode dispatch as the constructor, run at each interval, which is 1000 ms for
            // the timers started by this class.
            switch (mode) {
                case 1:
                    break;
                case 2:
                    OTPonTICK(millisUntilFinished);
                    break;
                case 4:
                    TXNonTICK(millisUntilFinished);
                    break;
                case 7:
                    REGonTICK(millisUntilFinished);
                    break;
                default:
                    Log.d("Error","Mode not found");
                    AlertDialog alert = new AlertDialog.Builder(appContext).create();
                    alert.setTitle("An error occured");
                    alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
                    alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(1);
                        } });
                    alert.show();
                    break;
            }
        }catch (Exception ex){
            Log.d("Exception",ex.getMessage());
            AlertDialog alert = new AlertDialog.Builder(appContext).create();
            alert.setTitle("An error occured");
            alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
            alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(1);
                } });
            alert.show();
        }
    }

    @Override
    public void onFinish() {
        /**
         * Before running the timer
         * chck for the token( if its valid)..
         */
        if(checkValidity()){
            // Runs only when checkValidity returned true; on false the session has been signed out
            // or is missing, no new timer is created, and the chain of timers stops.
            try {
                switch (mode) {
                    case 1:
                        break;
                    case 2:
                        OTPonFINISH();
                        break;
                    case 4:
                        TXNonFINISH();
                        break;
                    case 7:
                        REGonFINISH();
                        break;
                    default:
                        Log.d("Error","Mode not found");
                        AlertDialog alert = new AlertDialog.Builder(appContext).create();
                        alert.setTitle("An error occured");
                        alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
                        alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(1);
                            } });
                        alert.show();
                        break;
                }
            }catch (Exception ex){
                Log.d("Exception",ex.getMessage());
                AlertDialog alert = new AlertDialog.Builder(appContext).create();
                alert.setTitle("An error occured");
                alert.setMessage("UPass accidently stop working. Please Inform the administrator ");
                alert.setButton("Force Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(1);
                    } });
                alert.show();
            }
        }
    }

    //region Functions

    /**
     * Counts finished timer cycles and signs out when there is no
     * session or the repeat limit is reached.
     */
    public boolean checkValidity(){
        // Counts finished cycles, not ticks, because it is called once per onFinish. Example for
        // mode 7: the first finish makes it 1 and returns true, and the second makes it 2 and
        // signs out. For other modes the third finish signs out.
        repeatCount++;
        Log.d("repeatCount",""+repeatCount);
        // No crypto object means no session, so an error dialog is shown and false is returned
        // without touching the counter further.
        if(SingletonUPASS.getInstance().getUmCrypto()==null){
            CustomDialog.errorAlert(appContext, "Session Expired", "Please Re-Login");
            return false;
        }
        else if (repeatCount==2 && mode==7) {
            Log.d("isValidStatesResume", "" + SingletonUPASS.getInstance().getUmCrypto().isValidStates());
            SingletonUPASS.getInstance().getUmCrypto().signOut();
            repeatCount=0;
            CustomDialog.errorAlert(appContext, "Session Expired", "Please Register Again");
            return false;
        }
        else if(repeatCount==3){
            Log.d("isValidStatesResume", "" + SingletonUPASS.getInstance().getUmCrypto().isValidStates());
            SingletonUPASS.getInstance().getUmCrypto().signOut();
            repeatCount=0;
            CustomDialog.errorAlert(appContext, "Session Expired", "Please Re-Login");
            return false;
        }
        else {
            return true;
        }
    }

    //One Time Password
    //region OTP
    private void OTPonINIT() throws Exception {
        // Throws on a null crypto object or a missing view; the constructor turns either into the
        // error dialog.
        String otp = SingletonUPASS.getInstance().getUmCrypto().generateTOTP();
        TextView digits = (TextView) appContext.findViewById(R.id.text_digit_output);
        digits.setText(otp);
    }

    private void OTPonTICK(long millisUntilFinished) throws Exception {
        ProgressBar progressBar;
        // Integer division truncates, so 9800 ms left shows as "9 Seconds Remaining".
        long textCounter = millisUntilFinished / 1000;
        progressBar = (ProgressBar) appContext.findViewById(R.id.progress_bar);
        TextView timeRemaining = (TextView) appContext.findViewById(R.id.text_time_remaining);
        timeRemaining.setText(textCounter + " Seconds Remaining");

        // Scales the remaining time by the timeout: with a 30 s timeout and 15000 ms left, 15000 /
        // (30 * 10) = 50, and the full 30000 ms gives 100.
        progressBar.setProgress((int) millisUntilFinished / (SingletonUPASS.getInstance().getUmCrypto().getTOTPTimeOutValueInSec() * 10));
        Log.d("textCounter:/sec", "" + textCounter);
    }

    private void OTPonFINISH() throws Exception {
        String otp = SingletonUPASS.getInstance().getUmCrypto().generateTOTP();
        TextView digits = (TextView) appContext.findViewById(R.id.text_digit_output);
        digits.setText(otp);
        Log.d("OTP", "generated");
        // Replaces this finished timer with a new one lasting the remaining TOTP seconds plus one,
        // converted to ms; 12 remaining seconds gives 13000 ms with 1000 ms ticks.
        CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingTOTPTimeInSec() + 1) * 1000, 1000, 2, appContext, null);
    }
    //endregion

    //Transaction
    //region Transaction
    private void TXNonINIT() throws Exception {
        // The displayed value is derived from QUESTION, so the same challenge string is reused for
        // every cycle of this timer chain.
        String challenge = SingletonUPASS.getInstance().getUmCrypto().generateCR(QUESTION);
        TextView digits = (TextView) appContext.findViewById(R.id.text_digit_output);
        digits.setText(challenge);
    }

    private void TXNonTICK(long millisUntilFinished) throws Exception {
            ProgressBar progressBar;
            long textCounter = millisUntilFinished / 1000;
            progressBar = (ProgressBar) appContext.findViewById(R.id.progress_bar);
            TextView timeRemaining = (TextView) appContext.findViewById(R.id.text_time_remaining);
            timeRemaining.setText(textCounter + " Seconds Remaining");

            // Same progress scaling as the OTP tick, but divided by the challenge response timeout
            // instead.
            progressBar.setProgress((int) millisUntilFinished / (SingletonUPASS.getInstance().getUmCrypto().getCRTOTPTimeOutValueInSec() * 10));
            Log.d("textCounter:/sec", "" + textCounter);
    }

    private void TXNonFINISH() {
        String challenge = SingletonUPASS.getInstance().getUmCrypto().generateCR(QUESTION);
        TextView digits = (TextView) appContext.findViewById(R.id.text_digit_output);
        digits.setText(challenge);
        Log.d("txn", "generated");
        // QUESTION is passed on so the next timer's constructor regenerates the response for the
        // same challenge.
        CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingCRTOTPTimeInSec() + 1) * 1000, 1000, 4, appContext, QUESTION);
    }
    //endregion

    //Registration
    //region Registration
    private void REGonINIT() throws Exception {

        // Registration writes to its own code view and, on each tick, its own progress bar and
        // label, not the views used by the OTP and transaction modes.
        Log.d("userID",SingletonUPASS.getInstance().getUmCrypto().getUserID());
        String code = SingletonUPASS.getInstance().getUmCrypto().generateRegistrationCode();
        TextView digits = (TextView) appContext.findViewById(R.id.text_registration_code);
        digits.setText(code);
        Log.d("RegView", "generated");
    }

    private void REGonTICK(long millisUntilFinished) throws Exception {
        ProgressBar progressBar;
        long textCounter = millisUntilFinished / 1000;
        progressBar = (ProgressBar) appContext.findViewById(R.id.REGSlider);
        TextView timeRemaining = (TextView) appContext.findViewById(R.id.timerREGTV);
        timeRemaining.setText(textCounter + " Seconds Remaining");

        Log.d("textCounter:/sec", "" + textCounter);

        // Same progress scaling as the other modes, using the registration timeout; with a 60 s
        // timeout and 30000 ms left the value is 30000 / 600 = 50.
        progressBar.setProgress((int) millisUntilFinished / (SingletonUPASS.getInstance().getUmCrypto().getRegistrationTimeOutValueInSec() * 10));
    }

    private void REGonFINISH() throws Exception {
            String code = SingletonUPASS.getInstance().getUmCrypto().generateRegistrationCode();
            TextView digits = (TextView) appContext.findViewById(R.id.text_registration_code);
            digits.setText(code);
            Log.d("reg", "generated");
            // Restarts in mode 7 for the remaining registration seconds plus one; checkValidity
            // has already counted this cycle, so the following finish signs out.
            CountDownTimeNew.getInstance((SingletonUPASS.getInstance().getUmCrypto().getReminingRegistrationTimeInSec() + 1) * 1000, 1000, 7, appContext, null);
    }
    //endregion

    //endregion

}
