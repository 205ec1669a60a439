/*
 * Turns the typed digits into the masked form after every change. The watcher strips everything
 * but digits and rebuilds the slashed text. It writes that text back only when it differs from
 * what is shown, and the formatting flag stops that write-back from being formatted again.
 */
package com.mirarel.hello_geojit.Util.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Date field with the mask DD/MM/YYYY: it keeps up to 8 digits, typed or set with setText, and
 * shows them with the slashes put in, so "05031990" reads "05/03/1990" and getText() returns that.
 */
public class MaskedEditText extends AppCompatEditText {

    private static final String MASK = "DD/MM/YYYY";
    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHint(MASK);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at MASK's 10 characters, which is 8 digits plus the 2 slashes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MASK.length())});
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The replace below changes the text again and so calls this method once more; the
                // flag makes that inner call return at once.
                if (formatting) {
                    return;
                }
                // Example: "0503/1" gives the digits "05031", which the loop turns into "05/03/1".
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder masked = new StringBuilder();
                // Digits past the eighth are dropped.
                for (int i = 0; i < digits.length() && i < 8; i++) {
                    // A slash goes before the third and the fifth digit, giving DD/MM/YYYY.
                    if (i == 2 || i == 4) {
                        masked.append('/');
                    }
                    masked.append(digits.charAt(i));
                }
                // When the text is already in masked form, nothing is written back.
                if (!masked.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), masked);
                    formatting = false;
                }
            }
        });
    }
}
