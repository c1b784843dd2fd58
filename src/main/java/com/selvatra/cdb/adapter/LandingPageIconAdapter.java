/*
 * Renders the landing screen's menu as icon cards and routes each tap to a screen chosen by the
 * card's thumbnail drawable id. A tap first passes the static isLoggedIn gate, which reads the
 * session state and user role from SessionManager and may show a login dialog, start fingerprint
 * login or prompt for device pairing instead of letting the tap through. Taps that pass either
 * start an activity or, through executeFragment and getHomeFragment, replace the content of
 * R.id.frame and update DrawerActivity's static CURRENT_TAG, navItemIndex and drawer selection.
 * The hosting activity must be an AppCompatActivity with a support action bar, since both the
 * fragment swap and the toolbar title cast it.
 */
package com.selvatra.cdb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.LoginDialog;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.approvallist.ApproverActivity;
import com.selvatra.cdb.activity.branchlocator.MapsFragment;
import com.selvatra.cdb.activity.drawer.DrawerActivity;
import com.selvatra.cdb.activity.drawer.LandingFragment;
import com.selvatra.cdb.activity.duitnowqr.DuitNowQRGenerator;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.activity.helpandsupport.QuickSupportMenuFragment;
import com.selvatra.cdb.activity.quickbalance.QuickBalanceFragment;
import com.selvatra.cdb.constant.UserRole;
import com.selvatra.cdb.model.Approver;
import com.selvatra.cdb.model.LandingPageIcon;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.upass.activity.HomeActivity;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.OnSingleClickListener;
import com.selvatra.cdb.utils.SessionManager;

import java.util.List;
import java.util.Objects;

public class LandingPageIconAdapter  extends RecyclerView.Adapter<LandingPageIconAdapter.MyViewHolder> {

    private Context mContext;
    private List<LandingPageIcon> menuList;
    /**
     * Overwritten on every bind, so it holds only the last bound item; the click listener
     * therefore reads menuList by position instead.
     */
    private LandingPageIcon menuItem;

    Approver approver = new Approver();

    private LandingFragment landingFragment;
    private Activity activity;
    private String pendingList;


    public LandingPageIconAdapter(Activity activity) {
        this.activity = activity;
    }

