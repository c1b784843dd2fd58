package com.selvatra.cdb.activity.quickbalance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.model.AccountSummary;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.TransferDetail;
import com.selvatra.cdb.restful.mobilefirstloader.EStatementLoaderMF;
import com.selvatra.cdb.utils.CustomDialog;
import com.selvatra.cdb.utils.LogoutTimer;
import com.selvatra.cdb.utils.PdfGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * e-Statement of one account: pick a frequency, then a statement, then view it as PDF. With
 * app_state "0" the statements are the last six months, generated locally.
 */
public class EStatementQBActivity extends AppCompatActivity {

    private static final SimpleDateFormat MONTH_ID = new SimpleDateFormat("yyyy-MM", Locale.US);
    private static final SimpleDateFormat MONTH_NAME = new SimpleDateFormat("MMMM yyyy", Locale.US);

    private Spinner spinnerFrequency, spinnerStatement;
    private View btnView;
    private String accountNo;
    private boolean demo;
    private final List<Date> statementDates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estatement_qb);
        getSupportActionBar().setTitle("e-Statement");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Parcelable account = getIntent().getParcelableExtra("bankAccount");
        if (account instanceof AccountSummary) {
            accountNo = ((AccountSummary) account).getAccountNumber();
        }
        demo = getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO);

        spinnerFrequency = findViewById(R.id.spinner_frequency);
        spinnerStatement = findViewById(R.id.spinner_statement);
        btnView = findViewById(R.id.btn_view);
        btnView.setOnClickListener(v -> viewStatement());

        try {
            if (demo) {
                findViewById(R.id.layout_frequency).setVisibility(View.GONE);
                ArrayList<SpinnerItem> months = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                for (int i = 0; i < 6; i++) {
                    calendar.add(Calendar.MONTH, -1);
                    months.add(new SpinnerItem(MONTH_ID.format(calendar.getTime()), MONTH_NAME.format(calendar.getTime())));
                }
                TransferDetail.getInstance().setStatementList(months);
                setupStatementListSpinner();
            } else {
                setupFrequencySpinner();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setupFrequencySpinner() {
        ArrayList<SpinnerItem> frequencies = TransferDetail.getInstance().getStatementFrequency();
        if (frequencies == null) frequencies = new ArrayList<>();
        spinnerFrequency.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, frequencies));
        spinnerFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                // Key "0" is the "Please Select" placeholder.
                if (item.getId().equals("0")) return;
                TransferDetail.getInstance().setStatementFrequencyList(item.getId());
                CustomDialog.getInstance().showOverlay(EStatementQBActivity.this);
                new EStatementLoaderMF(EStatementQBActivity.this, accountNo).detailEStatement();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows TransferDetail's statement list. In demo mode each item id is a month "yyyy-MM",
     * parsed here into the date its PDF is generated for.
     */
    public void setupStatementListSpinner() throws ParseException {
        ArrayList<SpinnerItem> statements = TransferDetail.getInstance().getStatementList();
        if (statements == null) statements = new ArrayList<>();
        statementDates.clear();
        if (demo) {
            for (SpinnerItem item : statements) statementDates.add(MONTH_ID.parse(item.getId()));
        }
        spinnerStatement.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, statements));
        findViewById(R.id.layout_statement).setVisibility(View.VISIBLE);
        btnView.setEnabled(!statements.isEmpty());
    }

    private void viewStatement() {
        int position = spinnerStatement.getSelectedItemPosition();
        if (position < 0) return;
        if (demo) {
            new PdfGenerator().writeEstatement(this, statementDates.get(position));
            openPdf();
        } else {
            TransferDetail.getInstance().setFilePath(((SpinnerItem) spinnerStatement.getSelectedItem()).getId());
            CustomDialog.getInstance().showOverlay(this);
            new EStatementLoaderMF(this, accountNo).getEStatementMF();
        }
    }

    /**
     * Writes the downloaded Base64 statement to a PDF file and opens it.
     */
    public void saveFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = ((SpinnerItem) spinnerStatement.getSelectedItem()).getName();
        File file = new File(dir != null ? dir : getFilesDir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(Base64.decode(TransferDetail.getInstance().geteStatementBase64(), Base64.DEFAULT));
            GlobalVariable.getInstance().setPdfPath(file.getPath());
            openPdf();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "PDF Failed to write", Toast.LENGTH_LONG).show();
        }
    }

    private void openPdf() {
        Intent intent = new Intent(this, SharedViewActivity.class);
        intent.putExtra("eStatement", true);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        LogoutTimer.resetTimer(this);
    }
}
