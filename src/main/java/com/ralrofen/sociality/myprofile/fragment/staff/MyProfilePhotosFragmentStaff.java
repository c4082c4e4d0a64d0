/*
 * Shows the cached user's pictures in a grid that has an add tile and responds to taps on each
 * picture. viewCreated registers with EventBus and builds an AddPhotoAdapter over the cached
 * picture list. It publishes that adapter through the static mAdapter and the static instance, so
 * notifyAdapter and the crop event can redraw the grid. The add tile opens the image selector with
 * call-from code 15, and a crop event with code 15 or 87 reloads the list from the cache.
 * onDestroy unregisters and clears the statics only when this fragment still owns them.
 */
package com.ralrofen.sociality.myprofile.fragment.staff;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogEditFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.AddPhotoAdapter;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * profile Fragment，相册列表
 *
 */
public class MyProfilePhotosFragmentStaff extends BaseFragment {
    @BindViewById(id = "fragment_my_profile_photo_gridview")
    private GridView mGridView;

    /**
     * Read from the cache in viewCreated and again on each matching crop event, and handed to the
     * adapter and to every GalleryDialogEditFragment.
     */
    private LinkedList<PictureBean> mPhotoList;

    /**
     * This is static so notifyAdapter can redraw the grid without a reference to the fragment. It
     * holds the adapter of the last view that was built, until that fragment is destroyed.
     */
    private static BaseAdapter mAdapter;
    /**
     * Album kinds, which the picture-click switch maps to dialog types 1, 2 and 3.
     */
    private static final int PUBLIC_PHOTO = 1;//公开相册
    private static final int PRIVATE_PHOTO = 2;//私密相册
    private static final int LUXURY_PHOTO = 3;//豪华相册

    private static MyProfilePhotosFragmentStaff instance;

    /**
     * Album kind used when a non-local picture is tapped; it starts as PUBLIC_PHOTO.
     */
    private int type = PUBLIC_PHOTO;

    /**
     * Creates one shared fragment on first call; viewCreated overwrites instance with whichever
     * fragment built a view, and onDestroy nulls it, so the next call after that builds a fresh
     * fragment.
     */
    public static MyProfilePhotosFragmentStaff getInstance() {
        if (instance == null) {
            instance = new MyProfilePhotosFragmentStaff();
        }
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile_photos, container, false);
        return view;
    }

    /**
     * Runs on the posting thread, because the default thread mode is used; events with any other
     * code are ignored.
     */
    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        // Code 15 is the value the add tile passes as ImageSelectorCallFrom, so a finished pick
        // started here lands in this branch.
        if (event.code == 15 || event.code == 87) {
            //前台调用 添加个人图片
            mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before any view has built an adapter, or after the owning fragment has been
     * destroyed.
     */
    public static void notifyAdapter() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The view can be rebuilt while the fragment object lives on, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        /******初始化相册 开始********/
        mPhotoList = CacheUtils.getInstance().getUserBean().getPictures();
        // Without an activity no adapter is built, so mAdapter keeps its previous value and the
        // grid gets no adapter.
        if (getActivity() == null) {
            return;
        }
        instance = this;
        mAdapter = new AddPhotoAdapter(getActivity(), mPhotoList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断上传图片数量是否超过上限
                if (CacheUtils.getInstance().getUserBean().getPictures().size() >= getResources().getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 15);//回调到此页面由此值决定
                    openPage("ImageSelector", bundle);
                }
            }
        }, new AddPhotoAdapter.AddPhotoAdapterClickListener() {
            @Override
            public void onClickListener(final int position) {
                // Local pictures always open the dialog as type 1 with no remove listener,
                // whatever type holds.
                if (mPhotoList.get(position).getFrom_local() == 1) {// 本地图片
                    GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(position, mPhotoList, 1, getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogEditFragment");
                } else {//按相册类型打开，删除后刷新列表
                    int GalleryDialogEditFragmentType = 1;
                    // For example, PRIVATE_PHOTO gives dialog type 2; a value that matches no case
                    // keeps the default 1.
                    switch (type){
                        case PUBLIC_PHOTO:{
                            GalleryDialogEditFragmentType = 1;
                            break;
                        }
                        case PRIVATE_PHOTO:{
                            GalleryDialogEditFragmentType = 2;
                            break;
                        }
                        case LUXURY_PHOTO:{
                            GalleryDialogEditFragmentType = 3;
                            break;
                        }
                    }
                    GalleryDialogEditFragment dialogEditFragment = GalleryDialogEditFragment.newInstance(position, mPhotoList,GalleryDialogEditFragmentType, getResources().getBoolean(R.bool.app_support_private_photo));
                    dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogEditFragment");
                    // Redraws the grid whenever the dialog reports that a picture was removed.
                    dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(int position) {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // An older fragment destroyed after a newer one has built its view must not wipe the newer
        // fragment's adapter.
        if (instance == this) {
            instance = null;
            mAdapter = null;
        }
    }
}
