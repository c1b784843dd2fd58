/*
 * Renders one wallet card as a fragment and opens its detail screen on tap. newInstance stores the
 * WalletCreditCard in the fragment arguments, and onCreate reads it back into walletCreditCard.
 * onCreateView inflates the card layout, fills it through loadWalletCreditCard and wires the card
 * so a tap starts WalletCardDetailActivity with the same card. Network and bank strings are mapped
 * to drawable ids, with a fallback icon when nothing matches. Keeping the card in the arguments
 * lets the framework restore it when the fragment is recreated.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.WalletCreditCard;

public class WalletCardFragment extends Fragment {

    /**
     * Argument key written by newInstance and read by onCreate; both sides read this same field,
     * so they agree on the key.
     */
    public static String TAG_ACCOUNT_TYPE_OBJECT = "ACCOUNT_TYPE";
    public static String TAG_ACCOUNT_OBJECT = "net.penril.mobilebankingquickbalance.model.BankAccount";
    public static String TAG_POSITION = "POSITION";
    private WalletCreditCard walletCreditCard;
    public static String TAG = "WalletDashboardActivity";
    /**
     * Root view of the most recent onCreateView call.
     */
    View view = null;
    private ProgressBar progressBar;
    private RelativeLayout cardBackground;
    private TextView textCardNo;
    private TextView textValidity;
    private ImageView iconIIN;
    private ImageView logoBank;
    private CardView card;

    /**
     * The fragment must be built here rather than with the constructor, because onCreate reads
     * getArguments() without a null check.
     */
    public static WalletCardFragment newInstance(WalletCreditCard walletCreditCard){
        WalletCardFragment walletCardFragment = new WalletCardFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_ACCOUNT_TYPE_OBJECT, walletCreditCard);
        walletCardFragment.setArguments(args);
        return walletCardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        walletCreditCard = (WalletCreditCard) args.getParcelable(TAG_ACCOUNT_TYPE_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager, not this method, adds the view
        // to the container.
        view = inflater.inflate(R.layout.fragment_wallet_card_listing, container, false);
        progressBar = view.findViewById(R.id.login_progress);
        card = view.findViewById(R.id.card);
        cardBackground = view.findViewById(R.id.layout_card);
        textCardNo = view.findViewById(R.id.text_card_no);
        textValidity = view.findViewById(R.id.text_card_validity);
        iconIIN = view.findViewById(R.id.logo_card_iin);
        logoBank = view.findViewById(R.id.logo_bank);
        // Runs after every lookup above, since it writes into those views.
        loadWalletCreditCard();
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WalletCardDetailActivity.class);
                // Key must match the one WalletCardDetailActivity reads in onCreate.
                intent.putExtra("cardDetails", walletCreditCard);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Leaves the card background colour as the layout defines it; only the text and the two icons
     * are set.
     */
    private void loadWalletCreditCard() {
        textCardNo.setText(walletCreditCard.getCreditCardNo());
        textValidity.setText(walletCreditCard.getCreditCardValidity());
        iconIIN.setImageResource(getIconIIN(walletCreditCard.getCreditCardIIN()));
        logoBank.setImageResource(getIconBank(walletCreditCard.getCreditCardBank()));
    }

    /**
     * Exact, case-sensitive match: VISA gives the visa icon, while visa in lower case falls
     * through to ic_cube, as does any other value; null throws NullPointerException.
     */
    private  int getIconIIN(String iin){
        if(iin.equals("MASTER_CARD")){
            return R.drawable.cio_ic_mastercard;
        }else if(iin.equals("VISA")){
            return R.drawable.cio_ic_visa;
        }
        return R.drawable.ic_cube;
    }


    /**
     * Bank names are compared ignoring case, so any casing of a listed name selects its logo. The
     * Others branch is empty and, like an unmatched name, reaches the final return of ic_bank; a
     * null name throws NullPointerException.
     */
    private  int getIconBank(String bank){
        if(bank.equalsIgnoreCase("Kuwait Finance House")){
            return R.drawable.logo;
        }else if(bank.equalsIgnoreCase("Maybank")){
            return R.drawable.logo_maybank;
        }else if(bank.equalsIgnoreCase("CIMB Bank")){
            return R.drawable.logo_cimb_bank;
        }else if(bank.equalsIgnoreCase("Standard Charted")){
            return R.drawable.logo_sc;
        }else if(bank.equalsIgnoreCase("HSBC")){
            return R.drawable.logo_hsbc;
        }else if(bank.equalsIgnoreCase("Others")){

        }
        return R.drawable.ic_bank;
    }

    /**
     * Overwrites the views with one of four fixed presets chosen by the card's type id; ids other
     * than 01 to 04 change nothing, and it needs an attached activity for
     * getActivity().getResources().
     */
    private void loadMockUpData() {
        switch (walletCreditCard.getTypeID()){
            case "01":
                textCardNo.setText("0987 6543 2101 9876");
                textValidity.setText("10/15");
                iconIIN.setImageResource(R.drawable.cio_ic_visa);
                logoBank.setImageResource(R.drawable.logo);
                cardBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.divider));

                break;
            case "02":
                textCardNo.setText("6785 4839 0981 1235");
                textValidity.setText("1/17");
                iconIIN.setImageResource(R.drawable.cio_ic_mastercard);
                logoBank.setImageResource(R.drawable.logo);
                cardBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.headerWhite));
                break;
            case "03":
                textCardNo.setText("9087 4738 8192 1904");
                textValidity.setText("7/15");
                iconIIN.setImageResource(R.drawable.cio_ic_visa);
                logoBank.setImageResource(R.drawable.logo);
                cardBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.commodityNegative));
                break;
            case "04":
                textCardNo.setText("1234 5678 9101 1234");
                textValidity.setText("9/14");
                iconIIN.setImageResource(R.drawable.cio_ic_mastercard);
                logoBank.setImageResource(R.drawable.logo_maybank);
                cardBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTabHighlight));
                break;
        }
    }


}
