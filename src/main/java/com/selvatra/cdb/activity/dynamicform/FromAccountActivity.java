/*
 * Lists the accounts a transfer can be paid from and returns the chosen one to the caller through
 * the activity result. The "accountType" intent extra switches to the wallet theme and fills the
 * list with wallet accounts. Without that extra, the demo app state fills a fresh list, while the
 * other two states show the list already held by TransferDetail. The FromAccountAdapter and the
 * FromAccount populate methods all work on the same ArrayList. Screenshot settings change in
 * onPause and onResume, and any user interaction resets the logout timer.
 */
package com.selvatra.cdb.activity.dynamicform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.FromAccountAdapter;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;

import java.util.ArrayList;

public class FromAccountActivity extends AppCompatActivity
{
    Context mContex;
    FromAccountAdapter fromAccountAdapter;
    RecyclerView recyclerView;
    ArrayList<RecyclerGroupListItem> mItem;
    public static final String TAG = "FromAccountActivity";
    TextView headerText;

    @Override
    protected void onCreate
            (Bundle savedInstanceState)
    {
        Intent intent= getIntent();
        mContex=this;
        // setTheme must run before super.onCreate and setContentView so the inflated views use it.
        // The extra's presence alone picks the wallet theme, whatever its value.
        if (intent.getStringExtra("accountType")!=null)
        {
            setTheme
                    (R.style.AppTheme_Wallet_NoActionBar);
        }
        else
        {
            setTheme
                    (R.style.AppTheme_NoActionBar);
        }
        super.onCreate
                (savedInstanceState);
        //disable snapshot multitask
        Security.disableMultitaskSnapshot
                (this);

        setContentView
                (R.layout.activity_from_account);

        Toolbar toolbar = findViewById
                (R.id.toolbar);
        setSupportActionBar
                (toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled
                (true);
        getSupportActionBar().setDisplayShowHomeEnabled
                (true);

        // The app_state resource picks the list: "0" starts empty and is filled below, "1" or "2"
        // reuses the list held by TransferDetail. Any other value leaves mItem null. A wallet
        // launch (the "accountType" extra) takes the "0" list in every state.
        if (mContex.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)||intent.getStringExtra("accountType")!=null)
        {
            mItem = new ArrayList<>();
        }
        else if (mContex.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)||mContex.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST))
        {
            // The list returned by TransferDetail is handed straight to the adapter and is not
            // populated here.
            mItem = TransferDetail.getInstance().getRyclFromAccount();
        }

        fromAccountAdapter = new FromAccountAdapter
                (this, mItem, FromAccountAdapter.TAG_DYNAMIC_FORM);
        recyclerView = (RecyclerView) findViewById
                (R.id.recycler_view);
        // The same launching intent as intent above, read a second time.
        Intent intent2 = this.getIntent();
        GridLayoutManager mLayoutManager = new GridLayoutManager
                (this,1);
        recyclerView.setLayoutManager
                (mLayoutManager);
        recyclerView.setItemAnimator
                (new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled
                (false);
        recyclerView.setFocusable
                (false);
        recyclerView.setAdapter
                (fromAccountAdapter);
        try
        {
            // An "accountType" of "transfer", in any letter case, loads wallet accounts only
            // through populateFromAccountWalletOnly, and any other value uses
            // populateFromAccountWallet. With no extra, only the demo state populates; the other
            // states keep the TransferDetail list as it is.
            if (intent2.getStringExtra("accountType")!=null)
            {
                if (intent2.getStringExtra("accountType").equalsIgnoreCase("transfer"))
                {
                    FromAccount.populateFromAccountWalletOnly(fromAccountAdapter,mItem);
                }
                else
                {
                    FromAccount.populateFromAccountWallet(fromAccountAdapter,mItem);
                }
            }
            else
            {
                if (mContex.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO))
                {
                    FromAccount.populateFromAccount(fromAccountAdapter, mItem);
                }
            }
        }
        catch
                (Exception e)
        {
            // A failure while populating is only printed, and the screen stays open with whatever
            // the list holds.
            e.printStackTrace
                    ();
        }
    }

    /**
     * Returns the picked account under "FromAccount", with this class's TAG under "RESULT_TAG" so
     * a caller can tell which picker answered, then closes the screen. FromAccount travels in the
     * Intent, so it has to be Parcelable or Serializable.
     */
    public void sendResult
            (FromAccount fromAccount)
    {
        Intent intent = new Intent();
        intent.putExtra("FromAccount",fromAccount);
        intent.putExtra("RESULT_TAG",TAG);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up only finishes without setting a result, so the caller gets RESULT_CANCELED; the item
        // is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish
                    ();
        }
        return super.onOptionsItemSelected
                (item);
    }

    @Override
    public void onUserInteraction
            ()
    {
        // Called for every touch, key or trackball event, so any interaction restarts the logout
        // timer.
        LogoutTimer.resetTimer
                (this);

    }

    @Override
    protected void onPause
            ()
    {
        super.onPause();

        // disableScreenshots runs each time the screen goes to the background and
        // enableScreenshots each time it returns, alongside the snapshot call made in onCreate.
        Security.disableScreenshots
                (this);
    }

    @Override
    protected void onResume
            ()
    {
        super.onResume();

        Security.enableScreenshots
                (this);
    }
}
