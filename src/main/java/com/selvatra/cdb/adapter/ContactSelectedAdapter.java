/*
 * Shows the contacts picked for a split bill, each row with the name and an upper-case first
 * initial. It holds no selection state of its own: rows come only from the list it is given, and
 * ContactAdapter calls notifyDataSetChanged on it after adding or removing entries in its second
 * list. So when both get the same list, rows here appear and vanish as contacts are tapped there.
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

import java.util.List;

public class ContactSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every item must be a SelectedSplitBills, since bind casts each one.
     */
    private List<RecyclerGroupListItem> mItems;
    private Context mContext;
    private ContactAdapter contactAdapter;

    public ContactSelectedAdapter(Context mContext, List<RecyclerGroupListItem> mItems,ContactAdapter contactAdapter) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.contactAdapter = contactAdapter;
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
        // Bind fills only the name and initial; the phone view keeps whatever the layout gives it.
        itemholder.name.setText(contacName);
        // The name must be non-null; an empty name shows no initial. Nothing catches the exception
        // a null name throws.
        itemholder.initial.setText(contacName.isEmpty() ? "" : contacName.substring(0,1).toUpperCase());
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
