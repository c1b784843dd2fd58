/*
 * Renders a mixed list of date headers, pending notifications and history notifications in one
 * RecyclerView. Each RecyclerGroupListItem reports its own type, which getItemViewType returns
 * unchanged. onCreateViewHolder inflates one layout per type, and onBindViewHolder casts both the
 * item and the holder to the matching classes. Pending rows show the time of day for today or a
 * days-ago label otherwise, and tapping one opens DynamicForm1Activity prefilled as a transfer.
 * Errors during binding, including date parse failures, are caught and printed, so a row can stay
 * partly filled instead of crashing the list.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.model.DividerHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.WalletNotification;
import com.selvatra.cdb.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class WalletNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<RecyclerGroupListItem> notificationList;
    private Context mContext;
    public static final String TAG = "WalletNotificationAdapter";
    public WalletNotificationAdapter(List<RecyclerGroupListItem> notificationList, Context context ) {
        this.notificationList = notificationList;
        this.mContext = context;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView dateTV;

        public HeaderHolder(View view){
            super(view);
            dateTV = (TextView) view.findViewById(R.id.date_label);
        }
    }

    public class PendingHolder extends RecyclerView.ViewHolder {
        public TextView title, dateTime, desc, amount;
        public ImageView logo;

        public PendingHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            desc = (TextView) view.findViewById(R.id.tvDesc);
            amount = (TextView) view.findViewById(R.id.tvAmount);
            dateTime = (TextView) view.findViewById(R.id.tvDateTime);
            logo = (ImageView) view.findViewById(R.id.ivLogo);
        }
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        public TextView title, dateTime, amount, additional;
        public ImageView logo;

        public HistoryHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            additional = (TextView) view.findViewById(R.id.tvAdditional);
            amount = (TextView) view.findViewById(R.id.tvAmount);
            dateTime = (TextView) view.findViewById(R.id.tvDateTime);
            logo = (ImageView) view.findViewById(R.id.ivLogo);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0: date header, 2: pending notification, 3: history notification
        if(viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_header_date_approver, parent, false);
            return new HeaderHolder(headerView);
        }
        else if(viewType == 2) {
            View pendingView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_wallet_pending_notification, parent, false);

            return new PendingHolder(pendingView);
        }
        else if(viewType == 3) {
            View historyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_wallet_history_notification, parent, false);

            return new HistoryHolder(historyView);
        } else {
            // Any other type yields a null holder, which RecyclerView cannot use, so the list may
            // contain only types 0, 2 and 3.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            if(getItemViewType(position) == 0) {
                // An item at a type-0 position must be a DividerHeader, or this cast throws and
                // the catch below swallows it.
                DividerHeader header = (DividerHeader) notificationList.get(position);
                HeaderHolder headerHolder = (HeaderHolder)holder;
                headerHolder.dateTV.setText(header.getDividerName());

                // Tints the header text and every non-null compound drawable white; SRC_IN keeps
                // each drawable's shape and replaces its colour.
                headerHolder.dateTV.setTextColor(Color.WHITE);
                Drawable[] drawables = headerHolder.dateTV.getCompoundDrawables();
                for (Drawable drawable : drawables) {
                    if (drawable != null)
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                }
            }

            if(getItemViewType(position) == 2){
                WalletNotification notification = (WalletNotification) notificationList.get(position);
                PendingHolder  pendingHolder = (PendingHolder)holder;
                pendingHolder.title.setText(notification.getTitle());
                pendingHolder.desc.setText(notification.getDesc());
                // Cleared first so that, if parsing below throws, a recycled holder does not keep
                // the previous row's time.
                pendingHolder.dateTime.setText("");
                pendingHolder.amount.setText("RM " + (notification.getAmount()));
                Date dateTime = DateUtils.displayFormat.parse(notification.getDateTime());
                // A result of 0 means today, and the row shows hour and minute from
                // hourMinutesFormat. Otherwise the day count goes to the Long overload of
                // getDaysAgo, which builds the label.
                Long daysAgo = DateUtils.getDaysAgo(dateTime);
                if(daysAgo == 0) {
                    pendingHolder.dateTime.setText(DateUtils.hourMinutesFormat.format(dateTime));
                } else{
                    pendingHolder.dateTime.setText(DateUtils.getDaysAgo(daysAgo));
                }

                // The listener looks the item up again by position at click time through
                // getWalletNotification, rather than reusing the notification bound above.
                pendingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, DynamicForm1Activity.class);
                        intent.putExtra("accountType", "transfer");
                        intent.putExtra("account", getWalletNotification(position).getFromAccount());
                        intent.putExtra("accountName", getWalletNotification(position).getFromAccountDisplay());
                        intent.putExtra("amount", getWalletNotification(position).getAmount());
                        (mContext).startActivity(intent);
                    }
                });
            }

            if(getItemViewType(position) == 3){
                WalletNotification notification = (WalletNotification) notificationList.get(position);
                HistoryHolder historyHolder = (HistoryHolder)holder;
                historyHolder.title.setText(notification.getTitle());
                // Cleared before parsing for the same recycled-holder reason as in the pending
                // row. A successful parse is formatted back with the same displayFormat.
                historyHolder.dateTime.setText("");
                historyHolder.amount.setText("RM " + notification.getAmount());
                Date dateTime = DateUtils.displayFormat.parse(notification.getDateTime());
                historyHolder.dateTime.setText(DateUtils.displayFormat.format(dateTime));

            }

        } catch (Exception ex) {
            // A failure leaves the rest of this row's views with whatever they held before the
            // exception.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types come straight from the data items, so they must be values that onCreateViewHolder
        // handles.
        return notificationList.get(position).getType();
    }

    public WalletNotification getWalletNotification(int position) {
        // Casts without checking the type, so calling this for a header position throws
        // ClassCastException.
        return (WalletNotification)(notificationList.get(position));
    }

    public void registerClickListener(WalletNotification notifiation) {
    }
}
