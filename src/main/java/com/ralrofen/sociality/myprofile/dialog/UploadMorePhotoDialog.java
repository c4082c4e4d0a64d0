/*
 * Shows a borderless, full-width dialog after a photo upload, with the newest picture of one of
 * the user's albums and, for album types 0 and 1, how many more photos the configured limit still
 * allows. getInstance stores the album type in the arguments. onViewCreated reads it back after
 * onCreateView has injected the views, and initView then fills them from the cached user data.
 * Each of the three buttons closes the dialog, either after opening the "ImageSelector" page with
 * a bundle built from the album type or on its own, and then reports "upload_more" or "done" to
 * the optional listener.
 */
package com.ralrofen.sociality.myprofile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;

public class UploadMorePhotoDialog extends DialogFragment {
    /**
     * Argument key under which getInstance stores the album type and onViewCreated reads it back.
     */
    public static final String ARG_PHOTO_TYPE = "arg_photo_type";
    /**
     * Album type: 0, 1 and 2 select the branches in initView and onClickEvent, and -1 makes
     * onViewCreated skip initView. It stays 0 when no arguments are set.
     */
    private int photoType;
    @BindViewById(id = "tvLeft")
    private TextView tvLeft;
    @BindViewById(id = "ivUploadedPhoto")
    private ImageView ivUploadedPhoto;
    /**
     * Captured in onCreateView and used for resources and page opening; it is null before then.
     */
    private Context mContext;

    public static final String OPERATE_TYPE_UPLOAD_MORE = "upload_more";
    public static final String OPERATE_TYPE_DONE = "done";

    /**
     * Assigned by the caller. When it is null, the buttons still open pages and dismiss, but
     * nothing is reported.
     */
    public OnOperateClickListener mOnOperateClickListener;

    public interface OnOperateClickListener {
        void onOperateClick(String operateType);
    }

    /**
     * The type travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so onViewCreated can still read it then.
     */
    public static UploadMorePhotoDialog getInstance(int photoType) {
        UploadMorePhotoDialog mUploadMorePhotoDialog = new UploadMorePhotoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PHOTO_TYPE, photoType);
        mUploadMorePhotoDialog.setArguments(bundle);
        return mUploadMorePhotoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Removes the title bar and makes the window background transparent, so only the layout's
        // own background shows.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_upload_more_photos, container);
        // Injection runs before the view is returned, so tvLeft and ivUploadedPhoto are bound by
        // the time onViewCreated calls initView.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            photoType = getArguments().getInt(ARG_PHOTO_TYPE);
        }
        if (-1 != photoType) {
            initView();
        }
    }

    private void initView() {
        tvLeft.setVisibility(View.VISIBLE);
        UserProfileBean userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        LinkedList<PictureBean> pictureList = new LinkedList<>();
        int limitUploadPhotosSize;
        int leftUploadPhotosSize;
        // Remaining-count example: with a limit of 6 and 4 stored pictures, 6 - 4 = 2 and the text
        // reads "... up to 2 more". With 6 or more stored pictures the result is below 1 and the
        // hint is hidden.
        switch (photoType) {
            case 0:
                //公开相册照片
                limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.public_album_num);
                // The public count comes from the user bean's pictures, while the private count in
                // case 1 comes from the profile bean's private_pictures.
                leftUploadPhotosSize = limitUploadPhotosSize - CacheUtils.getInstance().getUserBean().getPictures().size();
                if (leftUploadPhotosSize < 1) {
                    tvLeft.setVisibility(View.GONE);
                } else {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText("Your can upload up to " + leftUploadPhotosSize + " more");
                }
                pictureList = CacheUtils.getInstance().getUserBean().getPictures();
                break;
            case 1:
                //私人相册
                limitUploadPhotosSize = mContext.getResources().getInteger(R.integer.private_album_num);
                leftUploadPhotosSize = limitUploadPhotosSize - userProfileBean.getPrivate_pictures().size();
                if (leftUploadPhotosSize < 1) {
                    tvLeft.setVisibility(View.GONE);
                } else {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText("Your can upload up to " + leftUploadPhotosSize + " more");
                }
                pictureList = userProfileBean.getPrivate_pictures();
                break;
            case 2:
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(mContext.getResources().getString(R.string.dialog_upload_more_photos_tips_left));
                // Type 2 shows a fixed tip with no count and reads the list stored under key "9"
                // in the extra pictures, cast to LinkedList.
                pictureList = (LinkedList) userProfileBean.getExtra_pictures().get("9");
                break;
            default:
                break;
        }
        // The last element is taken as the just-uploaded photo, so the chosen list must hold at
        // least one picture.
        PictureBean uploadedPhoto = pictureList.get(pictureList.size() - 1);
        UserBaseInfoManager.setNormalPicture(ivUploadedPhoto, uploadedPhoto.getPicture(), false, true);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The full-width layout is applied in onStart, when the dialog's window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each click first builds the selector bundle from the album type, and type 2 adds an extra
     * argument. The two upload buttons differ only in the show_camera_intent flag (1 for camera, 0
     * for library). The listener is called after dismiss().
     */
    @OnClickEvent(ids = {"btnTakePhoto", "btnChooseFromLibrary", "btnDone"})
    public void onClickEvent(View v) {
        int viewId = v.getId();
        Bundle bundle = new Bundle();
        // This stays empty when the clicked id matches none of the three buttons, so the listener
        // would then receive "".
        String operateType = "";
        switch (photoType) {
            case 0:
                bundle.putInt("ImageSelectorCallFrom", 15);
                break;
            case 1:
                bundle.putInt("ImageSelectorCallFrom", 49);
                break;
            case 2:
                bundle.putInt("ImageSelectorCallFrom", 49);
                bundle.putInt("ImageSelectorCallFromArgs", 9);
                break;
            default:
                break;
        }
        if (viewId == R.id.btnTakePhoto) {
            bundle.putInt("show_camera_intent", 1);
            ActivityUtils.openPage(mContext, "ImageSelector", bundle);
            operateType = OPERATE_TYPE_UPLOAD_MORE;
            dismiss();
        } else if (viewId == R.id.btnChooseFromLibrary) {
            bundle.putInt("show_camera_intent", 0);
            ActivityUtils.openPage(mContext, "ImageSelector", bundle);
            operateType = OPERATE_TYPE_UPLOAD_MORE;
            dismiss();
        } else if (viewId == R.id.btnDone) {
            operateType = OPERATE_TYPE_DONE;
            dismiss();
        }
        if (null != mOnOperateClickListener) {
            mOnOperateClickListener.onOperateClick(operateType);
        }
    }

}
