/*
 * Shows a list of Service rows in a RecyclerView, each with name, group, last value, unit and
 * daily change, plus a favourite star and a notification bell. Binding colours the action pane by
 * the sign of the daily change and sets both icons from current state: the star from the service's
 * fav string and the bell from the identity set held by the adapter. A star tap rebuilds the list
 * with the service moved to the front when it becomes a favourite, or to the end when it stops
 * being one, then redraws every row; only the first case scrolls the RecyclerView. A bell tap only
 * toggles set membership and the icon.
 */
package com.selvatra.cdb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class CommodityRateAdapter extends RecyclerView.Adapter<CommodityRateAdapter.CommodityRateHolder> {

    /**
     * The RecyclerView this adapter feeds; used only to scroll to a service after it is made a
     * favourite.
     */
    RecyclerView rv;
    /**
     * A star tap removes the tapped entry from this list by index and then points the field at a
     * new ArrayList, so after the first tap the caller's list no longer tracks the rows shown.
     */
    private List<Service> commodityRatesList;

    int favFlag = 0;
    /**
     * The services whose notification bell is on; the icon a tap sets depends on that row's entry.
     */
    private final Set<Service> notifiedServices =
            Collections.newSetFromMap(new IdentityHashMap<Service, Boolean>());

    /**
     * Holds the views of one row, looked up once when the item is inflated so each bind can set
     * them directly.
     */
    public class CommodityRateHolder extends RecyclerView.ViewHolder {
        public TextView name, group, last, unit, dailyChange;
        public RelativeLayout actionPaneLayout;
        public ImageButton buttonFavourites;
        public ImageButton buttonNotifications;

        public CommodityRateHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name_display);
            group = view.findViewById(R.id.group_display);
            last = view.findViewById(R.id.last_display);
            unit = view.findViewById(R.id.unit_display);
            dailyChange = view.findViewById(R.id.daily_change_display);
            actionPaneLayout = view.findViewById(R.id.action_pane_layout);
            buttonFavourites = view.findViewById(R.id.btn_favourites);
            buttonNotifications = view.findViewById(R.id.btn_notificaitons);
        }
    }

    /**
     * Keeps the list and the RecyclerView as given; the list is not copied here.
     */
    public CommodityRateAdapter(List<Service> commodityRatesList, RecyclerView rv) {
        this.commodityRatesList = commodityRatesList;
        this.rv = rv;
    }

    @Override
    public CommodityRateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_commodity_rates, parent, false);

        return new CommodityRateHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final CommodityRateHolder holder, final int position) {
        // Both click listeners capture cr, so each tap acts on the service bound to this holder at
        // bind time.
        final Service cr = commodityRatesList.get(position);
        holder.name.setText(cr.getName());
        holder.group.setText(cr.getGroup());
        holder.last.setText(cr.getLast());
        holder.unit.setText(cr.getUnit());
        holder.dailyChange.setText(cr.getDailyChange());

        // getFav must be non-null; "1" shows the yellow star and any other value the plain one.
        if (cr.getFav().equals("1")) {
            holder.buttonFavourites.setImageResource(R.drawable.ic_favourites_yellow);
        } else {
            holder.buttonFavourites.setImageResource(R.drawable.ic_favourites);
        }

        // The set compares by identity, so only this same Service object, not an equal copy, shows
        // the filled bell; elevation 4 for on and 0 for off matches the tap handler.
        if (notifiedServices.contains(cr)) {
            holder.buttonNotifications.setImageResource(R.drawable.ic_notification_filled);
            holder.buttonNotifications.setElevation(4.0f);
        } else {
            holder.buttonNotifications.setImageResource(R.drawable.ic_notification);
            holder.buttonNotifications.setElevation(0.0f);
        }

        // getDailyChange must parse as a double or bind throws NumberFormatException; zero counts
        // as positive, so "-0.3" gives commodityNegative and "0" gives commodityPositive.
        if (Double.parseDouble(cr.getDailyChange()) < 0) {
            holder.actionPaneLayout.setBackgroundResource(R.color.commodityNegative);
        } else {
            holder.actionPaneLayout.setBackgroundResource(R.color.commodityPositive);
        }

        holder.buttonFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "0" takes the favourite branch; any other value, "1" included, takes the
                // unfavourite branch.
                if (cr.getFav().equals("0")) {
                    holder.buttonFavourites.setImageResource(R.drawable.ic_favourites_yellow);
                    holder.buttonFavourites.setElevation(4.0f);
                    // The new order is the tapped service followed by the rest: rows A, B, C with
                    // C tapped become C, A, B.
                    List<Service> tempList = new ArrayList<>();
                    tempList.add(cr);
                    commodityRatesList.remove(position);
                    List<Service> mList = new ArrayList<>();
                    mList.addAll(tempList);
                    mList.addAll(commodityRatesList);
                    commodityRatesList = mList;
                    // Every row after the moved one shifts index, so all rows are redrawn rather
                    // than one.
                    notifyDataSetChanged();
                    // The last row whose name equals the holder's shown text sets newPosition; if
                    // none does it stays 0, the front where the service was just placed.
                    int newPosition = 0;
                    for (int i = 0; i < commodityRatesList.size(); i++) {
                        if (commodityRatesList.get(i).getName().equals(holder.name.getText())) {
                            newPosition = i;
                        }
                    }
                    rv.scrollToPosition(newPosition);
                    cr.setFav("1");
                } else {
                    holder.buttonFavourites.setImageResource(R.drawable.ic_favourites);
                    holder.buttonFavourites.setElevation(0.0f);
                    // Here the tapped service goes last: rows A, B, C with A tapped become B, C,
                    // A, and no scroll follows.
                    List<Service> tempList = new ArrayList<>();
                    tempList.add(cr);
                    commodityRatesList.remove(position);
                    List<Service> mList = new ArrayList<>();
                    mList.addAll(commodityRatesList);
                    mList.addAll(tempList);
                    commodityRatesList = mList;
                    notifyDataSetChanged();
                    // Resetting the flag to "0" makes the next tap on this service take the
                    // favourite branch again.
                    cr.setFav("0");
                }
            }
        });

        holder.buttonNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership and icon change together, so a later rebind of this row draws the
                // same bell the tap left.
                if (!notifiedServices.contains(cr)) {
                    holder.buttonNotifications.setImageResource(R.drawable.ic_notification_filled);
                    holder.buttonNotifications.setElevation(4.0f);
                    notifiedServices.add(cr);
                } else {
                    holder.buttonNotifications.setImageResource(R.drawable.ic_notification);
                    holder.buttonNotifications.setElevation(0.0f);
                    notifiedServices.remove(cr);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts whichever list the field holds, which after any star tap is the rebuilt one.
        return commodityRatesList.size();
    }
}
