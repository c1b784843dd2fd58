/*
 * Shows a searchable list of biller names, usually inside a dialog. Tapping a name writes it into
 * the given TextView and the ToAccount object, then dismisses the dialog. In the DEMO state only
 * the name is stored. In other states the biller's payee code is looked up in the shared
 * TransferDetail payee map, and ToAccountActivity.setBillField is called, so the context must be
 * that activity. getFilter narrows the list by case-insensitive substring, and publishResults
 * swaps in the narrowed list and redraws.
 */
package com.selvatra.cdb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.dynamicform.ToAccountActivity;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.ToAccount;
import com.selvatra.cdb.model.TransferDetail;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillerNameAdapter extends RecyclerView.Adapter<BillerNameAdapter.ViewHolder> implements Filterable {
    Context mContext;
    ToAccount toAccount;
    TextView inputBillerName;
    ArrayList<SpinnerItem> billerList, billerListFiltered;
    Dialog dialog;

    public BillerNameAdapter(Context mContext, ArrayList<SpinnerItem> billerList,  ToAccount toAccount, TextView inputBillerName, Dialog dialog) {
        this.mContext = mContext;
        // Both fields start as the same list. Filtering replaces billerListFiltered with a new
        // list, or with billerList itself, and never changes billerList.
        this.billerListFiltered = billerList;
        this.billerList = billerList;
        this.toAccount = toAccount;
        this.inputBillerName =inputBillerName;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public BillerNameAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_biller_name,parent,false);
        return new BillerNameAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillerNameAdapter.ViewHolder holder, int position) {
        // Positions index the filtered list, so a click binds the biller that is currently shown
        // rather than one from the full list.
        final SpinnerItem bill = billerListFiltered.get(position);
        holder.tvBillerName.setText(bill.getName());
        holder.tvBillerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)){
                    inputBillerName.setText(bill.getName());
                    toAccount.setBillerName(bill.getName());
                    dialog.dismiss();
                }else {
                    // The payee map is expected to hold an object per biller name with a
                    // "payeeCode" string. If the name key or that field is missing, a
                    // JSONException leaves payeeID null. The finally block still stores the name,
                    // stores a null biller id, calls setBillField and dismisses the dialog.
                    JSONObject payeeMap = TransferDetail.getInstance().getPayeeMap();
                    String payeeID = null;
                    try {
                        payeeID = payeeMap.getJSONObject(bill.getName()).getString("payeeCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        toAccount.setBillerName(bill.getName());
                        toAccount.setBillerId(payeeID);
                        inputBillerName.setText(bill.getName());
                        ((ToAccountActivity)mContext).setBillField();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return billerListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query returns the full list. Otherwise, names containing the query in
                // any case are kept; for example, "ele" matches a name containing "ELE".
                String charString = charSequence.toString();
                ArrayList<SpinnerItem> result;
                if (charString.isEmpty())
                    result = billerList;
                else {
                    ArrayList<SpinnerItem> items = new ArrayList<>();
                    for (SpinnerItem spnItem : billerList) {
                        if (spnItem.getName().toLowerCase().contains(charString.toLowerCase()))
                            items.add(spnItem);
                    }
                    result = items;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered result replaces the displayed list, and notifyDataSetChanged
                // rebinds every visible row, including their click listeners.
                billerListFiltered = (ArrayList<SpinnerItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBillerName;
        public ViewHolder(View v){
            super(v);
            tvBillerName = (TextView) v.findViewById(R.id.tvBillerName);
        }
    }

}
