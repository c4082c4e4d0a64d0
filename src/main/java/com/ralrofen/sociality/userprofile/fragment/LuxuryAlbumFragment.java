/*
 * Album tab fed from the profile's extra-pictures map. getInstance stores both beans in the
 * arguments, initParams takes the list under "9" before the base setup runs, and getAlbumItemView
 * supplies the view used for each picture.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

/**
 * Luxury album tab of a viewed profile: the extra pictures stored under key "9".
 */
public class LuxuryAlbumFragment extends AlbumBaseFragment {

    public static LuxuryAlbumFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        LuxuryAlbumFragment fragment = new LuxuryAlbumFragment();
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
        // A null map gives a null list, and so does a map with no "9" key, since Map.get returns
        // null; the base setup can therefore receive null.
        listPictures = userProfileBean.getExtra_pictures() == null ? null : userProfileBean.getExtra_pictures().get("9");
        // listPictures is set first so it is already in place when the base initParams runs.
        super.initParams();
    }

    @Override
    public View getAlbumItemView() {
        // Inflated with a null parent, so the layout parameters on the layout's root are not
        // applied.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }
}
