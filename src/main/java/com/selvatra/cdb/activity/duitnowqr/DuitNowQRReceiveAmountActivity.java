/*
 * Takes an amount to receive from a text field and, once validInput accepts it, starts
 * DuitNowQRActivity with the raw text under "toReceiveAmount" and the integer 1 under "viewPager".
 * Validation runs on each tap of the continue button, and the field shows an error when it fails.
 * The toolbar's up arrow opens DuitNowQRGenerator, while the back key uses the default back
 * handling followed by finish().
 */
package com.selvatra.cdb.activity.duitnowqr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvatra.cdb.R;

public class DuitNowQRReceiveAmountActivity extends AppCompatActivity
{
    /**
     * Set from the field on each continue tap and sent as is, untrimmed, so "10.50" goes on as
     * exactly that string.
     */
    String toReceiveAmount;
    private Button buttonContinue;
    private EditText inputAmount;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super
                .onCreate(savedInstanceState);
        setContentView
                (R.layout.activity_duitnow_qr_receive_amount);
        mContext=this;
        buttonContinue=(Button)findViewById
                (R.id.button_next);
        inputAmount=(EditText)findViewById
                (R.id.input_amount);
        Toolbar toolbar=(Toolbar)findViewById
                (R.id.toolbar);
        TextView toolbarTitle=(TextView)findViewById
                (R.id.toolbar_title);
        toolbarTitle.setText
                ("DuitNow QR");
        setSupportActionBar
                (toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled
                (true);
        getSupportActionBar().setDisplayShowHomeEnabled
                (true);
        buttonContinue.setOnClickListener
                (new View.OnClickListener()
                {
                    @Override
                    public void onClick
                            (View v)
                    {
                        // validInput reads the field again itself, so within one tap both see the
                        // same text.
                        toReceiveAmount=inputAmount.getText().toString();
                        if (validInput())
                        {
                            Intent intent=new Intent(DuitNowQRReceiveAmountActivity.this,DuitNowQRActivity.class);
                            intent.putExtra
                                    ("toReceiveAmount",toReceiveAmount);
                            intent.putExtra("viewPager",1);
                            startActivity(intent);
                        }

                    }
                });
    }

    /**
     * Runs three separate checks that all set the same error message, so a later failing check
     * replaces an earlier one's message. Only the "0.00" check moves focus to the field. Any text
     * not rejected passes, including "0.0" or "00".
     */
    private boolean validInput()
    {
        Boolean proceed=true;
        // The field text is used as the pattern and the empty string as the input, so an empty
        // field yields true.
        boolean empty="".matches(inputAmount.getText().toString());
        if(empty)
        {
            inputAmount.setError
                    (getString(R.string.error_amount_empty));
            proceed=false;
        }
        boolean zero="0".matches(inputAmount.getText().toString());
        if(zero)
        {
            inputAmount.setError
                    (getString(R.string.error_amount_empty));
            proceed=false;
        }
        if (inputAmount.getText().toString().equals("0.00"))
        {
            inputAmount.setError
                    (getString(R.string.error_amount_empty));
            inputAmount.requestFocus();
            proceed=false;
        }

        return proceed;
    }

    @Override
    public boolean onOptionsItemSelected
            (MenuItem item)
    {
        int id = item.getItemId
                ();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            // Opens DuitNowQRGenerator without finishing this screen, instead of stepping back.
            Intent intent=new Intent(this,DuitNowQRGenerator.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected
                (item);
    }

    @Override
    public void onBackPressed
            ()
    {
        super
                .onBackPressed();
        finish();
    }

}
