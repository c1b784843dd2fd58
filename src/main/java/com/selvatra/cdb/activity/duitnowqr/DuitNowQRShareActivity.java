package com.selvatra.cdb.activity.duitnowqr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selvatra.cdb.QRBean;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.DuitNowQRData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows the generated DuitNow QR with the selected merchant and amount, and shares it as an image.
 */
public class DuitNowQRShareActivity extends AppCompatActivity {

    private View shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duitnow_qr_share);
        getSupportActionBar().setTitle("Share DuitNow QR");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DuitNowQRData data = DuitNowQRData.getInstance();
        shareView = findViewById(R.id.share_view);
        ((ImageView) findViewById(R.id.iv_qr)).setImageBitmap(data.getQrImage());

        ArrayList<QRBean> beans = data.getQrBeanList();
        int index = data.getSelectionIndex();
        if (beans != null && index >= 0 && index < beans.size()) {
            ((TextView) findViewById(R.id.tv_merchant)).setText(beans.get(index).getMerchantNameQR());
        }
        TextView tvAmount = findViewById(R.id.tv_amount);
        if (data.getAmountDisplay() != null && !data.getAmountDisplay().isEmpty()) {
            tvAmount.setText(data.getAmountDisplay());
        } else {
            tvAmount.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_share).setOnClickListener(v -> shareImage());
    }

    private void shareImage() {
        Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
        shareView.draw(new Canvas(bitmap));
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "DuitNowQR.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            startActivity(Intent.createChooser(intent, "Share QR using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
