/*
 * Shows three album grids, public, private and luxury, each backed by a local LinkedList copy of
 * cached profile data and an AlbumAdapter, plus a badge for pending private-album requests. Add
 * buttons record which album is being filled and open the image selector with a call-from code. A
 * CropedServiceEvent, delivered on the main thread, then marks the upload successful and recopies
 * the matching list. On each resume, updateView syncs the lists and their empty-state layouts.
 * When both upload flags are set, a delayed message through mHandler offers UploadMorePhotoDialog,
 * and choosing done or running out of room clears the flags and ends that chain.
 */
package com.ralrofen.sociality.myprofile.fragment.taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.lib.widget.NoScrollGridview;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.taurus.AlbumAdapter;
import com.ralrofen.sociality.myprofile.dialog.UploadMorePhotoDialog;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * profile Fragment 相册页面
 *
 */
public class MyProfilePhotosFragmentTaurus extends BaseFragment implements View.OnClickListener{

    @BindViewById(id = "gridview_content_public")
    NoScrollGridview mGridViewPublic;
    @BindViewById(id = "gridview_content_private")
    NoScrollGridview mGridViewPrivate;
    @BindViewById(id = "gridview_content_luxury")
    NoScrollGridview mGridViewLuxury;

    @BindViewById(id = "access_btn")
    TextView accessBtn;
    @BindViewById(id = "access_btn_FL")
    FrameLayout accessBtnFL;
    /**
     * Built in viewCreated and attached to accessBtn; refreshRedpoint sets its text and shows or
     * hides it.
     */
    BadgeView badgeView;// 小红点

    /*****************变量区域*****************/
    private LinkedList<PictureBean> luxurybean = new LinkedList<>();//豪华相册内容
    /**
     * Kept as separate lists so updateView can detect a cache change with List.equals and recopy
     * only when the contents differ.
     */
    private LinkedList<PictureBean> publicbean = new LinkedList<>();//普通相册内容
    private LinkedList<PictureBean> privatebean = new LinkedList<>();//私密相册内容
    private UserProfileBean userProfileBean;//个人资料
    /**
     * Captured in viewCreated and used later by showUploadMorePhotoDialog.
     */
    private FragmentManager fragmentManager;
    private AlbumAdapter mAlbumAdapterPublic;
    private AlbumAdapter mAlbumAdapterPrivate;
    private AlbumAdapter mAlbumAdapterLuxury;

    /**
     * Event parameters passed to FlurryAgent.logEvent when the access button is tapped.
     */
    HashMap<String, String> mapManageAccess;// 顶部右边, 权限管理:
    HashMap<String,String> mapEnablePrivacyAlbum;// 编辑

    /**
     * Message code that mHandler turns into showUploadMorePhotoDialog.
     */
    private final static int MSG_UPLOADED_PHOTO = 1;//上传图片完成

    /*****************布局区域*****************/
    @BindViewById(id = "public_container")//头部普通相册布局
    private LinearLayout publicContainer;
    @BindViewById(id = "public_container_no_photo")//无相册时,头部布局
    private LinearLayout publicContainerNophoto;
    @BindViewById(id = "private_container")//头部私密相册布局
    private LinearLayout privateContainer;
    @BindViewById(id = "private_container_no_photo")//无私密相册时,头部布局
    private LinearLayout privateContainerNophoto;
    @BindViewById(id = "luxury_container")//头部豪华相册布局
    private LinearLayout luxuryContainer;
    @BindViewById(id = "luxury_container_no_photo")//无豪华相册时,头部布局
    private LinearLayout luxuryContainerNophoto;
    @BindViewById(id = "priavte_photo_llayout")//私密相册整个布局
    private LinearLayout privatePhotoLayout;
    @BindViewById(id = "luxury_photo_llayout")//豪华相册整个布局
    private LinearLayout luxuryPhotoLayout;

