/*
 * Shows one bank account's header details above a set of swipeable transaction-history tabs, with
 * an e-statement action in the options menu. onCreate reads the "bankAccount" extra as either a
 * BankAccount or an AccountSummary, depending on the app-state string resource and the app mode.
 * It then builds the tab list from resource arrays chosen by account type, binds a pager adapter
 * to those tabs, and fills the header text views. getAccountTypeConstant, the header code and the
 * menu handlers all reread the same two model fields and the same state and mode, so those fields
 * must be set before initViewPager runs.
 */
package com.selvatra.cdb.activity.quickbalance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.adapter.AccountHistoryFragmentAdapter;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.HistoryType;
import com.selvatra.cdb.restful.mobilefirstloader.EStatementLoaderMF;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;
import com.selvatra.cdb.utils.SessionManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryActivity extends AppCompatActivity {
    Context mContext;
    /**
     * Set in quick-balance mode and in states other than restful or mobile-first. When no extra is
     * passed it becomes an empty BankAccount; in the other cases it stays null.
     */
    private BankAccount bankAccount;
    /**
     * Filled from the same extra in full-access mode or in the mobile-first state. The e-statement
     * actions read its account number, and it is null whenever bankAccount was loaded instead.
     */
    AccountSummary accountSummary;
    private int page;
    private ViewPager viewPager;
    /**
     * Public and static, so it outlives this activity; onDestroy clears it only when it still
     * refers to this activity's view.
     */
    public static TabLayout tabLayout;
    private TextView accountBalTV, accountTypeTV, accountNumberTV, accountNameTV;
    /**
     * Built once in onCreate and shown only while the app bar is fully collapsed.
     */
    private String accountTitleDisplay;
    /**
     * Kept as a field so onBackPressed can read the security-question flag from the launching
     * intent.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Security.disableMultitaskSnapshot(TransactionHistoryActivity.this);
        setContentView(R.layout.activity_transaction_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        intent = getIntent();

        // Which model class the extra is read as depends on the app state first and the app mode
        // second. In the restful state with an unknown mode, neither model field is set.
        if (intent.getParcelableExtra("bankAccount") != null) {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                switch (GlobalVariable.getInstance().getAppMode(getApplicationContext())) {
                    case "QB_ONLY_MODE_TAG":
                        bankAccount = intent.getParcelableExtra("bankAccount");
                        // For example, name "Savings", currency "USD" and balance "100" give
                        // "Savings - USD100"; there is no space between currency and balance.
                        accountTitleDisplay = bankAccount.getAccountName() + " - " + bankAccount.getAccountCurrency() + bankAccount.getAccountBalance();
                        break;
                    case "FULL_ACCESS_MODE_TAG":
                        accountSummary = intent.getParcelableExtra("bankAccount");
                        accountTitleDisplay = accountSummary.getAccountNickname() + "-" + accountSummary.getCurrentBalance();
                        break;
                    default:
                        break;
                }
            } else if (getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                // Only the mobile-first state reaches this branch, because the restful state is
                // handled by the switch above.
                accountSummary = intent.getParcelableExtra("bankAccount");
                accountTitleDisplay = accountSummary.getAccountNickname() + "-" + accountSummary.getCurrentBalance();
            } else {
                bankAccount = intent.getParcelableExtra("bankAccount");
                accountTitleDisplay = bankAccount.getAccountName() + " - " + bankAccount.getAccountCurrency() + bankAccount.getAccountBalance();
            }
        } else {
            // Without an extra, an empty BankAccount gives the bankAccount-based tab and header
            // code an object to read.
            bankAccount = new BankAccount();
            accountTitleDisplay = bankAccount.getAccountName() + " - " + bankAccount.getAccountCurrency() + bankAccount.getAccountBalance();
        }

        // Must run after the model fields are set, because getAccountTypeConstant chooses the tabs
        // from them. The toolbar listener reads accountTitleDisplay only later, when scrolling
        // happens.
        initViewPager();

        initCollapsingToolbar();

        accountNameTV = findViewById(R.id.account_name);
        accountBalTV = findViewById(R.id.account_balance);
        accountTypeTV = findViewById(R.id.account_type);
        accountNumberTV = findViewById(R.id.account_number);
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            switch (GlobalVariable.getInstance().getAppMode(getApplicationContext())) {
                case "QB_ONLY_MODE_TAG":
                    // A null accountSummary in quick-balance mode means the restful path stored a
                    // BankAccount, so the header falls back to its getters.
                    if (accountSummary == null) {
                        accountNameTV.setText(bankAccount.getAccountName());
                        accountBalTV.setText(bankAccount.getAccountBalance());
                        accountTypeTV.setText(bankAccount.getAccountType());
                        accountNumberTV.setText(bankAccount.getAccountNo());
                    } else if (accountSummary.getAccountType().equals("462489")) {
                        // Account type 462489 takes its balance from getCurrBalance; the other
                        // types use getCurrentBalance. The other three fields come from the same
                        // getters in both branches.
                        accountNameTV.setText(accountSummary.getAccountNickname());
                        accountBalTV.setText(accountSummary.getCurrBalance());
                        accountTypeTV.setText(accountSummary.getAccountTypeDisplay());
                        accountNumberTV.setText(accountSummary.getAccountNumber());
                    } else {
                        accountNameTV.setText(accountSummary.getAccountNickname());
                        accountBalTV.setText(accountSummary.getCurrentBalance());
                        accountTypeTV.setText(accountSummary.getAccountTypeDisplay());
                        accountNumberTV.setText(accountSummary.getAccountNumber());
                    }
                    break;
                case "FULL_ACCESS_MODE_TAG":
                    // Full-access mode reads accountSummary with no null check, unlike the
                    // quick-balance case above.
                    if (accountSummary.getAccountType().equals("462489")) {
                        accountNameTV.setText(accountSummary.getAccountNickname());
                        accountBalTV.setText(accountSummary.getCurrBalance());
                        accountTypeTV.setText(accountSummary.getAccountTypeDisplay());
                        accountNumberTV.setText(accountSummary.getAccountNumber());
                    } else {
                        accountNameTV.setText(accountSummary.getAccountNickname());
                        accountBalTV.setText(accountSummary.getCurrentBalance());
                        accountTypeTV.setText(accountSummary.getAccountTypeDisplay());
                        accountNumberTV.setText(accountSummary.getAccountNumber());
                    }
                    break;
                // Other modes leave the header text views as the layout defines them.
                default:
                    break;
            }
        } else {
            accountNameTV.setText(bankAccount.getAccountName());
            accountBalTV.setText(bankAccount.getAccountBalance());
            accountTypeTV.setText(bankAccount.getAccountType());
            accountNumberTV.setText(bankAccount.getAccountNo());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_e_statement, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // In the demo state the e-statement screen opens directly. Otherwise the session state
        // decides between a login prompt and loading statements for accountSummary's account
        // number.
        if (id == R.id.action_e_statement) {
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                nextActivity();
            } else {
                // Session states 1 and 2 show the login dialog instead of loading statements.
                if (SessionManager.getInstance(this).getState() == 1 || SessionManager.getInstance(this).getState() == 2) {
                    LoginDialog.getInstance().loginAlert(this);
                } else {
                    new EStatementLoaderMF(mContext, accountSummary.getAccountNumber()).initEStatementMF();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the flag extra is present, the drawer screen is brought forward with CLEAR_TOP
        // before this screen closes, so back does not return to the security-question flow.
        if (intent.getStringExtra("isFromSecurityQuestion") != null) {
            // This local intent shadows the field of the same name.
            Intent intent = new Intent(TransactionHistoryActivity.this, DrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs in both cases, so back always closes this activity.
        finish();
    }

    public void nextActivity() {
        Intent intent;
        intent = new Intent(getApplicationContext(), EStatementQBActivity.class);
        // Passes accountSummary under the same "bankAccount" key this activity reads; it is null
        // if a BankAccount was loaded.
        intent.putExtra("bankAccount", accountSummary);
        startActivity(intent);

    }

    private void initViewPager() {
        page = 0;
        tabLayout = findViewById(R.id.tabLayout);
        // Tabs are added before the adapter is built, so tabLayout.getTabCount() gives the adapter
        // the same number of pages as tabs.
        initTabLayout();
        viewPager = findViewById(R.id.pager);
        // getAccountTypeConstant is evaluated again here, building a second list equal in content
        // to the one used for the tab labels.
        AccountHistoryFragmentAdapter adapter = new AccountHistoryFragmentAdapter(getSupportFragmentManager(), getAccountTypeConstant(), tabLayout.getTabCount(), bankAccount, accountSummary, mContext);
        viewPager.setAdapter(adapter);

        // This listener moves the tab indicator when the user swipes; the tab listener below moves
        // the pager when the user taps a tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(page);
        viewPager.setClipToPadding(false);
        // initTabLayout registers an identical listener, so a tap calls setCurrentItem twice with
        // the same position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTabLayout() {
        List<HistoryType> accountTypes = getAccountTypeConstant();
        // One tab is added per HistoryType, in list order, so tab position i matches entry i of
        // the adapter's list.
        for (int i = 0; i < accountTypes.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(accountTypes.get(i).getTypeName()));
            Log.d("TAB_LABLE", accountTypes.get(i).getTypeName());
            Log.d("TAB_COUNT", String.valueOf(tabLayout.getTabCount()));
        }
        Log.d("TAG", "TAB_LABLE size:" + tabLayout.getTabCount());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets long lists of card or loan tabs extend past the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the history tabs from parallel resource arrays: each type at index i is paired with
     * the label at the same index, so each label array must be at least as long as its type array.
     * In full-access mode, for example, account type "72" yields one entry per loan_type item.
     * Unknown app modes in the restful and mobile-first states return an empty list, which means
     * no tabs.
     */
    private List<HistoryType> getAccountTypeConstant() {
        List<HistoryType> historyTypes = new ArrayList<>();
        String[] types = getResources().getStringArray(R.array.history_type);
        String[] typeLabels = getResources().getStringArray(R.array.history_type_label);
        String[] cardType = getResources().getStringArray(R.array.card_type);
        String[] cardTypeLabel = getResources().getStringArray(R.array.card_detail_history_label);
        String[] loanType = getResources().getStringArray(R.array.loan_type);
        String[] loanTypeLabel = getResources().getStringArray(R.array.loan_detail_history_label);
        String[] cashlineType = getResources().getStringArray(R.array.cashline_type);
        String[] cashlineTypeLabel = getResources().getStringArray(R.array.cashline_history_label);

        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) || mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            switch (GlobalVariable.getInstance().getAppMode(getApplicationContext())) {
                case "QB_ONLY_MODE_TAG":
                    // Quick-balance mode always shows only the first general history type.
                    historyTypes.add(new HistoryType(types[0], typeLabels[0]));
                    break;
                case "FULL_ACCESS_MODE_TAG":
                    // Types 29 and 41 skip the chain below and get every general type, as in the
                    // else branch.
                    if (!"29".equals(accountSummary.getAccountType()) && !"41".equals(accountSummary.getAccountType())) {
                        if ("462489".equals(accountSummary.getAccountType())) {
                            // Card codes 462489 and 479246 both use the card type and label
                            // arrays.
                            for (int i = 0; i < cardType.length; i++) {
                                historyTypes.add(new HistoryType(cardType[i], cardTypeLabel[i]));
                            }
                        } else if ("479246".equals(accountSummary.getAccountType())) {
                            for (int i = 0; i < cardType.length; i++) {
                                historyTypes.add(new HistoryType(cardType[i], cardTypeLabel[i]));
                            }
                        } else if ("67".equals(accountSummary.getAccountType())) {
                            // Codes 67, 71, 72 and 73 all use the loan arrays.
                            for (int i = 0; i < loanType.length; i++) {
                                historyTypes.add(new HistoryType(loanType[i], loanTypeLabel[i]));
                            }
                        } else if ("72".equals(accountSummary.getAccountType())) {
                            for (int i = 0; i < loanType.length; i++) {
                                historyTypes.add(new HistoryType(loanType[i], loanTypeLabel[i]));
                            }
                        } else if ("71".equals(accountSummary.getAccountType())) {
                            for (int i = 0; i < loanType.length; i++) {
                                historyTypes.add(new HistoryType(loanType[i], loanTypeLabel[i]));
                            }
                        } else if ("73".equals(accountSummary.getAccountType())) {
                            for (int i = 0; i < loanType.length; i++) {
                                historyTypes.add(new HistoryType(loanType[i], loanTypeLabel[i]));
                            }
                        } else if ("16".equals(accountSummary.getAccountType())) {
                            // Type 16 gets every general history type.
                            for (int i = 0; i < types.length; i++) {
                                historyTypes.add(new HistoryType(types[i], typeLabels[i]));
                            }
                        } else if ("880".equals(accountSummary.getAccountType())) {
                            // Type 880 uses the cashline arrays; the log line inside the loop
                            // repeats once per entry.
                            for (int i = 0; i < cashlineType.length; i++) {
                                historyTypes.add(new HistoryType(cashlineType[i], cashlineTypeLabel[i]));
                                Log.d("TAG", "getAccountTypeConstant: " + cashlineType.length);
                            }
                        } else {
                            // Any other full-access type gets only the first general type.
                            historyTypes.add(new HistoryType(types[0], typeLabels[0]));
                        }
                    } else {
                        for (int i = 0; i < types.length; i++) {
                            historyTypes.add(new HistoryType(types[i], typeLabels[i]));
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
                // In the remaining states the type id from bankAccount decides: ids 03 and 04 get
                // one tab, and every other id gets them all.
                if ("03".equals(bankAccount.getAccountTypeId()) || "04".equals(bankAccount.getAccountTypeId())) {
                    historyTypes.add(new HistoryType(types[0], typeLabels[0]));
                } else {
                    for (int i = 0; i < types.length; i++) {
                        historyTypes.add(new HistoryType(types[i], typeLabels[i]));
                    }
                }
        }
        return historyTypes;
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.collapsing_toolbar);
        // A single space rather than an empty string keeps the expanded toolbar from showing a
        // title.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback instead of at setup, after the
                // app bar has been laid out.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to -scrollRange when collapsed.
                // With a range of 300, an offset of -300 sums to 0 and shows the account title.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(accountTitleDisplay);
                    isShow = true;
                } else if (isShow) {
                    // isShow means the blank title is set once when the bar leaves the collapsed
                    // position, not on every offset change.
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key press on this screen restarts the logout timer.
        LogoutTimer.resetTimer(TransactionHistoryActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(TransactionHistoryActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(TransactionHistoryActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still holds this activity's tab view, so a newer
        // instance that has already replaced it keeps its reference.
        if (tabLayout == findViewById(R.id.tabLayout)) {
            tabLayout = null;
        }
    }
}
