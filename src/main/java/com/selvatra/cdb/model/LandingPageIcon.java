/*
 * Pairs a tile label with a drawable resource id for the landing dashboards; the static methods
 * fill a caller-owned list and notify the adapter. populateFoodList chooses tiles from the
 * session's user role and allowed services, so the order and count of tiles differ per user.
 * populateUpassFunctionList always adds the same two tiles.
 */
package com.selvatra.cdb.model;

import android.app.Activity;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.LandingPageIconAdapter;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.utils.SessionManager;

import java.util.List;

public class LandingPageIcon {
    private String name;
    private int thumbnail;

    public LandingPageIcon() {
    }

    public LandingPageIcon(String name, int thumbnail ) {
        this.name = name;
        this.thumbnail = thumbnail;
    }

    public static void populateFoodList(Activity activity, LandingPageIconAdapter adapter, List<LandingPageIcon> foodList) {
        try {
            // Example: an INITIATOR with PT allowed and AE not allowed gets payment transfer,
            // branch locator, the QR tile and help, four tiles in that order. A CORPORATE_ADMIN
            // with AE allowed gets quick balance, mobile token and help.
            if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.INITIATOR)) {
                if (SessionManager.getInstance(activity).isServiceAllowed("PT"))
                    foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_payment_transfer), R.drawable.ic_checked));
            } else if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.APPROVER)) {
                foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_approval_list), R.drawable.ic_approver));
                adapter.notifyDataSetChanged();
            }
            else if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.VERIFIER)) {
                foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_approval_list), R.drawable.ic_approver));
            }

            if (SessionManager.getInstance(activity).isServiceAllowed("AE"))
                foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_quick_balance), R.drawable.ic_list));

            // The role checks are separate ifs rather than an else chain, so one role can collect
            // several of the tiles below.
            if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.APPROVER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.CORPORATE_ADMIN)) {
                foodList.add(new LandingPageIcon("MOBILE TOKEN", R.drawable.ic_layers));
            }

            if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.INITIATOR) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.VERIFIER))
                foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_branch_locator), R.drawable.ic_maps));

            if (!SessionManager.getInstance(activity).getUserRole().equals(UserRole.CORPORATE_ADMIN))
                foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_duitnow_qr), R.drawable.qrlogo));

            // Help is added for every role, so the list is never empty once this line runs.
            foodList.add(new LandingPageIcon(activity.getString(R.string.label_menu_help_support), R.drawable.ic_phone_call));

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();   
        }
    }

    /**
     * The upass dashboard tiles; their order is what the upass adapter's clicks go by: 0 OTP, 1
     * transaction-signing scan.
     */
    public static void populateUpassFunctionList(com.selvatra.cdb.upass.adapter.LandingPageIconAdapter adapter, List<LandingPageIcon> functionList) {
        functionList.add(new LandingPageIcon("OTP", R.drawable.ic_layers));
        functionList.add(new LandingPageIcon("TRANSACTION SIGNING", R.drawable.qrlogo));
        // Appends without clearing, so OTP and the scan tile land at positions 0 and 1 only when
        // the list starts empty.
        adapter.notifyDataSetChanged();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * thumbnail is an Android drawable resource id such as R.drawable.qrlogo, not an image itself.
     */
    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }
}
