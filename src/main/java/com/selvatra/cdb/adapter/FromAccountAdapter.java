/*
 * Shows a list of source accounts split by divider headers, and turns a tap on an account into a
 * choice whose delivery depends on the tag given to the constructor. Each item's getType picks the
 * row layout, so items of type 0 must be DividerHeader objects and all others FromAccount objects,
 * or the casts in onBindViewHolder throw ClassCastException. With the dynamic-form tag the chosen
 * account goes back through FromAccountActivity.sendResult. With the scan-and-pay or add-money
 * tag, CustomDialog.dialog is dismissed, the account is written into the static accountNo and
 * accountBalance fields, and it is shown in the static fromAccountText of the matching screen.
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
import com.selvatra.cdb.activity.dynamicform.FromAccountActivity;
import com.selvatra.cdb.model.DividerHeader;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.wallet.ScanAndPayActivity;
import com.selvatra.cdb.wallet.WalletAddMoneyActivity;

import java.util.List;

public class FromAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecyclerGroupListItem> mItems;
    private Context mContext;
    /**
     * Compared with the three TAG_ constants in onBindViewHolder to choose the click action; any
     * other value leaves account rows with no click listener at all.
     */
    private String tag;
    /**
     * Static, so the last account picked in scan-and-pay or add-money mode is shared by every
     * adapter instance and read back by setToView.
     */
    public static String accountNo;
    public static String accountBalance;
    public static final String TAG_DYNAMIC_FORM = "0";
    public static final String TAG_SCAN_N_PAY = "1";
    public static final String TAG_ADD_MODEY = "2";



    public FromAccountAdapter(Context mContext, List<RecyclerGroupListItem> mItems,String tag) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // view type 0 is a divider header
        if(viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header_divider, parent, false);
            return new TypeHolder(view);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_from_account, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The same value drove onCreateViewHolder for this position, so the holder cast in each
        // branch matches the holder that was created.
        int viewType = getItemViewType(position);
        if( viewType == 0 ){
            DividerHeader header = (DividerHeader) mItems.get(position);
            ((TypeHolder)holder).dividerTV.setText(header.getDividerName());
        } else {
            final MyViewHolder itemholder = (MyViewHolder) holder;
            final FromAccount fromAccount = (FromAccount) mItems.get(position);

            itemholder.accountNo.setText(fromAccount.getAccountNo() + "");
            // Java compares doubles by value, so both 0.0 and -0.0 equal -0.0 here; a balance of
            // 0.0 hides the balance view, while 150.5 shows it as "RM 150.5".
            if(fromAccount.getAccountBalance() == -0.0){
                itemholder.accountBalance.setVisibility(View.GONE);
            } else{
                itemholder.accountBalance.setVisibility(View.VISIBLE);
                itemholder.accountBalance.setText("RM " + fromAccount.getAccountBalance());
            }

            // Each listener looks up its item with getAdapterPosition when tapped, not with the
            // position it was bound at, so the tap always uses the row's current place in mItems.
            if (TAG_DYNAMIC_FORM.equals(tag))
                itemholder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((FromAccountActivity)mContext).sendResult((FromAccount) mItems.get(itemholder.getAdapterPosition()));
                    }
                });

            if (TAG_SCAN_N_PAY.equals(tag))
                itemholder.item.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dialog.dismiss();
                        // The static fields are set before the label so they keep the choice even
                        // if setting the text throws; for example account "1234" with balance 50.0
                        // gives the label "1234 (RM50.0)".
                        FromAccount currentFromAccount = (FromAccount) mItems.get(itemholder.getAdapterPosition() );
                        accountNo = currentFromAccount.getAccountNo();
                        accountBalance = String.valueOf(currentFromAccount.getAccountBalance());
                        try {
                            // The exception is printed and swallowed, so a missing label leaves
                            // only the static fields updated.
                            ScanAndPayActivity.fromAccountText.setText(accountNo+" (RM"+accountBalance+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            if (TAG_ADD_MODEY.equals(tag))
                itemholder.item.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dialog.dismiss();
                        FromAccount currentFromAccount = (FromAccount) mItems.get(itemholder.getAdapterPosition() );
                        accountNo = currentFromAccount.getAccountNo();
                        accountBalance = String.valueOf(currentFromAccount.getAccountBalance());
                        try {
                            WalletAddMoneyActivity.fromAccountText.setText(accountNo+" (RM"+accountBalance+")");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Shows the stored accountNo and accountBalance again; only a CustomDialog.fromAccountMode
     * equal to TAG_DYNAMIC_FORM does anything, and every other mode leaves the label as it is.
     */
    public void setToView(){
        String mode = CustomDialog.fromAccountMode;
        switch(mode){
            case TAG_DYNAMIC_FORM:
                ScanAndPayActivity.fromAccountText.setText(accountNo+" (RM"+accountBalance+")");
                break;
        }

    }

    /**
     * Holds one account row; the balance text goes into the view with id payment_amount.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView accountNo, accountBalance;

        public MyViewHolder(View view) {
            super(view);
            item = (LinearLayout) view.findViewById(R.id.item);
            accountNo = (TextView) view.findViewById(R.id.account_no);
            accountBalance = (TextView) view.findViewById(R.id.payment_amount);
        }
    }

    public class TypeHolder extends RecyclerView.ViewHolder{
        public TextView dividerTV;

        public TypeHolder(View itemView){
            super(itemView);
            dividerTV = (TextView) itemView.findViewById(R.id.divider_label);
        }
    }

    /**
     * The type comes from each item's getType, so the list contents alone decide which rows are
     * headers.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType();
    }


}
