/*
 * Supplies the pages of the DuitNow QR pager: page 0 is a scanner fragment and page 1 a generator
 * fragment that also receives the preset amount. The page count comes from qrActionTypeList, and
 * each page gets the action type at its own index.
 */
package com.selvatra.cdb.activity.duitnowqr;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvatra.cdb.model.QRActionType;

import java.util.ArrayList;
import java.util.List;

public class DuitNowQRFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private int tabCount;
    private FragmentManager fm;
    private List<QRActionType> qrActionTypeList;
    /**
     * Handed only to the generator page; stays null unless the four-argument constructor sets it.
     */
    private String amountToPass = null;


    public DuitNowQRFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public DuitNowQRFragmentAdapter(FragmentManager fm, List<QRActionType> qrActionTypeList, int tabCount, String amountToPass) {
        super(fm);
        this.fm = fm;
        this.qrActionTypeList = qrActionTypeList;
        this.tabCount = tabCount;
        this.amountToPass = amountToPass;


    }

    /**
     * Positions above 1 return null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DuitNowQRScannerFragment.newInstance(qrActionTypeList.get(position));

            case 1:
                return DuitNowQRGeneratorFragment.newInstance(qrActionTypeList.get(position), amountToPass);


            default:
                return null;
        }
    }

    /**
     * The count comes from the list size, not from tabCount.
     */
    @Override
    public int getCount() {
        return qrActionTypeList.size();
    }

    /**
     * The inherited result is POSITION_UNCHANGED, so existing pages are kept when
     * notifyDataSetChanged runs.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
