/*
 * Runs a pick, crop and upload flow: initUI reads the launch extras and starts the camera, the
 * gallery picker fragment or a dialog asking which of the two. Each route reaches startCrop, which
 * scales the image, rejects anything under 300 pixels on either side and shows it in the crop view
 * with a minimum crop length from setCropLength. Confirming the crop either posts a
 * CropedServiceEvent at once when the source code is -1, or opens EditPhotoDialog, whose onOK
 * callback checks the upload quota (skipped for album type 9) and then uploads. mServiceInfo,
 * mAlbumType and mAboutLuxure are set in initUI, may be rewritten in onOK, and steer both the
 * dialog chosen and the event posted after a successful upload.
 */
package com.ralrofen.sociality.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.ResultBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.EditPhotoDialog;
import com.ralrofen.sociality.lib.dialog.SelectPhotoDialog;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.BitmapUtil;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;

@BindLayoutById(layoutId = "activity_image_selector")
public class ImageSelectorActivity extends ToolbarActivity implements MultiImageSelectorFragment.Callback,
        EditPhotoDialog.EditPhotoDialogCallBack, SelectPhotoDialog.OnItemListener {
    /**
     * 启动动作
     **/
    public final static String PHOTO_COMMAND_FROM = "ImageSelectorCallFrom";
    /**
     * 启动动作中的参数进行传递
     */
    public final static String PHOTO_COMMAND_FROM_ARGS = "ImageSelectorCallFromArgs";
    /**
     * 选择想要的内容
     */
    public final static String PHOTO_COMMAND_CHOICE = "ImageSelectorCHOICE";
    /**
     * 1：活动模式；2：豪华版模式；-1：仅选择照片的模式，不上传
     */
    public final static int TODO_ACTIVITY_PHOTO = 1;
    /**
     * mAboutLuxure is compared with these two values in onCropClick and onOK; in either mode the
     * photo type picked in EditPhotoDialog replaces mServiceInfo.
     */
    public final static int TODO_LUXURY_PHOTO = 2;
    /**
     * Compared with mServiceInfo, not mAboutLuxure: a crop confirmed under this source code is
     * posted as an event with no dialog and no network call.
     */
    public final static int PHOTO_JUST_GET_NEVER_UPLOAD = -1;

    /**
     * Request code for create a photo.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Keys read in initUI; EXTRA_SELECT_COUNT and EXTRA_SELECT_MODE are also reused as keys in the
     * bundle handed to the picker fragment.
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SHOW_CAMERA_INTENT = "show_camera_intent";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Result data.
     */
    private ArrayList<String> resultList = new ArrayList<String>();
    /**
     * Is taking photo.
     */
    private boolean isOnCamera = false;
    /**
     * Crop container.
     */
    @BindViewById(id = "crop_root_view")
    private ViewGroup mCropRootView = null;
    /**
     * Crop view.
     */
    @BindViewById(id = "crop_image_view")
    private CropImageView mCropImageView = null;
    /**
     * Base title container.
     */
    private View mTitleContainer = null;
    /**
     * Base fragment.
     */
    private Fragment mFragment = null;
    /**
     * Service info.
     */
    private int mServiceInfo = 15;
    /**
     * Base count.
     */
    private int mDefaultCount;
    /**
     * 隐私信息
     */
    private int mPrivateInfo = 0;
    /**
     * 影集相册类型
     */
    private int mAlbumType = -1;
    /**
     * 是否是豪华版的图片
     */
    private int mAboutLuxure = -1;
    /**
     * Progress dialog.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Commit dialog.
     */
    private EditPhotoDialog mEditPhotoDialog = null;
    /**
     * Uri of the captured image.
     */
    private Uri fileUri = null;

    /**
     * Create file uri used to store captured image.
     */
    private static Uri getOutputMediaFileUri() {
        // Null comes through from getOutputMediaFile when the pictures folder cannot be created;
        // takePic then closes the activity.
        File file = getOutputMediaFile();
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Create file used to store captured image.
     *
     * @return file created.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyMasonCameraApp");
        // Only the directory is created here; the image file itself is left for the camera app to
        // write.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The name is fixed, so every capture targets the same path, which also lets
        // onActivityResult rebuild the URI.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_MASON_COM_198617.jpg");
        return mediaFile;

    }

    /**
     * Call camera to take picture.
     */
    private void takePic() {
        // Raised before the URI check, so isOnCamera reports true as soon as a capture is
        // attempted; the finish() override clears it again if storage is unavailable.
        isOnCamera = true;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri();
        if (fileUri == null) {
            finish();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 设置图片存储路径
        // The result arrives in onActivityResult under request code 100, which crops the file at
        // fileUri.
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Show the picture picker.
     */
    private void showPicPicer() {
        // The toolbar hidden in initUI is shown while the picker is on screen.
        mTitleContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        // Always single mode with the picker's own camera tile off, so a tap reaches
        // onSingleImageSelected and goes straight to cropping; resultList is passed as the
        // preselection.
        bundle.putInt(EXTRA_SELECT_MODE, MODE_SINGLE);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, false);
        bundle.putStringArrayList("default_result", resultList);
        mFragment = Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);

        // Kept in mFragment so startHandleBitmap can hide it and repickedImage can show the same
        // instance again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_image_selector_container, mFragment).commit();
    }

    /**
     * Show select dialog.
     */
    private void showSelectDialog() {
        SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.setItemListener(this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) { // 照相返回

            if (resultCode == RESULT_OK) {// 照相成功
                if (fileUri == null) {
                    // The capture path is fixed, so it can be rebuilt after recreation.
                    fileUri = getOutputMediaFileUri();
                }
                // 启动畫面切圖
                startCrop(new File(fileUri.getPath()));
            } else if (resultCode == RESULT_CANCELED) {// 取消照相
                // Cancelling or failing a capture closes the whole activity rather than returning
                // to the chooser.
                finish();
            } else {// 照相失败
                finish();
            }
        }
    }

    @Override
    protected void initUI() {
        mTitleContainer = findViewById(R.id.tool_bar_container);
        // Hidden until it is needed; showPicPicer and startHandleBitmap make it visible again.
        mTitleContainer.setVisibility(View.GONE);
        // 添加透明的背景
        getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.transparent_background)));
        // 判断启动的是单图还是多图
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // When the caller omits these extras, the defaults are one image, single mode, source code
        // 15, album type -1 and choice -1.
        mDefaultCount = extras.getInt(EXTRA_SELECT_COUNT, 1);
        int mode = extras.getInt(EXTRA_SELECT_MODE, MODE_SINGLE);
        // If use multi mode then get the default result list.
        if (mode == MODE_MULTI && intent.hasExtra("default_list")) {
            resultList = extras.getStringArrayList("default_list");
        }
        mServiceInfo = extras.getInt(PHOTO_COMMAND_FROM, 15);
        mAlbumType = extras.getInt(PHOTO_COMMAND_FROM_ARGS, -1);
        mAboutLuxure = extras.getInt(PHOTO_COMMAND_CHOICE, -1);
        // The private flag is 1 only when no album type came in and the source code is 49; for
        // example source 49 with album type 3 gives 0. onOK sends it with the quota check.
        mPrivateInfo = (mAlbumType == -1 && mServiceInfo == 49) ? 1
                : 0;
        // 1 opens the camera, 0 opens the picker, and anything else, including the missing-extra
        // default of -1, asks through SelectPhotoDialog.
        showCameraIntent = extras.getInt(EXTRA_SHOW_CAMERA_INTENT, -1);
        if (showCameraIntent == 1) {
            takePic();
        } else if (showCameraIntent == 0) {
            showPicPicer();
        } else {
            showSelectDialog();
        }
    }

    @Override
    public void onItemClicked(Dialog dialog, int which) {
        // Position 0 is the camera and 1 the gallery, each after cancelling the dialog; any other
        // position ends the activity.
        switch (which) {
            case 0:
                dialog.cancel();
                takePic();
                break;
            case 1:
                dialog.cancel();
                showPicPicer();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 设置最小的裁剪范围:
     * <p>
     * 例如:
     * <p>
     * 需求是小于等于300px不予许裁剪
     * <p>
     * <p>
     * <p>
     * <p>
     * 竖屏:四块区域
     * <p>
     * -----------
     * 1 |  2
     * -----------
     * 3 |  4
     * -----------
     * <p>
     * 图片的宽 W
     * <p>
     * 图片的高 H
     * <p>
     * 屏幕的宽 W0
     * <p>
     * 屏幕的高 H0
     * <p>
     * 计算:
     * <p>
     * 裁剪框的最小范围 = 300 > min  ? min : 300, 默认300
     */
    private void setCropLength(Bitmap bitmap) {
        // 屏幕的宽高
        final int W0 = ScreenUtils.getScreenWidth(this);
        final int H0 = ScreenUtils.getScreenHeight(this);
        // 图片的宽高
        final int W = bitmap.getWidth();
        final int H = bitmap.getHeight();
        // Each branch scales one screen side by the image's aspect ratio with integer division,
        // and the four-way split covers every case. For example, on a 1080x1920 screen a 3000x400
        // image takes the third branch, 1080*400/3000 = 144, so the minimum is 144, while a
        // 2000x3000 image takes the second branch, 1920*2000/3000 = 1280.
        int min = 300;
        if (W >= W0 && H >= H0 && W - W0 >= H - H0) {
            // 1区域
            min = W0 * H / W;
        } else if (W >= W0 && H >= H0 && W - W0 < H - H0) {
            // 2区域
            min = H0 * W / H;
        } else if (W >= W0 && H < H0) {
            // 3区域
            min = W0 * H / W;
        } else if (W < W0 && H >= H0) {
            // 2区域
            min = H0 * W / H;
        } else if (W < W0 && H < H0 && W0 - W >= H0 - H) {
            // 1区域
            min = H0 * W / H;
        } else if (W < W0 && H < H0 && W0 - W < H0 - H) {
            // 4区域
            min = W0 * H / W;
        }
        // The cap holds the minimum at 300 or less, so the 1280 above becomes 300 while 144 passes
        // through unchanged.
        min = min > 300 ? 300 : min;
        mCropImageView.setMiniCropLength(min);
    }

    @Override
    public void onSingleImageSelected(String path) {
        // The picker is opened in single mode, so a tap arrives here and goes straight to
        // cropping.
        startCrop(new File(path));
    }

    @Override
    public void onImageSelected(String path) {
    }

    @Override
    public void onImageUnselected(String path) {
    }

    @Override
    public void onCameraShot(File imageFile) {
        startCrop(imageFile);
    }

    /**
     * Whether the camera is being used.
     */
    public boolean isOnCamera() {
        // Set by takePic and cleared by consumeCamera and by finish.
        return isOnCamera;
    }

    /**
     * Consume camera intent.
     */
    public void consumeCamera() {
        isOnCamera = false;
    }

    /**
     * Handle bitmap.
     */
    private void startHandleBitmap(Bitmap bmp) {
        // On the gallery path the picker is hidden, not removed, so repickedImage can show it
        // again; commitAllowingStateLoss lets the transaction go through even after state has been
        // saved. On the camera path the hidden toolbar is shown instead.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mFragment).commitAllowingStateLoss();
        } else {
            mTitleContainer.setVisibility(View.VISIBLE);
        }
        mCropRootView.setVisibility(View.VISIBLE);
        // The minimum crop length is computed from this bitmap before the bitmap is handed to the
        // crop view.
        setCropLength(bmp);
        mCropImageView.setImageBitmap(bmp);
    }

    private void startCrop(File imageFile) {
        try {
            Bitmap bmp = BitmapUtil.scaleImage(this, null, imageFile);// 获取到图片文件
            // A null bitmap, or a width or height under 300, only shows a toast and leaves the
            // screen as it is; an 800x299 image, for example, is rejected.
            if (bmp == null || bmp.getWidth() < 300 || bmp.getHeight() < 300) {
                ToastUtils.textToast(this, R.string.image_selector_small);
            } else {
                startHandleBitmap(bmp);
            }
        } catch (IOException e) {
            // A read failure is only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    private void startCrop(Uri imageFile) {
        // Same checks as the File overload, reading the path part of the URI as a file.
        try {
            Bitmap bmp = BitmapUtil.scaleImage(this, null,
                    new File(imageFile.getPath()));// 获取到图片文件
            if (bmp == null || bmp.getWidth() < 300 || bmp.getHeight() < 300) {
                ToastUtils.textToast(this, R.string.image_selector_small);
            } else {
                startHandleBitmap(bmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClickEvent(ids = {"crop_select", "crop_repick"})
    public void onCropClick(View view) {
        if (view.getId() == R.id.crop_select) {
            // The crop is read here for the dialog; after an upload, onSuccess reads it again from
            // the crop view.
            Bitmap bmp = mCropImageView.getCroppedImage();
            // Source code -1 skips the dialog and the network: only the cropped bitmap is posted
            // before the activity closes.
            if (mServiceInfo == PHOTO_JUST_GET_NEVER_UPLOAD) {
                CropedServiceEvent eve = new CropedServiceEvent();
                eve.cropedBitmap = bmp;
                EventUtils.post(eve);
                this.finish();
            } else {
                // Activity or luxury mode passes the source code to the dialog, whose photoType
                // onOK reads back; otherwise a non-negative album type selects the form with 8,
                // and the plain two-argument form covers the rest.
                if (mAboutLuxure == TODO_ACTIVITY_PHOTO || mAboutLuxure == TODO_LUXURY_PHOTO) {
                    mEditPhotoDialog = new EditPhotoDialog(this, this, 0, 0, mServiceInfo);
                } else {
                    if (mAlbumType > -1) {
                        // 需要选择图片的类型
                        mEditPhotoDialog = new EditPhotoDialog(this, this, 8, 0);
                    } else {
                        mEditPhotoDialog = new EditPhotoDialog(this, this);
                    }
                }
                // The dialog gets the fragment manager and the crop before show(); onOK reads the
                // bitmap back through getBitmap().
                mEditPhotoDialog.fragmentManager = getSupportFragmentManager();
                mEditPhotoDialog.setBitmap(bmp);
                mEditPhotoDialog.setLetterMaxCount(100);
                mEditPhotoDialog.show();
            }
        } else if (view.getId() == R.id.crop_repick) {
            // 重新选择图片
            repickedImage();
        }
    }

    /**
     * With a picker fragment the hidden picker is shown again; without one, on the camera path, a
     * new capture starts on the same fixed file path.
     */
    private void repickedImage() {
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().show(mFragment).commitAllowingStateLoss();
        } else {
            takePic();
        }
    }

    @Override
    public void finish() {
        // Clearing the flag on each finish, including the early exits in takePic and
        // onActivityResult, keeps isOnCamera from staying true after the activity closes.
        isOnCamera = false;
        super.finish();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.back_button);
        mToolbar.setTitle(R.string.Choose_Preview);
    }

    /**
     * Used by the quota check in onOK; uploadPhoto builds its own HttpHelper for each request.
     */
    HttpHelper httpHelper = new HttpHelper();

    private void closeLoadingDialog() {
        // The null check and reset make repeated calls harmless, so each callback path below can
        // call this.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * 必须指定上传的是什么类型的图片
     */
    private void uploadPhoto(final String about, Bitmap bitmap,
                                    @Nullable String categaryLuxure) {
        // mServiceInfo is read when the call is made, so a photo type chosen in onOK is the one
        // sent.
        RequestHelper.uploadPhoto(new HttpHelper(),
                mServiceInfo, about,
                bitmap, categaryLuxure, new CustomRequestCallBack(mContext) {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        closeLoadingDialog();
                        // The event carries the crop read fresh from the view, the raw JSON
                        // response, the source code and the album type; the edit dialog is then
                        // cancelled and the activity closed.
                        CropedServiceEvent eve = new CropedServiceEvent();
                        eve.cropedBitmap = mCropImageView.getCroppedImage();
                        eve.jsonResult = result;
                        eve.code = mServiceInfo;
                        eve.albumType = mAlbumType;
                        EventUtils.post(eve);
                        if (mEditPhotoDialog != null) {
                            mEditPhotoDialog.cancel();
                            mEditPhotoDialog = null;
                        }
                        finish();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        closeLoadingDialog();
                        // Message order: top-level errmsg first, then the generic string when
                        // there is no errs list, then the first entry's message, and the generic
                        // string for an empty list.
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                        } else if (errorBean.getErrs() == null) {
                            ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                        } else if (errorBean.getErrs().size() > 0) {
                            ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrs().get(0)
                                    .getErrmsg());
                        } else {
                            ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                        }
                    }
                });
    }

    @Override
    public void onOK(Dialog dialog, final String about) {
        final EditPhotoDialog editPhotoDialog = ((EditPhotoDialog) dialog);
        // Only in activity or luxury mode does the photo type picked in the dialog replace the
        // source code; 49 then maps to album type 9 and anything else to -1.
        if (mAboutLuxure == TODO_ACTIVITY_PHOTO || mAboutLuxure == TODO_LUXURY_PHOTO) {
            mServiceInfo = editPhotoDialog.photoType;
            if (mServiceInfo == 49) {
                mAlbumType = 9;
            } else {
                mAlbumType = -1;
            }
        }
        // Shown before any request; each success, failure and error path below closes it.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        final String categaryLuxure = editPhotoDialog.activityCategory;
        // Album type 9 uploads directly; any other value first asks whether one more photo may be
        // uploaded, sending the private flag from initUI.
        if (mAlbumType == 9) {
            uploadPhoto(about, editPhotoDialog.getBitmap(), categaryLuxure);

        } else {
            // 先检查是否还能上传照片
            RequestHelper.canUploadPhoto(httpHelper, mPrivateInfo, new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                    // Only a result of exactly "1" goes on to upload; any other value shows the
                    // too-many-photos toast and closes the loading dialog.
                    if ("1".equals(resultBean.getResult())) {
                        uploadPhoto(about, editPhotoDialog.getBitmap(), categaryLuxure);
                    } else {
                        ToastUtils.textToast(BaseApplication.getInstance(), R.string.image_selector_many);
                        closeLoadingDialog();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    closeLoadingDialog();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    closeLoadingDialog();
                    // Unlike the upload handler, the top-level errmsg is used only when errs is
                    // null; otherwise the first entry's message is shown, or else the generic
                    // string.
                    if (errorBean.getErrs() == null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                        ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrmsg());
                    } else if (errorBean.getErrs() != null && errorBean.getErrs().size() > 0) {
                        ToastUtils.textToast(BaseApplication.getInstance(), errorBean.getErrs().get(0)
                                .getErrmsg());
                    } else {
                        ToastUtils.textToast(BaseApplication.getInstance(), R.string.request_failed);
                    }
                }
            });
        }
    }

    /**
     * 启动时的方式：1 拍照，0 选择图片，其他弹出选择框
     */
    private int showCameraIntent = -1;
}
