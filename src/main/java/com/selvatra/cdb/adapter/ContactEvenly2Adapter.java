/*
 * Lists the people sharing a bill evenly, each row with name, phone, initial and share amount in
 * an editable field. The first row has no delete button; deleting any other row removes that
 * person from the shared list, recomputes the even share from the total held in GlobalVariable and
 * the new head count through SplitBillCalculator, writes it into every remaining entry and redraws
 * all rows. The list is the caller's and is changed in place.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.SelectedSplitBills;
import com.selvatra.cdb.utils.SplitBillCalculator;

import java.text.DecimalFormat;
import java.util.List;

public class ContactEvenly2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every item must be a SelectedSplitBills; bind and the delete loop both cast them.
     */
    private List<RecyclerGroupListItem> mItems;
    Context mContext;

    public ContactEvenly2Adapter(Context mContext, List<RecyclerGroupListItem> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_contact_evenly, parent, false);
        return new MyviewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        final MyviewHolder itemholder = (MyviewHolder) holder;
        final SelectedSplitBills splitBills = (SelectedSplitBills) mItems.get(position);
        String name = splitBills.getWalletName();
        String phone = splitBills.getWalletPhone();
        // "0.00" always gives two decimals and at least one integer digit: 12.5 becomes "12.50"
        // and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String amount = df.format(splitBills.getAmount());
        itemholder.tvName.setText(name);
        itemholder.tvPhoneNo.setText(phone);
        itemholder.etAmount.setText(amount);
        // The name must be non-null, or this throws; an empty name shows no initial.
        itemholder.tvInitial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());

        // Row 0 never shows a delete button, so this adapter cannot remove the first entry;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (position == 0) {
            itemholder.ivDelete.setVisibility(View.INVISIBLE);
        } else {
            itemholder.ivDelete.setVisibility(View.VISIBLE);
            itemholder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index, not the bind-time one, so
                    // the right entry goes even after earlier deletions shifted rows.
                    mItems.remove(holder.getAdapterPosition());
                    Double totalSplitBillAmount = GlobalVariable.getInstance().getSplitAmount();
                    // The head count is read after the removal: with four people and a total of
                    // 90, the calculator gets 3 and 90.
                    int mobileNoCount = mItems.size();
                    Double amount = new SplitBillCalculator().calculateFinalEvenPayment(mobileNoCount, totalSplitBillAmount);
                    // The raw cast lets the loop treat items as SelectedSplitBills, which holds
                    // because every item is one.
                    for (SelectedSplitBills selectedSplitBills : (List<SelectedSplitBills>) (List) mItems) {
                        selectedSplitBills.setAmount(amount);
                    }
                    // Every remaining row's amount changed, so all rows are redrawn.
                    notifyDataSetChanged();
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
        public TextView tvName, tvPhoneNo, tvInitial;
        public EditText etAmount;
        public ImageView ivDelete;

        /**
         * Looks up one row's views once per inflated item.
         */
        public MyviewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPhoneNo = (TextView) view.findViewById(R.id.tvPhone);
            tvInitial = (TextView) view.findViewById(R.id.tvInitial);
            etAmount = (EditText) view.findViewById(R.id.etAmount);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        }
    }
}
