/*
 * Shows a list of album photos full screen in a dialog, with a page counter and caption, and
 * offers album actions chosen by album type: set as main photo, move to another album, delete, and
 * edit the caption. newInstance packs the start position, the list and the album type into the
 * fragment arguments, and onAttach reads them back. onCreateView builds the pager and wires each
 * button to a confirm-then-request flow. Each request except the caption edit stores its handle in
 * httpHandler, so cancelling progressDialog cancels it. On success the flow updates pictureBeans
 * and the cached user bean in CacheUtils, then calls onItemRemoveListener. The field index tracks
 * the visible page, and each action works on that position.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.GalleryFullScreenAdapter;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.ResultBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.widget.MutipleTouchViewPager;

import java.util.LinkedList;

/**
 * 图片预览界面：大图预览界面
 */

public class GalleryDialogEditFragment extends DialogFragment {
    public static final String TAG = "GalleryDialogEditFragment";

    /**
     * Pager that shows the full-screen images through galleryFullScreenAdapter; a short tap on it
     * closes the dialog.
     */
    private MutipleTouchViewPager mViewPager;
    private TextView indicator;
    /**
     * Bottom bar holding the caption and action buttons; it is invisible for local photos, and its
     * background alpha is 0 with no caption and 100 with one.
     */
    private RelativeLayout relativeLayout;
    /**
     * Caption text view, made scrollable so long captions can be read inside the fixed bar.
     */
    private TextView photo_description_edit ;

    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private ImageView ivEditDesc;

    /**
     * Position of the visible photo: read from the arguments, updated on every page change, and
     * clamped after a delete.
     */
    int index ;
    /**
     * Album kind, one of PUBLIC_PHOTO, PRIVATE_PHOTO or LUXURY_PHOTO; it decides which buttons
     * appear and which cached list each action updates.
     */
    int type ;
    /**
     * Progress dialog shared by set-as-main, move and delete; it can be cancelled, which also
     * cancels the pending httpHandler request.
     */
    CustomProgressDialog progressDialog;

    /**
     * Photos being shown, taken from the arguments; it is handed to the adapter and written back
     * into the cached user bean after a delete or reorder.
     */
    LinkedList<PictureBean> pictureBeans;

    /**
     * Registers the callback that receives the position of a photo that was deleted, moved to the
     * front or moved to another album.
     */
    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    /**
     * May stay null; every call site checks it first.
     */
    private OnItemRemoveListener onItemRemoveListener;

    /**
     * 删除Item的监听
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(int position); //index
    }

    private ImageView mImageViewSetAvatar ;
    private ImageView mImageViewSetPrivacyLockOrUnlock ;
    private ImageView mImageViewSetPubilc ;

    /**
     * Result of the move check, computed in isCanExchangePhotoAlbum's callback and passed to
     * exchangePhotoAlbum.
     */
    boolean isCanMoveToOther = true;
    /**
     * Handle of the latest request started with httpHelper, kept so cancelling the progress dialog
     * can cancel it.
     */
    HttpHandler httpHandler ;
    /**
     * Shared helper for set-as-main, move and delete; the caption edit builds its own.
     */
    HttpHelper httpHelper = new HttpHelper();

    /**
     * Album type codes; deletePhoto also compares type with the literal 1, which is PUBLIC_PHOTO.
     */
    public final static int PUBLIC_PHOTO = 1;
    public final static int PRIVATE_PHOTO = 2;
    public final static int LUXURY_PHOTO = 3;
    /**
     * Direction tags passed from movePhoto to exchangePhotoAlbum; only PUBTOEXTRA maps to the
     * "to_extra" target, and the other two map to "to_pub".
     */
    public final static String PUBTOEXTRA = "pub_to_extra";
    public final static String PRIVATETOPUB = "privete_to_pub";
    public final static String LUXURYTOPUB = "luxury_to_pub";
    private ImageView mImageViewDelete; //删除

    //是否支持私密相册
    public static boolean isSupportPrivateAblum = true;

    /**
     * @param type  私密相册or公开相册
     */

