/*
 * Shows one promotion's banner image, title and detail. These are read from the shared
 * Promotion.getInstance(this) object, not from intent extras, so that object must hold the chosen
 * promotion before this activity starts. The banner is Base64-decoded into a Bitmap, and the title
 * and detail are rendered as HTML.
 */
package com.selvatra.cdb.activity.promotions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.R;
import com.selvatra.cdb.model.Promotion;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.Security;

public class PromotionDetailActivity extends AppCompatActivity {
    ImageView ivBanner;
    TextView tvPromoTitle, tvPromoDetail;
    Promotion promotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_promotion_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ivBanner = findViewById(R.id.ivBanner);
        tvPromoTitle = findViewById(R.id.tvPromoTitle);
        tvPromoDetail = findViewById(R.id.tvPromoDetail);

        getIntent();

        // Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw IllegalArgumentException,
        // which is not caught here. Bytes that are not an image make decodeByteArray return null,
        // and setImageBitmap(null) leaves the banner empty.
        byte[] decodedString = Base64.decode(Promotion.getInstance(this).getBg(), 0);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        ivBanner.setImageBitmap(decodedByte);
        tvPromoTitle.setText(Promotion.getInstance(this).getTitle());
        tvPromoDetail.setText(Promotion.getInstance(this).getDetail());

        // These HTML-parsed values replace the plain text set just above, so markup in the title
        // or detail is rendered rather than shown literally.
        tvPromoTitle.setText(Html.fromHtml(Promotion.getInstance(this).getTitle(),
                Html.FROM_HTML_MODE_COMPACT));
        tvPromoDetail.setText(Html.fromHtml(Promotion.getInstance(this).getDetail(),
                Html.FROM_HTML_MODE_COMPACT));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Touch and key input on this screen restarts the inactivity logout timer.
     */
    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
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
