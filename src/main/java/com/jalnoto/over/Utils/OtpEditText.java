package com.jalnoto.over.Utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The field the OTP code is typed into: digits only, at most 6. */
public class OtpEditText extends AppCompatEditText {
    public static final int OTP_LENGTH = 6;

    public OtpEditText(Context context) {
        super(context);
        init();
    }

    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the super constructor has applied the XML attributes, so it overrides
        // any inputType set there.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any XML filters such as maxLength; longer typed or pasted text is cut to 6
        // characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
    }
}
