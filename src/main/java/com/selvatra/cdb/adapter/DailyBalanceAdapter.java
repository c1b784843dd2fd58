/*
 * Shows each DailyBalance as a card with its date, closing balance, account number and type, and
 * credit and debit totals and counts. On each bind the whole list is converted to a JSONArray, and
 * a fresh DailyBalance is built from the JSON object at the row's position. The date is re-parsed
 * from "yyyy-MM-dd HH:mm" and shown as "dd/MM/yyyy". Tapping a card starts
 * DailyBalanceDetailsActivity with that rebuilt DailyBalance as a Parcelable extra.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.quickbalance.DailyBalanceDetailsActivity;
import com.selvatra.cdb.model.DailyBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBalanceAdapter extends RecyclerView.Adapter<DailyBalanceAdapter.MyViewHolder> {


    /**
     * Used both as the Intent's context and to start the details screen.
     */
    public Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView date_label,
                closingBalance,
                text_total_credit_amount,
                text_total_debit_amount,
                text_no_credit,
                text_no_debit,
                transtype_display_label,
                accType;

        public CardView card;

        public MyViewHolder(View view) {
            super(view);

            card = view.findViewById(R.id.card);
            date_label = view.findViewById(R.id.date_label);
            transtype_display_label = view.findViewById(R.id.transtype_display_label);
            accType = view.findViewById(R.id.text_acc_type);
            closingBalance = view.findViewById(R.id.text_closing_balance);
            text_total_credit_amount = view.findViewById(R.id.text_total_credit_amount);
            text_total_debit_amount = view.findViewById(R.id.text_total_debit_amount);
            text_no_debit = view.findViewById(R.id.text_no_debit);
            text_no_credit = view.findViewById(R.id.text_no_credit);
        }
    }

    /**
     * Held by reference; getItemCount reports its current size.
     */
    ArrayList<DailyBalance> dailyBalanceList;

    public DailyBalanceAdapter(ArrayList<DailyBalance> dailyBalanceList, Activity activity) {
        this.dailyBalanceList = dailyBalanceList;
        this.activity = activity;
    }

    @Override
    public DailyBalanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_daily_balance, parent, false);

        return new DailyBalanceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            // The whole list is converted again on every bind. If the element at position cannot
            // be read back as a JSONObject, a JSONException is thrown and caught at the bottom,
            // and none of the row's views are updated.
            JSONArray jsonArray = new JSONArray(dailyBalanceList);
            JSONObject jsonObject = jsonArray.getJSONObject(position);

            // This rebuilt copy, not the list element itself, is the object sent to the details
            // screen.
            final DailyBalance dailyBalance = new DailyBalance(jsonObject);

            String dateTimeString = dailyBalance.getDate();

            String result = "";

            try {
                // Both patterns use the device's default locale; the input must match "yyyy-MM-dd
                // HH:mm", and any trailing text after the minutes is ignored by parse.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                // On a ParseException the date label is left as it was, so a recycled card can
                // keep another row's date while the other fields still bind.
                Date date = sdf.parse(dateTimeString);


                result = sdf2.format(date);
                // Writes every formatted date to standard output.
                System.out.println("date checking: " + result);
                holder.date_label.setText(result);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The remaining fields are shown exactly as the DailyBalance getters return them, with
            // no formatting.
            holder.closingBalance.setText(dailyBalance.getBalance());
            holder.transtype_display_label.setText(dailyBalance.getAccountNumber());
            holder.accType.setText(dailyBalance.getAccountType());
            holder.text_total_credit_amount.setText(dailyBalance.getTotalCreditAmt());
            holder.text_total_debit_amount.setText(dailyBalance.getTotalDebitAmt());
            holder.text_no_credit.setText(dailyBalance.getNoOfCredit());
            holder.text_no_debit.setText(dailyBalance.getNoOfDebit());

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, DailyBalanceDetailsActivity.class);
                    // The cast requires DailyBalance to implement Parcelable; otherwise the tap
                    // throws ClassCastException.
                    intent.putExtra("dailybalance",(Parcelable) dailyBalance);
                    activity.startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dailyBalanceList.size();
    }
}
