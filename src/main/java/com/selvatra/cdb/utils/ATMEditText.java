/*
 * Keeps the text a formatted amount along two paths. A TextWatcher rebuilds the text from the
 * typed digits, and a setText override formats text set from code. Both use format, and each
 * option setter calls reformat so the current text is redrawn at once. The formatting flag stops
 * one path from re-running the other while it writes text, and ready keeps setText from formatting
 * before init has run.
 */
package com.selvatra.cdb.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount field that fills like an ATM: typed digits enter from the right, so 1, 2, 3 reads 0.01,
 * 0.12, 1.23 with decimals on. Text set from code is taken as an amount ("50" shows 50.00).
 * Grouping: setDelimiter uses "," and setSpacing " " between thousands.
 */
public class ATMEditText extends EditText {
    private boolean delimiter;
    private boolean spacing;
    private boolean decimals = true;
    /**
     * False while the EditText constructor runs, which may call setText from XML before this
     * class's fields are initialised (decimals is still false then).
     */
    private boolean ready;
    private boolean formatting;

    public ATMEditText(Context context) {
        super(context);
        init();
    }

    public ATMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ATMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Typing 4 after "1.23" gives "1.234", then digits "1234", then 12.34; deleting
                // from "0.01" leaves "0.0", whose digits "00" strip to "", so the field empties.
                String digits = s.toString().replaceAll("\\D", "").replaceFirst("^0+", "");
                String text = digits.isEmpty() ? "" : format(new BigDecimal(digits).movePointLeft(decimals ? 2 : 0));
                // Skipping equal text avoids rewriting the field and moving the cursor needlessly.
                if (!text.equals(s.toString())) {
                    formatting = true;
                    setText(text);
                    // The cursor goes to the end, so the next digit enters from the right.
                    setSelection(text.length());
                    formatting = false;
                }
            }
        });
        ready = true;
        // Formats any text set during construction, now that ready is true.
        reformat();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (ready && !formatting && text != null && text.length() > 0) {
            try {
                // HALF_UP rounding, so "1.005" shows 1.01; with decimals off, "12.5" shows 13.
                text = format(new BigDecimal(clean(text)));
            } catch (NumberFormatException ignored) {
                // Not a number: the watcher keeps its digits only.
            }
        }
        super.setText(text, type);
    }

    public void setDelimiter(boolean delimiter) {
        this.delimiter = delimiter;
        reformat();
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
        reformat();
    }

    public void setDecimals(boolean decimals) {
        this.decimals = decimals;
        reformat();
    }

    /**
     * The amount without separators, 0 when empty.
     */
    public double getCleanDoubleValue() {
        try {
            String value = clean(getText());
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void reformat() {
        if (getText() != null && getText().length() > 0) {
            // Turning decimals off on "12.34" gives "12"; turning it back on gives "12.00", which
            // the watcher reads again as 12.00.
            setText(getText().toString());
        }
    }

    private static String clean(CharSequence text) {
        return text.toString().replaceAll("[^0-9.]", "");
    }

    private String format(BigDecimal value) {
        // US symbols keep '.' as the decimal point, which clean and BigDecimal read back.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        symbols.setGroupingSeparator(spacing ? ' ' : ',');
        DecimalFormat format = new DecimalFormat(decimals ? "#,##0.00" : "#,##0", symbols);
        // With both flags set, the separator is a space.
        format.setGroupingUsed(delimiter || spacing);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
