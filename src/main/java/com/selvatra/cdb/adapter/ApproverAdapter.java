/*
 * Lists approval requests in a RecyclerView, with date-header rows grouping approver rows.
 * getItemViewType reads each item's own type, and onCreateViewHolder and onBindViewHolder both
 * switch on it: type 0 is a DateHeader and anything else is an Approver. When an approver row is
 * bound, it shows a red badge if the encrypted notification table holds a row with the same
 * reference display. Tapping a row does different things depending on the app_state string
 * resource. In the RESTFUL state it starts a confirmation load. In the MOBILE_FIRST state it fills
 * the shared TransferDetail, deletes the matching notification and opens
 * ApproverConfirmationActivity. In any other state it opens that activity directly.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.approvallist.ApproverConfirmationActivity;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.NotificationsList;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.loader.ApprovalLoader;
import com.selvatra.cdb.upass.model.Notifications;
import com.selvatra.cdb.utils.CustomDialog;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ApproverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A mixed list: an element whose getType() is 0 must be a DateHeader and every other element
     * an Approver, or the casts in onBindViewHolder throw ClassCastException.
     */
    private List<RecyclerGroupListItem> mItems;
    private Activity mContext;
    NotificationsList notificationsList;

    public ApproverAdapter(Activity mContext, List<RecyclerGroupListItem> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 0 is the date header
        if (viewType == 0){
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_header_date_approver, parent, false);
            return new HeaderHolder(itemView);
        }else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
            View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_approver, parent, false);
            return new MyViewHolder(listView);
        } else {
            View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_approver, parent, false);
            return new MyViewHolder(listView);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            DateHeader dateHeader = (DateHeader) mItems.get(position);
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The pattern gives a two-digit day, the month abbreviated in the device's default
            // locale and a four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            headerHolder.dateTV.setText(sdf.format(dateHeader.getDate()));
        }
        else {
            final Approver approver = (Approver) mItems.get(position);
            final MyViewHolder itemHolder = (MyViewHolder) holder;
            // The currency view is hidden on every approver row.
            itemHolder.tvCurrency.setVisibility(View.GONE);
            itemHolder.tvTrnxDisplay.setText(approver.getTransactionTypeDisplay());
            itemHolder.tvReferenceNo.setText(approver.getIbReferenceNoDisplay());
            itemHolder.tvFromAccount.setText(approver.getFromAccount());
            itemHolder.tvToAccount.setText(approver.getToAccount());
            itemHolder.tvAmount.setText(approver.getAmount());
            itemHolder.tvTime.setText(approver.getTime());
            try {
                // The badge starts hidden so a recycled holder never keeps the previous row's badge.
                itemHolder.redBadge.setVisibility(View.GONE);
                // With a null reference no query runs, and the badge stays hidden from the step
                // above.
                if (approver.getIbReferenceNoDisplay()!= null){
                    String refNo = approver.getIbReferenceNoDisplay();
                    // The query returns every notification whose NOTI_REF_DISPLAY column equals
                    // refNo. The loop repeats that equality check in Java and keeps the last
                    // match.
                    List<Notifications> byId = SQLiteCipherHelper.getInstance(mContext)
                            .getNotificationDao()
                            .queryForEq("NOTI_REF_DISPLAY",refNo);
                    Notifications notifications = null;
                    for (int i = 0; i < byId.size(); i++){
                        if (byId.get(i).getNotiIbRefDisplay().equals(refNo)){
                            notifications = byId.get(i);
                        }
                    }
                    // Once a match is found its reference already equals the approver's, so in
                    // practice any match shows the badge.
                    if (notifications != null){
                        if (notifications.getNotiIbRefDisplay().equals(approver.getIbReferenceNoDisplay())) {
                            itemHolder.redBadge.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.redBadge.setVisibility(View.GONE);
                        }
                    }else {
                        itemHolder.redBadge.setVisibility(View.GONE);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The listener is replaced on every bind, so a recycled holder acts on the approver
            // captured for its current position.
            itemHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // app_state is read again on each click rather than cached from bind time.
                    if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                        CustomDialog.getInstance().showOverlay(mContext);
                        new ApprovalLoader(mContext, approver).loadApprovalConfirm();
                    }
                    else if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)){
                        TransferDetail.getInstance().setSiType(approver.getSiType());
                        // The transaction display is copied only for siType "u" or "s" (any case);
                        // for other types TransferDetail keeps whatever value it already held.
                        if (approver.getSiType().equalsIgnoreCase("u") || approver.getSiType().equalsIgnoreCase("s"))
                            TransferDetail.getInstance().setTrnxDisplay(approver.getTransactionTypeDisplay());
                        // Deleting the matching notification means a later bind of this row finds
                        // no match and hides the badge.
                        Notifications getNotification = null;
                        try {
                            String refNo = approver.getIbReferenceNoDisplay();
                            List<Notifications> byId = SQLiteCipherHelper.getInstance(mContext)
                                    .getNotificationDao()
                                    .queryForEq("NOTI_REF_DISPLAY", refNo);
                            for (int i = 0; i < byId.size(); i++) {
                                if (byId.get(i).getNotiIbRefDisplay().equals(refNo)) {
                                    getNotification = byId.get(i);
                                }
                            }
                            SQLiteCipherHelper.getInstance(mContext).getNotificationDao().delete(getNotification);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The overlay is shown before the activity starts, the same as in the
                        // RESTFUL branch.
                        CustomDialog.getInstance().showOverlay(mContext);
                        Intent intent = new Intent(mContext, ApproverConfirmationActivity.class);
                        intent.putExtra("approver", approver);
                        mContext.startActivity(intent);
                    }
                    else {
                        // Any other app state opens the confirmation directly, with no overlay and
                        // no database change.
                        Intent intent = new Intent(mContext, ApproverConfirmationActivity.class);
                        intent.putExtra("approver", approver);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value drives both onCreateViewHolder and onBindViewHolder, so holder type and item
        // type always agree for a position.
        return mItems.get(position).getType();
    }

    /**
     * Views are looked up once when a row is inflated and are then reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout item;
        public TextView tvTrnxDisplay,tvReferenceNo,tvFromAccount,tvToAccount,tvAmount,tvCurrency,tvTime;
        public LinearLayout linearSelect,linearCancle,linearConfirm;
        public ImageView select;
        public ImageView redBadge;

        public MyViewHolder(View v){
            super(v);
            item = (LinearLayout)v.findViewById(R.id.item);
            tvTrnxDisplay = (TextView)v.findViewById(R.id.tvTrnxDisplay);
            tvReferenceNo = (TextView)v.findViewById(R.id.tvReferenceNo);
            tvFromAccount = (TextView)v.findViewById(R.id.tvFromAccount);
            tvToAccount = (TextView)v.findViewById(R.id.tvToAccount);
            tvAmount = (TextView)v.findViewById(R.id.tvAmount);
            tvCurrency = (TextView)v.findViewById(R.id.tvCurrency);
            tvTime = (TextView)v.findViewById(R.id.tvTime);
            linearSelect = (LinearLayout)v.findViewById(R.id.linear_select);
            redBadge = (ImageView) v.findViewById(R.id.redbadge);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView dateTV;

        public HeaderHolder(View v) {
            super(v);
            dateTV = v.findViewById(R.id.date_label);
        }
    }

}
