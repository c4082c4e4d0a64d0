package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The icon edit-text row for an email address, with the email keyboard.
 */
public class BeautifulEmailEdittext extends BeautifulEdittextWithIcon {

    public BeautifulEmailEdittext(Context context) {
        this(context, null);
    }

    public BeautifulEmailEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
