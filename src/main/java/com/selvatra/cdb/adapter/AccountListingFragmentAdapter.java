/*
 * Pager adapter that builds one QuickBalanceInsideFragment per AccountType. The page count is the
 * tabCount given to the constructor, so it must not exceed the list size, or getItem throws
 * IndexOutOfBoundsException for the extra pages.
 */
package com.selvatra.cdb.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvatra.cdb.activity.quickbalance.QuickBalanceInsideFragment;
import com.selvatra.cdb.model.AccountType;

import java.util.List;

public class AccountListingFragmentAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fm;
    private List<AccountType> accountTypeList;
    private int tabCount;

    public AccountListingFragmentAdapter(FragmentManager fm, List<AccountType> accountTypeList, int tabCount) {
        super(fm);
        this.fm = fm;
        this.accountTypeList = accountTypeList;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        return QuickBalanceInsideFragment.newInstance(accountTypeList.get(position));
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
