/*
 * Shows a fraud step-up question taken from the shared ResponseHeader, collects the user's answer
 * and then re-sends the pending request with it. In onCreate, getExtra copies every intent extra
 * into fields. restfulLoader later passes those fields to one loader, chosen first by the login,
 * QR and approver flags and then by TransferDetail's primaryServiceCodes. The public invokeResult
 * moves the same fields into the intent of the matching result screen and closes this one. The
 * answer is placed in FraudProtectionSdk before any loader starts, the back button is disabled,
 * and onDestroy clears the step-up data.
 */
package com.selvatra.cdb.activity.fraud

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selvatra.cdb.R
import com.selvatra.cdb.activity.approvallist.ApproverResultActivity
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRResultActivity
import com.selvatra.cdb.activity.dynamicform.DynamicForm3Activity
import com.selvatra.cdb.model.Approver
import com.selvatra.cdb.model.DuitNowQRData
import com.selvatra.cdb.model.FromAccount
import com.selvatra.cdb.model.ToAccount
import com.selvatra.cdb.model.TransferDetail
import com.selvatra.cdb.restful.ResponseHeader
import com.selvatra.cdb.restful.mobilefirstloader.ApprovalLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.BillPaymentLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowPaytoProxyLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.DuitNowQRLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.InterbankAccountLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.JomPayLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountCardLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.OwnAccountLoanLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.RentasLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.ThirdPartyAccountLoaderMF
import com.selvatra.cdb.restful.mobilefirstloader.UserAccessLoaderMF
import com.selvatra.cdb.utils.CustomDialog
import com.selvatra.cdb.utils.CustomTextUtil
import com.selvatra.cdb.utils.FraudProtectionSdk
import com.selvatra.cdb.utils.LogoutTimer
import com.selvatra.cdb.utils.Security
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

