/*
 * Shows a paged list of approval items in a RecyclerView with pull-to-refresh. Pages load through
 * ApprovalLoader or ApprovalLoaderMF, depending on the app_state string resource; in any other
 * state the list is filled locally through Approver.populateApprover. The list approver and its
 * adapter are created once in onCreate and passed, with the page number, to each new loader.
 * onResume loads a page and, in full access mode, attaches a scroll listener that asks for the
 * next page at the list's end; notifyDataSetchaged supplies the page total and re-arms that
 * listener. Going back refreshes the pending-count badge in the drawer menu.
 */
package com.selvatra.cdb.activity.approvallist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.adapter.ApproverAdapter;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.RecyclerGroupListItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.loader.ApprovalLoader;
import com.selvatra.cdb.restful.mobilefirstloader.ApprovalLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;

import java.util.ArrayList;
import java.util.List;

public class ApproverActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    ApproverAdapter approverAdapter;
    List<RecyclerGroupListItem> approver;
    private SwipeRefreshLayout swipeRefreshLayout;
    Context context;
    /**
     * Scroll bookkeeping: the first three are read from the layout manager on each downward
     * scroll, listSize records the list size before a page request, and totalPage is set through
     * notifyDataSetchaged.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, listSize, totalPage;
    /**
     * While true, the listener may request a page; it clears this before a request so more
     * scrolling cannot start a second one, and only notifyDataSetchaged sets it again.
     */
    private boolean loading = true;
    /**
     * One-based page number; onRefresh resets it to 1 and the scroll listener advances it.
     */
    int pageCounter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_approver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        getSupportActionBar().setTitle(context.getString(R.string.approver_lable_header));

        approver = new ArrayList<RecyclerGroupListItem>();
        approverAdapter = new ApproverAdapter(this, approver);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(approverAdapter);

        // The pending count arrives as a string extra and is stored in TransferDetail only when
        // present, so onBackPressed can show it in the drawer.
        String pendingAuthCount = getIntent().getStringExtra("totalRecord");
        Log.d("TAG", "onCreate: "+pendingAuthCount);
        if(pendingAuthCount != null)
            TransferDetail.getInstance().setCurrentpendingAuth(pendingAuthCount);
    }

    /**
     * Until this is called, totalPage stays 0. A scroll to the end then moves pageCounter from 1
     * to 2, finds 0 >= 2 false, steps back to 1 and hides the overlay.
     */
    public void notifyDataSetchaged(int totalPage, boolean loading) {
        this.totalPage = totalPage;
        this.loading = loading;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A pull restarts at page 1 with the loader that matches app_state. In any other state
        // there is nothing to reload, so the spinner stops and pulling is turned off.
        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
            pageCounter = 1;
            CustomDialog.getInstance().showOverlay(context);
            ApprovalLoader approvalLoaderMB = new ApprovalLoader(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
            approvalLoaderMB.loadApprovalList();

        } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            pageCounter = 1;
            CustomDialog.getInstance().showOverlay(context);
            ApprovalLoaderMF approvalLoaderMF = new ApprovalLoaderMF(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
            approvalLoaderMF.loadApprovalListMF();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Security.enableScreenshots(this);

        // pageCounter is not reset here, so this loads the last page that was reached rather than
        // page 1.
        if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
            CustomDialog.getInstance().showOverlay(context);
            ApprovalLoader approvalLoaderMB = new ApprovalLoader(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
            approvalLoaderMB.loadApprovalList();
        } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
            CustomDialog.getInstance().showOverlay(context);
            ApprovalLoaderMF approvalLoaderMF = new ApprovalLoaderMF(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
            approvalLoaderMF.loadApprovalListMF();
        } else {
            // Other states fill the shared list and adapter locally, with no loader and no
            // overlay.
            Approver.populateApprover(approverAdapter, approver);
        }

        // && binds tighter than ||, so the listener is added when app_state is either the RESTful
        // or the MobileFirst state and the app mode is FULL_ACCESS_MODE_TAG. In other modes no
        // further pages are requested.
        if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL) && GlobalVariable.getInstance().getAppMode(context).equals("FULL_ACCESS_MODE_TAG") || context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST) && GlobalVariable.getInstance().getAppMode(context).equals("FULL_ACCESS_MODE_TAG")) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolling can request a page.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // The end is reached when the first visible position plus the visible
                            // count covers every item, for example 12 + 8 >= 20 items.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                CustomDialog.getInstance().showOverlay(context);
                                listSize = approver.size();
                                pageCounter = pageCounter + 1;
                                // The overlay is already shown at this point. With totalPage 3 and
                                // pageCounter now 3, the request goes out; at 4 the counter steps
                                // back to 3 and the overlay is hidden. In both cases loading stays
                                // false.
                                if (totalPage >= pageCounter) {
                                    if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_RESTFUL)) {
                                        ApprovalLoader approvalLoaderMB = new ApprovalLoader(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
                                        approvalLoaderMB.loadApprovalList();
                                    } else if (context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_MOBILE_FIRST)) {
                                        CustomDialog.getInstance().showOverlay(context);
                                        ApprovalLoaderMF approvalLoaderMF = new ApprovalLoaderMF(context, pageCounter, approver, approverAdapter, swipeRefreshLayout, loading);
                                        approvalLoaderMF.loadApprovalListMF();
                                    }
                                } else {
                                    pageCounter = pageCounter - 1;
                                    CustomDialog.getInstance().hideOverlay();
                                }
                            }
                        }
                    }
                }
            });
        }
        swipeRefreshLayout.setOnRefreshListener(ApproverActivity.this);
        // Discards cached row views, so rows shown after the reload are bound to freshly created
        // views.
        recyclerView.getRecycledViewPool().clear();
        Log.d("test listing", "onResume: testing execute");
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key event restarts the LogoutTimer for this activity.
        LogoutTimer.resetTimer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Security.disableScreenshots(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the activity finishes, the drawer's approval item gets a counter view with the
        // stored pending count, or loses it when none is stored. The first item of
        // LandingFragment's adapter is then redrawn. Any exception is printed and otherwise
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(TransferDetail.getInstance().getCurrentpendingAuth() != null) {
                        LinearLayout iconView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_dot, null);
                        TextView counterTV = (TextView) iconView.findViewById(R.id.pendingAuth);
                        counterTV.setText(TransferDetail.getInstance().getCurrentpendingAuth());
                        DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).setActionView(iconView);
                    } else
                        DrawerActivity.navigationView.getMenu().findItem(R.id.nav_approval).setActionView(null);
                    LandingFragment.adapter.notifyItemChanged(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
