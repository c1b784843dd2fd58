/*
 * Lists the profiles saved on this device and lets the user add another. onCreate wires one
 * adapter to profileList, then loadProfileList refills that same list from SessionManager. The Add
 * User button hands off to CustomDialog.
 */
package com.selvatra.cdb.activity.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.AccountManagerAdapter;
import com.selvatra.cdb.upass.model.Profile;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Users saved on this device: switch, delete, or add another.
 */
public class AccountManagerActivity extends AppCompatActivity {

    private final List<Profile> profileList = new ArrayList<>();
    private AccountManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        getSupportActionBar().setTitle("Account Manager");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter must exist before loadProfileList runs, since that method notifies it. The
        // adapter is given profileList itself, which is why refilling the list in place shows up
        // on screen.
        adapter = new AccountManagerAdapter(profileList, this, null);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadProfileList();

        findViewById(R.id.btn_add_user).setOnClickListener(v -> new CustomDialog().addNewUserAlert(this,
                "Add User", "You will be logged out to add a new user. Continue?"));
    }

    /**
     * Refills the list the adapter holds, so the adapter sees the change.
     */
    public void loadProfileList() {
        profileList.clear();
        try {
            profileList.addAll(SessionManager.getInstance(this).getProfileList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen. The call still falls through to the superclass, which returns its
        // own result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
