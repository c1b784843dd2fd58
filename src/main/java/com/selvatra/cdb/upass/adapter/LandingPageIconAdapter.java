/*
 * Shows a list of LandingPageIcon items as cards in a RecyclerView, each with the item's name and
 * thumbnail. Each click is handled by the card's current adapter position. Position 0 calls getOTP
 * on a DashboardActivity with the host activity, sets the toolbar title and hides the expand
 * button. Position 1 sets the shared SingletonUPASS scan tag and starts CustomScannerActivity for
 * a result. Every bind looks up the toolbar title and expand button in the host activity and
 * stores them in fields that the click listener reads.
 */
package com.selvatra.cdb.upass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.utils.CustomScannerActivity;
import com.selvatra.cdb.upass.activity.DashboardActivity;
import com.selvatra.cdb.model.LandingPageIcon;
import com.selvatra.cdb.upass.utils.SingletonUPASS;

import java.util.List;

public class LandingPageIconAdapter extends RecyclerView.Adapter<LandingPageIconAdapter.MyViewHolder> {

    /**
     * Host activity that supplies colors and strings, the toolbar and expand button, and the
     * scanner launch. Its layout must contain R.id.toolbar_title and R.id.btn_expand, or the
     * position 0 click fails on a null view.
     */
    private Activity mContext;

    /**
     * The list is kept by reference: its size is the item count and its indexes are adapter
     * positions.
     */
    private List<LandingPageIcon> menuList;

    /**
     * Overwritten on every bind, so it only holds the most recently bound item, not the item of a
     * particular card.
     */
    private LandingPageIcon menuItem;

    /**
     * Written in onBindViewHolder through this.pos, because the parameter of the same name shadows
     * it there.
     */
    private int pos;

    /**
     * btnExpand is looked up again on every bind, and a click at position 0 sets it to GONE.
     */
    public Button btnExpand, btnContract;

    TextView toolbar;

    /**
     * Colors and compat padding are applied once, when a holder is created, not on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public CardView menuIcon;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            menuIcon = view.findViewById(R.id.card_view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            menuIcon.setCardBackgroundColor(mContext.getResources().getColor(R.color.headerWhite));
            menuIcon.setUseCompatPadding(true);
            title.setTextColor(mContext.getResources().getColor(R.color.primaryText));
        }
    }

    public LandingPageIconAdapter(Activity mContext, List<LandingPageIcon> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_landing_page_icon, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {
        // These views are looked up again on every bind, and the listener reads the fields at
        // click time, so it uses the most recent lookup.
        toolbar = mContext.findViewById(R.id.toolbar_title);
        btnExpand = mContext.findViewById(R.id.btn_expand);
        this.pos = pos;
        menuItem = menuList.get(pos);
        final DashboardActivity dashboardActivity = new DashboardActivity();

        holder.title.setText(menuItem.getName());
        holder.thumbnail.setImageResource(menuItem.getThumbnail());

        // Set Menu On Click Listener
        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current adapter position is used instead of the bound pos, so a click
                // follows the item if the list has shifted since binding; NO_POSITION (-1) and
                // positions above 1 match no case and do nothing.
                int position = holder.getAdapterPosition();
                switch (position) {
                    case 0: {
                        dashboardActivity.getOTP(mContext);
                        toolbar.setText(mContext.getString(R.string.tile_otp));
                        btnExpand.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        // The tag is stored in the shared singleton before the scanner starts.
                        SingletonUPASS.getInstance().setQrScanTag("3");
                        Intent scanIntent = new Intent(mContext, CustomScannerActivity.class);
                        scanIntent.putExtra("mode", "transaction_signing");
                        // The scan result comes back to mContext's onActivityResult with request
                        // code 49374.
                        mContext.startActivityForResult(scanIntent, 49374);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
