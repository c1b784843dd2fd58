/*
 * Binds each Support entry to a button in a RecyclerView and runs a chain of dialogs when the
 * button is tapped. For support types 1 and 2, a tap first opens a limit-selection dialog. Only a
 * chosen limit other than the placeholder leads on to the secure-code dialog; any other type goes
 * straight to the secure-code dialog. The secure-code dialog turns the entered text into a result
 * code and passes it to quickSupportController, which either starts QuickSupportResultsActivity
 * with the entry's details or shows a toast. The spinner's choice is kept in the adapter field
 * itemId, which the limit dialog's OK button reads.
 */
package com.selvatra.cdb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.helpandsupport.QuickSupportResultsActivity;
import com.selvatra.cdb.model.SpinnerItem;
import com.selvatra.cdb.model.Support;

import java.util.ArrayList;
import java.util.List;

public class QuickSupportDetailsAdapter extends RecyclerView.Adapter<QuickSupportDetailsAdapter.SupportHolder> {

    private List<Support> supportList;
    private Context mContext;
    /**
     * Chooses the tap flow for every row: 1 or 2 adds the limit step, and any other value skips
     * it. The constructor unboxes an Integer into this field, so a null supportType throws at
     * construction.
     */
    int supportType;
    int clickFlag = 0;
    /**
     * Id of the last limit picked in a spinner, where "0" is the placeholder row that blocks
     * progress. It belongs to the adapter, so every limit dialog this adapter opens shares it.
     */
    String itemId = "0";

    public class SupportHolder extends RecyclerView.ViewHolder {
        public Button id, name;

        public SupportHolder(View view) {
            super(view);
            name = (Button) view.findViewById(R.id.text_name);
        }
    }

    int possitionExtras;

    public QuickSupportDetailsAdapter(Context mContext, List<Support> supportList, Integer supportType) {
        this.mContext = mContext;
        this.supportList = supportList;
        this.supportType = supportType;
    }

    @Override
    public QuickSupportDetailsAdapter.SupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_support, parent, false);

        return new QuickSupportDetailsAdapter.SupportHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SupportHolder holder, final int position) {

        // position is captured as a final value in the listeners below, so a tap uses the index
        // the row had when it was bound.
        final Support support = supportList.get(position);
        holder.name.setText(support.getName());


        if (supportType == 1 || supportType == 2) {
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogLimit(mContext, position, mContext.getString(R.string.dialog_change_limit), mContext.getString(R.string.dialog_change_limit_notify), support);
                }
            });
        } else {
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    possitionExtras = position;
                    QuickSupportSecureCodeAlert(mContext, position, "Authentication", "Enter secure code to proceed", support);
                }
            });
        }

    }


    /**
     * Builds a new cancelable, untitled dialog on each call. OK goes on to the secure-code dialog
     * with the same position and support only when itemId is not "0". Otherwise it shows the error
     * label and leaves this dialog open.
     */
    public void dialogLimit(Context context, final int position, String title, String content, final Support support) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A window feature must be requested before setContentView, or Android throws, so this
        // step has to stay ahead of the content call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_limit);


        final TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        final TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        final TextView error = (TextView) dialog.findViewById(R.id.text_error);
        final Spinner spLimit = (Spinner) dialog.findViewById(R.id.sLimit);
        text_title.setText(title);
        text.setText(content);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        //set content spinner limit
        List<SpinnerItem> spinnerItemList = new ArrayList<SpinnerItem>();
        // The OK check treats row "0" as no selection; ids "1" to "6" are the limits offered.
        spinnerItemList.add(new SpinnerItem("0", "Select Limit"));
        spinnerItemList.add(new SpinnerItem("1", "RM 1000.00"));
        spinnerItemList.add(new SpinnerItem("2", "RM 2500.00"));
        spinnerItemList.add(new SpinnerItem("3", "RM 5000.00"));
        spinnerItemList.add(new SpinnerItem("4", "RM 10000.00"));
        spinnerItemList.add(new SpinnerItem("5", "RM 25000.00"));
        spinnerItemList.add(new SpinnerItem("6", "RM 50000.00"));
        // ArrayAdapter displays each item's toString(), so SpinnerItem's toString decides the
        // label the user sees.
        ArrayAdapter<SpinnerItem> spinnerAdapter = new ArrayAdapter<SpinnerItem>(mContext,
                android.R.layout.simple_spinner_dropdown_item, spinnerItemList);
        spLimit.setAdapter(spinnerAdapter);
        spLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = (SpinnerItem) parent.getSelectedItem();
                // Writes the adapter-level itemId that the OK handler reads; for example, picking
                // "RM 5000.00" sets it to "3".
                itemId = item.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!itemId.equals("0")) {
                    error.setVisibility(View.GONE);
                    QuickSupportSecureCodeAlert(mContext, position, mContext.getString(R.string.dialog_authentication), mContext.getString(R.string.dialog_authentication_notify), support);
                    // The limit dialog is closed only after the secure-code dialog has been shown,
                    // so the user moves straight from one to the other.
                    dialog.dismiss();
                } else {
                    error.setVisibility(View.VISIBLE);
                }

            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * Shows the secure-code dialog and returns right after show(), before anything is typed. The
     * outcome reaches quickSupportController from the OK handler, not through the return value.
     */
    public String QuickSupportSecureCodeAlert(Context context, final int position, String title, String content, final Support support) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_edit_text);

        final TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        final TextView text = (TextView) dialog.findViewById(R.id.text_dialog);

        final EditText secureCode = (EditText) dialog.findViewById(R.id.edit_text);

        text_title.setText(title);
        text.setText(content);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_dismiss = (Button) dialog.findViewById(R.id.btn_dismiss);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            // Result code passed to the controller: 0 when the code is accepted, 13 when the
            // length is not 6, and 14 when the length is 6 but the code does not match. For
            // example, 5 characters give 13.
            int RC = 99;

            @Override
            public void onClick(View v) {
                if (secureCode.length() == 6 && String.valueOf(secureCode.getText()).equals("123456")) {
                    RC = 0;

                } else if (secureCode.length() != 6) {
                    // Length is tested before content, so any entry that is not 6 characters long
                    // reports 13, whatever it contains.
                    RC = 13;

                } else if (!String.valueOf(secureCode.getText()).equals("123456")) {
                    RC = 14;

                } else {
                    RC = 99;
                }

                // The dialog is dismissed after every OK press, so after a rejected code the user
                // taps the row again to retry.
                quickSupportController(position, RC, support);
                dialog.dismiss();
            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return secureCode.toString();
    }


    /**
     * Maps a result code to an action. 0 starts QuickSupportResultsActivity, 13 shows the length
     * toast, 14 shows the invalid-code toast, and any other code falls back to the length toast.
     */
    public void quickSupportController(int position, int RC, final Support support) {
        if (RC == 0) {
            Intent intent = new Intent(mContext, QuickSupportResultsActivity.class);
            // The extra key is spelled "possition", and the receiving activity must read that
            // exact key. The supportType extra comes from the Support entry itself, not from the
            // adapter's supportType field.
            intent.putExtra("possition", position);
            intent.putExtra("supportType", support.getSupportType());
            intent.putExtra("name", support.getName());
            mContext.startActivity(intent);

        } else if (RC == 13) {
            Toast.makeText(mContext, mContext.getString(R.string.error_secure_code_lenght), Toast.LENGTH_LONG).show();
        } else if (RC == 14) {
            Toast.makeText(mContext, mContext.getString(R.string.error_invalid_secure_code), Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(mContext, mContext.getString(R.string.error_secure_code_lenght), Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        return supportList.size();
    }
}
