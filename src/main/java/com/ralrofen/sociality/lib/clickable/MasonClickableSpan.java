package com.ralrofen.sociality.lib.clickable;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable stretch of text in a given colour, optionally underlined, that calls its listener.
 */
public class MasonClickableSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(View v);
    }

    private final int mColor;
    private final boolean mUnderline;
    private final OnClickListener mListener;

    public MasonClickableSpan(int color, boolean underline, OnClickListener listener) {
        mColor = color;
        mUnderline = underline;
        mListener = listener;
    }

    /**
     * The text with the span laid over the first place where clickableText occurs in it.
     */
    public static SpannableString getSpannableString(String text, String clickableText, MasonClickableSpan span) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(clickableText);
        if (start >= 0) {
            spannable.setSpan(span, start, start + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
