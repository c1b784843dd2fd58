/*
 * Pages through wallet credit cards, building a WalletCardFragment for the card at each position.
 */
package com.selvatra.cdb.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selvatra.cdb.model.WalletCreditCard;
import com.selvatra.cdb.wallet.WalletCardFragment;

import java.util.List;

public class WalletCardListingFragmentAdapter extends FragmentStatePagerAdapter {

    private int tabCount;
    private List<WalletCreditCard> walletCreditCards;
    FragmentManager fm;

    public WalletCardListingFragmentAdapter(FragmentManager fm, List<WalletCreditCard> walletCreditCards) {
        super(fm);
        this.fm = fm;
        this.walletCreditCards = walletCreditCards;
        // The page count is fixed from the list size at construction, so cards added to or removed
        // from the list later do not change getCount.
        tabCount = walletCreditCards.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a fresh fragment on each call; FragmentStatePagerAdapter calls this when a page
        // needs a fragment it does not hold.
        return  WalletCardFragment.newInstance(walletCreditCards.get(position));
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
