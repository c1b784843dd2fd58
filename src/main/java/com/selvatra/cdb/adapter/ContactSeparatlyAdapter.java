/*
 * Binds editable bill items, each with a name, a price and a list of assigned people, and writes
 * every edit straight back into the shared mItems list through text watchers. Tapping a row's
 * people icon marks that item's people in ryclSplitBillSelected and opens a dialog that shows the
 * same list through ContactEvenlyAdapter. Pressing OK turns the selected flags into a list of
 * indexes and stores it on the item. OK, dismiss and cancel all reset the flags to 0, because the
 * one selection list is shared by every row and every dialog.
 */
package com.selvatra.cdb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.ItemSeparatly;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactSeparatlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<RecyclerGroupListItem> mItems;
    /**
     * Replaced with a new adapter each time a dialog is built, so it only refers to the most
     * recent dialog.
     */
    ContactEvenlyAdapter contactEvenlyAdapter;
    /**
     * The people to choose from; each entry is cast to SelectedSplitBills, and an item's people
     * indexes point into this list by position.
     */
    List<RecyclerGroupListItem> ryclSplitBillSelected;
    /**
     * Passed unchanged to ContactEvenlyAdapter as its third constructor argument.
     */
    int type=1;
    /**
     * Overwritten on every bind, so it holds the position of whichever row was bound last, not the
     * row that was clicked.
     */
    int positionHolder;

    /**
     * Both lists are stored by reference, so edits, removals and people assignments change the
     * caller's lists directly.
     */
    public ContactSeparatlyAdapter(Context context, List<RecyclerGroupListItem> recyclerItems,
                                   List<RecyclerGroupListItem> ryclSplitBillSelected){
        mContext = context;
        mItems = recyclerItems;
        this.ryclSplitBillSelected=ryclSplitBillSelected;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {
        TextView tvPeopleCount;
        EditText etItemName;
        EditText etItemPrice;
        ImageView ivPeopleCount;
        ImageView ivCancle;

        public MyviewHolder(View view) {
            super(view);
            etItemName = (EditText) view.findViewById(R.id.etItemName);
            etItemPrice = (EditText) view.findViewById(R.id.etItemPrice);
            tvPeopleCount = (TextView) view.findViewById(R.id.tvPeopleCount);
            ivPeopleCount = (ImageView) view.findViewById(R.id.ivPeopleCount);
            ivCancle = (ImageView) view.findViewById(R.id.ivCancle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_separately, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int positionHolder) {

        this.positionHolder=positionHolder;
        final MyviewHolder itemholder = (MyviewHolder) holder;

        // Assumes every element of mItems is an ItemSeparatly; any other element type throws
        // ClassCastException here.
        ItemSeparatly single_list = (ItemSeparatly) mItems.get(positionHolder);

        // The row shows how many people are assigned; an item whose people list is [0, 2] shows
        // "2".
        final int size = single_list.getPeopleCount().size();
        itemholder.tvPeopleCount.setText(Integer.toString(size));
        // A recycled holder still carries the watcher of the item it showed before, kept in the
        // tag. It is removed before setText so that filling the field does not write this row's
        // text into the old item.
        if (itemholder.etItemName.getTag() instanceof TextWatcher) {
            itemholder.etItemName.removeTextChangedListener((TextWatcher) itemholder.etItemName.getTag());
        }
        itemholder.etItemName.setText(single_list.getItemName());

        TextWatcher nameWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Looks up the item by the holder's current adapter position at typing time, not the
            // bound position, so edits still reach the right item after rows above it are removed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((ItemSeparatly) mItems.get(holder.getAdapterPosition())).setItemName(s.toString());
            }
        };
        // Added only after setText, so filling the field during bind does not fire this watcher.
        itemholder.etItemName.addTextChangedListener(nameWatcher);
        // The tag keeps the watcher so the next bind of this holder can find and remove it.
        itemholder.etItemName.setTag(nameWatcher);

        if (itemholder.etItemPrice.getTag() instanceof TextWatcher) {
            itemholder.etItemPrice.removeTextChangedListener((TextWatcher) itemholder.etItemPrice.getTag());
        }
        // A null price shows an empty field instead of the text "null".
        if (single_list.getItemPrice() != null) {
            itemholder.etItemPrice.setText(String.valueOf(single_list.getItemPrice()));
        } else {
            itemholder.etItemPrice.setText("");
        }


        TextWatcher priceWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // An empty field or a lone "." stores 0, because Double.parseDouble throws
                // NumberFormatException on them.
                try {
                    ((ItemSeparatly) mItems.get(holder.getAdapterPosition())).setItemPrice(Double.parseDouble(s.toString()));
                } catch (NumberFormatException e) {
                    ((ItemSeparatly) mItems.get(holder.getAdapterPosition())).setItemPrice((double) 0);
                }
            }
        };
        itemholder.etItemPrice.addTextChangedListener(priceWatcher);
        itemholder.etItemPrice.setTag(priceWatcher);

        // Removes the row at its current position, then rebinds every row so each holder's
        // position refers to its new item.
        itemholder.ivCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mItems.remove(holder.getAdapterPosition());
                notifyDataSetChanged();

            }
        });

        itemholder.ivPeopleCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<Integer> storeSelectedpeople = new ArrayList<>();
                // The item's stored indexes into ryclSplitBillSelected; for example [0, 2] marks
                // the first and third people as selected before the dialog opens.
                storeSelectedpeople= ((ItemSeparatly) mItems.get(holder.getAdapterPosition())).getPeopleCount();

                // pre-select the people already assigned to this item
                for (int i = 0; i < storeSelectedpeople.size(); i++) {
                    ((SelectedSplitBills) ryclSplitBillSelected.get(storeSelectedpeople.get(i))).setSelected(1);
                }

                // Passes the current position so that OK in the dialog writes the selection back
                // to this item.
                contactSelectedDialog(mContext, "Select Person",holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();

    }

    /**
     * Builds and shows the people picker for the item at position; the picker reads and changes
     * the selected flags of the shared ryclSplitBillSelected entries.
     */
    public void contactSelectedDialog(final Context context, final String title, final int position){
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Cancel from the back key or an outside touch clears every flag. Without this, the next
        // dialog would start with this one's choices already marked.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                for (RecyclerGroupListItem item : ryclSplitBillSelected) {
                    ((SelectedSplitBills) item).setSelected(0);
                }
            }
        });
        dialog.setContentView(R.layout.dialog_contact_selected);

        RecyclerView ryclDialog= (RecyclerView) dialog.findViewById(R.id.ryclDialog);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(title);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        // The dialog's adapter works on the same shared list, so toggles made in the dialog change
        // the flags that OK reads below.
        contactEvenlyAdapter = new ContactEvenlyAdapter(mContext,ryclSplitBillSelected,type);

        // A grid with span 1 lays the people out in a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        ryclDialog.setLayoutManager(mLayoutManager);
        ryclDialog.setItemAnimator(new DefaultItemAnimator());
        ryclDialog.setNestedScrollingEnabled(false);
        ryclDialog.setFocusable(false);
        ryclDialog.setAdapter(contactEvenlyAdapter);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // k counts the entries seen so far, so k - 1 is the index of the current entry.
                // Flags [1, 0, 1] give a = [0, 2].
                Iterator p=ryclSplitBillSelected.iterator();

                // collect the indexes of the selected people
                int k=0;
                List<Integer> a = new ArrayList<>();
                while(p.hasNext()){
                    k++;
                    SelectedSplitBills single_list = (SelectedSplitBills) p.next();
                    if (single_list.getSelected() == 1) {
                        a.add(k - 1);
                    }
                }
                ((ItemSeparatly) mItems.get(position)).setPeopleCount(a);


                // dismiss() does not run the cancel listener, so the flags must be cleared here
                // for the next dialog to start clean.
                Iterator q=ryclSplitBillSelected.iterator();

                while(q.hasNext()) {
                    SelectedSplitBills single_list = (SelectedSplitBills) q.next();
                    if (single_list.getSelected() == 1) {
                        single_list.setSelected(0);
                    }

                }

                // Rebinds the rows so the item's people count shows the new number.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing without OK leaves the item's people list unchanged and only clears the
                // flags, since dismiss() skips the cancel listener.
                Iterator q=ryclSplitBillSelected.iterator();

                while(q.hasNext()) {
                    SelectedSplitBills single_list = (SelectedSplitBills) q.next();
                    if (single_list.getSelected() == 1) {
                        single_list.setSelected(0);
                    }

                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
