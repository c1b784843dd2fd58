/*
 * Binds a list of label and value pairs to RecyclerView rows, one row per
 * PushNotificationApprovalItem in list order. The adapter keeps the caller's list by reference, so
 * changes to it appear only after the caller notifies the adapter. The list must not be null,
 * because getItemCount reads its size directly.
 */
package com.selvatra.cdb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PushNotificationApprovalAdapter extends RecyclerView.Adapter<PushNotificationApprovalAdapter.ViewHolder> {

    Context mContext;
    List<PushNotificationApprovalItem> trnxDetail;

    public PushNotificationApprovalAdapter(Context mContext, List<PushNotificationApprovalItem> trnxDetail) {
        this.trnxDetail = trnxDetail;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_push_notification_approval, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null, the empty string and the literal text "null" are all shown as a dash, so the value
        // cell never looks empty; labels are shown unchanged.
        PushNotificationApprovalItem pushNotificationApprovalItem = trnxDetail.get(position);

        String value = pushNotificationApprovalItem.getValue();

        if (value == null || value.equals("") || value.equals("null") || value.equals(null)){
            value = "-";
        }

        holder.tvLable.setText(pushNotificationApprovalItem.getLable());
        holder.tvValue.setText(value);
    }

    @Override
    public int getItemCount() {
        return trnxDetail.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLable;
        TextView tvValue;


        /**
         * Finds both TextViews once when the row is inflated, so rebinding a recycled row skips
         * the lookup.
         */
        public ViewHolder(View view) {
            super(view);

            tvLable = view.findViewById(R.id.tvLable);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}
