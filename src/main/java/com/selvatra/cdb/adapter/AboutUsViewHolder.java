/*
 * Adapter for a list of AboutUs entries that shows each entry's title and routes a tap by what the
 * entry holds. The customer-support key opens the walkthrough screen. Otherwise a non-empty URI is
 * stored as the PDF path in GlobalVariable and SharedViewActivity is opened in aboutUs mode, which
 * loads that path as an app asset. Otherwise a non-empty URL opens through ACTION_VIEW, and if
 * none of these apply a toast reports the entry as unavailable.
 */
package com.selvatra.cdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.start.WalkthroughActivity;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.model.AboutUs;

import java.util.List;

public class AboutUsViewHolder extends RecyclerView.Adapter<AboutUsViewHolder.AboutUsHolder> {

    private Context mContext;
    private List<AboutUs> aboutUsList;


    /**
     * Holds the tvTitle view of one item_list_single row.
     */
    public class AboutUsHolder extends RecyclerView.ViewHolder {
        public TextView title, detail;

        public AboutUsHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);

        }
    }


    public AboutUsViewHolder(Context mContext, List<AboutUs> aboutUsList) {
        this.mContext = mContext;
        this.aboutUsList = aboutUsList;
    }

    /**
     * Leaves aboutUsList null, so binding and getItemCount need the list from the two-argument
     * constructor.
     */
    public AboutUsViewHolder(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public AboutUsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_single, parent, false);


        return new AboutUsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AboutUsHolder holder, final int position) {

        // position is captured at bind time and reused by the click listener below.
        holder.title.setText(aboutUsList.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The key is compared case-insensitively with a string resource and checked
                    // before URI and URL, so a customer-support entry ignores those fields; an
                    // empty string means no link, and a null field throws into the catch below.
                    if (aboutUsList.get(position).getKey().equalsIgnoreCase(mContext.getString(R.string.key_customer_support))) {
                        Intent intent = new Intent(mContext, WalkthroughActivity.class);
                        mContext.startActivity(intent);

                    } else if (!aboutUsList.get(position).getURI().equalsIgnoreCase("")) {
                        intentAboutUS(aboutUsList.get(position).getURI());
                    }else if (!aboutUsList.get(position).getURL().equalsIgnoreCase("")){
                        // Uri.parse plus ACTION_VIEW hands the link to whichever installed app
                        // handles its scheme.
                        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( aboutUsList.get(position).getURL() ) );
                        mContext.startActivity( browse );
                    }
                    else {
                        Toast.makeText(mContext, aboutUsList.get(position).getTitle() + " is unavailable", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, so a bad entry fails silently with no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    public void intentAboutUS(String uri) {

        if (!uri.equalsIgnoreCase("")) {
            // The path travels to SharedViewActivity through the GlobalVariable singleton rather
            // than an intent extra, and that activity reads it back in onCreate, so this setter
            // must run before startActivity.
            GlobalVariable.getInstance().setPdfPath(uri);
            /**
             * Display PDF File
             */
            Intent myIntent = new Intent(mContext, SharedViewActivity.class);
            // With aboutUs true, SharedViewActivity loads the path from assets and its button only
            // closes the screen.
            myIntent.putExtra("aboutUs", true);
            mContext.startActivity(myIntent);
        } else if (!uri.equalsIgnoreCase("")) {
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( uri ) );
            mContext.startActivity( browse );
        } else {
            Toast.makeText(mContext,"Content is unavailable",Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getItemCount() {
        return aboutUsList.size();
    }
}
