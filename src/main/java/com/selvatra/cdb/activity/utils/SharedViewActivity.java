/*
 * Shows a PDF in a full-screen viewer with a floating button whose action depends on the intent
 * extras. The path does not come in the intent: it is read from the GlobalVariable singleton,
 * which a caller such as AboutUsViewHolder.intentAboutUS fills before starting this activity. With
 * the aboutUs flag the path is loaded as an app asset and the button just closes the screen.
 * Otherwise the path is loaded from disk, a snackbar shows where the file is, and the button
 * shares it through a FileProvider content URI.
 */
package com.selvatra.cdb.activity.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.BankAccount;
import com.selvatra.cdb.utils.Security;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class SharedViewActivity extends AppCompatActivity {
    ImageView ivPdf;
    PDFView pdfView;
    private ShareActionProvider mShareActionProvider;
    /**
     * Path of the displayed PDF, kept so the share handlers can rebuild a File from it after
     * onCreate has returned.
     */
    String myPdfUrl;
    boolean eStatement;
    boolean aboutUs;
    BankAccount bankAccount;
    CoordinatorLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_shared_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was installed on the line
        // above; the Up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent raw = getIntent();
        // Both flags default to false, so an intent carrying neither keeps the layout's title and
        // takes the file-on-disk branch below.
        this.eStatement = raw.getBooleanExtra("eStatement", false);
        this.aboutUs = raw.getBooleanExtra("aboutUs", false);
        bankAccount = (BankAccount) raw.getParcelableExtra("bankAccount");

        ivPdf = findViewById(R.id.ivPdf);
        pdfView = findViewById(R.id.pdfView);
        root = findViewById(R.id.root);
        FloatingActionButton fab = findViewById(R.id.fab);

        // eStatement is tested first, so if both flags are set the title is e-Statement while the
        // aboutUs branches below still run.
        if (eStatement) {
            getSupportActionBar().setTitle("e-Statement");

        } else if (aboutUs) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        String path = GlobalVariable.getInstance().getPdfPath();
        myPdfUrl = path;
        File pdfFile = new File(path);

        if (aboutUs) {
            // fromAsset treats the string as a name inside the APK's assets, so in this branch the
            // stored path must be an asset-relative name, not a filesystem path.
            pdfView.fromAsset(pdfFile.toString()).load();
            fab.setImageDrawable(getDrawable(R.drawable.ic_success_alert));
        } else {
            pdfView.fromFile(pdfFile).load();

            // setDuration(10000) replaces LENGTH_LONG, so the saved path stays on screen for 10
            // seconds.
            Snackbar.make(root, "file saved at :\n'" + myPdfUrl + "'", Snackbar.LENGTH_LONG).setDuration(10000).show();
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aboutUs) {
                    finish();
                } else {
                    File imageFileToShare = new File(myPdfUrl);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The read-grant flag lets the chosen app open the content URI without any
                    // access to this app's private files.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("application/pdf");
                    // getUriForFile needs the authority to match a provider declared as the
                    // package name plus .fileprovider, and the file to sit under one of its
                    // configured paths; otherwise it throws IllegalArgumentException.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SharedViewActivity.this, getPackageName() + ".fileprovider", imageFileToShare));
                    startActivity(Intent.createChooser(intent, "Share file using"));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // android.R.id.home is the Up arrow enabled in onCreate; the item is still passed to super
        // afterwards.
        if (id == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);


    }

    /**
     * Renders only page 0 of the file at path into ivPdf using the framework PdfRenderer; any I/O
     * failure while opening propagates to the caller.
     */
    private void openPDF(String path) throws IOException {
        int width, height;
        int pageCount;
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer pdfRenderer = new PdfRenderer(parcelFileDescriptor);

        pageCount = pdfRenderer.getPageCount();

        PdfRenderer.Page currentPage = pdfRenderer.openPage(0);

        width = currentPage.getWidth();
        height = currentPage.getHeight();

        // The bitmap is a fixed 1200 by 1700 pixels, and with a null clip and transform render
        // scales the page to fill the whole bitmap, so a page with a different aspect ratio is
        // stretched.
        bitmap = Bitmap.createBitmap(1200, 1700, Bitmap.Config.ARGB_8888);
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        ivPdf.setImageBitmap(bitmap);
        // Resources are closed in reverse order of opening: the page before its renderer, and the
        // renderer before the descriptor it reads from.
        currentPage.close();
        pdfRenderer.close();
        parcelFileDescriptor.close();

    }

    /**
     * Takes a View so it can be bound as a layout click handler; it shares the same file as the
     * button, but typed text/plain and with fixed subject and body extras.
     */
    public void shareText(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        File imageFileToShare = new File(myPdfUrl);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFileToShare));
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
        share.putExtra(Intent.EXTRA_TEXT, "Your shearing message goes here");
        startActivity(Intent.createChooser(share, "Choose sharing method"));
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