    public static MyProfilePhotosFragmentTaurus newInstance() {
        MyProfilePhotosFragmentTaurus fragment = new MyProfilePhotosFragmentTaurus();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens at view creation and the guard stops a rebuilt view from
        // registering again, since EventBus rejects a duplicate subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_myprofile_photos_morethanpublic, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        /******初始化相册 开始********/
        userProfileBean = CacheUtils.getInstance().getUserBean().getUserProfileBean();
        mapManageAccess=new HashMap<>();
        mapManageAccess.put("Photo","ManageAccess");
        mapEnablePrivacyAlbum=new HashMap<>();
        mapEnablePrivacyAlbum.put("Photo","EnablePrivacyAlbum");
        // Both stay hidden until refreshRedpoint finds at least one pending request.
        accessBtn.setVisibility(View.GONE);
        accessBtnFL.setVisibility(View.GONE);
        badgeView = new BadgeView(getContext(), accessBtn);
        badgeView.setBadgePosition(Gravity.CENTER_VERTICAL);

        // addAll copies the elements, so publicbean stays a separate list from the cached one.
        publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
        mAlbumAdapterPublic = new AlbumAdapter(getActivity(), publicbean, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Intent publicIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                // The type extra uses the same numbering as uploadedPhotoType: 0 public, 1
                // private, 2 luxury.
                publicIntent.putExtra("type",0);
                startActivity(publicIntent);
            }
        });
        mGridViewPublic.setAdapter(mAlbumAdapterPublic);

        // With no profile bean, the private adapter is never created, and updateView skips the
        // private and luxury blocks.
        if (userProfileBean!=null){
            privatebean.addAll(userProfileBean.getPrivate_pictures());
            mAlbumAdapterPrivate = new AlbumAdapter(getActivity(), privatebean, new AlbumAdapter.onClickItemListener() {
                @Override
                public void onClickExtend(int pos) {
                    Intent privateIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                    privateIntent.putExtra("type",1);
                    startActivity(privateIntent);
                }
            });
            mGridViewPrivate.setAdapter(mAlbumAdapterPrivate);
        }

        // Luxury pictures live under key "9" of the extra pictures; the same 9 appears as
        // ImageSelectorCallFromArgs and as the albumType the crop handler routes to luxury.
        if (userProfileBean!=null && userProfileBean.getExtra_pictures().get("9")!=null){
            luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
        }
        // Built even when the list is empty, so the luxury grid always has an adapter.
        mAlbumAdapterLuxury = new AlbumAdapter(getActivity(), luxurybean, new AlbumAdapter.onClickItemListener() {
            @Override
            public void onClickExtend(int pos) {
                Intent luxuryIntent = new Intent(getActivity(), AddPhotoActivityTaurus.class);
                luxuryIntent.putExtra("type",2);
                startActivity(luxuryIntent);
            }
        });
        mGridViewLuxury.setAdapter(mAlbumAdapterLuxury);

        // This bool resource hides the whole luxury section but leaves its adapter in place.
        if (!getResources().getBoolean(R.bool.app_support_luxury_show)) {
            luxuryPhotoLayout.setVisibility(View.GONE);
        }

        /******初始化相册 结束********/
        fragmentManager = getFragmentManager();
    }

    /**
     * 更新View
     */
    private void updateView() {
        //更新普通相册,无相册时,显示头部文字;反之显示左侧可添加或查看相册
        if (publicbean != null && !publicbean.equals(CacheUtils.getInstance().getUserBean().getPictures())) {
            // Reached only when the local copy differs from the cache; for example, after the last
            // public picture is removed, size is 0, the no-photo header shows, and publicbean is
            // not cleared, so the lists keep differing on later calls.
            if (CacheUtils.getInstance().getUserBean().getPictures().size() == 0) {
                publicContainer.setVisibility(View.INVISIBLE);
                publicContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPublic.setVisibility(View.GONE);
            } else {
                publicContainer.setVisibility(View.VISIBLE);
                publicContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPublic.setVisibility(View.VISIBLE);
                publicbean.clear();
                publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
                mAlbumAdapterPublic.notifyDataSetChanged();
            }
        }
        // The private and luxury blocks below are skipped when userProfileBean is null.
        if (userProfileBean != null && privatebean != null && !privatebean.equals(userProfileBean.getPrivate_pictures())) {
            // Same pattern as the public block, comparing against the profile bean captured in
            // viewCreated.
            if (userProfileBean.getPrivate_pictures().size() == 0) {
                privateContainer.setVisibility(View.INVISIBLE);
                privateContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewPrivate.setVisibility(View.GONE);
            } else {
                privateContainer.setVisibility(View.VISIBLE);
                privateContainerNophoto.setVisibility(View.INVISIBLE);
                mGridViewPrivate.setVisibility(View.VISIBLE);
                privatebean.clear();
                privatebean.addAll(userProfileBean.getPrivate_pictures());
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        // equals(null) is false, so a missing key "9" always enters this block and falls through
        // to the no-photo branch.
        if (userProfileBean != null && luxurybean != null && !luxurybean.equals(userProfileBean.getExtra_pictures().get("9"))) {
            // Content is copied and the grid shown only when key "9" holds a non-empty list.
            if (userProfileBean.getExtra_pictures().get("9") != null && userProfileBean.getExtra_pictures().get("9").size() != 0) {
                luxuryContainer.setVisibility(View.VISIBLE);
                luxuryContainerNophoto.setVisibility(View.INVISIBLE);
                if (userProfileBean.getExtra_pictures().get("9") != null) {
                    luxurybean.clear();
                    luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
                }
                mGridViewLuxury.setVisibility(View.VISIBLE);
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else {
                luxuryContainer.setVisibility(View.INVISIBLE);
                luxuryContainerNophoto.setVisibility(View.VISIBLE);
                mGridViewLuxury.setVisibility(View.GONE);
            }
        }
        // The badge is refreshed on every call, whether or not any list changed.
        refreshRedpoint();
    }

    /**
     * 刷新红点
     */
    private void refreshRedpoint() {
        // The count comes from the application-wide notice cache; for example, a count of 3 shows
        // a badge reading "3" and reveals the access button.
        if (BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {// 私密相册请求数
            badgeView.setText(BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() + "");
            accessBtn.setVisibility(View.VISIBLE);
            accessBtnFL.setVisibility(View.VISIBLE);
            badgeView.show();
        } else {
            // Any count of 0 or below is stored back as 0 before the badge and button are hidden.
            BaseApplication.getInstance().cache_noticeBean.setRequested_private_album_count(0);
            badgeView.hide();
            accessBtn.setVisibility(View.GONE);
            accessBtnFL.setVisibility(View.GONE);
        }
    }

    /**
     * isPause is set in onPause and cleared in onResume, and the delayed dialog checks it.
     * onResume schedules that dialog only when an add click started a pick (isUploadPhotos) and a
     * crop event followed (isUploadPhotosSuccessful).
     */
    private boolean isPause = false;
    private boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @OnClickEvent(ids = {"imageview_add_pulic_no_photo", "imageview_add_pulic", "imageview_add_private", "imageview_add_private_no_photo", "imageview_add_luxury_no_photo", "imageview_add_luxury", "public_parent", "private_parent", "luxury_parent", "access_btn"})
    @Override
    public void onClick(View v) {
        // Dispatches on the ids registered in @OnClickEvent; an unmatched id does nothing.
        int i = v.getId();
        if (i == R.id.imageview_add_pulic_no_photo || i == R.id.imageview_add_pulic) {
            //判断上传图片数量是否超过上限
            if (CacheUtils.getInstance().getUserBean().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                // The flag and album type are recorded before leaving the page, so onResume and
                // the dialog know which album to offer more uploads for.
                isUploadPhotos = true;//需要上传多个
                uploadedPhotoType = 0;//公开相册
                Bundle bundle = new Bundle();
                // Code 15 leads to the public branch of obtainCropedImage.
                bundle.putInt("ImageSelectorCallFrom", 15);
                openPage("ImageSelector", bundle);
            }
        } else if (i == R.id.imageview_add_private_no_photo || i == R.id.imageview_add_private) {
            //上传私密相册图片后回调到此页面，需要传递参数ImageSelectorCallFrom
            if (CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful = false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
            } else {
                isUploadPhotos = true;//需要上传多个
                uploadedPhotoType = 1;//私密相册
                Bundle bundle = new Bundle();
                // Code 49 without an album type of 9 leads to the private branch of
                // obtainCropedImage.
                bundle.putInt("ImageSelectorCallFrom", 49);
                openPage("ImageSelector", bundle);
            }
        } else if (i == R.id.imageview_add_luxury_no_photo || i == R.id.imageview_add_luxury) {
            //豪华相册不设数量限制
            isUploadPhotos = true;//需要上传多个
            // The luxury album has no limit here, and showUploadMorePhotoDialog likewise leaves
            // its remaining count at Integer.MAX_VALUE.
            uploadedPhotoType = 2;//豪华相册
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 49);
            // The crop handler sends code 49 with albumType 9 to the luxury list and any other
            // albumType to the private list.
            bundle.putInt("ImageSelectorCallFromArgs", 9);
            openPage("ImageSelector", bundle);
        } else if (i == R.id.public_parent) {
            //直接跳转到公开相册页面
            Intent publicIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            publicIntent.putExtra("type",0);
            startActivity(publicIntent);
        } else if (i == R.id.private_parent) {
            Intent privateIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            privateIntent.putExtra("type",1);
            startActivity(privateIntent);
        } else if (i == R.id.luxury_parent) {
            Intent luxuryIntent = new Intent(BaseApplication.getInstance().currentActivity(), AddPhotoActivityTaurus.class);
            luxuryIntent.putExtra("type",2);
            startActivity(luxuryIntent);
        } else if (i == R.id.access_btn) {
            // Logs the analytics event before the access page opens.
            FlurryAgent.logEvent("PhotoClick", mapManageAccess);
            Intent intent = new Intent(getActivity(), AccessPhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the posting thread, because the default thread mode is used.
     */
    @Subscribe
    public void onNoticeEvent(NoticeEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainCropedImage(CropedServiceEvent event) {
        // Any crop event marks the upload successful, including codes that neither branch below
        // handles.
        isUploadPhotosSuccessful = true;
        if (event.code == 15) {
            badgeView.setBadgePosition(Gravity.CENTER_VERTICAL);
            publicbean.clear();
            publicbean.addAll(CacheUtils.getInstance().getUserBean().getPictures());
            mAlbumAdapterPublic.notifyDataSetChanged();
        }
        if (event.code == 49) {
            if (event.albumType == 9) {
                // Reads from the profile bean captured in viewCreated; if key "9" is missing, the
                // luxury copy is left unchanged.
                if (userProfileBean.getExtra_pictures().get("9") != null) {
                    luxurybean.clear();
                    luxurybean.addAll(userProfileBean.getExtra_pictures().get("9"));
                }
                mAlbumAdapterLuxury.notifyDataSetChanged();
            } else {
                privatebean.clear();
                privatebean.addAll(userProfileBean.getPrivate_pictures());
                mAlbumAdapterPrivate.notifyDataSetChanged();
            }
        }
        // A list copied just above now equals its source, so updateView skips that album; the
        // other albums still sync and the badge refreshes.
        updateView();
    }

    private void showUploadMorePhotoDialog() {
        // Stays at Integer.MAX_VALUE for the luxury album (type 2), so it always passes the room
        // check below.
        int public_num = Integer.MAX_VALUE;
        if (uploadedPhotoType != 2) {
            // Remaining slots; for example, public_album_num 9 with 6 cached pictures gives 3.
            public_num = getResources().getInteger(R.integer.public_album_num) - CacheUtils.getInstance().getUserBean().getPictures().size();
            // For the private album, the count is replaced by the private limit minus the cached
            // private pictures.
            if (uploadedPhotoType == 1) {
                public_num = getResources().getInteger(R.integer.private_album_num) - CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size();
            }
        }
        // If the fragment is paused or no slot is left, no dialog appears and both flags are
        // cleared, which ends the upload chain.
        if (!isPause && public_num > 0) {
            UploadMorePhotoDialog mUploadMorePhotoDialog = UploadMorePhotoDialog.getInstance(uploadedPhotoType);
            // Only "done" clears the flags; any other choice leaves them set, so the next resume
            // after another upload offers the dialog again.
            mUploadMorePhotoDialog.mOnOperateClickListener = new UploadMorePhotoDialog.OnOperateClickListener() {
                @Override
                public void onOperateClick(String operateType) {
                    // 点击 done 则不选取其他图片
                    if (operateType.equals("done")) {
                        isUploadPhotosSuccessful = false;
                        isUploadPhotos = false;
                    }
                }
            };
            // Shown through the FragmentManager captured in viewCreated, with an empty tag.
            mUploadMorePhotoDialog.show(fragmentManager, "");
        } else {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
        }
    }

    /**
     * The delay gives a page that was just left time to settle and lets onPause cancel the offer
     * through isPause.
     */
    private final static int UPDATE_PHOTO_DELY_TIME = 1000;//弹出多图上传Dialog前的延迟(毫秒)

    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the fragment, so
     * the dialog is shown on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO://上传图片完成
                    showUploadMorePhotoDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stays -1 until the first add click; that click also sets isUploadPhotos, which onResume
     * requires before the dialog can run.
     */
    private int uploadedPhotoType = -1;//标记上传图片,0为公开相册,1为私密相册,2为豪华相册

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no event reaches the fragment while it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // The lists are synced before the delayed dialog is scheduled, so the dialog's
        // remaining-slot count is computed after any new pictures are shown.
        updateView();
        //在上传单个图片时,弹出多图上传Dialog
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            // Both flags must be set: an add click started a pick and a crop event confirmed it.
            Message message = new Message();
            message.what = MSG_UPLOADED_PHOTO;
            mHandler.sendMessageDelayed(message, UPDATE_PHOTO_DELY_TIME);
        }
    }
}
