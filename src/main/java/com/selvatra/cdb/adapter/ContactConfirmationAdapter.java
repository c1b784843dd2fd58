/*
 * Shows the contacts chosen for a split bill, each row with the name and an upper-case first
 * initial, taken from a SelectedSplitBills in the given list. The row click handler reads the
 * first entry and the tapped entry and formats the tapped amount, but keeps none of these results,
 * so a tap changes no state. Bind fills only the name and initial views; the holder also looks up
 * phone, item and root layout views.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;

import java.text.DecimalFormat;
import java.util.List;

public class ContactConfirmationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every item must be a SelectedSplitBills, since bind and the click handler cast them.
     */
    private List<RecyclerGroupListItem> mItems;
    private Context mContext;

    public ContactConfirmationAdapter(Context mContext, List<RecyclerGroupListItem> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_contact_selected, parent, false);
        return new MyviewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyviewHolder itemholder = (MyviewHolder) holder;
        final SelectedSplitBills selectedSplitBills = (SelectedSplitBills) mItems.get(position);
        final String contacName = selectedSplitBills.getWalletName();
        selectedSplitBills.getWalletPhone();
        selectedSplitBills.getId();
        itemholder.name.setText(contacName);
        // The name must be non-null; an empty name shows no initial. Unlike ContactAdapter, nothing
        // here catches the exception.
        itemholder.initial.setText(contacName.isEmpty() ? "" : contacName.substring(0,1).toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) needs a non-empty list, which holds whenever a row exists to be tapped.
                SelectedSplitBills mSelectedSplitBillda = (SelectedSplitBills) mItems.get(0);
                // "#.00" forces two decimals but no integer digit: 12.5 gives "12.50" and 0.5
                // gives ".50".
                new DecimalFormat("#.00").format(selectedSplitBills.getAmount());
                mSelectedSplitBillda.getWalletName();
                selectedSplitBills.getWalletName();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    //View Holder
    public class MyviewHolder extends RecyclerView.ViewHolder{
        public TextView name, phoneNo,initial;
        public LinearLayout item;
        CoordinatorLayout cL;
        public MyviewHolder(View view) {
            super(view);
            name =  (TextView) view.findViewById(R.id.tvName);
            phoneNo =  (TextView) view.findViewById(R.id.tvPhone);
            initial =  (TextView) view.findViewById(R.id.tvInitial);
            item =  (LinearLayout) view.findViewById(R.id.item);
            cL = (CoordinatorLayout)view.findViewById(R.id.root_view);
        }
    }
}
