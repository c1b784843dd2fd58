/*
 * Collects a six-digit PIN from an on-screen keypad. Depending on the shared
 * GlobalVariable.pinActivityTag, it either registers a new passcode by asking for it twice or
 * checks it against the stored profile to log in. Each completed entry advances step, and enterPin
 * routes it through validatePin to registrationSuccess or upassPinLogin. Failed logins decrement
 * two retry counters kept on the newest Profile row: one running out starts a LockTimer countdown
 * that disables the keypad, and the other suspends the user. The remaining lock time lives in the
 * static SingletonUPASS.TIME_REMAINING so a re-created screen can resume the countdown.
 */
package com.selvatra.cdb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.settings.SettingsActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.restful.loader.UserAccess;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.upass.upass.UPASS;
import com.selvatra.cdb.upass.utils.CustomDialog;
import com.selvatra.cdb.upass.utils.DateUtility;
import com.selvatra.cdb.upass.utils.SingletonUPASS;
import com.selvatra.cdb.utils.DeviceName;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.selvatra.cdb.utils.SessionManagerNoIB;

import java.sql.SQLException;
import java.util.Date;

public class PinActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "PinActivity";
	/**
	 * Number of digits that completes one entry; reaching it triggers the step logic in enterPin.
	 */
	private final int PASSCODE_LENGTH = 6;
	private final String TAG_RETURN_PASSCODE = "passcode";
	private final String TAG_RETURN_CHANGE = "change";
	private final String TAG_RETURN_RESULT_TAG = "RESULT_TAG";
	private View.OnClickListener passcodeButtonHandler; // event handler for the buttons
	private Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonDelete, buttonExit;
	private TextView passwordInput, statusView, titleView;
	private Context context;
	private Intent intent;
	/**
	 * Retry counters copied from the newest profile in timerStatusChecking and decremented by
	 * checkRetry; they are loaded only when the screen opens in OTP-input mode.
	 */
	private int readpCounter0, readpCounter1;
	/**
	 * Set while a lock countdown runs or the user is suspended or deactivated; digit presses and
	 * delete are ignored until LockTimer.onFinish clears it.
	 */
	boolean keyPadLockedFlag = false;
	Date date30 = new Date(System.currentTimeMillis() + 30000);
	private LockTimer lockTimer;
	private ImageView backSpace;
	/**
	 * Counts completed six-digit entries: 1 is the first passcode, 2 the retype, 3 a second
	 * retype. clearPasscode resets it to 0, and demo builds force it to 99.
	 */
	private int step = 0; // STEP 1. Get first input
	private String userEntered = "";
	private String mode, passcode = "", passcodeRetype = "", passcodeRetypeSecond = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Security.disableMultitaskSnapshot(this);
		setContentView(R.layout.activity_pin);

		Toolbar toolbar = findViewById(R.id.toolbar);

		context = this;
		userEntered = "";

		statusView = findViewById(R.id.statusview);
		passwordInput = findViewById(R.id.editText);
		button0 = findViewById(R.id.button0);
		button1 = findViewById(R.id.button1);
		button2 = findViewById(R.id.button2);
		button3 = findViewById(R.id.button3);
		button4 = findViewById(R.id.button4);
		button5 = findViewById(R.id.button5);
		button6 = findViewById(R.id.button6);
		button7 = findViewById(R.id.button7);
		button8 = findViewById(R.id.button8);
		button9 = findViewById(R.id.button9);
		buttonDelete = findViewById(R.id.buttonDeleteBack);
		buttonExit = findViewById(R.id.buttonExit);
		titleView = findViewById(R.id.time);
		TextView username = findViewById(R.id.usernameview);
		username.setText(SingletonUPASS.getInstance().getSharedPreferencesString(getApplicationContext(), "id"));

		// In OTP-input mode, load the retry counters and resume any lock countdown left by an
		// earlier instance.
		if (GlobalVariable.pinActivityTag.equals(GlobalVariable.TAG_PIN_OTP_INPUT)) {
			timerStatusChecking();
		}

		try {
			Profile profilem = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
		} catch (SQLException | IndexOutOfBoundsException e) { // no profile yet: quick-balance-only first access
			e.printStackTrace();
		}

		// event handler for button clicks
		passcodeButtonHandler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Digit presses are dropped while locked, so no entry can be made until the
				// countdown ends.
				if (!keyPadLockedFlag) {
					enterPin(v);
				}
			}
		};

		// sets the button to call our event handler when clicked
		button0.setOnClickListener(passcodeButtonHandler);
		button1.setOnClickListener(passcodeButtonHandler);
		button2.setOnClickListener(passcodeButtonHandler);
		button3.setOnClickListener(passcodeButtonHandler);
		button4.setOnClickListener(passcodeButtonHandler);
		button5.setOnClickListener(passcodeButtonHandler);
		button6.setOnClickListener(passcodeButtonHandler);
		button7.setOnClickListener(passcodeButtonHandler);
		button8.setOnClickListener(passcodeButtonHandler);
		button9.setOnClickListener(passcodeButtonHandler);
		// Delete and exit go to this activity's own onClick, which does its own lock check for
		// delete but lets exit work while locked.
		buttonDelete.setOnClickListener(this);
		buttonExit.setOnClickListener(this);

	}

	private void timerStatusChecking() {
		try {
			Profile profilem = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
			readpCounter0 = profilem.getpCounter0();
			readpCounter1 = profilem.getpCounter1();

			// A nonzero static remaining time means a lock started by an earlier instance is still
			// running; e.g. 12000 ms left restarts a 12-second countdown with one-second ticks and
			// locks the keypad.
			if (SingletonUPASS.TIME_REMAINING != 0) {
				Long remainingTime = date30.getTime() - new Date().getTime();
				lockTimer = new LockTimer(SingletonUPASS.TIME_REMAINING, 1000);
				lockTimer.start();
				keyPadLockedFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// event handler for the numpad
	public String enterPin(View v) {

		// cast the sender to a button
		Button clickedButton = (Button) v;

		// append the click to the entered value until the passcode is complete
		if (userEntered.length() < PASSCODE_LENGTH) {
			// Appends the button's label, so each digit button in the layout must carry its digit
			// as its text.
			userEntered = (userEntered + clickedButton.getText());
			// The display shows one asterisk per digit, never the digit itself.
			passwordInput.setText(passwordInput.getText().toString().concat("*"));

			if (userEntered.length() == PASSCODE_LENGTH) {
				this.step++;
				// Demo builds skip registration and login and jump straight to the fixed-code
				// check in case 99.
				if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
					this.step = 99;
				}
				switch (this.step) {
					case 1:
						this.passcode = userEntered;
						try {
							// Branches on the mode the caller set in GlobalVariable before opening
							// this screen. Modes 2 and 3 validate the first entry at once; mode 0
							// only prompts for re-entry, so the next entry arrives as step 2.
							switch (GlobalVariable.pinActivityTag) {
								case "0":
									UPASS.derivedPasscode(SessionManagerNoIB.getInstance(context).getHashAccountNo(), passcode);
									setStatusMessage(5);
									break;
								case "1":
									break;
								case "2":
									Log.d("PIN_INPUT_FLOW = ", "2.3");
									this.passcode = userEntered;
									validatePin(UPASS.derivedPasscode(SessionManager.getInstance(this).getCurrentUsername(), passcode));
									break;
								case "3":
									Log.d("PIN_INPUT_FLOW = ", "2.4");
									this.passcode = userEntered;
									validatePin(UPASS.derivedPasscode(SessionManager.getInstance(this).getCurrentUsername(), passcode));
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2:
						Log.d("PIN_INPUT_FLOW = ", "3");
						// The second entry is derived with the hashed account number and checked
						// only during first-time setup; validatePin then compares the raw first
						// and second entries.
						this.passcodeRetype = userEntered;
						String hashedPasscode = UPASS.derivedPasscode(SessionManagerNoIB.getInstance(context).getHashAccountNo(), passcodeRetype);
						try {
							if(SessionManagerNoIB.getInstance(context).isFTL()){
								validatePin(hashedPasscode);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 3:// HASHED PIN
						this.passcodeRetypeSecond = userEntered;
						validatePin(UPASS.derivedPasscode(SessionManagerNoIB.getInstance(context).getHashAccountNo(), passcodeRetypeSecond));
						break;
					case 99:
						// A matching code returns RESULT_OK with this activity's TAG and the
						// stored first passcode. A wrong code shows the mismatch message and
						// clears all stored entries.
						if (userEntered.equals("123456")) {
							Intent result = new Intent();
							result.putExtra(TAG_RETURN_RESULT_TAG, TAG);
							result.putExtra(TAG_RETURN_PASSCODE, passcode);
							setResult(RESULT_OK, result);
							finish();
						} else {
							setStatusMessage(1);
							this.passcode = "";
							this.passcodeRetype = "";
							this.passcodeRetypeSecond = "";
						}
						break;
					case 100:
						if (userEntered.equals("123456")) {
							Intent result = new Intent();
							result.putExtra(TAG_RETURN_RESULT_TAG, TAG);
							result.putExtra(TAG_RETURN_PASSCODE, passcode);
							setResult(RESULT_OK, result);
							finish();
						} else {
							setStatusMessage(1);
							this.passcode = "";
							this.passcodeRetype = "";
							this.passcodeRetypeSecond = "";
						}
						break;
				}

				// Every completed entry clears the buffer and display whatever the outcome, so the
				// next digits start a fresh entry.
				userEntered = "";
				this.passwordInput.setText("");
			}
		}

		// Returns the buffer after this press: the digits so far, or empty once six were reached.
		return userEntered;
	}

	/**
	 * OTP-input mode checks the derived value against the stored login. Quick-balance first-time
	 * setup instead requires the raw first and retyped entries to match before registering. Other
	 * modes do nothing here.
	 */
	public void validatePin(String derivedPasscode) {
		try {
			if (GlobalVariable.pinActivityTag.equals(GlobalVariable.TAG_PIN_OTP_INPUT)) {
				upassPinLogin(derivedPasscode);
			} else if (GlobalVariable.pinActivityTag.equals(GlobalVariable.TAG_PIN_QB_ONLY_FTL)) {
				if (passcode.equals(passcodeRetype)) {
					registrationSuccess(derivedPasscode);
				} else {
					clearPasscode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resetting step to 0 makes the next entry count as a first entry again, which restarts the
	 * two-entry setup after a mismatch.
	 */
	public void clearPasscode() {
		setStatusMessage(6);
		this.passcode = "";
		this.passcodeRetype = "";
		this.passcodeRetypeSecond = "";

		this.step = 0;
	}

	/**
	 * Writes a suspend-till time 30 seconds ahead to the newest profile, then counts down from
	 * suspend-till minus now. That figure is stored in the static TIME_REMAINING so
	 * timerStatusChecking can resume it; e.g. a suspend-till 30000 ms ahead gives a 30-second
	 * lock.
	 */
	public void lockUserTimer() {
		Profile profileUserSus;

		try {
			profileUserSus = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
			keyPadLockedFlag = true;
			UPASS.updateSuspendTill(this, profileUserSus, new Date(System.currentTimeMillis() + 30000));
			Long timer30 = (DateUtility.ConvertStringDB(profileUserSus.getSuspendTill()));
			Long nowTimer = (System.currentTimeMillis());
			if (timer30 > nowTimer) {
				SingletonUPASS.TIME_REMAINING = timer30 - nowTimer;
				lockTimer = new LockTimer(SingletonUPASS.TIME_REMAINING, 30);
				lockTimer.start();
				keyPadLockedFlag = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.buttonDeleteBack:
				// While locked, delete does nothing; exit below still closes the screen.
				if (keyPadLockedFlag) {
					break;
				}
				if (this.userEntered.length() > 0) {// clears the whole entry, not just the last digit
					this.userEntered = this.userEntered.substring(0, this.userEntered.length()
							- this.userEntered.length());
					passwordInput.setText("");
				}
				break;
			case R.id.buttonExit:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Stages 1 and 2 double as checkRetry's results, so the login code from upassPinLogin is also
	 * shown through this switch; values without a case leave the status text unchanged.
	 */
	public void setStatusMessage(int stage) {
		switch (stage) {
			case 0:
				statusView.setTextColor(getResources().getColor(R.color.successText));
				statusView.setText(R.string.label_passcode_success);
				break;
			case 1:
				statusView.setTextColor(getResources().getColor(R.color.errorMsg));
				statusView.setText(R.string.label_passcode_error_match);
				break;
			case 2:
				statusView.setTextColor(getResources().getColor(R.color.errorMsg));
				statusView.setText(R.string.label_passcode_suspended);
				break;
			case 3:
				statusView.setTextColor(getResources().getColor(R.color.primaryText));
				statusView.setText(R.string.label_passcode_new);
				break;
			case 4:
				statusView.setTextColor(getResources().getColor(R.color.primaryText));
				statusView.setText(R.string.label_passcode);
				break;
			case 5:
				statusView.setTextColor(getResources().getColor(R.color.primaryText));
				statusView.setText(R.string.label_passcode_reenter);
				break;
			case 6:
				statusView.setTextColor(getResources().getColor(R.color.errorMsg));
				statusView.setText(R.string.label_passcode_error_match);
				break;
		}
	}

	/**
	 * Demo builds create the profile locally and open settings with an FTL extra. Restful builds
	 * hand the account hash, ATM PIN, derived passcode, device details and session keys to
	 * UserAccess.loadQbFTL. The success message is shown before either path runs.
	 */
	public void registrationSuccess(String derivedPasscode) {
		setStatusMessage(0);
		try {
			switch (this.context.getString(R.string.app_state)) {
				case GlobalVariable.TAG_APP_STATE_DEMO:
					SessionManagerNoIB.getInstance(this.context).execFTL();
					SessionManagerNoIB.getInstance(this.context).createNewProfile(derivedPasscode);
					SessionManagerNoIB.getInstance(this.context).setState(0);
					SessionManagerNoIB.getInstance(this.context).setAppMode();
					Intent intent = new Intent(this, SettingsActivity.class);
					intent.putExtra("FTL", "QuickBalance");
					startActivity(intent);
					break;

				case GlobalVariable.TAG_APP_STATE_RESTFUL:
					SessionManagerNoIB.getInstance(this.context).execFTL();
					new UserAccess(this.context,
							SessionManagerNoIB.getInstance(this.context).getHashAccountNo(),
							SessionManagerNoIB.getInstance(this.context).getPinATM(),
							derivedPasscode,
							SessionManager.getInstance(this.context).getDeviceId(),
							DeviceName.getDeviceName(),
							"1",
							GlobalVariable.getInstance().getLocalIpAddress(true),
							SessionManagerNoIB.getInstance(this.context).getSessPreKey(),
							SessionManagerNoIB.getInstance(this.context).getSessOTP(),
							SessionManagerNoIB.getInstance(this.context).getQbSessPreKey(),
							SessionManagerNoIB.getInstance(this.context).getQBSessOTP()).loadQbFTL();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loginSuccess(String derivedPasscode) {
		try {
			switch (this.context.getString(R.string.app_state)) {
				case GlobalVariable.TAG_APP_STATE_DEMO:
					SessionManagerNoIB.getInstance(this.context).setState(0);
					startActivity(new Intent(this, DrawerActivity.class));
					break;

				case GlobalVariable.TAG_APP_STATE_RESTFUL:
					new UserAccess(this.context,
							SessionManagerNoIB.getInstance(this.context).getHashAccountNo(),
							derivedPasscode,
							SessionManager.getInstance(this.context).getDeviceId(),
							DeviceName.getDeviceName(),
							"1",
							GlobalVariable.getInstance().getLocalIpAddress(true),
							SessionManagerNoIB.getInstance(this.context).getQbSessPreKey(),
							SessionManagerNoIB.getInstance(this.context).getQBSessOTP()).loadQbLogin();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// back navigation is blocked in quick-balance-only mode
			if (!GlobalVariable.getInstance().getAppMode(context).equals("QB_ONLY_MODE_TAG")) {
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upassPinLogin(String derivedPasscode) {
		try {
			// The result code drives the outcome: 0 accepts, 98 deactivates, and any other value
			// counts as a failed attempt and is passed on to checkRetry.
			int passed = UPASS.loginPasscode((Activity) context, 0L, derivedPasscode);

			switch (passed) {
				case 0: //PIN CORRECT
					pinCorrect();
					break;
				case 98:
					clearPasscode();
					deactivateUser();
					break;
				default:
					clearPasscode();
					checkRetry(passed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void pinCorrect() {
		setStatusMessage(0);
		int pCounter0, pCounter1;
		Profile profileCorrect;
		try {
			profileCorrect = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
			// reset retry counters
			pCounter0 = 6;
			pCounter1 = 3;
			// Restores the counters to 6 and 3, so the next login starts with the full retry
			// budget.
			UPASS.updatepCounterToDB(this, profileCorrect, pCounter0, pCounter1);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The caller receives RESULT_OK with this activity's TAG and the first entry's raw
		// passcode.
		Intent result = new Intent();
		result.putExtra(TAG_RETURN_RESULT_TAG, TAG);
		result.putExtra(TAG_RETURN_PASSCODE, passcode);
		setResult(RESULT_OK, result);
		finish();
	}

	public void suspendUser() {
		keyPadLockedFlag = true;
		CustomDialog.suspendAlert((Activity) context, getString(R.string.msg_header_suspend_user), getString(R.string.msg_suspend_user));
		Profile profileUserSus;

		try {
			profileUserSus = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
			// The dialog is shown first, then keys are erased with code 2 (deactivateUser uses 3);
			// the keypad stays locked afterwards.
			UPASS.eraseAllKeys((Activity) context, profileUserSus, 2);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deactivateUser() {
		keyPadLockedFlag = true;
		CustomDialog.errorAlert((Activity) context, getString(R.string.msg_header_deactivate_user), getString(R.string.msg_deactivate_user));
		Profile profileUserSus;

		try {
			profileUserSus = SQLiteCipherHelper.getInstance(context).
					getProfileDao().queryForAll().get(SQLiteCipherHelper.
					getInstance(context).getProfileDao().queryForAll().size() - 1);
			// Same sequence as suspendUser, but with the deactivation dialog and erase code 3.
			UPASS.eraseAllKeys((Activity) context, profileUserSus, 3);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void checkRetry(int passed) throws SQLException {
		/**
		 * Decrements both retry counters; counter1 running out starts the lock timer,
		 * counter0 running out suspends the user.
		 */
		int pCounter0, pCounter1;
		Profile profileSus;

		// Worked trace from counters 6 and 3: failures 1 and 2 leave 5/2 and 4/1 and show the
		// login code's message. Failure 3 gives 3/0 and starts the lock. Failures 4 and 5 give
		// 2/-1 and 1/-2, which still lock. Failure 6 gives 0/-3 and suspends instead.
		readpCounter0--;
		readpCounter1--;
		pCounter0 = readpCounter0;
		pCounter1 = readpCounter1;
		profileSus = SQLiteCipherHelper.getInstance(context).
				getProfileDao().queryForAll().get(SQLiteCipherHelper.
				getInstance(context).getProfileDao().queryForAll().size() - 1);
		// Counters are persisted before acting on them, so a restarted screen reads the reduced
		// values.
		UPASS.updatepCounterToDB(this, profileSus, pCounter0, pCounter1);

		if (readpCounter1 <= 0 && readpCounter0 > 0) {
			lockUserTimer();
			passed = 1;
		}
		if (readpCounter0 <= 0) {
			suspendUser();
			passed = 2;
		}

		setStatusMessage(passed);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Security.enableScreenshots(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Security.enableScreenshots(this);
	}

	/**
	 * Countdown that shows the remaining lock time in the status line and releases the keypad when
	 * done.
	 */
	private class LockTimer extends CountDownTimer {

		public LockTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time for display; e.g. 95400 ms gives 1 minute and 35 seconds,
			// shown as 1:35.
			int seconds = (int) (millisUntilFinished / 1000) % 60;
			int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
			statusView.setTextColor(getResources().getColor(R.color.errorMsg));
			statusView.setText(getResources().getString(R.string.label_passcode_error_new) + " " + minutes + ":" + seconds);
			// Saving on each tick keeps the static remaining time current, so a new instance
			// resumes from where this one stopped.
			SingletonUPASS.TIME_REMAINING = millisUntilFinished;
		}

		@Override
		public void onFinish() {
			Profile profileLock;
			setStatusMessage(4);
			passwordInput.setText("");
			userEntered = "";
			// Ending the lock unblocks the keypad, clears the static time so timerStatusChecking
			// won't restart it, and moves the profile's suspend-till to now.
			keyPadLockedFlag = false;
			SingletonUPASS.TIME_REMAINING = 0L;
			try {
				profileLock = SQLiteCipherHelper.getInstance(context).
						getProfileDao().queryForAll().get(SQLiteCipherHelper.
						getInstance(context).getProfileDao().queryForAll().size() - 1);
				UPASS.updateSuspendTill(PinActivity.this, profileLock, new Date());
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
