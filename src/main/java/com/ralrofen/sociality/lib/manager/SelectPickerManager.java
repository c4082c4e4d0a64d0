/*
 * Builds a list-picker Dialog from the select_list_dialog_view layout. Every overload resolves its
 * title and fills in defaults, then delegates to the seven-argument createDialog. That method
 * picks a theme and a layout change from the style code, dims the window behind, makes the back
 * button and the root view cancel the dialog, sets the title and binds a SelectPickerItemAdapter
 * over the given MustacheBean array. The returned dialog is not shown, so callers must call show()
 * on it.
 */
package com.ralrofen.sociality.lib.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class SelectPickerManager {
    /**
     * Resolves titleID through the context's resources, then passes style -1, which applies the
     * universal_dialog theme and hides the OK button.
     */
    public static Dialog createDialog(final Context context, final int titleID, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem, boolean isAutoCancel) {
        return  createDialog(context, context.getResources().getString(titleID), mustacheList, selected, chooseItem, -1, isAutoCancel);
    }
    /**
     * Same as the titleID overload above, with isAutoCancel fixed to true.
     */
    public static Dialog createDialog(final Context context, final int titleID, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return  createDialog(context, context.getResources().getString(titleID), mustacheList, selected, chooseItem, -1, true);
    }
    public static Dialog createDialog(final Context context, final String title, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return  createDialog(context, title, mustacheList, selected, chooseItem, -1, true);
    }

    /**
     * Passes style -2, which createDialog also builds with universal_dialog and the OK button
     * hidden.
     */
    public static Dialog createDialogNoConfirmButton(final Context context, final String title, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return  createDialog(context, title, mustacheList, selected, chooseItem, -2, true);
    }
    public static Dialog createDialogNoConfirmButton(final Context context, final int titleID, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem) {
        return  createDialog(context, context.getResources().getString(titleID), mustacheList, selected, chooseItem, -2, true);
    }

    /**
     * String-title form of the isAutoCancel overload, again with style -1.
     */
    public static Dialog createDialog(final Context context, final String title, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem, boolean isAutoCancel) {
        return  createDialog(context, title, mustacheList, selected, chooseItem, -1, isAutoCancel);
    }
    /**
     * create dialog
     */
    public static Dialog createDialog(final Context context, final String title, MustacheBean[] mustacheList, String selected, SelectPickerItemAdapter.ChooseItem chooseItem, int style, boolean isAutoCancel) {
        // -1 and -2 are this class's own codes. Any other value is used as a dialog theme resource
        // id, and R.style.state_city_dialog also gets a full-size list container.
        Dialog mDialog = null;
        if (style == -1) {
            mDialog = new Dialog(context, R.style.universal_dialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            ImageButton mImageButtonOK = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);
            mImageButtonOK.setVisibility(View.INVISIBLE);
        }else if (style == -2) {
            mDialog = new Dialog(context, R.style.universal_dialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            ImageButton mImageButtonOK = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);
            mImageButtonOK.setVisibility(View.INVISIBLE);
        }else if(style == R.style.state_city_dialog){
            mDialog = new Dialog(context, style);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            // The list container's layout parameters are replaced with MATCH_PARENT on both axes,
            // so under this theme the picker fills the dialog window.
            LinearLayout mLinearLayout = (LinearLayout) mDialog.findViewById(R.id.linearlayout_selection_list);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mLinearLayout.setLayoutParams(layoutParams);
        }else{
            mDialog = new Dialog(context, style);
            mDialog.setContentView(R.layout.select_list_dialog_view);
        }
        // Alpha 1.0 keeps the dialog itself opaque. FLAG_DIM_BEHIND must be added for dimAmount to
        // darken the screen behind it.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.alpha = 1.0f;
        //设置对话框周围区域背景透明度，取值0~1，1表示不透明。0表示完全透明。（默认为0.5）
        params.dimAmount = .5f;
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // A final copy, so that the anonymous click listeners below can capture the dialog.
        final  Dialog dialog = mDialog;
        // The back button is made visible whatever the layout says. It cancels rather than
        // dismisses, so any cancel listener the caller sets will run.
        ImageButton back = (ImageButton) mDialog.findViewById(R.id.imgbutton_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Clicks that reach the layout's root view also cancel the dialog, so a tap outside the
        // list closes the picker.
        ViewGroup viewGroup = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView mTitle = (TextView) mDialog.findViewById(R.id.textView_actionbar_title);
        mTitle.setText(title);

        ListView mListView = (ListView) mDialog.findViewById(R.id.select_list);
        // The adapter receives the callback, the current selection, the dialog and isAutoCancel,
        // so item choice and any closing after a pick are handled inside the adapter.
        SelectPickerItemAdapter mAdapter = new SelectPickerItemAdapter(context, mustacheList, chooseItem, selected, mDialog, isAutoCancel);
        mListView.setAdapter(mAdapter);
        return mDialog;
    }
}
