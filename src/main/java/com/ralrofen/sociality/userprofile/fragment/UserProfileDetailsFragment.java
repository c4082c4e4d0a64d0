/*
 * Fills a read-only details screen from the profile bean stored in the arguments, grouping values
 * into basics, lifestyle, personal info and worth sections. Each stored value is turned into
 * display text by the matching lookup of the shared MustacheManager and shown in its
 * BeautifulTextview row. A section missing from the bean is skipped and its rows keep their layout
 * defaults, while boolean resources decide whether the net worth, want-children, weight and bike
 * type rows appear at all. All of this runs once, from viewCreated through initView.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBasicsBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileLifestyleBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfilePersonalinfoBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileWorthBean;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.userprofile.R;

/**
 * Each BeautifulTextview field is bound through BindViewById to the view id written beside it.
 */
public class UserProfileDetailsFragment extends BaseFragment {
    // basics
    @BindViewById(id = "textview_ethnicity")
    private BeautifulTextview mTextViewEthnicity;
    @BindViewById(id = "textview_height")
    private BeautifulTextview mTextViewHeight;
    @BindViewById(id = "textview_hair_color")
    private BeautifulTextview mTextViewHairColor;
    @BindViewById(id = "textview_eye_color")
    private BeautifulTextview mTextViewEyeColor;
    @BindViewById(id = "textview_body_type")
    private BeautifulTextview mTextViewBodyType;
    /**
     * Filled in the weight block near the end of initView, not together with the other basics.
     */
    @BindViewById(id = "textview_weight")
    private BeautifulTextview mTextViewWeight;
    // lifestyle
    @BindViewById(id = "textview_smoking")
    private BeautifulTextview mTextViewSmoking;
    @BindViewById(id = "textview_drinking")
    private BeautifulTextview mTextViewDrinking;
    @BindViewById(id = "textview_have_children")
    private BeautifulTextview mTextViewChildren;
    @BindViewById(id = "textview_want_children")
    private BeautifulTextview mTextViewWantChildren;
    @BindViewById(id = "textview_have_pet")
    private BeautifulTextview mTextViewHavePets;
    // personalinfo
    @BindViewById(id = "textview_language")
    private BeautifulTextview mTextViewLanguage;
    @BindViewById(id = "textview_religion")
    private BeautifulTextview mTextViewReligion;
    @BindViewById(id = "textview_education")
    private BeautifulTextview mTextViewEducation;
    @BindViewById(id = "textview_occupation")
    private BeautifulTextview mTextViewOccupation;
    @BindViewById(id = "textview_political_beliefs")
    private BeautifulTextview mTextViewPoliticalBeliefs;
    // Worth
    @BindViewById(id = "textview_income")
    private BeautifulTextview mTextViewIncome;
    @BindViewById(id = "textview_net_worth")
    private BeautifulTextview mTextViewNetWorth;
    //show Bike type from profile
    @BindViewById(id = "textview_bike_type")
    private BeautifulTextview mTextViewBikeType;


