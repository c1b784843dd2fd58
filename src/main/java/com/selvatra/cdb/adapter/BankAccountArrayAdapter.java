package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.BankAccount;

import java.util.List;

/**
 * Builds list rows for BankAccount items with a plain ArrayAdapter. An item whose type is not
 * TAG_TYPE_ITEM inflates a title layout. Every other item inflates an account row and fills in
 * name, currency and balance. A fresh view is inflated on every getView call, because convertView
 * is never reused.
 */
public class BankAccountArrayAdapter extends ArrayAdapter<BankAccount> {

    private Activity activity;
    private List<BankAccount> bankAccountList;

    public BankAccountArrayAdapter(Activity activity, List<BankAccount> bankAccountList) {
        super(activity,R.layout.item_list_account,bankAccountList);
        this.activity = activity;
        this.bankAccountList = bankAccountList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        TextView accountName;
        TextView title;
        View itemListAccount = null;

        // Only items typed exactly TAG_TYPE_ITEM get an account row; every other type value is
        // treated as a section title.
        if (!bankAccountList.get(position).getType().equals(BankAccount.TAG_TYPE_ITEM)){
            View listItemTitleAccount = inflater.inflate(R.layout.list_item_title_account, null, true);
            itemListAccount = listItemTitleAccount;
            title = listItemTitleAccount.findViewById(R.id.account_name);
            accountName = itemListAccount.findViewById(R.id.title);
        } else {
            itemListAccount = inflater.inflate(R.layout.item_list_account, null, true);
            View fragmentAccountListing = inflater.inflate(R.layout.fragment_account_listing, null, true);

            accountName = (TextView) itemListAccount.findViewById(R.id.account_name);
            TextView currency = (TextView) itemListAccount.findViewById(R.id.currency);
            TextView balance = (TextView) itemListAccount.findViewById(R.id.balance);

            // Any exception while filling the texts is swallowed, so that row keeps the layout's
            // default texts instead of stopping the list.
            try {
                accountName.setText(bankAccountList.get(position).getAccountName());
                currency.setText(bankAccountList.get(position).getAccountCurrency());
                balance.setText((bankAccountList.get(position).getAccountBalance()));
            } catch (Exception e){
            }
        }
        return itemListAccount;
    }
}
