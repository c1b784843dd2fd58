/*
 * Lists promotions, each with a banner decoded from Base64 and with HTML-formatted title and
 * detail, and on a tap passes the tapped promotion to PromotionDetailActivity. The hand-off goes
 * through the shared Promotion.getInstance object rather than intent extras, so the three setters
 * must run before the activity starts.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.promotions.PromotionDetailActivity;
import com.selvatra.cdb.model.Promotion;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionHolder> {

    private List<Promotion> promotionList;
    private Context mContext;

    public PromotionAdapter(List<Promotion> promotionList, Context mContext) {
        this.promotionList = promotionList;
        this.mContext = mContext;
    }

    @Override
    public PromotionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_promotion, parent, false);
        return new PromotionHolder(view);
    }

    @Override
    public void onBindViewHolder(final PromotionHolder holder, int position) {
        final Promotion promo = promotionList.get(position);

        // getBg holds the banner as Base64 image bytes; Base64.decode throws
        // IllegalArgumentException on malformed input, and decodeByteArray returns null for bytes
        // that are not an image, which leaves the banner empty.
        byte[] imageAsBytes = Base64.decode(promo.getBg(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        holder.banner.setImageBitmap(bitmap);
        // FROM_HTML_MODE_COMPACT needs API level 24 or higher; tags in the title and detail are
        // shown as styled text rather than literally.
        holder.title.setText(Html.fromHtml(promo.getTitle(), Html.FROM_HTML_MODE_COMPACT));
        holder.detail.setText(Html.fromHtml(promo.getDetail(), Html.FROM_HTML_MODE_COMPACT));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The catch also covers a context that is not an Activity, in which case the tap
                // only prints a stack trace and opens nothing.
                try {
                    // The raw Base64 and HTML strings are copied, not the decoded bitmap or styled
                    // text, so the next screen works from the same source data.
                    Promotion.getInstance(mContext).setBg(promo.getBg());
                    Promotion.getInstance(mContext).setTitle(promo.getTitle());
                    Promotion.getInstance(mContext).setDetail(promo.getDetail());

                    // The intent carries no extras; the promotion reaches the next screen only
                    // through the values just set on Promotion.getInstance.
                    Intent intent = new Intent(mContext, PromotionDetailActivity.class);
                    ((Activity)mContext).startActivity(intent);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    public class PromotionHolder extends RecyclerView.ViewHolder {
        public TextView title, detail;
        public ImageView banner;

        public PromotionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvPromoTitle);
            detail = (TextView) view.findViewById(R.id.tvPromoDetail);
            banner = (ImageView) view.findViewById(R.id.ivBanner);
        }
    }

}
