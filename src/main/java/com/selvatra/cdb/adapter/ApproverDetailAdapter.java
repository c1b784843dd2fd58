/*
 * Shows the label/value pairs of an approval form in a RecyclerView, one row per ApprovalFormItem,
 * in list order. Each row sets a label text and a value text. A missing value is shown as "-".
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.ApprovalFormItem;

import java.util.List;

public class ApproverDetailAdapter extends RecyclerView.Adapter<ApproverDetailAdapter.ViewHolder> {
    List<ApprovalFormItem> trnxDetail;
    Context mContext;

    public ApproverDetailAdapter(Context mContext, List<ApprovalFormItem> trnxDetail) {
        this.trnxDetail = trnxDetail;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_approver_confirmation,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApprovalFormItem approvalFormItem = trnxDetail.get(position);
        String value = approvalFormItem.getValue();
        // Null, empty and the literal text "null" all become "-". For example, a value of "null"
        // shows "-", but a single space is not matched and is shown as it is.
        if(value == null || value.equals("") || value.equals("null") || value.equals(null)){
            value ="-";
        }
        holder.tvLable.setText(approvalFormItem.getLable());
        holder.tvValue.setText(value);
    }

    @Override
    public int getItemCount() {
        return trnxDetail.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvLable,tvValue;

        public ViewHolder(View v){
            super(v);
            tvLable = (TextView)v.findViewById(R.id.tvLable);
            tvValue = (TextView)v.findViewById(R.id.tvValue);
        }
    }
}
