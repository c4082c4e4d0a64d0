/*
 * Builds and shows an AlertDialog through chained setters. builder() must run first because it
 * creates the title view and the AlertDialog.Builder that every setter writes into; show() then
 * creates the dialog, and dismiss() relies on it. Caller listeners are adapted so a
 * View.OnClickListener receives the real Button view. Bold text and link taps are applied only
 * after show(), because the button and message views exist only then.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Alert dialog set up in one chain: builder(), then title, message and up to two buttons, then
 * show(). A button runs its listener, when it has one, and closes the dialog.
 */
public class CustomAlertDialog {

    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private TextView mTitle;
    /**
     * Kept so show() can tell whether the message carries spans.
     */
    private CharSequence mMsg;
    /**
     * Only a flag; it is applied in show(), and the last setPositiveButton call that sets it wins.
     */
    private boolean isPositiveBold;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    public CustomAlertDialog builder() {
        mTitle = new TextView(mContext);
        // 20 dp in pixels, padding on the left, top and right with none below, so the message
        // follows the title closely.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                mContext.getResources().getDisplayMetrics());
        mTitle.setPadding(padding, padding, padding, 0);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Hidden until setTitle gives it text, so a dialog with no title shows no empty header.
        mTitle.setVisibility(View.GONE);
        mBuilder = new AlertDialog.Builder(mContext).setCustomTitle(mTitle);
        return this;
    }

    /**
     * The title view; callers may keep a tag on it.
     */
    public TextView getAlertDialogTitle() {
        return mTitle;
    }

    public CustomAlertDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int titleId) {
        return setTitle(mContext.getString(titleId));
    }

    /**
     * The message may hold clickable spans; they answer taps.
     */
    public CustomAlertDialog setMsg(CharSequence msg) {
        mMsg = msg;
        mBuilder.setMessage(msg);
        return this;
    }

    public CustomAlertDialog setMsg(int msgId) {
        // getText, not getString, keeps the styling spans of the resource text, which show() then
        // makes tappable.
        return setMsg(mContext.getText(msgId));
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, forward(listener));
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), listener);
    }

    /**
     * With isBold the positive button's text shows in bold.
     */
    public CustomAlertDialog setPositiveButton(int textId, boolean isBold, View.OnClickListener listener) {
        isPositiveBold = isBold;
        return setPositiveButton(textId, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, forward(listener));
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), listener);
    }

    /**
     * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so mDialog.getButton(which) hands the listener
     * the tapped button; mDialog is set in show() before any click can happen. With a null
     * listener the click only closes the dialog.
     */
    private DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(mDialog.getButton(which));
                }
            }
        };
    }

    public void show() {
        // A new dialog is created from the same builder on each call, and it replaces mDialog.
        mDialog = mBuilder.create();
        mDialog.show();
        // getButton returns a button only after show(), hence this order.
        if (isPositiveBold) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Clickable spans react to taps only with LinkMovementMethod on the message view; a plain
        // String skips this.
        if (mMsg instanceof Spanned) {
            ((TextView) mDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void dismiss() {
        // show() must have run first, or mDialog is still null.
        mDialog.dismiss();
    }
}
