/*
 * Supplies a pager with one GiftWrapperFragment per tab, each built from the GiftWrapper at the
 * same position.
 */
package com.selvatra.cdb.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvatra.cdb.model.GiftWrapper;
import com.selvatra.cdb.wallet.GiftWrapperFragment;

import java.util.List;

public class GiftWrapperFragmentAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    private List<GiftWrapper> giftWrapperList;
    FragmentManager fm;


    public GiftWrapperFragmentAdapter(FragmentManager fm, List<GiftWrapper> giftWrapperList, int tabCount) {
        super(fm);
        this.fm = fm;
        this.giftWrapperList = giftWrapperList;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return GiftWrapperFragment.newInstance(giftWrapperList.get(position));
    }

    @Override
    public int getCount() {
        // The page count is tabCount, not the list size, so tabCount must not exceed
        // giftWrapperList.size() or getItem throws IndexOutOfBoundsException for the extra pages.
        return tabCount;
    }
}
