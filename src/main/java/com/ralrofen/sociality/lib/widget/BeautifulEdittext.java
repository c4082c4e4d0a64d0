package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain edit-text row whose focus changes are reported to the caller.
 */
public class BeautifulEdittext extends BeautifulEdittextParent {

    public BeautifulEdittext(Context context) {
        super(context);
    }

    public BeautifulEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }
}
