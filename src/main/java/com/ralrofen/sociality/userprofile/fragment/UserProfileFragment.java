/*
 * Fills the profile tab from the two serialized beans that getInstance stores in the arguments.
 * The item bean supplies the name, age, gender and address, and the profile's about bean supplies
 * the relationship status, the match preferences and the free texts. viewCreated reads both beans,
 * builds the region line and the looking-for line, then appends one BeautifulEditItem per about
 * section to lnlAbout through addAbout, in a fixed order. When either bean or the about bean is
 * missing, no view is filled.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEditItem;
import com.ralrofen.sociality.userprofile.R;

/**
 * The profile tab of a viewed profile (its albums are shown by the page above): name, age,
 * gender and region, what the user is looking for, and the about texts, an empty one reading
 * "Ask me".
 */
public class UserProfileFragment extends BaseFragment {

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;
    @BindViewById(id = "lnlAbout")
    private LinearLayout lnlAbout;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Both beans travel as Serializable arguments under "user_profile" and "user_profile_item", so
     * they come back when the fragment is recreated; viewCreated reads the same two keys.
     */
    public static UserProfileFragment getInstance(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserProfileBean userProfileBean = (UserProfileBean) getArguments().getSerializable("user_profile");
        UserProfileItemBean itemBean = (UserProfileItemBean) getArguments().getSerializable("user_profile_item");
        // Returning here, before any view is touched, leaves the layout's own texts and an empty
        // lnlAbout.
        if (userProfileBean == null || itemBean == null || userProfileBean.getAbout() == null) {
            return;
        }
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();

        tvUserName.setText(itemBean.getUsername());
        // With age 25, gender text G, status S and address A the line reads "25, G, S | A"; an
        // empty age drops the leading "25, " and the line starts with G.
        StringBuilder region = new StringBuilder();
        if (!TextUtils.isEmpty(itemBean.getAge())) {
            region.append(itemBean.getAge()).append(", ");
        }
        region.append(mMustacheManager.getGender().getData(itemBean.getGender()));
        String status = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
        // A status that is empty or "-" adds nothing, so no empty item sits between commas.
        if (!TextUtils.isEmpty(status) && !status.equals("-")) {
            region.append(", ").append(status);
        }
        region.append(" | ").append(StringFormatUtils.getAddressString(itemBean.getCountry(), itemBean.getState(), itemBean.getCity()));
        tvUserRegion.setText(region);

        // The whole line is skipped unless match gender, minimum age and maximum age are all
        // present; tvLookingFor then keeps its layout text.
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender()) && !TextUtils.isEmpty(aboutBean.getMatch_age_min())
                && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            // The match gender must be an integer string here.
            int matchGender = Integer.parseInt(aboutBean.getMatch_gender());
            // A value of 0 or less shows No_Preference; a higher value, turned back into a string,
            // is the lookup key.
            String seeking = matchGender > 0 ? mMustacheManager.getMatchGender().getData("" + matchGender, 1)
                    : getString(R.string.No_Preference);
            String lookingFor = mMustacheManager.getLookingFor().getData(aboutBean.getLooking_for(), 1);
            // With seeking S, ages 25 and 40 and looking-for L this reads "<Looking_for> S,
            // <label_ages> 25 - 40, for L"; an empty lookup drops the ", for L" part.
            tvLookingFor.setText(getString(R.string.Looking_for) + " " + seeking + ", " + getString(R.string.label_ages) + " "
                    + aboutBean.getMatch_age_min() + " - " + aboutBean.getMatch_age_max()
                    + (TextUtils.isEmpty(lookingFor) ? "" : ", for " + lookingFor));
        }

        // The headline row appears only when set, while the three rows after it are always added
        // and an empty text reads Please_ask_me.
        if (!TextUtils.isEmpty(aboutBean.getHeadline())) {
            addAbout(R.string.My_headline, aboutBean.getHeadline());
        }
        addAbout(R.string.About_me, aboutBean.getAbout_me());
        addAbout(R.string.About_my_match, aboutBean.getAbout_my_match());
        addAbout(R.string.First_date_ideas, aboutBean.getFirstidea());
        // The Living_with row depends on a boolean resource; an empty disability passes null,
        // which addAbout shows as Please_ask_me, and any other value must parse as an int.
        if (getResources().getBoolean(R.bool.profile_living_with)) {
            addAbout(R.string.Living_with, TextUtils.isEmpty(aboutBean.getDisability()) ? null
                    : mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutBean.getDisability()), ",",
                    getString(R.string.browse_default_living_with_value)));
        }
    }

    /**
     * Rows are only appended, never cleared, so they show in the order of the calls.
     */
    private void addAbout(int title, String content) {
        BeautifulEditItem item = new BeautifulEditItem(mContext);
        item.setTitle(title);
        item.setContent(TextUtils.isEmpty(content) ? getString(R.string.Please_ask_me) : content);
        lnlAbout.addView(item);
    }
}