    // Mustache 管理器
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Keeps the bean in the arguments bundle under user_profile, where initView reads it after the
     * view exists.
     */
    @SuppressLint("ValidFragment")
    public UserProfileDetailsFragment(UserProfileBean userProfileBean) {

        Bundle b = new Bundle();
        b.putSerializable("user_profile", userProfileBean);
        setArguments(b);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_details, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // With no host activity yet, the method returns and every row keeps its layout default.
        if (mActivity == null) {
            return;
        }

        UserProfileBean userProfileBean = (UserProfileBean) getArguments()
                .getSerializable("user_profile");

        // This early return also skips the resource-driven visibility changes further down, so
        // hidden rows stay visible when detail is missing.
        if (userProfileBean == null || userProfileBean.getDetail() == null) {
            return;
        }

        // basics
        UserProfileBasicsBean userProfileBasicsBean = userProfileBean.getDetail()
                .getBasics();
        if (userProfileBasicsBean != null) {
            // Each getData call maps the stored value to display text through that field's own
            // lookup.
            mTextViewEthnicity.showContent(mMustacheManager.getEthnicity()
                    .getData(userProfileBasicsBean.getEthnicity()));
            mTextViewHeight.showContent(mMustacheManager.getHeight().getData(
                    userProfileBasicsBean.getHeight()));
            mTextViewHairColor.showContent(mMustacheManager.getHairColor()
                    .getData(userProfileBasicsBean.getHair_color()));

            mTextViewEyeColor.showContent(mMustacheManager.getEyeColor()
                    .getData(userProfileBasicsBean.getEye_color()));
            mTextViewBodyType.showContent(mMustacheManager.getBodyType()
                    .getData(userProfileBasicsBean.getBody_type()));
        }
        // lifestyle
        UserProfileLifestyleBean userProfileLifestyleBean = userProfileBean
                .getDetail().getLifestyle();
        if (userProfileLifestyleBean != null) {
            mTextViewSmoking.showContent(mMustacheManager.getSmoking().getData(
                    userProfileLifestyleBean.getSmoking()));
            mTextViewDrinking.showContent(mMustacheManager.getDrinking()
                    .getData(userProfileLifestyleBean.getDrinking()));
            mTextViewChildren.showContent(mMustacheManager.getHaveChildren()
                    .getData(userProfileLifestyleBean.getHave_children()));
            mTextViewWantChildren.showContent(mMustacheManager.getWantChildren()
                    .getData(userProfileLifestyleBean.getWant_children()));

            mTextViewHavePets.showContent(mMustacheManager.getHavePets().getData(
                    userProfileLifestyleBean.getHave_pets()));
        }
        // personalinfo
        UserProfilePersonalinfoBean userProfilePersonalinfoBean = userProfileBean
                .getDetail().getPersonalinfo();
        if (userProfilePersonalinfoBean != null) {
            // Language is the only row here that uses the two-argument getData, passing 1 as the
            // extra argument.
            String selectLanguage = mMustacheManager.getLanguage().getData(
                    userProfilePersonalinfoBean.getLanguage(), 1);
            mTextViewLanguage.showContent(selectLanguage);
            mTextViewReligion.showContent(mMustacheManager.getReligion().getData(
                    userProfilePersonalinfoBean.getReligion()));
            mTextViewEducation.showContent(mMustacheManager.getEducation()
                    .getData(userProfilePersonalinfoBean.getEducation()));
            mTextViewOccupation.showContent(mMustacheManager.getOccupation()
                    .getData(userProfilePersonalinfoBean.getOccupation()));
            mTextViewPoliticalBeliefs.showContent(mMustacheManager.getPolitical()
                    .getData(userProfilePersonalinfoBean.getPolitical()));
        }
        // Worth
        UserProfileWorthBean userProfileWorthBean = userProfileBean.getDetail().getWorth();
        if (userProfileWorthBean != null) {
            mTextViewIncome.showContent(mMustacheManager.getIncome().getData(userProfileWorthBean.getIncome()));
            // An empty net worth is swapped for the Please_ask_me text before the lookup, so
            // getData receives that text instead of the empty value.
            String net_worth = userProfileWorthBean.getNet_worth();
            if (TextUtils.isEmpty(net_worth)) {
                net_worth = getString(R.string.Please_ask_me);
            }
            mTextViewNetWorth.showContent(mMustacheManager.getNetWorth().getData(net_worth));
        }
        // These visibility flags run whether or not the worth section is present.
        if (!getResources().getBoolean(R.bool.app_support_net_worth) && null != mTextViewNetWorth) {
            mTextViewNetWorth.setVisibility(View.GONE);
        }
        if (!getResources().getBoolean(R.bool.app_support_want_children) && null != mTextViewWantChildren) {
            mTextViewWantChildren.setVisibility(View.GONE);
        }
        // Weight is read from basics; a missing basics section shows "Please ask me".
        if (getResources().getBoolean(R.bool.app_support_weight)) {
            // A profile with IsOpenProfile "0" leaves the weight row at its layout default; the
            // bike type setup below still runs.
            if (userProfileBean.getStatus() == null || !"0".equals(userProfileBean.getStatus().getIsOpenProfile())) {
                // Please_ask_me is also shown when basics is present but its weight is null.
                if (userProfileBasicsBean != null && userProfileBasicsBean.getWeight() != null) {
                    mTextViewWeight.showContent(mMustacheManager.getWeight().getData(userProfileBasicsBean.getWeight()));
                } else {
                    mTextViewWeight.showContent(getContext().getResources().getString(R.string.Please_ask_me));
                }
            }
        } else {
            // Only this branch changes the eye color row's text type, and only when weight support
            // is off.
            mTextViewEyeColor.setTextType(2);
            mTextViewWeight.setVisibility(View.GONE);
        }
        // Bike type is the only row made visible here explicitly, so its layout default has no
        // effect when the flag is on.
        if (getResources().getBoolean(R.bool.app_need_bike_type)) {
            mTextViewBikeType.setVisibility(View.VISIBLE);
            // A missing about section or a null m_type shows Please_ask_me.
            if (userProfileBean.getAbout() != null && userProfileBean.getAbout().getM_type() != null) {
                mTextViewBikeType.showContent(mMustacheManager.getBikeType().getData(userProfileBean.getAbout().getM_type()));
            } else {
                mTextViewBikeType.showContent(getString(R.string.Please_ask_me));
            }
        } else {
            mTextViewBikeType.setVisibility(View.GONE);
        }

    }

    /**
     * 根据Mustache 库显示
     *
     * @param beautifulTextview 用于显示文本框
     * @param mustache          mustache 的 index
     * @param content           显示的数据源
     */
    private void showDetail(BeautifulTextview beautifulTextview, int mustache, String content) {
        // Null views are skipped. The lookup runs twice: first on the raw content to test for an
        // empty result, then, if that result is not empty, on the content with a space after every
        // comma; for example "a,b" is looked up again as "a, b". An empty first result shows
        // Please_ask_me.
        if (null != beautifulTextview) {
            beautifulTextview.showContent(TextUtils.isEmpty(MustacheData.getDataItem(mActivity, mustache, content)) ? getResources().getString(R.string.Please_ask_me) : MustacheData.getDataItem(mActivity, mustache, content.replace(",", ", ")));
        }
    }
}
