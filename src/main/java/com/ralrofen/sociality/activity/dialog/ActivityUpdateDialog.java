/*
 * Shows a popup with three buttons, bound by annotation through MasonViewUtils, to upload a photo,
 * post a text status or cancel. Posting a status opens an ActivityEditDialog limited to a
 * configured length; its OK button sends the text through RequestHelper.updateActivityStatus while
 * a progress dialog is shown. On success the editor closes, the text is broadcast locally under
 * the UPDATE_ACTIVITY_STATUS action and a toast confirms; on error a toast is shown and the editor
 * stays open. Photo upload opens the ImageSelector page with the same arguments as the editor's
 * upload bar.
 */
package com.ralrofen.sociality.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.am.utility.utils.ToastHelper;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

public class ActivityUpdateDialog extends Dialog {

    private Context mContext;

    private CustomProgressDialog loadingDialog;

    private Boolean luxuryshow = false;

    public ActivityUpdateDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upload_activity, null);
        setContentView(contentView);

        // The ids named in @OnClickEvent are resolved against this inflated view, so injection has
        // to follow setContentView with the same view.
        MasonViewUtils.getInstance(context).inject(this, contentView);
    }

    public ActivityUpdateDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    public ActivityUpdateDialog(Context context, Boolean luxuryshow) {
        this(context, R.style.popup_dialog);
        // Set after the delegated constructor finishes; it is read only when a button is clicked,
        // so the order is harmless.
        this.luxuryshow = luxuryshow;
    }

    /**
     * Ids are given as resource names; the handler tells the buttons apart by comparing the view
     * id with the matching R.id values.
     */
    @OnClickEvent(
            ids = {
                    "btnUploadPhoto", "btnUpdateStatus", "btnCancel"
            }
    )
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.btnUpdateStatus) {
            // The editor is created and shown first, then this popup closes, leaving only the
            // editor on screen.
            httpUpdateStatus();
            dismiss();
        } else if (id == R.id.btnUploadPhoto) {
            Bundle b = new Bundle();
            // Same argument choice as the editor's upload bar: choice 2, caller 49 and argument 9
            // with luxuryshow, else caller 87 plus choice 1 when the resource flag is true.
            if (luxuryshow) {
                b.putInt("ImageSelectorCHOICE", 2);
                b.putInt("ImageSelectorCallFrom", 49);
                b.putInt("ImageSelectorCallFromArgs", 9);
            } else {
                if (getContext().getResources().getBoolean(R.bool.app_support_luxury_show)) {
                    b.putInt("ImageSelectorCHOICE", 1);
                }
                b.putInt("ImageSelectorCallFrom", 87);
            }
            ActivityUtils.openPage(mContext, "ImageSelector", b);
            dismiss();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    private void httpUpdateStatus() {
        final ActivityEditDialog editDialog = new ActivityEditDialog(mContext, luxuryshow);
        editDialog.setTitle(mContext.getResources().getString(R.string.Update_Status));
        editDialog.setLetterMaxCount(mContext.getResources().getInteger(R.integer.activity_status_max_text_length));
        editDialog.setHint(mContext.getResources().getString(R.string.Say_something_of_update_status));
        editDialog.setOKOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // Whitespace-only text sends nothing and leaves the editor open; non-empty text is
                // sent as typed, without trimming.
                if (editDialog.getContent().trim().length() != 0) {
                    // A new progress dialog is made for each send and kept in the field so both
                    // callbacks can close it.
                    loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
                    loadingDialog.show();

                    RequestHelper.updateActivityStatus(new HttpHelper(), editDialog.getContent(), new CustomRequestCallBack(mContext) {

                        @Override
                        public void onSuccess(String result) {
                            loadingDialog.cancel();
                            editDialog.dismiss();

                            Intent intent = new Intent("android.intent.action.UPDATE_ACTIVITY_STATUS");
                            // The broadcast text is read from the field when the response arrives,
                            // not taken from the value that was sent.
                            intent.putExtra("content", editDialog.mEditTextContent.getText().toString());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            ToastHelper.showToast(mContext, R.string.activity_update_status_success);
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            loadingDialog.cancel();
                            ToastHelper.showToast(mContext, R.string.activity_update_status_failed);
                        }
                    });
                }
            }
        });
        editDialog.show();
    }
}
