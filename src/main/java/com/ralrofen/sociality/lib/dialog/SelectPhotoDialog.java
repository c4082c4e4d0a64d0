/*
 * An alert dialog with a two-row list and a Cancel button; every choice reaches OnItemListener
 * with the dialog and an index. Tapping a row does not close the dialog, and the listener gets the
 * dialog so it can dismiss it. Cancel closes it and reports 2; Back is overridden to do the same,
 * and outside taps are ignored. All three paths call the listener, so it must be set before
 * showing.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;

import com.ralrofen.sociality.lib.R;

/**
 * Offers where a photo comes from: item 0 takes one with the camera, item 1 picks one from the
 * gallery, and Cancel (or Back) reports item 2.
 */
public class SelectPhotoDialog extends AlertDialog {

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int which);
    }

    /**
     * One past the two list positions, so it cannot clash with a row.
     */
    private static final int ITEM_CANCEL = 2;

    private OnItemListener mItemListener;

    public SelectPhotoDialog(Context context) {
        super(context);
        ListView listView = new ListView(context);
        // The array order fixes the indices: 0 is take photo, 1 is choose photo.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{context.getString(R.string.widget_take_photo), context.getString(R.string.widget_choose_photo)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mItemListener.onItemClicked(SelectPhotoDialog.this, position);
            }
        });
        setView(listView);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mItemListener.onItemClicked(SelectPhotoDialog.this, ITEM_CANCEL);
            }
        });
        // Otherwise an outside tap would close the dialog without any report.
        setCanceledOnTouchOutside(false);
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    @Override
    public void onBackPressed() {
        dismiss();
        mItemListener.onItemClicked(this, ITEM_CANCEL);
    }
}