    public static GalleryDialogEditFragment newInstance(int index, LinkedList<PictureBean> listPictures ,int type , boolean private_support) {
        // Builds the fragment from the start position, photo list and album type, and also sets
        // the static private-album flag that controls the lock button for public albums.
        GalleryDialogEditFragment f = new GalleryDialogEditFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("listPictures", listPictures);
        args.putInt("type", type);
        f.setArguments(args);
        isSupportPrivateAblum = private_support;

        return f;
    }

    /**
     * Same as the four-argument overload, but leaves isSupportPrivateAblum unchanged.
     */
    public static GalleryDialogEditFragment newInstance(int index, LinkedList<PictureBean> listPictures ,int type) {
        GalleryDialogEditFragment f = new GalleryDialogEditFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("listPictures", listPictures);
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must have been set by newInstance, because getArguments() is used without
        // a null check; the defaults are position 0 and the public type.
        index = getArguments().getInt("index", 0);
        type = getArguments().getInt("type", 1);
        pictureBeans = (LinkedList<PictureBean>) getArguments().getSerializable("listPictures");
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; state
     * travels only through the arguments.
     */
    public GalleryDialogEditFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme with no title bar, so the pager fills the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        
        // Cancelling this dialog (for example with back) also cancels the request held in
        // httpHandler, so a cancelled action does not finish in the background.
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
        });

        mViewPager = (MutipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_bottom);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // The counter is one-based; opening at index 2 of a five-photo list shows "3/5". The list
        // must be non-empty and index must be in range for the get below.
        mViewPager.setCurrentItem(index);
        indicator.setText((index + 1) + "/" + pictureBeans.size());
        photo_description_edit.setText(pictureBeans.get(index).getDesc());

        // With no caption the text is hidden and the bar background is made fully transparent, so
        // only the buttons show over the photo.
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            photo_description_edit.setVisibility(View.GONE);
            relativeLayout.getBackground().setAlpha(0);
        } else {
            photo_description_edit.setVisibility(View.VISIBLE);
            relativeLayout.getBackground().setAlpha(100);
        }

        mImageViewSetAvatar = (ImageView) view.findViewById(R.id.imageview_set_as_avatar);
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });

        mImageViewSetPrivacyLockOrUnlock = (ImageView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePhoto();
            }
        });

        mImageViewSetPubilc = (ImageView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePhoto();
            }
        });

        //根据类型分配相册
        switch (type){
            // In a public album the first photo is already the main one, so set-as-main is hidden
            // at position 0; the lock button, which moves the photo to the private album, shows
            // only when private albums are supported.
            case PUBLIC_PHOTO :
                if (index == 0) {
                    mImageViewSetAvatar.setVisibility(View.GONE);
                } else {
                    mImageViewSetAvatar.setVisibility(View.VISIBLE);
                }
                mImageViewSetPubilc.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.myprofile_private_lock);
                if (isSupportPrivateAblum){
                    mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
                } else {
                    mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                }
                break;
            // Private album photos can only be moved to public; set-as-main and the lock button
            // are hidden.
            case PRIVATE_PHOTO :
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.myprofile_private_unlock);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                break;
            // Luxury album photos likewise show only the move-to-public button. Both move buttons
            // call movePhoto, which picks the direction from type.
            case LUXURY_PHOTO:
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                break;
        }

        //删除
        mImageViewDelete = (ImageView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms; the cancel button does nothing
                // beyond closing the prompt.
                new CustomAlertDialog(getContext()).builder()
                        .setTitle(R.string.Delete_photo)
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto();
                    }
                }).show();
            }
        });

        ivEditDesc = (ImageView) view.findViewById(R.id.ivEditDesc);
        // Captions can be edited only in the public album; other types hide the button and get no
        // click handler.
        if (type != PUBLIC_PHOTO)
        {
            ivEditDesc.setVisibility(View.GONE);
        }
        else
        {
            ivEditDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDescDialog();
                }
            });
        }

        //设置ViewPager监听器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the page, since delete, move, set-as-main and caption
                // edit all act on this position.
                GalleryDialogEditFragment.this.index = position;
                indicator.setText((position + 1) + "/" + pictureBeans.size());
                // Photos with from_local equal to 1 have their action bar hidden (invisible, so
                // the layout keeps its space).
                if (pictureBeans.get(position).getFrom_local() == 1) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }

                String text = pictureBeans.get(position).getDesc();
                photo_description_edit.setText(text);
                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    photo_description_edit.setVisibility(View.GONE);
                    relativeLayout.getBackground().setAlpha(0);
                } else {
                    photo_description_edit.setVisibility(View.VISIBLE);
                    relativeLayout.getBackground().setAlpha(100);
                }

                // Set-as-main visibility is rechecked on each page for public albums, so it hides
                // again on returning to the first photo.
                if (type == PUBLIC_PHOTO) {
                    if (GalleryDialogEditFragment.this.index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置点击事件监听器
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is an up event within 10 px horizontally of the down event. Down
                        // at x=100 and up at x=105 differ by 5 and close the dialog; up at x=180
                        // is a swipe. Returning false lets the pager still handle the swipe.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });



        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //设置第一张图片
        if (pictureBeans.get(index).getFrom_local() == 1) {
            relativeLayout.setVisibility(View.INVISIBLE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * X coordinate of the last ACTION_DOWN, used by the tap check.
     */
    float lastX = 0;
    /**
     * 编辑图片描述
     */
    private void showEditDescDialog()
    {
        // Opens an input capped at 100 characters; an empty caption shows a hint, and an existing
        // one is prefilled for editing.
        final EditDialog editDialog = new EditDialog(getContext());
        editDialog.setTitle(getResources().getString(R.string.edit_photo_desc_title));
        editDialog.setLetterMaxCount(100);
        final PictureBean pictureBean = pictureBeans.get(index);
        String desc = pictureBean.getDesc();
        if (TextUtils.isEmpty(desc))
        {
            editDialog.setHint(getResources().getString(R.string.Say_something_about_your_photo));
        }
        else
        {
            editDialog.setContent(desc);
        }

        // This request uses its own loading dialog and a fresh HttpHelper and is not stored in
        // httpHandler, so cancelling progressDialog does not affect it.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before showing the loading dialog, so the keyboard is not
                // left above it.
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                loadingDialog.show();
                RequestHelper.updatePhotoDesc(new HttpHelper(),
                        pictureBean.getItem_id(),
                        editDialog.getContent(),
                        new CustomRequestCallBack(getContext()) {
                    @Override
                    public void onSuccess(String result) {
                        // On success the view, the bean and the list entry all get the new text,
                        // and the editor closes. On error only the loading dialog closes, so the
                        // typed text stays in place for another try.
                        photo_description_edit.setVisibility(View.VISIBLE);
                        photo_description_edit.setText(editDialog.getContent());
                        pictureBean.setDesc(editDialog.getContent());
                        pictureBeans.set(index, pictureBean);
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        loadingDialog.cancel();
                        editDialog.dismiss();
                        ToastHelper.showToast(getContext(), R.string.edit_photo_desc_successful);
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        loadingDialog.cancel();
                        ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                    }
                });
            }
        });
        editDialog.show();
    }

    /*
    * 设置为首图
    * */
    private void setAsHeader(){
        // Asks for confirmation, then reads the photo at index from the cached user's public
        // picture list. The button is hidden while the request runs and shown again on failure or
        // error.
        new CustomAlertDialog(getContext()).builder().setTitle(R.string.Make_this_as_main_photo)
            .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton(R.string.OK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialog.show();
                    final PictureBean pictureBean = CacheUtils.getInstance().getUserBean().getPictures().get(index);
                    mImageViewSetAvatar.setVisibility(View.INVISIBLE);
                    httpHandler = RequestHelper.setPhotoOrder(httpHelper, pictureBean.getItem_id(), new CustomRequestCallBack(getActivity()) {
                        @Override
                        public void onSuccess(String result) {
                            progressDialog.dismiss();
                            // Moves the photo to the front of the list. With [A,B,C,D,E] and index
                            // 3 the list becomes [D,A,B,C,E]. The listener gets the old index, the
                            // header is refreshed and the new order is saved to the cache before
                            // the dialog closes.
                            pictureBeans.remove(index);
                            pictureBeans.add(0,pictureBean);

                            if (onItemRemoveListener != null) {
                                onItemRemoveListener.onItemRemoved(index);
                            }
                            UserBaseInfoManager.notifyHeaderView();
                            CacheUtils.getInstance().getUserBean().setPictures(pictureBeans);
                            CacheUtils.getInstance().updateUserBean();

                            dismiss();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            progressDialog.dismiss();
                            mImageViewSetAvatar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError (ErrorBean errorBean){
                            progressDialog.dismiss();
                            mImageViewSetAvatar.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).show();
    }

    /**
     * 移动图片
     * type是1公开
     * type是2私密
     * type是3奢华
     */
    private void movePhoto(){
        // The title defaults to "move to private"; public photos keep that title, while private
        // and luxury photos get "move to public". After confirmation the matching direction tag is
        // passed on with the current index.
        int titleId = R.string.Move_photo_to_private_album;
        switch (type){
            case PUBLIC_PHOTO :
                titleId = R.string.Move_photo_to_private_album;
                break;
            case PRIVATE_PHOTO :
                titleId = R.string.Move_photo_to_public_album;
                break;
            case LUXURY_PHOTO:
                titleId = R.string.Move_photo_to_public_album;
                break;
        }
        String title = getString(titleId);
        new CustomAlertDialog(getContext()).builder().setTitle(title)
            .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton(R.string.OK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case PUBLIC_PHOTO:
                            isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
                            break;
                        case PRIVATE_PHOTO:
                            isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
                            break;
                        case LUXURY_PHOTO:
                            isCanExchangePhotoAlbum(type, index, LUXURYTOPUB);
                            break;
                    }
                }
            }).show();

    }

    /**
     * Shows progress and then asks the server about the move, passing request code 49 for a public
     * source and 15 otherwise. The answer arrives in the callback, and the chain continues from
     * there into exchangePhotoAlbum.
     */
    private boolean isCanExchangePhotoAlbum(int state, final int curIndex, final String toWhere) {
        progressDialog.show();
        int httpConstant = 15;
        switch (state) {
            case PUBLIC_PHOTO:
                httpConstant = 49;
                break;
            case PRIVATE_PHOTO:
                httpConstant = 15;
                break;
            case LUXURY_PHOTO:
                httpConstant = 15;
                break;
        }
        httpHandler = RequestHelper.canUploadPhoto(httpHelper, httpConstant, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                // The server answer sets the flag first; the switch below then sets it again from
                // cached album sizes, so the value passed on depends on those counts.
                if (resultBean.getResult().equals("1")) {   //有权限可以上传图片
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }

                switch (type) {
                    case PUBLIC_PHOTO:
                        // A public photo may move while the cached private album holds fewer than
                        // 27 photos: 26 allows the move and 27 blocks it. Private and luxury
                        // photos may move while the public album holds fewer than 26.
                        if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() < 27) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case PRIVATE_PHOTO:
                        if (CacheUtils.getInstance().getUserBean().getPictures().size() < 26) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case LUXURY_PHOTO:
                        if (CacheUtils.getInstance().getUserBean().getPictures().size() < 26) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                }

                exchangePhotoAlbum(curIndex, toWhere, isCanMoveToOther);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                progressDialog.dismiss();
            }
        });
        return isCanMoveToOther;
    }

    /**
     * 删除图片
     */
    private void deletePhoto(){
        // The photo is captured before the request. The second argument is "1" for non-public
        // albums and null for the public one.
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }
        httpHandler = RequestHelper.deletePhoto(httpHelper, pictureBean.getItem_id() + "", type != 1?"1":null, new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // The position is saved before any clamping, so the listener below reports the
                // entry that was actually removed.
                final int removedIndex = index;
                pictureBeans.remove(index);

                // Writes the shortened list back into the cache slot for its album: public
                // pictures, private pictures, or extra pictures under key "9". It is then saved
                // with updateUserBean.
                switch (type) {
                    case PUBLIC_PHOTO:
                        CacheUtils.getInstance().getUserBean().setPictures(pictureBeans);
                        break;
                    case PRIVATE_PHOTO:
                        CacheUtils.getInstance().getUserBean().getUserProfileBean().setPrivate_pictures(pictureBeans);
                        break;
                    case LUXURY_PHOTO:
                        CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().put("9", pictureBeans);
                        break;
                }
                CacheUtils.getInstance().updateUserBean();

                // Removing position 0 changes the main photo, so the header view is refreshed.
                if (index == 0) {
                    UserBaseInfoManager.notifyHeaderView();
                }

                // An emptied list closes the dialog. Otherwise index is clamped to the last photo.
                // For example, deleting index 2 of three photos leaves two, index becomes 1 and
                // the counter shows "2/2". The adapter is set again so the pager rebuilds its
                // pages.
                if (pictureBeans.size() == 0) {
                    dismiss();
                } else {
                    if (index >= pictureBeans.size()) {
                        index = pictureBeans.size() - 1;
                    }
                    mViewPager.setAdapter(galleryFullScreenAdapter);
                    mViewPager.setCurrentItem(index);
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();

                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(removedIndex);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                progressDialog.dismiss();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Proceeds only when the check allowed it; otherwise it shows the album-limit toast and closes
     * the whole dialog. The photo is read from pictureBeans at curIndex before branching.
     */
    private void exchangePhotoAlbum(final int curIndex, final String toWhere, boolean isCanUpload) {
        final PictureBean pictureBean = pictureBeans.get(curIndex);
        if (isCanUpload) {
            String albumTarget;
            if (toWhere.equals(PUBTOEXTRA)) {
                albumTarget = "to_extra";
            } else {
                albumTarget = "to_pub";
            }
            // The photo id is sent as a string, together with the target album and an empty extra
            // argument.
            httpHandler = RequestHelper.changePhotoAlbum(httpHelper, albumTarget, pictureBean.getItem_id() + "", "", new CustomRequestCallBack(getActivity()) {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    // On success the bean moves between cached lists by source type: public to
                    // private, private to public, or from the extras under key "9" to public. The
                    // cache is saved and a toast confirms the move.
                    switch (type) {
                        case PUBLIC_PHOTO:
                            CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().add(pictureBean);
                            CacheUtils.getInstance().getUserBean().getPictures().remove(pictureBean);
                            CacheUtils.getInstance().updateUserBean();
                            Toast.makeText(getContext(), R.string.Photo_has_been_moved_to_private_album_success, Toast.LENGTH_LONG).show();
                            break;
                        case PRIVATE_PHOTO:
                            CacheUtils.getInstance().getUserBean().getPictures().add(pictureBean);
                            CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().remove(pictureBean);
                            CacheUtils.getInstance().updateUserBean();
                            Toast.makeText(getContext(), R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG).show();
                            break;
                        case LUXURY_PHOTO:
                            CacheUtils.getInstance().getUserBean().getPictures().add(pictureBean);
                            CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9").remove(pictureBean);
                            CacheUtils.getInstance().updateUserBean();
                            Toast.makeText(getContext(), R.string.Photo_has_been_moved_to_public_album_success, Toast.LENGTH_LONG).show();
                            break;
                    }
                    // After refreshing the pager and counter, the listener is told which index
                    // left the album, so the caller can update its own list.
                    galleryFullScreenAdapter.notifyDataSetChanged();
                    indicator.setText((index + 1) + "/" + pictureBeans.size());

                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemoved(index);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    progressDialog.dismiss();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    progressDialog.dismiss();
                    // On a server error the message from the response is shown; a transport
                    // failure only closes the progress dialog.
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
            });
        } else {
            progressDialog.dismiss();
            ToastUtils.textToast(getContext(), R.string.Photo_album_limit);
            dismiss();
        }
    }
}