    public LandingPageIconAdapter(Activity activity, List<LandingPageIcon> landingPageIconList) {
        this.activity = activity;
        this.menuList = landingPageIconList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView thumbnail;
        public static TextView pendingAuth;
        private CardView menuIcon;

        private MyViewHolder(View view) {
            super(view);
            menuIcon = (CardView) view.findViewById(R.id.card_view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            pendingAuth = (TextView) view.findViewById(R.id.pendingAuth);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_landing_page_icon, parent, false);
        // Kept from the parent so the QR branch can pass it to CustomDialog.showOverlay; it is
        // only set once at least one holder has been created.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        menuItem = menuList.get(position);
        holder.title.setText(menuItem.getName());
        holder.thumbnail.setImageResource(menuItem.getThumbnail());
        holder.thumbnail.setImageResource(menuItem.getThumbnail());
        Log.d("TAG", "onBindViewHolder: " + menuList.indexOf(-1));

             // Only the card named exactly "AUTHORIZATION LIST" touches its badge, and the badge
             // is looked up on this holder's own view rather than through the static pendingAuth,
             // which each new holder overwrites with its own badge.
             if ((menuItem.getName().equals("AUTHORIZATION LIST"))) {

                 TextView boundPendingAuth = (TextView) holder.itemView.findViewById(R.id.pendingAuth);
                 boundPendingAuth.setVisibility(View.GONE);
                 System.out.println("HAHA"+TransferDetail.getInstance().getCurrentpendingAuth());
                 if(TransferDetail.getInstance().getCurrentpendingAuth() == null){
                     boundPendingAuth.setVisibility(View.GONE);
                 }
             }

        // The position is captured at bind time, and the tap reads menuList at this index.
        final int finalPosition = position;
        holder.menuIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
              landingFragment = new LandingFragment();

                try {
                    // The gate receives the thumbnail drawable id, so only its ic_approver,
                    // ic_checked and ic_list cases can block a tap; every other thumbnail reaches
                    // its final return true.
                    if (isLoggedIn(activity, menuList.get(finalPosition).getThumbnail())) {
                        // The thumbnail doubles as the action key, so two cards sharing an icon
                        // open the same screen.
                        switch (menuList.get(finalPosition).getThumbnail()) {
                            case R.drawable.ic_checked:
                                // Reached only after isLoggedIn has stored the "dynamicform" login
                                // tag and passed its state and role checks.
                                Intent i = new Intent(activity, DynamicForm1Activity.class);
                                activity.startActivity(i);
                                break;

                            case R.drawable.ic_approver:
                                Intent intent = new Intent(activity, ApproverActivity.class);
                                activity.startActivity(intent);
                                break;

                            case R.drawable.ic_list:
                                // The second argument is the drawer menu index that
                                // executeFragment marks as checked, here item 1.
                                executeFragment("quick_balance", 1);
                                break;

                            case R.drawable.ic_maps:
                                executeFragment("maps", 5);
                                break;

                            case R.drawable.ic_layers:
                                Intent pinIntent = new Intent(activity, HomeActivity.class);
                                activity.startActivity(pinIntent);
                                break;

                            case R.drawable.qrlogo:
                               // Single users go to PinActivity first with mode "2" and the
                               // OTP-input pin tag, started for result with request code 1; other
                               // roles see the overlay and go straight to DuitNowQRGenerator.
                               if(SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER)) {
                                   Intent dynamicIntent = new Intent(activity, PinActivity.class);
                                   GlobalVariable.pinActivityTag = GlobalVariable.TAG_PIN_OTP_INPUT;
                                   dynamicIntent.putExtra("mode", "2");
                                   activity.startActivityForResult(dynamicIntent, 1);
                               }
                                else{
                                   CustomDialog.getInstance().showOverlay(mContext);
                                   Intent myIntent = new Intent(activity, DuitNowQRGenerator.class);
                                   activity.startActivity(myIntent);
                               }
                                break;

                            case R.drawable.ic_phone_call:
                                executeFragment("contact_us", 6);
                                break;
                            default:
                                // Any thumbnail without a case only clears GlobalVariable.loginTag
                                // and opens nothing.
                                GlobalVariable.loginTag = "";
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A failure in the gate or the navigation is printed and swallowed, so the tap
                    // then does nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Not part of the adapter API; it only logs the call and keeps no state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyAdapter","onActivityResult");
    }

    /**
     * Returns whether an action with the given resource id may go ahead. Each false return has
     * already shown a login alert or pairing prompt, or started fingerprint login. The numbers
     * from SessionManager.getState() choose the branch, and ids with no case return true.
     */
    public static boolean isLoggedIn(final Activity activity, int id) {

        switch (id) {
            case R.id.qr_code:
                // State 3 with a single-user or approver role decides by profile status; any other
                // role, any other state or an exception drops into the btn_safeswitch check below,
                // so state 3 with another role ends in the login alert and false.
                if (SessionManager.getInstance(activity).getState() == 3) {
                    try {
                        if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.APPROVER)) {
                            if (SessionManager.getInstance(activity).getProfile().getStatus() == 1) {
                                return true;
                            }else{
                                CustomDialog.getInstance().devicePairCheck(activity, "Mobile Token Not Paired", "Please activate mobile token first before proceeding. Do you want to perform mobile token now?");
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // falls through to the login state check

            case R.id.btn_safeswitch:
                if (SessionManager.getInstance(activity).getState() == 0) {
                    return true;
                } else {
                    // The "safe_switch" tag is stored before the alert opens.
                    GlobalVariable.loginTag = "safe_switch";
                    LoginDialog.getInstance().loginAlert(activity);
                    return false;
                }

            case R.drawable.ic_approver:
              // State 2 asks for login without storing a tag; otherwise "approver" is stored
              // first, and state 1 then asks for login. State 0 needs profile status 1 for
              // single-user and approver roles, else it shows the pairing prompt and returns
              // false. Other roles, an exception or any other state return true.
              if (SessionManager.getInstance(activity).getState() == 2) {
                  LoginDialog.getInstance().loginAlert(activity);
                  return false;
              } else {
                  SessionManager.getInstance(activity).setLoginTag("approver");
                  if(SessionManager.getInstance(activity).getState() == 1){
                      LoginDialog.getInstance().loginAlert(activity);
                      return false;
                  }else if (SessionManager.getInstance(activity).getState() == 0) {
                      try {
                          if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.APPROVER)) {
                              if (SessionManager.getInstance(activity).getProfile().getStatus() == 1) {
                                  return true;
                              }else{
                                  CustomDialog.getInstance().devicePairCheck(activity, "Mobile Token Not Paired", "Please activate mobile token first before proceeding. Do you want to perform mobile token now?");
                                  return false;
                              }
                          }
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                      return true;
                  }else{
                      return true;
                  }
              }

            case R.drawable.ic_checked:
                // Same rules as ic_approver but with the "dynamicform" tag; for example state 0,
                // approver role and profile status 0 show the pairing prompt and return false.
                if (SessionManager.getInstance(activity).getState() == 2) {
                    LoginDialog.getInstance().loginAlert(activity);
                    return false;
                } else {
                    SessionManager.getInstance(activity).setLoginTag("dynamicform");
                    if(SessionManager.getInstance(activity).getState() == 1){
                        LoginDialog.getInstance().loginAlert(activity);
                        return false;
                    }else if (SessionManager.getInstance(activity).getState() == 0) {
                        try {
                            if (SessionManager.getInstance(activity).getUserRole().equals(UserRole.SINGLE_USER) || SessionManager.getInstance(activity).getUserRole().equals(UserRole.APPROVER)) {
                                if (SessionManager.getInstance(activity).getProfile().getStatus() == 1) {
                                    return true;
                                }else{
                                    CustomDialog.getInstance().devicePairCheck(activity, "Mobile Token Not Paired", "Please activate mobile token first before proceeding. Do you want to perform mobile token now?");
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }else{
                        return true;
                    }
                }

            case R.id.nav_device_manager:
                // Only state 1 is blocked here, and no login tag is stored.
                if (SessionManager.getInstance(activity).getState() == 1) {
                    LoginDialog.getInstance().loginAlert(activity);
                    return false;
                } else {
                    return true;
                }
            case R.drawable.ic_list:
                // State 2 passes. State 1 stores the "quick_balance" tag and then starts
                // fingerprint login if the "fingerprint_login" preference is true, also setting
                // GlobalVariable.loginTag, or shows the login alert if it is false. For example,
                // state 1 with the preference off returns false and quick balance stays closed.
                // Other states pass.
                if (SessionManager.getInstance(activity).getState() == 2) {
                    return true;
                } else if (SessionManager.getInstance(activity).getState() == 1 && GlobalVariable.getInstance().getSharedPreferencesBoolean(activity, "fingerprint_login")) {
                    SessionManager.getInstance(activity).setLoginTag("quick_balance");
                    SessionManager.getInstance(activity).startFingerprintLogin(activity);
                    GlobalVariable.loginTag = "quick_balance";
                    return false;
                } else if (SessionManager.getInstance(activity).getState() == 1 && !GlobalVariable.getInstance().getSharedPreferencesBoolean(activity, "fingerprint_login")) {
                    SessionManager.getInstance(activity).setLoginTag("quick_balance");
                    LoginDialog.getInstance().loginAlert(activity);
                    return false;
                } else {
                    return true;
                }
        }

        // Reached by ids with no case, such as the ic_maps, ic_layers, qrlogo and ic_phone_call
        // thumbnails, which are never blocked.
        return true;
    }

    /**
     * Maps a tag to a new fragment and, as a side effect, sets the toolbar title; "home" or an
     * unknown tag both give a LandingFragment titled with the app name.
     */
    private Fragment getHomeFragment(String currentTag) {

        switch (currentTag) {
            case "home":
                setToolbarTitle(activity.getResources().getString(R.string.app_name));
                return new LandingFragment();

            case "quick_balance":
                setToolbarTitle(activity.getResources().getString(R.string.title_activity_quick_balance));
                return new QuickBalanceFragment();

            case "contact_us":
                setToolbarTitle(activity.getResources().getString(R.string.title_fragment_help_and_support));
                return new QuickSupportMenuFragment();

            case "maps":
                setToolbarTitle(activity.getResources().getString(R.string.title_activity_maps));
                return new MapsFragment();

            default:
                setToolbarTitle(activity.getResources().getString(R.string.app_name));
                return new LandingFragment();
        }
    }

    private void setToolbarTitle(String title) {
        // Throws NullPointerException if the activity has no support action bar, and
        // ClassCastException if it is not an AppCompatActivity.
        Objects.requireNonNull(((AppCompatActivity) activity).getSupportActionBar()).setTitle(title);
    }

    /**
     * Swaps the main content to the fragment for currentTag and marks drawer item navItemIndex as
     * checked; the drawer menu needs at least navItemIndex + 1 items, for example six for maps at
     * index 5, or getItem throws.
     */
    private void executeFragment(final String currentTag, final int navItemIndex) {
        /**
         * The fragment is swapped in a posted runnable with a cross fade effect
         */
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // CURRENT_TAG and navItemIndex are static fields on DrawerActivity, so this
                // updates state shared with the drawer screen.
                DrawerActivity.CURRENT_TAG = currentTag;
                // update the main content by replacing fragments
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);

                // The fragment is added under currentTag, the same string stored in
                // DrawerActivity.CURRENT_TAG, so it can be found by that tag.
                fragmentTransaction.replace(R.id.frame, getHomeFragment(currentTag), currentTag);
                fragmentTransaction.commit();
                // update selected item index
                DrawerActivity.navItemIndex = navItemIndex;
            }
        };

        // add to the message queue
        Handler mHandler = new Handler();
        // A Handler made with no arguments posts to the calling thread's looper, so run() executes
        // only after this method returns; the window flags and checked menu item below are applied
        // before the fragment swap and before navItemIndex changes.
        mHandler.post(mPendingRunnable);

        // full screen main content for the first navigation item
        if (navItemIndex == 0) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Callers in this adapter pass 1, 5 or 6, so they always take this branch and leave
            // full screen.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // mark the navigation item as checked
        DrawerActivity.navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
