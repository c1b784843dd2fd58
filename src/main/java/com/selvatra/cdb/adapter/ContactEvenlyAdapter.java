/*
 * Shows split-bill contacts with name, phone and initial. When the type passed in is 1, each row
 * also toggles a selected flag on tap and shows it by colour, grey for selected and accent for
 * not; with any other type bind sets neither background nor click handler. The flag lives on the
 * SelectedSplitBills objects themselves, so the caller sees the choices through the list it passed
 * in.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;

import java.util.List;

public class ContactEvenlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every item must be a SelectedSplitBills, since bind casts each one.
     */
    private List<RecyclerGroupListItem> mItems;
    Context mContext;
    /**
     * Only 1 turns on selection colours and taps; it is fixed at construction.
     */
    int type;

    public ContactEvenlyAdapter(Context mContext, List<RecyclerGroupListItem> mItems,int type) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_contact, parent, false);
        return new MyviewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyviewHolder itemholder = (MyviewHolder) holder;
        final SelectedSplitBills splitBills = (SelectedSplitBills) mItems.get(position);
        String name = splitBills.getWalletName();
        String phone = splitBills.getWalletPhone();
        itemholder.name.setText(name);
        itemholder.phoneNo.setText(phone);
        // The name must be non-null, or this throws; an empty name shows no initial.
        itemholder.initial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        if(type == 1) {
            // Bind applies the selected colour or the unselected colour, so recycled rows do not
            // keep an earlier background.
            if (splitBills.getSelected() == 1) {
                itemholder.item.setBackgroundResource(R.color.grey);
            } else {
                itemholder.item.setBackgroundResource(R.color.colorSecondAccent);
            }

            itemholder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only 0 counts as unselected: 0 becomes 1, and any other value, not just 1,
                    // becomes 0.
                    if (splitBills.getSelected() == 0) {
                        splitBills.setSelected(1);
                        // The colour is set on the holder directly instead of through a notify
                        // call, so only this row changes.
                        itemholder.item.setBackgroundResource(R.color.grey);
                    } else {
                        splitBills.setSelected(0);
                        itemholder.item.setBackgroundResource(R.color.colorSecondAccent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    //View Holder
    public class MyviewHolder extends RecyclerView.ViewHolder {
        public TextView name, phoneNo, initial;
        LinearLayout item;

        /**
         * Looks up one row's views once per inflated item.
         */
        public MyviewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            phoneNo = (TextView) view.findViewById(R.id.tvPhone);
            initial = (TextView) view.findViewById(R.id.tvInitial);
            item = (LinearLayout) view.findViewById(R.id.item);
        }
    }
}
