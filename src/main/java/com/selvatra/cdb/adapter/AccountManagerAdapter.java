/*
 * Adapter listing stored user profiles by username and status. Tapping a row switches the
 * session's current user, and the delete button goes through a confirmation dialog. A switch
 * updates SessionManager, finishes the running DrawerActivity through its static reference, starts
 * a fresh DrawerActivity in a cleared task and finishes the host. The host context must be an
 * Activity for the tap and delete paths, and an AccountManagerActivity for ChangeUserAfterDeleted,
 * which takes a removed username and either reloads the list or restarts at the splash screen.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.settings.AccountManagerActivity;
import com.selvatra.cdb.activity.start.SplashScreenActivity;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;

import java.util.List;

public class AccountManagerAdapter extends RecyclerView.Adapter<AccountManagerAdapter.AccountManager> {

    private AccountManagerAdapter adapter;

    private List<Profile> profileList;
    private Context mContext;

    class AccountManager extends RecyclerView.ViewHolder {
        TextView txtUsername, txtStatus;
        ImageButton buttonDelete;

        AccountManager(View itemView) {
            super(itemView);
            txtUsername = (TextView) itemView.findViewById(R.id.txt_username);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
            buttonDelete = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }
    }

    public AccountManagerAdapter(List<Profile> upassList, Context mContext, AccountManagerAdapter adapter) {
        this.profileList = upassList;
        this.mContext = mContext;
        this.adapter = adapter;
    }

    @Override
    public AccountManager onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_user_management, parent, false);

        return new AccountManager(itemView);
    }

    @Override
    public void onBindViewHolder(AccountManager holder, int position) {

        // Declared final so the click listeners below can capture this row's profile.
        final Profile profile = profileList.get(position);

        holder.txtUsername.setText(profile.getUname());
        holder.txtStatus.setText(profile.getStatusView(profile.getStatus()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure to switch user is only printed; the drawer is still finished and
                    // restarted below.
                    SessionManager.getInstance(mContext).changeCurrentUser(profile.getUname());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the existing drawer screen through its static reference, so only the new
                // one remains.
                DrawerActivity.activity.finish();

                Intent myIntent = new Intent(mContext, DrawerActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task, so the new DrawerActivity
                // becomes its only activity and starts with the switched user.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(myIntent);
                ((Activity) mContext).finish();
            }
        });
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog customDialog = new CustomDialog();
                // The message is built by concatenating two string resources around the username,
                // and the profile and this adapter are handed to the dialog along with it.
                customDialog.deleteUserAlert((Activity) mContext
                        , mContext.getString(R.string.dialog_delete_user)
                        , mContext.getString(R.string.dialog_delete_user_confirmation_1)
                                + profile.getUname()
                                + mContext.getString(R.string.dialog_delete_user_confirmation_2)
                        , profile
                        , AccountManagerAdapter.this);

            }
        });

    }

    public void ChangeUserAfterDeleted(String deletedUsername) {
        try {
            // The usernames are compared with equals, so a null current username throws and is
            // caught below.
            if (SessionManager.getInstance(mContext).getCurrentUsername().equals(deletedUsername)) {
                // When the current user was deleted: if isFTL is true the app restarts at the
                // splash screen; otherwise the list is reloaded and the first remaining profile
                // becomes current.
                if (SessionManager.getInstance(mContext).isFTL()) {
                    /** Start a new intent **/
                    Intent myIntent = new Intent(mContext, SplashScreenActivity.class);
                    mContext.startActivity(myIntent);
                } else {
                    /**Refresh listview**/
                    ((AccountManagerActivity) mContext).loadProfileList();
                    notifyDataSetChanged();
                    // Uses index 0 of this adapter's list; an empty list throws
                    // IndexOutOfBoundsException, which the catch below prints.
                    SessionManager.getInstance(mContext).changeCurrentUser(profileList.get(0).getUname());
                }
            } else {
                /**Refresh listview**/
                ((AccountManagerActivity) mContext).loadProfileList();
                notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return profileList.size();
    }
}
