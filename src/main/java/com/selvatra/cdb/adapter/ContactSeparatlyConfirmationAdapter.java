/*
 * Shows the read-only confirmation of a bill split separately, with one row per person from
 * mItems. Each row shows the person's name, the upper-cased first letter of that name, the amount
 * as "RM" plus two decimals, and that person's items joined with commas.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;

import java.text.DecimalFormat;
import java.util.List;

public class ContactSeparatlyConfirmationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<RecyclerGroupListItem> mItems;

    /**
     * Keeps a reference to the caller's list, so getItemCount follows any change the caller makes
     * to it.
     */
    public ContactSeparatlyConfirmationAdapter(Context context, List<RecyclerGroupListItem> recyclerItems){
        mContext = context;
        mItems = recyclerItems;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView tvInitial;
        TextView tvName;
        TextView tvItem;
        TextView tvAmount;

        public MyviewHolder(View view) {
            super(view);

            tvInitial = (TextView) view.findViewById(R.id.tvInitial);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            tvAmount = (TextView) view.findViewById(R.id.tvPrice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_separatly_confirmation, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        MyviewHolder itemHolder = (MyviewHolder) holder;

        // Assumes every element is a SelectedSplitBills; any other element type throws
        // ClassCastException here.
        SelectedSplitBills items = (SelectedSplitBills) mItems.get(pos);

        String name = items.getWalletName();

        itemHolder.tvName.setText(name);
        // The name must be non-null, or this throws; an empty name shows no initial.
        itemHolder.tvInitial.setText(name.isEmpty() ? "" : name.substring(0,1).toUpperCase());

        // "0.00" always prints two decimals and at least one integer digit: 1234.5 shows as "1234.50"
        // and 0.5 as "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(items.getAmount());

        // The currency prefix is added after formatting, so an amount of 1234.5 shows as
        // "RM1234.50".
        itemHolder.tvAmount.setText(String.valueOf("RM"+result));

        // Stays null when the person has no items, so the item field shows no text.
        String itemName=null;
        // The list must be non-null, or the loop throws NullPointerException.
        List<String> listItem = items.getItemSelected();

        // Joins the items with ", " and no separator after the last one; ["Rice", "Tea"] gives
        // "Rice, Tea".
        for (int i = 0; i< listItem.size();i++ ){

            if(i==0){
                itemName =listItem.get(i);
            }else {
                itemName+=", "+listItem.get(i);
            }
        }

        itemHolder.tvItem.setText(itemName);

    }

    @Override
    public int getItemCount() {
        return mItems.size();

    }

}
