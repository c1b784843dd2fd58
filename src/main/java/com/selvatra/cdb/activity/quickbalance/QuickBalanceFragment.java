package com.selvatra.cdb.activity.quickbalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.AccountListingFragmentAdapter;
import com.selvatra.cdb.model.AccountType;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per account type; each page is a QuickBalanceInsideFragment for that type id.
 */
public class QuickBalanceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_balance, container, false);

        List<AccountType> accountTypeList = new ArrayList<>();
        accountTypeList.add(new AccountType("01", "Savings"));
        accountTypeList.add(new AccountType("02", "Current"));
        accountTypeList.add(new AccountType("03", "Card"));
        accountTypeList.add(new AccountType("04", "Loan"));
        accountTypeList.add(new AccountType("05", "Deposit"));
        accountTypeList.add(new AccountType("06", "Cashline"));

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        viewPager.setAdapter(new AccountListingFragmentAdapter(getChildFragmentManager(), accountTypeList, accountTypeList.size()));
        tabLayout.setupWithViewPager(viewPager);
        // The adapter gives no page titles, so the tabs are named here.
        for (int i = 0; i < accountTypeList.size(); i++) {
            tabLayout.getTabAt(i).setText(accountTypeList.get(i).getTypeName());
        }
        return view;
    }
}
