/*
 * Runs the wallet home screen: a collapsing app bar titled with GlobalVariable.dummyBalance, a
 * side-peeking pager of card pages built from rows read through SQLiteCipherHelper's wallet card
 * DAO, a gift badge, and tiles that open other wallet screens through onClick. The theme menu and
 * the gallery pick both swap the header image and pass a bitmap of it to getPalette. getPalette
 * recolours the bars and core tiles from the bitmap's vibrant swatch, which is computed in the
 * background. onResume rebuilds the pager and resets the title, so balance or card changes made in
 * screens opened from here show on return. The gift badge and header colours change only at
 * creation or on a theme change.
 */
package com.selvatra.cdb.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.dynamicform.DynamicForm1Activity;
import com.selvatra.cdb.adapter.WalletCardListingFragmentAdapter;
import com.selvatra.cdb.database.SQLiteCipherHelper;
import com.selvatra.cdb.model.WalletCreditCard;
import com.selvatra.cdb.utils.PermissionHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WalletDashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick started in getImageFromAlbum.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    /**
     * MIME pattern for the pick intent, accepting every image subtype.
     */
    private static final String TAG_IMAGE_TYPE = "image/*";

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    private ViewPager viewPager;
    private TextView cardNo;
    private ImageButton buttonGift;
    private TextView giftCount;
    private CardView giftCountBackground;

    private ImageView background;

    private CardView coreTopUpWallet;
    private CardView coreScanAndPay;
    private CardView coreLinkNewCard;

    private CardView functionBillPayment;
    private CardView functionTransferMoney;
    private CardView functionMobileTopup;
    private CardView functionSendGifts;
    private CardView functionSplitBills;
    private CardView functionPromotions;

    private RelativeLayout walletDescriptionLayout;
    /**
     * Pager index selected by initCard: 1 opens on the second card, so the first peeks in at the
     * left edge. ViewPager clamps an index past the end, so with a single card it shows index 0.
     */
    private int page = 1; //start at index 1


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_dashboard2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        cardNo = findViewById(R.id.text_card_no);

        giftCount = findViewById(R.id.text_gift_count);
        giftCountBackground = findViewById(R.id.gift_count_background);

        background = findViewById(R.id.background);

        coreTopUpWallet = findViewById(R.id.core_top_up_wallet);
        coreScanAndPay = findViewById(R.id.core_scan_and_pay);
        coreLinkNewCard = findViewById(R.id.core_link_new_card);

        functionBillPayment = findViewById(R.id.function_bill_payment);
        functionTransferMoney = findViewById(R.id.function_transfer_money);
        functionMobileTopup = findViewById(R.id.function_mobile_top_up);
        functionSendGifts = findViewById(R.id.function_send_gifts);
        functionSplitBills = findViewById(R.id.function_split_bills);
        functionPromotions = findViewById(R.id.function_AgroPay);

        walletDescriptionLayout = findViewById(R.id.wallet_description);
        // buttonGift and the badge views must be looked up before checkGiftCount runs below,
        // because it sets the button's listener and the badge's visibility.
        buttonGift = (ImageButton) findViewById(R.id.button_gift);

        // Default header image; initCollapsingToolbar below decodes the same resource, so the
        // first colours match what is shown.
        background.setImageResource(R.drawable.pink_background);
        checkGiftCount();

        // A database failure is only logged; getWalletDB throws before setAdapter, so the pager
        // has no adapter and no pages until onResume tries again.
        try {
            initCard();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initCollapsingToolbar(R.drawable.pink_background);

        walletDescriptionLayout.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        coreTopUpWallet.setOnClickListener(this);
        coreScanAndPay.setOnClickListener(this);
        coreLinkNewCard.setOnClickListener(this);
        functionBillPayment.setOnClickListener(this);

        functionTransferMoney.setOnClickListener(this);
        functionMobileTopup.setOnClickListener(this);
        functionSendGifts.setOnClickListener(this);
        functionSplitBills.setOnClickListener(this);
        functionPromotions.setOnClickListener(this);
    }


    /**
     * Reads the gift count once, at creation. Above zero, the button goes to this activity's
     * onClick, which opens the claim screen, and the badge is made visible. At zero, the button
     * gets a listener that only toasts, and the badge keeps its layout visibility. onResume does
     * not call this, so a count changed elsewhere shows only when the activity is recreated.
     */
    private void checkGiftCount(){
        //update with global variable GlobalVariable.dummyGiftCount
        giftCount.setText(String.valueOf(GlobalVariable.dummyGiftCount));
        if(GlobalVariable.dummyGiftCount > 0){
            buttonGift.setOnClickListener(this);
            giftCountBackground.setVisibility(View.VISIBLE);
        }else{
            buttonGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WalletDashboardActivity.this, "You have no gift at the moment", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Called from both onCreate and onResume, so a first launch builds the adapter twice, and each
     * return queries the database again and jumps back to page. An offscreen limit of 4 keeps up
     * to four pages on each side of the current one alive instead of recreating them while
     * swiping.
     */
    private void initCard() throws java.sql.SQLException {
        viewPager = (ViewPager) findViewById(R.id.pager);

        WalletCardListingFragmentAdapter adapter = new WalletCardListingFragmentAdapter(getSupportFragmentManager(), getWalletDB());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(page);
        viewPager.setClipToPadding(false);
        // Values are raw pixels, not dp, so the peek width shrinks on denser screens;
        // clipToPadding(false) above is what lets neighbouring pages draw into this padding.
        viewPager.setPadding(100,0,100,0);
        //set padding manually, the more you set the padding the more you see of prev & next page
        // set a margin between pages
        viewPager.setPageMargin(4);
    }

    /**
     * Pairs the two string arrays by index into WalletCreditCard entries; the type array sets the
     * loop length, so the label array must be at least as long or indexing throws.
     */
    private List<WalletCreditCard> getWalletTypeConstant(){
        String[] walletCardType = getResources().getStringArray(R.array.account_type);
        String[] walletCardName = getResources().getStringArray(R.array.account_type_label);
        List<WalletCreditCard> walletCardList = new ArrayList<>();
        for(int i = 0; i < walletCardType.length; i++){
            WalletCreditCard walletCreditCard = new WalletCreditCard(walletCardType[i], walletCardName[i]);
            walletCardList.add(walletCreditCard);
        }
        return walletCardList;
    }

    /**
     * Returns an empty list when the wallet card table has not been created, so the pager simply
     * has no pages rather than the query failing; otherwise every stored row is returned.
     */
    private List<WalletCreditCard> getWalletDB() throws java.sql.SQLException {
        List<WalletCreditCard> walletCreditCardList = new ArrayList<>();
        if(SQLiteCipherHelper.getInstance(this).getWalletCreditCardDao().isTableExists()) {
            walletCreditCardList = SQLiteCipherHelper.getInstance(this).getWalletCreditCardDao().queryForAll();
        }
        return walletCreditCardList;
    }

    /**
     * Forces the bar open so the bold title starts expanded, e.g. "RM " joined with the string
     * form of GlobalVariable.dummyBalance, then decodes bgRes only to derive colours; the image
     * itself is set separately on background.
     */
    private void initCollapsingToolbar(int bgRes) {

        appBarLayout.setExpanded(true);

        collapsingToolbar.setTitle("RM " + GlobalVariable.dummyBalance);

        collapsingToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD);
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);

        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.header));
        Bitmap bm = BitmapFactory.decodeResource(getResources(), bgRes);
        getPalette(bm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_themes_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.notification_list:
                startActivity(new Intent(this, WalletNotificationActivity.class));
                return true;
            case R.id.receive_gifts:
                // Re-checks the count at tap time, unlike the gift button, whose listener was
                // fixed in checkGiftCount.
                if(GlobalVariable.dummyGiftCount > 0){
                    startActivity(new Intent(this, WalletClaimGiftActivity.class));
                }else{
                    Toast.makeText(this, "You have no gift at the moment", Toast.LENGTH_LONG).show();
                }
                return true;
            // Each theme case sets the header image and passes a bitmap of that same resource to
            // getPalette, so colours follow the image; the orange entry uses the same pink
            // resource as the default in onCreate.
            case R.id.themes_agro:
                background.setImageResource(R.drawable.bg_header_landing_panoramic_min);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_header_landing_panoramic_min);
                getPalette(bm);
                return true;
            case R.id.themes_blue:
                background.setImageResource(R.drawable.blue_background);
                Bitmap bmBlue = BitmapFactory.decodeResource(getResources(), R.drawable.blue_background);
                getPalette(bmBlue);
                return true;
            case R.id.themes_orange:
                background.setImageResource(R.drawable.pink_background);
                Bitmap bmOrange = BitmapFactory.decodeResource(getResources(), R.drawable.pink_background);
                getPalette(bmOrange);
                return true;
            // This theme completes later in onActivityResult, after the user picks an image.
            case R.id.themes_custom:
                getImageFromAlbum();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * generateAsync builds the palette off the main thread and calls onGenerated back on it, so
     * the view updates happen after this method has returned. With no vibrant swatch nothing
     * changes and the previous colours stay; the six function tiles are never recoloured.
     */
    public void getPalette(Bitmap bitmap){
        Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                if (vibrantSwatch != null) {
                    appBarLayout.setBackgroundColor(vibrantSwatch.getRgb());
                    collapsingToolbar.setBackgroundColor(vibrantSwatch.getRgb());
                    collapsingToolbar.setContentScrimColor(vibrantSwatch.getRgb());
                    collapsingToolbar.setStatusBarScrimColor(vibrantSwatch.getRgb());
                    cardNo.setTextColor(vibrantSwatch.getRgb());
                    collapsingToolbar.setExpandedTitleColor(vibrantSwatch.getRgb());
                    giftCountBackground.setCardBackgroundColor(vibrantSwatch.getRgb());
                    coreTopUpWallet.setCardBackgroundColor(vibrantSwatch.getRgb());
                    coreScanAndPay.setCardBackgroundColor(vibrantSwatch.getRgb());
                    coreLinkNewCard.setCardBackgroundColor(vibrantSwatch.getRgb());
                }
            }
        });
    }

    /**
     * If no installed app handles the pick intent, the exception is caught and the menu tap does
     * nothing.
     */
    private void getImageFromAlbum(){
        try{
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(TAG_IMAGE_TYPE);
            startActivityForResult(intent, RESULT_LOAD_IMAGE);

        }catch(Exception exp){
        }
    }

    /**
     * Rebuilds the pager, which discards the previous adapter and resets to page, and refreshes
     * the balance title; header colours and gift state are left as they were.
     */
    @Override
    protected void onResume(){
        super.onResume();
        try {
            initCard();
            collapsingToolbar.setTitle("RM " + GlobalVariable.dummyBalance);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            //the image URI
            Uri selectedImage = data.getData();

            InputStream inputStream = null;

            //Getting the Bitmap from Gallery
            try {
                // If the URI cannot be opened the stream stays null; BitmapFactory.decodeStream
                // then returns null, which the check below turns into the "Unable to load" toast.
                inputStream = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmapOut = BitmapFactory.decodeStream(inputStream);
            // Closed before the null check, so the stream is released whether or not decoding
            // succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmapOut == null) {
                Toast.makeText(this, "Unable to load the selected image", Toast.LENGTH_LONG).show();
                return;
            }
            //Setting the Bitmap to ImageView
            background.setImageBitmap(bitmapOut);
            getPalette(bitmapOut);

        }
        else {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes taps from the views registered in onCreate and, when the gift count was positive,
     * from the gift button. The three form tiles share DynamicForm1Activity and differ only in the
     * accountType extra: "billpayment", "topup" or "transfer". The toolbar and the description
     * area both open the detail screen.
     */
    @Override
    public void onClick(View view) {

        switch(view.getId())
        {
            case R.id.core_top_up_wallet:
                startActivity(new Intent(this, WalletAddMoneyActivity.class));
                break;
            case R.id.core_scan_and_pay:
                startActivity(new Intent(this, ScanAndPayActivity.class));
                break;
            case R.id.toolbar:
            case R.id.wallet_description:
                startActivity(new Intent(this, WalletDetailActivity.class));
                break;
            case R.id.function_bill_payment:
                Intent intent = new Intent(this, DynamicForm1Activity.class);
                intent.putExtra("accountType", "billpayment");
                startActivity(intent);
                break;
            case R.id.function_send_gifts:
                startActivity(new Intent(this, WalletSendGiftActivity.class));
                break;
            case R.id.function_mobile_top_up:
                startActivity(new Intent(this, DynamicForm1Activity.class).putExtra("accountType", "topup"));
                break;
            case R.id.button_gift:
                startActivity(new Intent(this, WalletClaimGiftActivity.class));
                break;
            case R.id.function_AgroPay:
                startActivity(new Intent(this, WalletPromotionActivity.class));
                break;
            case R.id.function_split_bills:
                // The split-bill screen opens only when PermissionHandler reports the contact
                // permission as granted; otherwise this tap starts nothing here.
                if(PermissionHandler.getContactPermission(this)){
                    startActivity(new Intent(this, WalletSplitBillActivity.class));
                }
                break;
            case R.id.function_transfer_money:
                startActivity(new Intent(this, DynamicForm1Activity.class).putExtra("accountType", "transfer"));
                break;
            default:
                break;
        }
    }
}