class SecurityQuestionActivity : AppCompatActivity()
{
    /**
     * Alias of this, used where a plain Activity is passed, such as the overlay dialog and the
     * autofocus helper.
     */
    private val activity: Activity = this
    /**
     * Singleton captured when the activity is constructed; its fraudQuestion supplies the text
     * shown in tvQuestion.
     */
    private val rh = ResponseHeader.getInstance()

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var tvQuestion: TextView
    private lateinit var etAnswer: EditText
    private lateinit var btnSubmit: Button
    private lateinit var errorMsg: TextView
    /**
     * This field and the lateinit fields below it are all assigned in getExtra, so reading any of
     * them before getExtra runs throws UninitializedPropertyAccessException.
     */
    private lateinit var amount: String
    private lateinit var toAccount: ToAccount
    private lateinit var fromAccount: FromAccount
    private lateinit var recipientEmail: String
    private lateinit var recipientReference: String
    private lateinit var otherPaymentDetail: String
    private lateinit var transferType: String
    /**
     * Nullable because getExtra stores the raw extra without a default, so an absent accountType
     * is forwarded to the next screen as null.
     */
    private var accountType: String? = null
    private lateinit var modeOfTransfer: String
    private lateinit var typeOfTransfer: String
    private lateinit var dateTime: String
    private lateinit var notificationSMS: String
    private lateinit var notificationEmail: String
    private lateinit var nickname: String
    private lateinit var bankCode: String
    /**
     * Delegates.notNull throws IllegalStateException if read before assignment; getExtra assigns
     * all six of these flags, defaulting each to false.
     */
    private var favorite : Boolean by Delegates.notNull()
    private var setFavorite : Boolean by Delegates.notNull()
    private var isDuitNowQR : Boolean by Delegates.notNull()
    private var isApprover : Boolean by Delegates.notNull()
    private var isLoginFTL : Boolean by Delegates.notNull()
    private var isLoginAccess : Boolean by Delegates.notNull()
    private lateinit var username: String
    private lateinit var password: String
    private lateinit var transactionType: String
    private lateinit var actionStatus: String
    private lateinit var approverActionStatus: String
    private lateinit var remarks: String
    private lateinit var remarksApprover: String
    private lateinit var duitNowQRData: DuitNowQRData
    private lateinit var approver: Approver

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("GALEFRAUD", "Response header:" +ResponseHeader.getInstance().fraudQuestion)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_question)

        // Views are bound first because the autofocus call, the question text and the listeners
        // below all read these lateinit view fields.
        setupView()

        Security.disableMultitaskSnapshot(this)

        // Extras must be loaded before onSubmitAction wires the listeners, since a submit reads
        // the transfer fields through restfulLoader.
        getExtra()

         CustomTextUtil.autofocusToEditText(activity, etAnswer)
        tvQuestion.text = rh.fraudQuestion
        Log.d("GALETEST", "onCreate: SecurityQuestion")

        onSubmitAction()
    }

    override fun onUserInteraction() {
        // Reset the logoutTimer when user interaction occurs
        LogoutTimer.resetTimer(this)
    }

    override fun onPause() {
        super.onPause()
        Security.disableScreenshots(this)
    }

    override fun onResume() {
        super.onResume()
        Security.enableScreenshots(this)
    }

    private fun setupView(){
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        tvQuestion = findViewById(R.id.input_question)
        errorMsg = findViewById(R.id.error_msg)
        etAnswer = findViewById(R.id.input_answer)
        btnSubmit = findViewById(R.id.button_submit)

        // The callback is registered with this activity as its lifecycle owner and is created
        // enabled, so system back presses only show the toast and never close the screen.
        handleBackPressed()
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false) // Disable the default back button
            setDisplayShowHomeEnabled(false)
        }
    }

    private fun handleBackPressed() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Toast.makeText(this@SecurityQuestionActivity, "Back button is disabled", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun onSubmitAction(){
        btnSubmit.setOnClickListener{
            Log.d("GALEFRAUD", "SecurityQuestion.onSubmitAction: Check1")
            // onClickSubmit is handed to CustomTextUtil.checkEmptyField as a callback, together
            // with errorMsg, so whether the submit runs is left to that helper.
            CustomTextUtil.checkEmptyField(etAnswer, errorMsg) {
                onClickSubmit()
            }
        }
        etAnswer.setOnEditorActionListener{ _: TextView, actionId: Int, _: KeyEvent? ->
            val ab = AtomicBoolean(false)
            CustomTextUtil.checkEmptyField(etAnswer, errorMsg) {
                // checkEmptyField is called for every editor action, but only the Done action
                // submits; for example, a Next action returns false and gets the keyboard's
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickSubmit()
                    ab.set(true)
                }
            }
            ab.get()
        }
    }

    private fun onClickSubmit(){
        Log.d("GALETEST", "onClickSubmit: To return intent")
        // The answer is written to the shared FraudProtectionSdk object before restfulLoader
        // starts any request.
        FraudProtectionSdk.fraudAnswer =  etAnswer.text.toString()
        restfulLoader() }

    /**
     * method for loading restful service from MobileFirst Platform to do inquiry and transaction
     */
    private fun restfulLoader() {
        Log.d("GALEFRAUD", "SecurityQuestion.restfulLoader: Check1")
        Log.d("GALEFRAUD", "SecurityQuestion.restfulLoader: Check2")
        // The overlay is shown before dispatch and is not dismissed anywhere in this class.
        CustomDialog.getInstance().showOverlay(activity)
        // The flags are checked in a fixed order (FTL login, access login, DuitNow QR, approver),
        // and each branch returns, so only the first true flag acts; for example, with both
        // isDuitNowQR and isApprover true, only the QR loader runs.
        if (isLoginFTL){
            val login = UserAccessLoaderMF(this, username, password)
            login.loadAccessFTLMF()
            return
        }
        if (isLoginAccess){
            val login = UserAccessLoaderMF(this, username, password)
            login.loadAccessLoginMF()
            return
        }
        if (isDuitNowQR){
            val loader = DuitNowQRLoaderMF(this, duitNowQRData)
            loader.DuitNowQRResultDataMF()
            return
        }
        if (isApprover) {
            val loader = ApprovalLoaderMF(this,approver, approverActionStatus)
            loader.loadApprovalResult()
            return
        }
        // At this point setFavorite is only logged; in the service-code branches below it chooses
        // between the result call and the maintenance call that takes nickname.
        if (setFavorite) {
            Log.d("GALEFRAUD", "restfulLoader: setFav: $nickname")
        }

        // The when has no else branch, so an unmatched or empty service code starts no loader.
        when (TransferDetail.getInstance().primaryServiceCodes) {
            "BOEDUITNOWPROXY", "BFEDUITNOWPROXY" -> {
                val duitNowToProxyLoaderMF = DuitNowPaytoProxyLoaderMF(this, toAccount, fromAccount, amount, recipientEmail, recipientReference, modeOfTransfer, transferType)
                if(!setFavorite) {
                    duitNowToProxyLoaderMF.loadDuitNowP2PGetResult()
                }else{
                    duitNowToProxyLoaderMF.P2PMaintainenceMF(nickname)
                }
            }
            "BBILLOPEN", "BBILLFAV" -> {
                val billPaymentLoader = BillPaymentLoaderMF(this, toAccount, fromAccount, amount, transferType)
                if(!setFavorite) {
                    billPaymentLoader.BillpaymentResultDataMF()
                }else{
                    billPaymentLoader.BillPaymentMaintainenceMF(nickname)
                }
            }
            "BFUNFEDUITNOW", "BFUNOEDUITNOW" -> {
                val loader = DuitNowLoaderMF(this, toAccount, fromAccount, amount, recipientEmail, recipientReference, modeOfTransfer, transferType)
                // Two loaders are built here: the result path uses the full DuitNowLoaderMF, while
                // the favourite path uses the shorter DuitNowPaytoProxyLoaderMF constructor, which
                // takes no email, reference or mode.
                val newLoader = DuitNowPaytoProxyLoaderMF(this, toAccount, fromAccount, amount, transferType)
                if(!setFavorite) {
                    loader.DuitNowResultDataMF()
                }else{
                    newLoader.P2PConfirmMaintainenceMF(nickname)
                }
            }
            "BNBPSOPEN", "BNBPSFAV" -> {
                // JomPay receives a new FromAccount built only from the card number and account
                // number, not the full parceled object.
                val model = FromAccount(fromAccount.cardNo, fromAccount.accountNo)
                val loader = JomPayLoaderMF(this, toAccount, model, amount, transferType)
                if(!setFavorite) {
                    loader.loadJomPayGetResult()
                }else{
                    loader.jompayMaintainenceMF(nickname)
                }
            }
            "BFUNFER", "BFUNOER" -> {
                val loader = InterbankAccountLoaderMF(this, toAccount, fromAccount, amount, recipientEmail, recipientReference, modeOfTransfer, transferType)
                if(!setFavorite) {
                    loader.InterbankResultDataMF()
                }else{
                    loader.InterbankMaintainenceMF(nickname)
                }
            }
            "BFUNFRA", "BFUNORA" -> {
                val loader = ThirdPartyAccountLoaderMF(this, toAccount, fromAccount, amount, recipientEmail, transferType)
                if(!setFavorite) {
                    loader.ThirdPartyAccountResultDataMF()
                }else{
                    loader.ThirdPartyMaintainenceMF(nickname)
                }
            }
            "BFUNFRR", "BFUNORR" -> {
                val loader = RentasLoaderMF(this, toAccount, fromAccount, amount, recipientEmail, recipientReference, modeOfTransfer, transferType)
                if(!setFavorite) {
                    loader.RentasResultDataMF()
                }else{
                    loader.InterbankMaintainenceMF(nickname)
                }
            }
            "BFUNCARD" -> {
                // The card, loan and own-account branches ignore setFavorite and always make the
                // result call.
                Log.d("GALEFRAUD", "SecurityQuestion.restfulLoader: Check3")
                val loader = OwnAccountCardLoaderMF(this, amount, toAccount, fromAccount)
                loader.OwnAccountResultCardDataMF()
            }
            "BFUNLOAN" -> {
                val loader = OwnAccountLoanLoaderMF(this, amount, toAccount, fromAccount)
                loader.OwnAccountResultLoanDataMF()
            }
            "BFUNOWN" -> {
                val loader = OwnAccountLoaderMF(this, amount, toAccount, fromAccount)
                loader.OwnAccountResultDataMF()
            }
        }
    }

    /**
     * Picks the next screen by flag. For DuitNow QR, the intent carries no extras and no flags.
     * For an approver, it carries the approval extras, and status is used only in this case.
     * Otherwise DynamicForm3Activity receives the transfer extras. For example, isApprover true
     * with status "A" goes to ApproverResultActivity with status "A" plus the amount and both
     * accounts.
     */
    fun invokeResult(status: String = "") {
        val dynamicFormIntent: Intent
        if(isDuitNowQR) {
            dynamicFormIntent = Intent(this, DuitNowQRResultActivity::class.java)
        }else {
            if (isApprover) {
                dynamicFormIntent = Intent(this, ApproverResultActivity::class.java)
                dynamicFormIntent.putExtra("transactionType", transactionType)
                    .putExtra("remarks",remarks)
                    .putExtra("status", status)
                    .putExtra("approver", approver)
                    .putExtra("remarksApprover",remarksApprover)
            }else {
                dynamicFormIntent = Intent(this, DynamicForm3Activity::class.java)
                dynamicFormIntent
                    .putExtra("recipientEmail", recipientEmail)
                    .putExtra("recipientReference", recipientReference)
                    .putExtra("otherPaymentDetail", otherPaymentDetail)
                    .putExtra("transferType", transferType)
                    .putExtra("transferModeDisplay", modeOfTransfer)
                    .putExtra("transferTypeDisplay", typeOfTransfer)
                    .putExtra("accountType", accountType)
                    .putExtra("dateTime", dateTime)
                    .putExtra("favorite", favorite)
                    .putExtra("setFavorite", setFavorite)
                    .putExtra("sms",notificationSMS)
                    .putExtra("email",notificationEmail)
                    .putExtra("nickname",nickname)
                    .putExtra("bankCode",bankCode)
            }
            // The amount, the accounts and FLAG_ACTIVITY_CLEAR_TOP are added to both non-QR
            // intents, because this block sits inside the outer else.
            dynamicFormIntent
                .putExtra("amount", amount)
                .putExtra("fromAccount", fromAccount)
                .putExtra("toAccount", toAccount)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        Log.d("GALEFRAUD", "invokeResult: from SecurityQuestionActivity")
        startActivity(dynamicFormIntent)
        // finish() removes this screen, so back from the result screen cannot return to the
        // question.
        finish()
    }

    /**
     * Missing string extras become empty strings, missing parcelables become default-constructed
     * objects, and missing booleans become false; only accountType keeps a null.
     */
    private fun getExtra(){
        amount = intent.getStringExtra("amount") ?: ""
        toAccount = intent.getParcelableExtra("toAccount") ?: ToAccount()
        fromAccount = intent.getParcelableExtra("fromAccount") ?: FromAccount()
        recipientEmail = intent.getStringExtra("recipientEmail") ?: ""
        recipientReference = intent.getStringExtra("recipientReference") ?: ""
        transferType = intent.getStringExtra("transferType") ?: ""
        otherPaymentDetail = intent.getStringExtra("otherPaymentDetail") ?: ""
        // The extra is read under the key "modeofTransfer", with a lowercase o, and invokeResult
        // later forwards it as "transferModeDisplay".
        modeOfTransfer = intent.getStringExtra("modeofTransfer") ?: ""
        typeOfTransfer = intent.getStringExtra("typeOfTransfer") ?: ""
        accountType = intent.getStringExtra("accountType")
        dateTime = intent.getStringExtra("dateTime") ?: ""
        favorite = intent.getBooleanExtra("favorite",false)
        // setFavorite decides in restfulLoader whether a maintenance call replaces the result
        // call; favorite is only passed on to the next screen.
        setFavorite = intent.getBooleanExtra("setFavorite",false)
        notificationSMS = intent.getStringExtra("sms") ?: ""
        notificationEmail = intent.getStringExtra("email") ?: ""
        nickname = intent.getStringExtra("nickname") ?: ""
        bankCode = intent.getStringExtra("bankCode") ?: ""
        username = intent.getStringExtra("username") ?: ""
        password = intent.getStringExtra("password") ?: ""
        actionStatus = intent.getStringExtra("status") ?: ""
        approverActionStatus = intent.getStringExtra("approverActionStatus") ?: ""
        remarks = intent.getStringExtra("remarks") ?: ""
        remarksApprover = intent.getStringExtra("remarksApprover") ?: ""
        transactionType = intent.getStringExtra("transactionType") ?: ""
        duitNowQRData = intent.getParcelableExtra("duitNowQRData") ?: DuitNowQRData()
        approver = intent.getParcelableExtra("approver") ?: Approver()
        // These four flags control dispatch priority in restfulLoader and the target screen in
        // invokeResult.
        isApprover = intent.getBooleanExtra("isApprover",false)
        isDuitNowQR = intent.getBooleanExtra("isDuitNowQR",false)
        isLoginFTL = intent.getBooleanExtra("isLoginFTL",false)
        isLoginAccess = intent.getBooleanExtra("isLoginAccess",false)
    }

    override fun onDestroy() {
        Log.d("GALEFRAUD", "On Destroy Response header:" +ResponseHeader.getInstance().fraudQuestion)
        super.onDestroy()
        // Runs after super.onDestroy on every destruction, including the one that follows finish()
        // in invokeResult, so the shared step-up data does not outlive this screen.
        FraudProtectionSdk.clearFraudStepupData()
    }

}
