/*
 * Album tab fed from the profile's public pictures. getInstance stores both beans in the
 * arguments, and initParams sets listPictures before the base setup. After that, it shows either
 * the album content or an empty view carrying the gender's default picture.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

/**
 * Public album tab of a viewed profile. With no public pictures it shows the empty view on the
 * default picture of the user's gender.
 */
public class PublicAlbumFragment extends AlbumBaseFragment {

    public static PublicAlbumFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        PublicAlbumFragment fragment = new PublicAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    protected void initParams() {
        // Set before super.initParams so the base setup works from the public pictures.
        listPictures = userProfileBean.getPictures();
        super.initParams();
        // Null and an empty list are treated alike; for example, a profile with 0 public pictures
        // hides rlAlbumContent and shows flEmpty.
        boolean empty = listPictures == null || listPictures.isEmpty();
        rlAlbumContent.setVisibility(empty ? View.GONE : View.VISIBLE);
        flEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            // The default picture follows the gender on the item bean, not on the full profile
            // bean.
            UserBaseInfoManager.setDefaultHeader(tvEmpty, userProfileItemBean.getGender());
        }
    }

    @Override
    public View getAlbumItemView() {
        // Same row view as the luxury tab, inflated with a null parent, so the root's layout
        // parameters are not applied.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }
}
