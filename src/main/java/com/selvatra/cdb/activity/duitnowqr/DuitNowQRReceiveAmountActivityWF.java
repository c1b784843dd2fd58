/*
 * Collects an amount to receive and, when validInput accepts it, shows the shared CustomDialog
 * overlay before starting DuitNowQRGenerator. The untrimmed text goes under "toReceiveAmount" and
 * the integer 1 under "viewPager". The up arrow also opens DuitNowQRGenerator, and back uses the
 * default handling followed by finish().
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
import com.selvatra.cdb.utils.CustomDialog;

public class DuitNowQRReceiveAmountActivityWF extends AppCompatActivity
{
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
                        // Stored untrimmed, so " 5 " passes validInput, which trims, and is sent
                        // with its spaces.
                        toReceiveAmount=inputAmount.getText().toString();
                        if (validInput())
                        {
                            // The overlay is shown before startActivity and is not dismissed
                            // anywhere in this class.
                            CustomDialog.getInstance().showOverlay(mContext);
                            Intent intent=new Intent(DuitNowQRReceiveAmountActivityWF.this,DuitNowQRGenerator.class);
                            intent.putExtra
                                    ("toReceiveAmount",toReceiveAmount);
                            intent.putExtra("viewPager",1);
                            startActivity(intent);
                        }

                    }
                });
    }

    /**
     * An empty field, "0" or "0.00" is rejected; any other text is sent on as the amount.
     */
    private boolean validInput()
    {
        Boolean proceed=true;
        // Trimming makes whitespace-only input count as empty and " 0.00 " fail like "0.00". Other
        // zero forms such as "0.0" still pass.
        String amount=inputAmount.getText().toString().trim();
        if (amount.isEmpty() || amount.equals("0") || amount.equals("0.00"))
        {
            // One error message and one focus request, whichever of the three cases fails.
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
            // Up opens DuitNowQRGenerator without finishing this screen.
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
