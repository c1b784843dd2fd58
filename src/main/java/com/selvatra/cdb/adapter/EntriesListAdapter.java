/*
 * Shows auto-sweeping entries read-only, one row per list element bound by position. Each row
 * shows the main account, the source and target of the transfer, the minimum and maximum balance,
 * and the status.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.AutoSweepingEntities;

import java.util.List;

public class EntriesListAdapter extends RecyclerView.Adapter<EntriesListAdapter.MyViewHolder> {

    AutoSweepingEntities entries;
    public Activity activity;
    List<AutoSweepingEntities> entriesList;

    public EntriesListAdapter( List<AutoSweepingEntities> entriesList, Activity activity) {
        // Keeps a reference to the caller's list, so the row count follows it.
        this.entriesList = entriesList;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView subsAccount,transferFrom,transferTo,accountMinBal,accountMaxBal,status;

        public MyViewHolder(View view) {
            super(view);
            // The view named for the subsidiary account is filled with the entry's main account at
            // bind time.
            subsAccount = (TextView) view.findViewById(R.id.tv_subsidiary);
            transferFrom = (TextView) view.findViewById(R.id.tv_transferFrom);
            transferTo = (TextView) view.findViewById(R.id.tv_transferTo);
            accountMinBal = (TextView) view.findViewById(R.id.tv_minbalance);
            accountMaxBal = (TextView) view.findViewById(R.id.tv_maxbalance);
            status = (TextView) view.findViewById(R.id.tv_status);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_entries, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        AutoSweepingEntities entities = entriesList.get(position);

        // Logs under the tag "trtr". Because this calls toString on the main account, a null main
        // account throws NullPointerException before any field of the row is set.
        Log.d("trtr", entities.getMainAccount().toString());

        holder.subsAccount.setText(entities.getMainAccount());
        holder.transferFrom.setText(entities.getTransferFrom());
        holder.transferTo.setText(entities.getTransferTo());
        // The balances are passed to setText as returned, with no number formatting.
        holder.accountMinBal.setText(entities.getAccountMinimumBalance());
        holder.accountMaxBal.setText(entities.getAccountMaxBalance());
        holder.status.setText(entities.getStatus());

    }

    @Override
    public int getItemCount() {
        return entriesList.size();
    }
}
