package com.ralrofen.sociality.letsmeet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.letsmeet.view.LetsMeetFrameLayoutView;
import com.ralrofen.sociality.letsmeet.view.LetsMeetUploadPhoto;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.PicturesBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Let's Meet page in main's content area: the card stack, or the add-photo prompt while the
 * member has no photo, until a profile picture (ImageSelector code 36) is uploaded; the cached
 * member then holds it.
 */
public class LetsMeetFragment extends BaseFragment {

    private FrameLayout mRoot;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        mRoot = new FrameLayout(getActivity());
        boolean noPhoto = CacheUtils.getInstance().getUserBean().getPictures() == null
                || CacheUtils.getInstance().getUserBean().getPictures().isEmpty();
        mRoot.addView(noPhoto ? new LetsMeetUploadPhoto(getActivity()) : new LetsMeetFrameLayoutView(getActivity()));
        return mRoot;
    }

    /**
     * Runs after the other listeners: the page that asked for the picture (My profile) may have
     * added it to the cached member already, and it is added only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onPhotoUploaded(CropedServiceEvent event) {
        if (event.code == 36 && mRoot.getChildAt(0) instanceof LetsMeetUploadPhoto) {
            PictureBean picture = JSONObject.parseObject(event.jsonResult, PicturesBean.class).getPicture();
            if (!isCached(picture)) {
                CacheUtils.getInstance().getUserBean().addPictures(0, picture);
                CacheUtils.getInstance().updateUserBean();
            }
            mRoot.removeAllViews();
            mRoot.addView(new LetsMeetFrameLayoutView(getActivity()));
        }
    }

    private static boolean isCached(PictureBean picture) {
        if (CacheUtils.getInstance().getUserBean().getPictures() != null) {
            for (PictureBean cached : CacheUtils.getInstance().getUserBean().getPictures()) {
                if (picture.getItem_id().equals(cached.getItem_id())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        EventUtils.unregisterEventBus(this);
        super.onDestroyView();
    }
}
