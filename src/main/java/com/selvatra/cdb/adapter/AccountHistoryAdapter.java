/*
 * Adapter for a transaction history list that mixes date headers with transaction rows. Each
 * element's getType picks the row: 0 gives a header showing the date as dd/MM/yyyy, and any other
 * value gives an expandable transaction card. Transaction rows hide text fields that are empty,
 * and in the RESTful app state with full-access mode they recolour amount and currency by the
 * debit or credit flag. Each card toggles a detail section with a bounds transition and a rotating
 * arrow.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.AccountHistory;
import com.selvatra.cdb.model.DateHeader;
import com.selvatra.cdb.model.RecyclerGroupListItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class AccountHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecyclerGroupListItem> mItems;
    private Activity activity;
    Context mContext;

    public AccountHistoryAdapter(List<RecyclerGroupListItem> items, Context mContext) {
        mItems = items;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets a header view; every other type shares the transaction layout, matching
        // the test in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_header_date, parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_history, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The casts require type-0 elements to be DateHeader and all others to be
            // AccountHistory; a mismatch throws ClassCastException.
            DateHeader item = (DateHeader) mItems.get(position);
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // A new SimpleDateFormat is created on each bind using the default locale; the pattern
            // gives a two-digit day and month and a four-digit year, separated by slashes.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            String reportDate = df.format(item.getDate());
            headerHolder.dateTV.setText(reportDate);
        } else {
            AccountHistory item = (AccountHistory) mItems.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.timeTV.setText(item.getTime());
            itemHolder.topTv.setText(item.getTransTypeDisplay());
            itemHolder.amountTV.setText(item.getAmount());
            itemHolder.currencyTV.setText(item.getCurrency());

            // Each optional field is shown only when non-empty. VISIBLE is set again explicitly
            // because a recycled holder may have been hidden by an earlier item, and a null value
            // throws here.
            if (item.getFromDisplay().length() == 0) {
                itemHolder.midTv1.setVisibility(View.GONE);
            } else {
                itemHolder.midTv1.setVisibility(View.VISIBLE);
                itemHolder.midTv1.setText(item.getFromDisplay());
            }
            if (item.getDesc().length() == 0) {
                itemHolder.midTv2.setVisibility(View.GONE);
            } else {
                itemHolder.midTv2.setVisibility(View.VISIBLE);
                itemHolder.midTv2.setText(item.getDesc());
            }
            if (item.getTransType().length() == 0) {
                itemHolder.midTv3.setVisibility(View.GONE);
            } else {
                itemHolder.midTv3.setVisibility(View.VISIBLE);
                itemHolder.midTv3.setText(item.getTransType());
            }
            if (item.getTransType().length() == 0) {
                itemHolder.midTv4.setVisibility(View.GONE);
            } else {
                itemHolder.midTv4.setVisibility(View.VISIBLE);
                itemHolder.midTv4.setText(item.getTransType());
            }
            if (item.getMoreDetail().length() == 0) {
                itemHolder.statusTV.setVisibility(View.GONE);
            } else {
                itemHolder.statusTV.setVisibility(View.VISIBLE);
                itemHolder.statusTV.setText(item.getMoreDetail());
            }

            // The layout's original colours, captured in the holder constructor, are restored
            // first so a recycled card does not keep a debit or credit colour from a previous
            // item.
            itemHolder.amountTV.setTextColor(itemHolder.amountColors);
            itemHolder.currencyTV.setTextColor(itemHolder.currencyColors);
            // Recolouring happens only when the app_state resource equals the RESTful tag and the
            // mode is FULL_ACCESS_MODE_TAG; QB_ONLY_MODE_TAG and any other mode keep the defaults
            // just restored.
            if (mContext.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                switch (GlobalVariable.getInstance().getAppMode(mContext)) {
                    case "FULL_ACCESS_MODE_TAG":
                        // The flag is matched exactly and case-sensitively: debit turns green
                        // (#246d00), credit turns red (#cc3300), and any other value keeps the
                        // default colours.
                        if (item.getTransFlag().equals("debit")) {
                            itemHolder.amountTV.setTextColor(Color.parseColor("#246d00"));
                            itemHolder.currencyTV.setTextColor(Color.parseColor("#246d00"));
                        } else if (item.getTransFlag().equals("credit")) {
                            itemHolder.amountTV.setTextColor(Color.parseColor("#cc3300"));
                            itemHolder.currencyTV.setTextColor(Color.parseColor("#cc3300"));
                        }
                        break;
                    case "QB_ONLY_MODE_TAG":
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type decides both the inflated layout and the cast made in onBindViewHolder.
        return mItems.get(position).getType();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView dateTV;

        public HeaderHolder(View view) {
            super(view);
            dateTV = (TextView) view.findViewById(R.id.date_label);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout midPortion;
        /**
         * Expanded state belongs to the holder, not the list item, so it travels with the recycled
         * view.
         */
        public Boolean expanded = false;
        public TextView topTv;
        public TextView midTv1;
        public TextView midTv2;
        public TextView midTv3;
        public TextView midTv4;
        public TextView timeTV;
        public TextView statusTV;
        public TextView amountTV;
        public TextView currencyTV;
        /**
         * Default text colours are read from the layout once and used to reset the row on every
         * bind.
         */
        private ColorStateList amountColors;
        private ColorStateList currencyColors;

        public CardView cardView;
        public ImageView expandIV;
        private ChangeBounds transition;

        public ItemHolder(View view) {
            super(view);
            midPortion = (LinearLayout) view.findViewById(R.id.mid_portion);
            timeTV = (TextView) view.findViewById(R.id.time_label);
            topTv = (TextView) view.findViewById(R.id.transtype_display_label);
            midTv1 = (TextView) view.findViewById(R.id.desc_label);
            midTv2 = (TextView) view.findViewById(R.id.from_account_no_label);
            midTv3 = (TextView) view.findViewById(R.id.from_account_display_label);
            midTv4 = (TextView) view.findViewById(R.id.more_detail_label);
            statusTV = (TextView) view.findViewById(R.id.status_tv);
            amountTV = (TextView) view.findViewById(R.id.amount_label);
            currencyTV = (TextView) view.findViewById(R.id.currency_label);
            amountColors = amountTV.getTextColors();
            currencyColors = currencyTV.getTextColors();
            cardView = (CardView) view.findViewById(R.id.card);
            expandIV = (ImageView) view.findViewById(R.id.expand_iv);
            // A tap anywhere on the card flips the detail section.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toogleDetail();
                }
            });
            // One ChangeBounds per holder, reused by each expand and collapse, animates the card's
            // size change over 125 ms.
            transition = new ChangeBounds();
            transition.setDuration(125);
        }

        public void rotateExpandImage() {
            // Rotates the arrow from 0 to 180 degrees about its centre over 250 ms; fill-after
            // keeps it flipped once the animation ends.
            final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 180.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(250);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setFillEnabled(true);
            rotateAnim.setFillAfter(true);
            expandIV.startAnimation(rotateAnim);
        }

        public void rotateCollapseImage() {
            // Rotates from 180 to 360 degrees without fill, so when it ends the view falls back to
            // its unrotated drawing, which looks the same as 360 and is the right start for the
            // next expand.
            final RotateAnimation rotateAnim = new RotateAnimation(180.0f, 360.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(250);
            rotateAnim.setInterpolator(new LinearInterpolator());
            expandIV.startAnimation(rotateAnim);
        }

        private void expandDetail() {
            // Shows the detail section and lets the shared transition animate the card growing to
            // fit it while the arrow flips.
            midPortion.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(cardView, transition);
            rotateExpandImage();
        }

        private void collapseDetail() {
            midPortion.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(cardView, transition);
            rotateCollapseImage();
        }

        /**
         * The flag is flipped before calling expand or collapse, so afterwards it matches the
         * section's new visibility.
         */
        public void toogleDetail() {
            if (expanded) {
                expanded = false;
                collapseDetail();
            } else {
                expanded = true;
                expandDetail();
            }
        }
    }
}
