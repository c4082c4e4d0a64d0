/*
 * Shows one of the cached user's three albums in a grid: the public list, the private list, or the
 * extra list under key "9". The "type" intent extra chooses which. refresh reloads the list from
 * CacheUtils on each resume, after a CropedServiceEvent and after the gallery dialog removes an
 * item, and builds a new adapter only when the cache returns a different list object. Tapping a
 * photo opens GalleryDialogEditFragment, and the add button opens the image selector after a size
 * check. Two flags decide whether UploadMorePhotoDialog is offered on the next resume. addPhoto
 * sets isUploadPhotos and the crop event sets isUploadPhotosSuccessful.
 */
package com.ralrofen.sociality.myprofile.activity.taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogEditFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.AccessPhotoActivity;
import com.ralrofen.sociality.myprofile.adapter.taurus.AddPhotoAlbumAdapter;
import com.ralrofen.sociality.myprofile.dialog.UploadMorePhotoDialog;
import com.mikepenz.actionitembadge.library.ActionItemBadge;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivityTaurus extends ToolbarActivity {

    /**
     * Album codes read from the "type" extra. They also choose the gallery dialog type (1, 2 or 3)
     * and the ImageSelector arguments.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final int LUXURY_PHOTO = 2;

    @BindViewById(id = "gridview")
    private GridView mGridView;
    @BindViewById(id = "imageview_logo")
    private ImageView mImageViewBottom;

    int photoListSize = 0;

    /**
     * Holds whatever list the cache returned last, or a fresh empty list for a luxury album
     * without key "9". refresh compares this reference by identity.
     */
    private LinkedList<PictureBean> mPhotoList;
    private int type;
    private BaseAdapter mAdapter;

    MenuItem menuItem;
    private MenuItem notificationsItem;

    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * Checked when the delayed message runs, so the dialog stays hidden once the page has left the
     * foreground during the one-second delay.
     */
    private boolean isPause = false;//标示当前页面是否还处于前台
    private boolean isUploadPhotos = false; //是否有上传过照片
    private boolean isUploadPhotosSuccessful = false; //是否上传照片成功

    /**
     * Built without a Looper argument, so it uses the looper of the thread creating the activity
     * (the main thread) and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    showUploadMorePhotoDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {

        // Paired with unregister in onDestroy. The subscriber method is onEventMainThread.
        EventBus.getDefault().register(this);

        // A missing extra gives PUBLIC_PHOTO.
        type = getIntent().getIntExtra("type", PUBLIC_PHOTO);
        initView();
    }

    private void initView() {

        switch (type) {
            case PUBLIC_PHOTO:
                mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
                mToolbar.setTitle(R.string.Public_Album);
                break;
            case PRIVATE_PHOTO:
                // Returning here skips the adapter and the click listener, so mAdapter stays null
                // and refresh later skips all adapter work.
                if (CacheUtils.getInstance().getUserBean() == null ||
                        CacheUtils.getInstance().getUserBean().getUserProfileBean() == null) {
                    return;
                }
                mPhotoList = CacheUtils.getInstance().getUserBean().
                        getUserProfileBean().getPrivate_pictures();
                mToolbar.setTitle(R.string.Private_Album);
                break;
            case LUXURY_PHOTO:
                // The luxury album is optional: with no user, no profile or no "9" entry it shows
                // an empty list instead of stopping.
                if (CacheUtils.getInstance().getUserBean() == null || CacheUtils.getInstance().getUserBean().
                        getUserProfileBean() == null || CacheUtils.getInstance().getUserBean().
                        getUserProfileBean().getExtra_pictures().get("9") == null) {
                    mPhotoList = new LinkedList<PictureBean>();
                } else {
                    mPhotoList = CacheUtils.getInstance().getUserBean().
                            getUserProfileBean().getExtra_pictures().get("9");
                }
                mToolbar.setTitle(R.string.Luxury_Album);
                break;
        }
        mAdapter = new AddPhotoAlbumAdapter(AddPhotoActivityTaurus.this, mPhotoList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int pos = position;
                // Photos with from_local == 1 always open in dialog type 1 and get no removal
                // listener. The other photos map the album type to a dialog type and refresh after
                // a removal.
                if (mPhotoList.get(position).getFrom_local() == 1) {
                    LinkedList<PictureBean> linkedList = new LinkedList<PictureBean>();
                    linkedList.add(mPhotoList.get(position));
                    GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, mPhotoList, 1,
                            getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                } else {
                    // PUBLIC, PRIVATE and LUXURY map to 1, 2 and 3, so a luxury photo opens with
                    // type 3.
                    int GalleryDialogEditFragmentType = 1;
                    switch (type) {
                        case PUBLIC_PHOTO:
                            GalleryDialogEditFragmentType = 1;
                            break;
                        case PRIVATE_PHOTO:
                            GalleryDialogEditFragmentType = 2;
                            break;
                        case LUXURY_PHOTO:
                            GalleryDialogEditFragmentType = 3;
                            break;
                    }

                    GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, mPhotoList, GalleryDialogEditFragmentType,
                            getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogEditFragment");
                    // The listener is attached after show(). A removal reloads the list from the
                    // cache, which may also rebuild the adapter.
                    dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(int position) {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {

        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        isPause = false;

        // Reloads on every return so that photos added through the image selector appear without a
        // restart.
        refresh();//更新图片列表

        // Both flags must hold: the user tapped add and a crop event arrived. One second later the
        // handler calls showUploadMorePhotoDialog, which checks isPause again.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            //当是有上传图片且上传成功后，再给让这个dialog显示，否则不显示
            Message message = new Message();
            message.what = MSG_UPLOADED_PHOTO;
            mHandler.sendMessageDelayed(message, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter keeps the list it was built with. When this loads a different list object, a new
     * adapter is built for it; otherwise notifyDataSetChanged shows changes to the same list.
     */
    private void refresh() {

        // The previous reference is kept so the identity check below can tell whether the adapter
        // still points at the current list.
        LinkedList<PictureBean> oldList = mPhotoList;
        switch (type) {
            case PUBLIC_PHOTO:
                mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
                break;
            case PRIVATE_PHOTO:
                if (CacheUtils.getInstance().getUserBean() == null ||
                        CacheUtils.getInstance().getUserBean().getUserProfileBean() == null) {
                    // With no user or profile the list and adapter are left unchanged, and
                    // photoListSize keeps its old value.
                    return;
                }
                mPhotoList = CacheUtils.getInstance().getUserBean().
                        getUserProfileBean().getPrivate_pictures();
                break;
            case LUXURY_PHOTO:
                if (CacheUtils.getInstance().getUserBean() == null || CacheUtils.getInstance().getUserBean().
                        getUserProfileBean() == null || CacheUtils.getInstance().getUserBean().
                        getUserProfileBean().getExtra_pictures().get("9") == null) {
                    // A new empty list is made on each call while key "9" is absent. It never
                    // equals oldList, so every such refresh rebuilds the adapter.
                    mPhotoList = new LinkedList<PictureBean>();
                } else {
                    mPhotoList = CacheUtils.getInstance().getUserBean().
                            getUserProfileBean().getExtra_pictures().get("9");
                }

                break;
        }
        photoListSize = mPhotoList.size();
        // Null only when initView returned early for the private album.
        if (mAdapter != null) {
            if (mPhotoList != oldList) {
                mAdapter = new AddPhotoAlbumAdapter(AddPhotoActivityTaurus.this, mPhotoList);
                mGridView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    //inflate menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);
        notificationsItem = menu.findItem(R.id.action_album);

        // The red point gets count 1 for any positive request count, so 5 pending requests still
        // show 1. Zero clears it.
        if (type == PRIVATE_PHOTO) {
            if (BaseApplication.getInstance().cache_noticeBean.getRequested_private_album_count() > 0) {
                ActionItemBadge.update(this, menu.findItem(R.id.action_album), getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 1);
            } else {
                ActionItemBadge.update(this, menu.findItem(R.id.action_album), getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 0);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The access-request item is shown only for the private album.
        if (type != PRIVATE_PHOTO) {
            menu.findItem(R.id.action_album).setVisible(false);
        } else {
            menu.findItem(R.id.action_album).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_album) {
            Intent intent = new Intent(this, AccessPhotoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // After opening the access screen, the badge is cleared to 0 and the new-info state is
            // refreshed.
            ActionItemBadge.update(this, notificationsItem, getResources().getDrawable(R.drawable.access_button), ActionItemBadge.BadgeStyles.REDPOINT.getStyle(), 0);
            NewInfoBean.getInstance().refreshNewInfo();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * MAIN delivery lets refresh touch the grid directly. This only marks success, and the dialog
     * waits for onResume, which also needs isUploadPhotos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CropedServiceEvent mEvent) {
        isUploadPhotosSuccessful = true;
        refresh();
    }

    private void showUploadMorePhotoDialog() {

        // The luxury album has no limit, so MAX_VALUE remains. For a private album the public
        // count is computed first and then replaced by the private remainder. For example, a limit
        // of 6 with 6 photos gives 0, so the dialog is skipped.
        int limitNum = Integer.MAX_VALUE;
        if (type != LUXURY_PHOTO) {
            limitNum = getResources().getInteger(R.integer.public_album_num) - CacheUtils.
                    getInstance().getUserBean().getPictures().size();
            if (type == PRIVATE_PHOTO) {
                limitNum = getResources().getInteger(R.integer.private_album_num) - CacheUtils.
                        getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size();
            }
        }
        // Skipping here also clears both flags, so the dialog is not offered again on later
        // resumes.
        if (isPause || limitNum <= 0) {
            isUploadPhotos = false;//标记成没上传成功过
            isUploadPhotosSuccessful = false;//页面不在前台或相册已满时不弹出，仅仅重置状态
            return;

        }
        UploadMorePhotoDialog mUploadMorePhotoDialog = UploadMorePhotoDialog.
                getInstance(type);
        mUploadMorePhotoDialog.mOnOperateClickListener = new UploadMorePhotoDialog.OnOperateClickListener() {
            @Override
            public void onOperateClick(String operateType) {
                // Only "done" clears the flags. Any other choice leaves them set, so the dialog
                // appears again on the next resume.
                if (operateType.equals("done")) {

                    isUploadPhotosSuccessful = false;//标记成默认没上传成功过
                    isUploadPhotos = false;//标记成没上传成功过
                }
            }
        };

        mUploadMorePhotoDialog.show(getSupportFragmentManager(), "");
    }

    @OnClickEvent(ids = "tvAddPhoto")
    public void addPhoto(View view) {
        // Set before the size checks, and both early returns below clear it again.
        isUploadPhotos = true;//标记为点击了上传图片
        Bundle bundle = new Bundle();
        if (type == PUBLIC_PHOTO) {
            if (CacheUtils.getInstance().getUserBean().getPictures().
                    size() >= getResources().getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;//标记成没上传成功过
                isUploadPhotosSuccessful = false;//标记成默认没上传成功过
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            // Public uses call-from code 15. Private and luxury both use 49, and only luxury
            // passes argument 9. Luxury has no size check.
            bundle.putInt("ImageSelectorCallFrom", 15);
        } else if (type == PRIVATE_PHOTO) {
            if (CacheUtils.getInstance().getUserBean().
                    getUserProfileBean().getPrivate_pictures().size() >= getResources().getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;//标记成没上传成功过
                isUploadPhotosSuccessful = false;//标记成默认没上传成功过
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            bundle.putInt("ImageSelectorCallFrom", 49);
        } else if (type == LUXURY_PHOTO) {
            bundle.putInt("ImageSelectorCallFrom", 49);
            bundle.putInt("ImageSelectorCallFromArgs", 9);
        }

        openPage("ImageSelector", bundle);

    }

}
