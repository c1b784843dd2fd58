package com.selvatra.cdb.activity.dynamicform;

import android.content.Context;
import android.util.AttributeSet;

import com.selvatra.cdb.utils.ATMEditText;

/**
 * Transfer amount field: ATM-style entry with two decimals and no grouping, so the text stays
 * readable by Double.parseDouble (e.g. "1234.50").
 */
public class EdiTxtAutoDecimal extends ATMEditText {

    public EdiTxtAutoDecimal(Context context) {
        super(context);
    }

    public EdiTxtAutoDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdiTxtAutoDecimal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
