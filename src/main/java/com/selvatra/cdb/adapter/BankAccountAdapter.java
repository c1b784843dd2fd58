/*
 * Shows account cards and opens TransactionHistoryActivity for the card that is tapped, passing
 * the item under the "bankAccount" extra. Which list feeds a row depends on app_state and the app
 * mode. In the RESTFUL or MOBILE_FIRST state, FULL_ACCESS_MODE_TAG reads AccountSummary entries
 * from accountSummary, and QB_ONLY_MODE_TAG reads BankAccount entries from bankAccountList. Every
 * other state reads bankAccountList. The row count always comes from bankAccountList, and
 * onCardPress indexes the same list that bind used, through the Selection value.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.quickbalance.TransactionHistoryActivity;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.model.CardDetailsHistory;
import com.selvatra.cdb.model.RecyclerGroupListItem;

import java.util.List;

public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.BankViewHolder> {

    private final Context mContext;
    private final List<BankAccount> bankAccountList;
    /**
     * Elements are cast to AccountSummary when bound and to Parcelable when tapped, so in
     * full-access mode each element must be both.
     */
    private final List<RecyclerGroupListItem> accountSummary;

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public CardView item;
        public TextView accountNameTV, accountNumberTV, balanceTV
                , cardtypeTV, currencyTV, accountStatusTv;

        public BankViewHolder(View v) {
            super(v);
            item = (CardView) v.findViewById(R.id.card);
            accountNameTV = (TextView) v.findViewById(R.id.account_name);
            accountNumberTV = (TextView) v.findViewById(R.id.account_number);
            cardtypeTV = (TextView) v.findViewById(R.id.card_type);
            currencyTV = (TextView) v.findViewById(R.id.currency);
            balanceTV = (TextView) v.findViewById(R.id.balance);
            accountStatusTv = (TextView) v.findViewById(R.id.account_status);
        }
    }

    public BankAccountAdapter(Context context, List<BankAccount> bankAccountList, List<RecyclerGroupListItem> accountSummary) {
        this.mContext = context;
        this.bankAccountList = bankAccountList;
        this.accountSummary = accountSummary;

    }

    /**
     * Tells onCardPress which list the clicked position indexes.
     */
    enum Selection {
        BANK_ACCOUNT_LIST,
        ACCOUNT_SUMMARY,
        ;
    }

    /**
     * The position comes from getAdapterPosition at click time, so it follows the row's current
     * place in the adapter rather than its bind-time position.
     */
    private void onCardPress(int position, Selection selection) {
        switch (selection) {
            case BANK_ACCOUNT_LIST:
                Intent intent = new Intent(mContext, TransactionHistoryActivity.class);
                intent.putExtra("bankAccount", bankAccountList.get(position));
                this.mContext.startActivity(intent);
                break;
            case ACCOUNT_SUMMARY:
                Intent intent1  = new Intent(mContext, TransactionHistoryActivity.class);
                intent1.putExtra("bankAccount", (Parcelable) accountSummary.get(position));
                this.mContext.startActivity(intent1);
                break;
        }
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) ||
                mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            // The mode string is matched against two literal labels only. Any other mode binds
            // nothing, leaving a recycled holder's earlier texts and listener in place.
            switch (GlobalVariable.getInstance().getAppMode(mContext )) {
                case "FULL_ACCESS_MODE_TAG":
                    AccountSummary accountSummary = (AccountSummary) this.accountSummary.get(position);
                    // Account type "462489" shows the card-type label and uses getCurrBalance.
                    // Every other type hides the card type, uses getCurrentBalance and may show a
                    // status.
                    if (accountSummary.getAccountType().equals("462489")) {
                        holder.accountNameTV.setText(accountSummary.getAccountNickname());
                        holder.cardtypeTV.setVisibility(View.VISIBLE);
                        holder.accountStatusTv.setVisibility(View.GONE);
                        holder.cardtypeTV.setText(accountSummary.getAccountTypeDisplay());
                        holder.accountNumberTV.setText(accountSummary.getAccountNumber());
                        holder.balanceTV.setText(accountSummary.getCurrBalance());
                    } else {   //Non-Credit Card Normal Data Generation
                        holder.cardtypeTV.setVisibility(View.GONE);
                        holder.accountNameTV.setText(accountSummary.getAccountNickname());
                        holder.accountNumberTV.setText(accountSummary.getAccountNumber());
                        holder.balanceTV.setText(accountSummary.getCurrentBalance());
                        // The status view is hidden only when the status is the literal text
                        // "null".
                        if (!"null".equals(accountSummary.getAccountStatus())) {
                            holder.accountStatusTv.setVisibility(View.VISIBLE);
                            holder.accountStatusTv.setText(accountSummary.getAccountStatus());
                        } else {
                            holder.accountStatusTv.setVisibility(View.GONE);
                        }
                    }
                    // Types "16" and "42" get no click action. Setting the listener to null also
                    // clears one a recycled holder may still carry.
                    if (!accountSummary.getAccountType().equals("16") &&
                            !accountSummary.getAccountType().equals("42") ){
                        holder.item.setOnClickListener( view -> onCardPress(holder.getAdapterPosition(),Selection.ACCOUNT_SUMMARY));
                    } else {
                        holder.item.setOnClickListener(null);
                    }
                    break;
                case "QB_ONLY_MODE_TAG":
                    BankAccount bankAccount = this.bankAccountList.get(position);
                    // For type "462489" the balance comes from the shared CardDetailsHistory
                    // instance, so every such row shows the same balance value.
                    if (bankAccount.getAccountType().equals("462489")) {
                        holder.accountNameTV.setText(bankAccount.getAccountName());
                        holder.accountNumberTV.setText(bankAccount.getAccountNo());
                        holder.currencyTV.setText(bankAccount.getAccountCurrency());
                        holder.balanceTV.setText(CardDetailsHistory.getInstance().getCurrBalance());
                    } else{ //Non-Credit Card Data Generation
                        holder.accountNameTV.setText(bankAccount.getAccountName());
                        holder.accountNumberTV.setText(bankAccount.getAccountNo());
                        holder.currencyTV.setText(bankAccount.getAccountCurrency());
                        holder.balanceTV.setText(bankAccount.getAccountBalance());
                    }
                    holder.item.setOnClickListener( view -> onCardPress(holder.getAdapterPosition(),Selection.BANK_ACCOUNT_LIST));
            }
        } else {
            // In this branch currency and card type are left as they are; only name, number and
            // balance are set.
            BankAccount bankAccount = bankAccountList.get(position);
            holder.accountNameTV.setText(bankAccount.getAccountName());
            holder.accountNumberTV.setText(bankAccount.getAccountNo());
            holder.balanceTV.setText(bankAccount.getAccountBalance());
            holder.item.setOnClickListener( view -> onCardPress(holder.getAdapterPosition(),Selection.BANK_ACCOUNT_LIST));
        }

    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_account, parent, false);
        return new BankViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return bankAccountList.size();
    }
}
