/*
 * Shows each Support entry as a button in a RecyclerView and opens QuickSupportDetailsActivity
 * when one is tapped. The row index, not any field of the Support, is what the next screen
 * receives, as the "position" extra. Only rows 0 to 3 start an activity; taps on later rows match
 * no switch case and do nothing.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.helpandsupport.QuickSupportDetailsActivity;
import com.selvatra.cdb.model.Support;

import java.util.List;

public class QuickSupportMenuAdapter extends RecyclerView.Adapter<QuickSupportMenuAdapter.SupportHolder> {

    private List<Support> supportList;
    private Context mContext;

    public class SupportHolder extends RecyclerView.ViewHolder {
        public Button id, name;

        public SupportHolder(View view) {
            super(view);
            name = (Button) view.findViewById(R.id.text_name);
        }
    }

    /**
     * Keeps the caller's list reference; later changes to that list appear only after the adapter
     * is notified.
     */
    public QuickSupportMenuAdapter(Context mContext, List<Support> supportList) {
        this.mContext = mContext;
        this.supportList = supportList;
    }

    @Override
    public QuickSupportMenuAdapter.SupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_support, parent, false);

        return new QuickSupportMenuAdapter.SupportHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SupportHolder holder, final int position) {

        // position is captured as final for the click listener, so a tap sends the index the row
        // had when it was bound.
        final Support support = supportList.get(position);
        holder.name.setText(support.getName());

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four cases build the same intent and differ only in the position value they
                // carry.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(mContext, QuickSupportDetailsActivity.class);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                        break;

                    case 1:
                        Intent intent1 = new Intent(mContext, QuickSupportDetailsActivity.class);
                        intent1.putExtra("position", position);
                        mContext.startActivity(intent1);
                        break;

                    case 2:
                        Intent intent2 = new Intent(mContext, QuickSupportDetailsActivity.class);
                        intent2.putExtra("position", position);
                        mContext.startActivity(intent2);
                        break;

                    case 3:
                        Intent intent3 = new Intent(mContext, QuickSupportDetailsActivity.class);
                        intent3.putExtra("position", position);
                        mContext.startActivity(intent3);
                        break;


                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return supportList.size();
    }
}
