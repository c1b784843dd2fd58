/*
 * Shows a selectable list for one of four quick-support types, given as the "position" extra.
 * Values 0 to 3 set a matching title and message and load a bundled JSON array from a raw
 * resource. Each array element becomes a Support item, and the items are bound to the RecyclerView
 * through QuickSupportDetailsAdapter. Any other number keeps the layout's default texts and shows
 * no list. If the extra is absent, the screen closes with a toast.
 */
package com.selvatra.cdb.activity.helpandsupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.adapter.QuickSupportDetailsAdapter;
import com.selvatra.cdb.model.Support;
import com.selvatra.cdb.utils.Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class QuickSupportDetailsActivity extends AppCompatActivity {
    private static final String TAG = "QuickSupportMenuFragment";
    private TextView title, message;
    private RecyclerView recyclerView;
    private QuickSupportDetailsAdapter adapter;
    private List<Support> supportList = new ArrayList<>();

    /**
     * This is set once in onCreate, before loadServiceDataDummy runs, because setAdapterSupport
     * copies it into every Support item and into the adapter.
     */
    private int supportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Security.disableMultitaskSnapshot(this);
        setContentView(R.layout.activity_quick_support_report_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        title = (TextView)findViewById(R.id.text_title);
        message = (TextView)findViewById(R.id.text_message);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        Intent i = getIntent();

        if(i.hasExtra("position")){
            supportType = i.getIntExtra("position",0);
            // The four checks are independent ifs on the same value. Types 0 and 1 both load the
            // same ATM card file, while type 2 and type 3 each have their own file.
            if(supportType==0){//Missing Card
                title.setText(R.string.lable_report_missing_card);
                message.setText(R.string.lable_select_block_card_confirmation);
                loadServiceDataDummy(R.raw.atm_card_demo);
            }
            if(supportType==1){//Debit Card Limit
                title.setText(R.string.lable_change_debit_card_limit);
                message.setText(R.string.lable_debit_card_selection);
                loadServiceDataDummy(R.raw.atm_card_demo);
            }
            if(supportType==2){//Credit Card Limit
                title.setText(R.string.lable_change_credit_card_limit);
                message.setText(R.string.lable_credit_card_selection);
                loadServiceDataDummy(R.raw.credit_card_demo);
            }
            if(supportType==3){//eStatement
                title.setText(R.string.lable_request_banking_statement);
                message.setText(R.string.lable_estatement_month_selection);
                loadServiceDataDummy(R.raw.month);
            }
        }else{
            //Ada error message
            finish();
            Toast.makeText(this, getResources().getString(R.string.help_msg_content_not_found), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * The raw resource is copied one byte at a time until read() returns -1, and the bytes are
     * then decoded with the default charset and parsed as a JSON array. If a read fails, the error
     * is printed and whatever bytes were collected are still parsed. If parsing fails, the list
     * stays empty and no adapter is set.
     */
    private void loadServiceDataDummy(int id) {
        InputStream inputStream = getResources().openRawResource(id);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONArray loadService = null;
        try {
            loadService = new JSONArray(byteArrayOutputStream.toString());
            setAdapterSupport(loadService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each element needs string fields "Id" and "Name". For example, [{"Id":"1","Name":"Jan"}]
     * with type 3 adds one Support("1", "Jan", 3). An element without these keys throws on the
     * spot. The items added before it stay in supportList, but the RecyclerView is never given an
     * adapter.
     */
    private void setAdapterSupport(JSONArray jsonArray){
        try{
            for (int i=0;i<jsonArray.length();i++){
                String id = jsonArray.getJSONObject(i).getString("Id");
                String name = jsonArray.getJSONObject(i).getString("Name");
                Support support = new Support(id,name,supportType);
                supportList.add(support);
            }
            adapter = new QuickSupportDetailsAdapter(this, supportList,supportType);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar home button is handled. Even then, super still runs, and its return
        // value is passed back.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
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
