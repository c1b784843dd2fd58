/*
 * Fragment that shows one gift card's background image, chosen by the card's type ID. newInstance
 * puts the card into the fragment's arguments, onCreate reads it back, and onCreateView inflates
 * the layout and then picks the drawable. That order matters: the card must already be set before
 * loadMockUpData switches on its type ID.
 */
package com.selvatra.cdb.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.GiftWrapper;

public class GiftWrapperFragment extends Fragment {
    public static String TAG = "WalletDashboardActivity";
    public static String TAG_ACCOUNT_OBJECT = "net.penril.mobilebankingquickbalance.model.BankAccount";
    public static String TAG_ACCOUNT_TYPE_OBJECT = "ACCOUNT_TYPE";

    private ProgressBar progressBar;
    private GiftWrapper walletCard;
    private CardView card;
    private ImageView giftBackground;

    /**
     * The card travels in the arguments Bundle rather than a constructor, because arguments are
     * restored when the system re-creates the fragment.
     */
    public static GiftWrapperFragment newInstance(GiftWrapper walletCard) {

        GiftWrapperFragment fragment = new GiftWrapperFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_ACCOUNT_TYPE_OBJECT, walletCard);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same key as newInstance. A fragment built without newInstance has no arguments,
        // and this line throws.
        walletCard = getArguments().getParcelable(TAG_ACCOUNT_TYPE_OBJECT);
    }
    /**
     * Holds the inflated root for as long as the fragment object lives.
     */
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_gift_wrapper, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);

        giftBackground = (ImageView) view.findViewById(R.id.gift_background);
        // Runs after giftBackground is found, since the switch writes into that view.
        loadMockUpData();
        return view;
    }

    /**
     * Picks the gift background image matching the card's type ID.
     */
    private void loadMockUpData() {
        // Type IDs other than "01" to "04" leave the image as the layout set it. A null type ID
        // throws, because a switch on a null String does.
        switch (walletCard.getTypeID()) {
            case "01":
                giftBackground.setImageDrawable(getResources().getDrawable(R.drawable.gift1));
                break;
            case "02":
                giftBackground.setImageDrawable(getResources().getDrawable(R.drawable.gift2));
                break;
            case "03":
                giftBackground.setImageDrawable(getResources().getDrawable(R.drawable.gift3));
                break;
            case "04":
                giftBackground.setImageDrawable(getResources().getDrawable(R.drawable.gift4));
                break;
        }
    }

}
