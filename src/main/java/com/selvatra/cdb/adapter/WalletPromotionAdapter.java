/*
 * Shows a list of wallet promotions in a RecyclerView, one row per WalletPromotion. Each row
 * decodes the promotion's Base64 logo into a bitmap and fills in the title, address, detail and
 * benefit text. The detail line is hidden when it is empty. Pressing a row's pay button opens
 * DynamicForm1Activity with that promotion's title and account, tagged as a promotion.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.model.WalletPromotion;

import java.util.List;

public class WalletPromotionAdapter extends RecyclerView.Adapter<WalletPromotionAdapter.WalletPromotionHolder>{
    /**
     * The given list is kept as is, not copied, so later changes the caller makes to it show up
     * once the adapter is notified.
     */
    private List<WalletPromotion> walletPromotionList;
    private Context mContext;

    public WalletPromotionAdapter(List<WalletPromotion> promoList, Context context) {
        this.walletPromotionList = promoList;
        this.mContext = context;
    }

    @Override
    public WalletPromotionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached, because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_promotion_pay, parent, false);

        return new WalletPromotionHolder(v);
    }

    @Override
    public void onBindViewHolder(WalletPromotionHolder holder, int position) {
        WalletPromotion wp = walletPromotionList.get(position);
        // The logo is decoded on every bind. If the bytes are not a valid image, BitmapFactory
        // returns null and the logo view is cleared.
        byte[] decodedString = Base64.decode(wp.getLogo(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // Title and account are final because the click listener below captures them.
        final String title = wp.getTitle();
        String address = wp.getAddress();
        String detail = wp.getDetail();
        final String account = wp.getAccount();
        String benefit = wp.getBenefit();

        holder.ivLogo.setImageBitmap(decodedByte);
        holder.tvTitle.setText(title);
        holder.tvAddress.setText(address);
        holder.tvDetail.setText(detail);
        holder.tvBenefit.setText(benefit);

        // Both branches set visibility because holders are recycled, so a row hidden for an
        // earlier empty detail would otherwise stay hidden.
        if(detail == null || detail.equals("")) {
            holder.tvDetail.setVisibility(View.GONE);
        } else {
            holder.tvDetail.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind, so a recycled holder's button always opens the
        // form for the promotion it now shows.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountType is fixed to "promotion", while namePromo and account carry this
                // row's values.
                Intent dynamicFormIntent = new Intent(mContext, DynamicForm1Activity.class);
                dynamicFormIntent.putExtra("accountType", "promotion");
                dynamicFormIntent.putExtra("namePromo", title);
                dynamicFormIntent.putExtra("account", account);
                mContext.startActivity(dynamicFormIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return walletPromotionList.size();
    }

    /**
     * Each row's views are looked up once here, so binding reuses these references instead of
     * searching the layout again.
     */
    public class WalletPromotionHolder extends RecyclerView.ViewHolder {
        public ImageView ivLogo;
        public TextView tvTitle, tvAddress, tvDetail, tvBenefit;
        public Button btnPay;

        public WalletPromotionHolder(View view) {
            super(view);
            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            tvBenefit = (TextView) view.findViewById(R.id.tvBenefit);
            btnPay = (Button) view.findViewById(R.id.btnPay);
        }
    }
}
