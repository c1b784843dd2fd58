/*
 * Pager adapter that builds one TransactionHistoryFragment per HistoryType, each given the same
 * bank account and account summary. The page count is the size of the history type list, not the
 * stored tabCount. As a FragmentStatePagerAdapter, it saves the state of pages that leave the
 * retained range, and getItem rebuilds them later.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvatra.cdb.activity.quickbalance.TransactionHistoryFragment;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.HistoryType;

import java.util.List;

public class AccountHistoryFragmentAdapter extends FragmentStatePagerAdapter {
    FragmentManager fm;
    private List<HistoryType> historyTypeList;
    private int tabCount;
    private BankAccount ba;
    AccountSummary as;
    Context mContext;

    public AccountHistoryFragmentAdapter(FragmentManager fm, List<HistoryType> historyTypeList, int tabCount, BankAccount ba, AccountSummary as, Context mContext) {
        super(fm);
        this.fm = fm;
        this.historyTypeList = historyTypeList;
        this.tabCount = tabCount;
        this.ba = ba;
        this.as = as;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        return TransactionHistoryFragment.newInstance(historyTypeList.get(position), ba, as);
    }

    @Override
    public int getCount() {
        return historyTypeList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
