/*
 * Lists contacts as SplitBills rows and lets the user pick them for a split bill. A tap on an
 * unselected row appends a SelectedSplitBills entry to the second list, marks the row selected and
 * greys it; a tap on a selected row removes entries with that wallet name from the second list and
 * restores the accent colour. After either change the selected-contacts adapter is told to redraw
 * and hideAndShow swaps between the empty label and the selected list. The second list, that
 * adapter, its RecyclerView and the label all come from the caller.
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
import com.selvatra.cdb.model.SplitBills;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Contact rows; every item must be a SplitBills, since bind casts each one.
     */
    private List<RecyclerGroupListItem> mItems;
    /**
     * Selected entries shown by the other adapter; every item must be a SelectedSplitBills, since
     * the removal loop casts each one.
     */
    private List<RecyclerGroupListItem> mItems2;
    private Context mContext;
    ContactSelectedAdapter contactSelectedAdapter;
    RecyclerView rycl2;
    TextView tvNoSelected;

    int clickFlag = 0;

    public ContactAdapter(Context mContext, List<RecyclerGroupListItem> mItems,ContactSelectedAdapter contactSelectedAdapter,List<RecyclerGroupListItem> mItems2,RecyclerView rycl2,TextView tvNoSelected) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.mItems2 = mItems2;
        this.contactSelectedAdapter = contactSelectedAdapter;
        this.rycl2 = rycl2;
        this.tvNoSelected = tvNoSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_contact, parent, false);
        return new MyviewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyviewHolder itemholder = (MyviewHolder) holder;
        SplitBills splitBills = (SplitBills) mItems.get(position);
        final String contacName = splitBills.getWalletName();
        final String contactNo = splitBills.getWalletPhone();
        itemholder.name.setText(contacName);
        itemholder.phoneNo.setText(contactNo);
        // Selected 0 shows the accent colour and any other value grey, so recycled rows never keep
        // an earlier background.
        itemholder.item.setBackgroundResource(splitBills.getSelected() == 0 ? R.color.colorSecondAccent : R.color.grey);
        // An empty or null name makes this throw. The exception is caught so the row still binds,
        // and the initial view is cleared.
        try {
            itemholder.initial.setText(contacName.substring(0, 1).toUpperCase());
        }catch (Exception e){
            itemholder.initial.setText("");
            e.printStackTrace();
        }

        itemholder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splitBills.getSelected() == 0) {
                    // The contact's index in mItems is stored in the new entry, so the third
                    // contact records 2.
                    int listPosition = mItems.indexOf(splitBills);
                    // The entry starts with blank strings, a 0.0 amount, 0 and an empty list; only
                    // name and phone are filled.
                    mItems2.add(new SelectedSplitBills(listPosition, "", contacName, contactNo, "", 0.0, 0, new ArrayList<>()));
                    splitBills.setSelected(1);
                    itemholder.item.setBackgroundResource(R.color.grey);
                    clickFlag = 1;
                    // The other adapter is notified because mItems2 is the list it shows; this row
                    // is recoloured directly rather than rebound.
                    contactSelectedAdapter.notifyDataSetChanged();
                    hideAndShow();
                }else{
                    // The iterator's remove lets entries be dropped while walking the list, and
                    // every matching entry is removed, not only the first.
                    Iterator<RecyclerGroupListItem> i = mItems2.iterator();
                    while (i.hasNext()) {
                        if (((SelectedSplitBills)i.next()).getWalletName() == contacName){
                            i.remove();
                        }
                    }
                    splitBills.setSelected(0);
                    itemholder.item.setBackgroundResource(R.color.colorSecondAccent);
                    clickFlag = 0;
                    contactSelectedAdapter.notifyDataSetChanged();
                    hideAndShow();
                }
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
        public MyviewHolder(View view) {
            super(view);
            name =  (TextView) view.findViewById(R.id.tvName);
            phoneNo =  (TextView) view.findViewById(R.id.tvPhone);
            initial =  (TextView) view.findViewById(R.id.tvInitial);
            item =  (LinearLayout) view.findViewById(R.id.item);
        }
    }

    /**
     * Shows the no-selection label and hides the selected list when mItems2 is empty, and the
     * reverse otherwise; both tap branches call it after changing mItems2.
     */
    public void hideAndShow(){
        if(mItems2.size() == 0){
            tvNoSelected.setVisibility(View.VISIBLE);
            rycl2.setVisibility(View.GONE);
        }else{
            tvNoSelected.setVisibility(View.GONE);
            rycl2.setVisibility(View.VISIBLE);
        }
    }
}
