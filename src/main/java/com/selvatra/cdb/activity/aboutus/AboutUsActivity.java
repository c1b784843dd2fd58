/*
 * Shows a fixed vertical list of about-us entries in a RecyclerView under a toolbar whose up arrow
 * closes the screen. onCreate sets the layout and toolbar, then calls setView, which builds the
 * list from string resources through getAboutUsList and hands it to AboutUsViewHolder as the
 * adapter. Security calls run in onCreate, onPause and onResume, tied to the activity lifecycle.
 */
package com.selvatra.cdb.activity.aboutus;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.AboutUsViewHolder;
import com.selvatra.cdb.model.AboutUs;
import com.selvatra.cdb.utils.Security;

import java.util.ArrayList;
import java.util.Objects;

public class AboutUsActivity extends AppCompatActivity {
    RecyclerView recyclerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here with a NullPointerException; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen, but the item is still passed to super and its result
        // is returned.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Declares that the list's own size does not depend on its contents, so item changes need
        // no full relayout.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // AboutUsViewHolder is used as the adapter here and receives the six entries built by
        // getAboutUsList.
        AboutUsViewHolder aboutUsViewHolder = new AboutUsViewHolder( AboutUsActivity.this , getAboutUsList());
        recyclerView.setAdapter(aboutUsViewHolder);
    }

    /*
     * The function adds all the menu item on to a List.
     */
    private ArrayList getAboutUsList() {
        // Entries are added in display order; each takes a key and a label from string resources,
        // empty third and fifth arguments, and a PDF file name as the fourth.
        ArrayList aboutUslist = new ArrayList<AboutUs>();

        aboutUslist.add(new AboutUs(getString(R.string.key_security_statement), getString(R.string.label_security_statement), "", "SecurityStatement.pdf", ""));
        aboutUslist.add(new AboutUs(getString(R.string.key_client_charter), getString(R.string.label_client_charter), "", "ClientCharter.pdf", ""));
        aboutUslist.add(new AboutUs(getString(R.string.key_privacy_policy), getString(R.string.label_privacy_policy), "", "PrivacyPolicy.pdf", ""));
        aboutUslist.add(new AboutUs(getString(R.string.key_terms_and_conditions), getString(R.string.label_terms_and_conditions), "", "TnC.pdf", ""));
        aboutUslist.add(new AboutUs(getString(R.string.key_faq), getString(R.string.label_faq), "", "FAQ.pdf", ""));
        // The customer support entry has no file name and takes its label from lable_demo instead
        // of a matching label resource.
        aboutUslist.add(new AboutUs(getString(R.string.key_customer_support), getString(R.string.lable_demo), "", "", ""));

        return aboutUslist;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);
    }
}
