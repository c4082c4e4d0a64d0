package com.ralrofen.sociality.userprofile.fragment.albumbase;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.userprofile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the album tabs of a viewed profile: lays one item view (getAlbumItemView) per picture
 * of listPictures in a horizontal row, and opens the gallery at the tapped picture. The profile
 * and its list item come in the arguments "user_profile" and "user_profile_item"; requestPage
 * shows the handed profile, and a subclass may load a fresh one through mCustomRequestCallBack.
 */
public abstract class AlbumBaseFragment extends BaseFragment {

    @BindViewById(id = "rlAlbumContent")
    protected RelativeLayout rlAlbumContent;
    @BindViewById(id = "lnlAlbumContent")
    protected LinearLayout lnlAlbumContent;
    @BindViewById(id = "flEmpty")
    protected FrameLayout flEmpty;
    @BindViewById(id = "tvEmpty")
    protected TextView tvEmpty;

    protected UserProfileItemBean userProfileItemBean;
    protected UserProfileBean userProfileBean;
    /** The pictures that initParams lays out; a subclass sets them first. */
    protected List<PictureBean> listPictures;
    /** The item views laid out, one per picture. */
    protected List<View> listView = new ArrayList<View>();
    /** Parses a loaded profile into userProfileBean and lays out its album again. */
    protected CustomRequestCallBack mCustomRequestCallBack;
    private int albumDrawable;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        userProfileItemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        mCustomRequestCallBack = new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                if (isAdded()) {
                    userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                    initParams();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        };
        initUI();
        requestPage();
    }

    /**
     * Sets up the views before the album is loaded.
     */
    protected void initUI() {
    }

    protected void requestPage() {
        if (userProfileBean != null) {
            initParams();
        }
    }

    /**
     * The backdrop of each picture while it loads.
     */
    protected void setAlbumDrawable(int resId) {
        albumDrawable = resId;
    }

    protected void initParams() {
        lnlAlbumContent.removeAllViews();
        listView.clear();
        if (listPictures == null) {
            return;
        }
        for (int i = 0; i < listPictures.size(); i++) {
            final int index = i;
            View item = getAlbumItemView();
            View image = item.findViewById(R.id.imageview_content);
            if (albumDrawable != 0) {
                image.setBackgroundResource(albumDrawable);
            }
            UserBaseInfoManager.setNormalPicture(image, listPictures.get(i), false, true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryDialogFragment.newInstance(index, listPictures, userProfileItemBean.getUsr_id())
                            .show(getFragmentManager(), GalleryDialogFragment.TAG);
                }
            });
            lnlAlbumContent.addView(item);
            listView.add(item);
        }
    }

    /**
     * A new item view holding an imageview_content for one picture.
     */
    public abstract View getAlbumItemView();
}
