/*
 * Shows another user's profile on a single screen. Work starts when requestProfileSuccess runs
 * with userProfileBean and userProfileItemBean already filled. It first shows the album tabs that
 * have pictures behind them, then opens the public album fragment and fills the header, about and
 * basics texts. It then asks the server for the user's latest activity entry. Album fragments are
 * created lazily and kept in fields; openAlbum hides the current one and shows or adds the chosen
 * one, so each album keeps its state. Favorite and wink icons reflect flags in the profile status
 * and are disabled while a favorite change is in progress.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityListBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBasicsBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.ralrofen.sociality.userprofile.fragment.LuxuryAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PublicAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * The layout is bound by its resource name, and each BindViewById field is bound by its view id
 * string. The inherited fields userProfileBean, userProfileItemBean, mResources and mActivity are
 * read throughout.
 */
@BindLayoutById(layoutId = "activity_user_profile_taurus")
public class UserProfileActivityTaurus extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {
    /**
     * Keys compared with equals in openAlbum; they never leave this class.
     */
    private static final String ALBUM_TYPE_PUBLIC = "public";
    private static final String ALBUM_TYPE_PRIVATE = "private";
    private static final String ALBUM_TYPE_LUXURY = "luxury";
    @BindViewById(id = "ll_each_other")
    private LinearLayout ll_each_other;
    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;
    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;
    @BindViewById(id = "ivWink")
    private ImageView ivWink;
    @BindViewById(id = "ivGolden")
    private ImageView ivGolden;
    @BindViewById(id = "ivVerify")
    private ImageView ivVerify;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;
    @BindViewById(id = "tvLookingFor")
    private TextView tvLookingFor;
    @BindViewById(id = "tvHeadline")
    private TextView tvHeadline;
    @BindViewById(id = "tvAboutMe")
    private TextView tvAboutMe;
    @BindViewById(id = "tvAboutMyMatch")
    private TextView tvAboutMyMatch;
    @BindViewById(id = "tvPositiveFor")
    private TextView tvPositiveFor;
    @BindViewById(id = "tvLivingWith")
    private TextView tvLivingWith;
    @BindViewById(id = "tvFirstDateIdeas")
    private TextView tvFirstDateIdeas;
    @BindViewById(id = "tvEthnicity")
    private TextView tvEthnicity;                         //ethnicity
    @BindViewById(id = "tvHeight")
    private TextView tvHeight;                      //height
    @BindViewById(id = "tvHairColor")
    private TextView tvHairColor;
    @BindViewById(id = "tvBodyType")
    private TextView tvBodyType;

    /**
     * Hidden in initUI when the profile_living_with resource flag is false; nothing here shows it
     * again.
     */
    @BindViewById(id = "lnlLivingWith")
    private LinearLayout lnlLivingWith;

    @BindViewById(id = "lnlPositiveFor")
    private LinearLayout lnlPositiveFor;

    @BindViewById(id = "lnlHeadLine")
    private LinearLayout lnlHeadLine;

    @BindViewById(id = "lnlFirstDate")
    private LinearLayout lnlFirstDate;

    @BindViewById(id = "ivActivityPic")
    private ImageView ivActivityPic;

    @BindViewById(id = "tvActivityTitle")
    private TextView tvActivityTitle;

    @BindViewById(id = "tvActivityDesc")
    private TextView tvActivityDesc;

    /**
     * State view for the latest-activity block: showContent when an entry exists, showCustom when
     * the list is empty or null.
     */
    @BindViewById(id = "pcvActivity")
    private ProgressCombineView pcvActivity;

    @BindViewById(id = "lnlMoreActivity")
    private LinearLayout lnlMoreActivity;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;

    /**
     * Stays as laid out until requestProfileSuccess finds private pictures and makes it visible;
     * luxRadButton follows the same rule for luxury pictures.
     */
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;

    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;

    //Fragment配置开始
    private PublicAlbumFragment mUserProfilePublicFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    /**
     * The fragment currently visible in the album container, null until the first openAlbum call;
     * openAlbum hides it before showing another.
     */
    private AlbumBaseFragment currAlbumFragment;
    //Fragment配置结束

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);

        // Needs userProfileItemBean to be set before the top bar is built.
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        // The progress view is registered before super.initUI() runs the inherited setup.
        setProgressCombineView(mProgressCombineView);

        if(!mResources.getBoolean(R.bool.profile_living_with)){

            lnlLivingWith.setVisibility(View.GONE);
        }
        super.initUI();
        initAlbumTab();
    }

    private void initAlbumTab() {
        // Maps each radio id to an album type; any other checked id is ignored.
        rgAlbum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPublicAlbum) {
                    openAlbum(ALBUM_TYPE_PUBLIC);
                }
                else if (checkedId == R.id.rbPrivateAlbum) {
                    openAlbum(ALBUM_TYPE_PRIVATE);
                }
                else if (checkedId == R.id.rbLuxuryAlbum) {
                    openAlbum(ALBUM_TYPE_LUXURY);
                }
            }
        });
    }

    @Override
    protected void delFavoriteBegin() {
        // Disables the icon while a removal is in progress so it can't be tapped again;
        // delFavoriteSuccess enables it again.
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
		// A status of "1" marks the user as a favorite; any other value clears the selection.
		if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
			ivFavorite.setSelected(true);
		} else {
            ivFavorite.setSelected(false);
		}
        // 显示互相喜欢的标记
        if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
            ll_each_other.setVisibility(View.VISIBLE);
        } else {
            ll_each_other.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestProfileSuccess() {
        // If mActivity is null, nothing is shown and no activity request is sent.
        if (mActivity != null) {
            boolean isPrivateAblum = false;
            boolean isLuxuryAlbum = false;
            if(userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0){
                isPrivateAblum = true;
            }
            // Luxury pictures count only when the app_support_luxury_show flag is on; they are
            // read from the extra_pictures entry under key "9".
            if(getResources().getBoolean(R.bool.app_support_luxury_show)) {
                if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().size() > 0) {
                    // The value under key "9", when present, must be a LinkedList, or this cast
                    // throws.
                    LinkedList luxuryPictures = (LinkedList) (userProfileBean.getExtra_pictures().get("9"));
                    if (luxuryPictures != null && luxuryPictures.size() > 0) {
                        isLuxuryAlbum = true;
                    }
                }
            }
            // The tab group appears only when a private or luxury album exists; otherwise only the
            // public album shows, with no tabs. Nothing here hides tabs that were shown earlier.
            if(isPrivateAblum || isLuxuryAlbum){
                rgAlbum.setVisibility(View.VISIBLE);
            }
            if(isPrivateAblum){
                priRadButton.setVisibility(View.VISIBLE);
            }
            if(isLuxuryAlbum){
                luxRadButton.setVisibility(View.VISIBLE);
            }
            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);
            // The public album opens by default without checking its radio button. The profile
            // texts are filled next, then the activity request is sent.
            openAlbum(ALBUM_TYPE_PUBLIC);
            initProfileInfo();
            initActivity();
        }
    }


    @Override
    protected void showWink() {
        // Same rule as the favorite flag: "1" selects the wink icon, any other value clears it.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

    //打开公共、私有或奢华相册
    private void openAlbum(String type) {
        // Each album fragment is added to R.id.lnlAlbum once and afterwards only hidden or shown,
        // never replaced. Example: public, then private, then public adds public; hides public and
        // adds private; hides private and shows public. Reopening the current type hides and then
        // shows the same fragment in one transaction, so it stays visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(currAlbumFragment != null){
            transaction.hide(currAlbumFragment);
        }
        // Only the three constants are passed in. Any other string would hide the current
        // fragment, show nothing and leave currAlbumFragment unchanged.
        if(type.equals(ALBUM_TYPE_PUBLIC)) {
            //add逻辑
            if (mUserProfilePublicFragment == null) {
                mUserProfilePublicFragment = PublicAlbumFragment.getInstance(userProfileBean,userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mUserProfilePublicFragment);
            } else {
                transaction.show(mUserProfilePublicFragment);
            }
            currAlbumFragment = mUserProfilePublicFragment;
        } else if(type.equals(ALBUM_TYPE_PRIVATE)) {
            if (mPrivacyAlbumFragmentTaurus == null) {
                // Unlike the other two albums, this fragment is built through its constructor and
                // gets only userProfileItemBean.
                mPrivacyAlbumFragmentTaurus = new PrivacyAlbumFragment(userProfileItemBean);
                transaction.add(R.id.lnlAlbum, mPrivacyAlbumFragmentTaurus);
            } else {
                transaction.show(mPrivacyAlbumFragmentTaurus);
            }
            currAlbumFragment = mPrivacyAlbumFragmentTaurus;
        } else if(type.equals(ALBUM_TYPE_LUXURY)) {
            if (mLuxuryAlbumFragment == null) {
            mLuxuryAlbumFragment = LuxuryAlbumFragment.getInstance(userProfileBean,userProfileItemBean);
            transaction.add(R.id.lnlAlbum, mLuxuryAlbumFragment);
        } else {
            transaction.show(mLuxuryAlbumFragment);
        }
        currAlbumFragment = mLuxuryAlbumFragment;
        }
        // Commits even if the activity state has already been saved; the change may then be lost
        // when that state is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 展示用户资料
     */
    private void initProfileInfo() {
        tvUserName.setText(userProfileItemBean.getUsername());
        ivGolden.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        // The verify badge needs both income_verify equal to "1" and the app_is_mm resource flag.
        ivVerify.setVisibility(userProfileItemBean.getIncome_verify().equals("1") && mContext.getResources().getBoolean(R.bool.app_is_mm) ? View.VISIBLE : View.GONE);

        showUserRegion(userProfileBean, userProfileItemBean);

        // looking for -- about -- about me -- about my match -- positive for -- ethnicity- height- hair color- body type-- living disabilities
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        String lookFor = mMustacheManager.getLookingFor().getData(aboutBean.getLooking_for(), 1);
        // Starts as the single-space literal. The comma check on the string below compares
        // references, so the comma is added only when this was replaced by the concatenated
        // seeking text.
        String looking_for = " ";
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String seeking = getSeekingValue(Integer.parseInt(aboutBean.getMatch_gender()));
            String ages = getString(R.string.label_ages) + " ";
            // Example: match_gender "3", ages 25 and 35 gives " Men, Women <ages label> 25 - 35",
            // and the full line reads "<Looking_for label> Men, Women <ages label> 25 - 35, for
            // <lookFor>".
            looking_for = " " + seeking + " " + ages + aboutBean.getMatch_age_min() + " - " + aboutBean.getMatch_age_max();
        }
        String s = getString(R.string.Looking_for);
        String looked_string = s + looking_for + (looking_for != " " ? "," : "") + " for " + lookFor;
        // Only the label prefix, characters 0 to index, is coloured black and sized 18 dip (the
        // true argument selects dip units).
        int index = s.length();
        SpannableStringBuilder ss = new SpannableStringBuilder(looked_string);//定义spanableStringBuilder对象
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置字体颜色
        ss.setSpan(new AbsoluteSizeSpan(18, true), 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//设置字体大小
        tvLookingFor.setText(ss);

        // An empty headline hides its whole row; a later non-empty headline would not show it
        // again here.
        if(!TextUtils.isEmpty(aboutBean.getHeadline())) {
            tvHeadline.setText(aboutBean.getHeadline());
        } else {
            lnlHeadLine.setVisibility(View.GONE);
        }
        // About me and about my match fall back to the Please_ask_me text when empty.
        tvAboutMe.setText(TextUtils.isEmpty(aboutBean.getAbout_me()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_me());
        tvAboutMyMatch.setText(TextUtils.isEmpty(aboutBean.getAbout_my_match()) ? getResources().getString(R.string.Please_ask_me) : aboutBean.getAbout_my_match());
        if(!TextUtils.isEmpty(aboutBean.getFirstidea())) {
            tvFirstDateIdeas.setText(aboutBean.getFirstidea());
        }else {
            lnlFirstDate.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(aboutBean.getDisability())) {
            // The disability value is parsed as an int and expanded into a comma-joined text, with
            // the default living-with string passed in.
            String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(Integer.parseInt(aboutBean.getDisability()), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
            tvLivingWith.setText(tempLivingWith);
        } else {
            tvLivingWith.setText(mResources.getString(R.string.Please_ask_me));
        }

        // Positive-for is filled only when app_support_positive_for is on; otherwise its row is
        // hidden.
        if(getResources().getBoolean(R.bool.app_support_positive_for)){
            tvPositiveFor.setText(mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for()));
        }else{
            lnlPositiveFor.setVisibility(View.GONE);
        }

        //detail
        UserProfileBasicsBean userProfileBasicsBean =userProfileBean.getDetail().getBasics();
        if(userProfileBasicsBean != null) {
            tvEthnicity.setText(mMustacheManager.getEthnicity().getData(userProfileBasicsBean.getEthnicity()));
            tvHeight.setText(mMustacheManager.getHeight().getData(userProfileBasicsBean.getHeight()));
            tvHairColor.setText(mMustacheManager.getHairColor().getData(userProfileBasicsBean.getHair_color()));
            tvBodyType.setText(mMustacheManager.getBodyType().getData(userProfileBasicsBean.getBody_type()));
        }
    }
    // match_gender is a bit mask: 16 couple, 2 men, 1 women
    private String getSeekingValue(int total) {
        String seekingFor = "";
        int seekingArry[] = {16, 2, 1};
        String sexString[] = {mResources.getString(R.string.Couple), mResources.getString(R.string.Men), mResources.getString(R.string.Women)};
        if (total > 0) {
            for(int i = 0, len = seekingArry.length; i < len; i++){
                if (total/seekingArry[i] >0) {
                    total = total % seekingArry[i];
                    seekingFor += sexString[i] + ", ";
                }
            }
        } else if (total == 0) {
            seekingFor = "";
        }
        if (seekingFor.endsWith(", ")) {
            seekingFor = seekingFor.substring(0, seekingFor.length() - 2);
        }
        return seekingFor;
    }
    /**
     * Looks the item up twice. When the mustache result is empty it shows Please_ask_me, otherwise
     * the looked-up text.
     */
    private void showDetail(TextView textView, int mustacheConstant, String content) {
        textView.setText(TextUtils.isEmpty(MustacheData.getDataItem(mActivity, mustacheConstant, content)) ?
                getResources().getString(R.string.Please_ask_me) :
                MustacheData.getDataItem(mActivity, mustacheConstant, content));
    }

    /**
     * Builds "age, gender, status | city, state". Example: age "30", gender "2", status S, city C
     * and both country and state set gives "30, <Man>, S | C, <state>". Gender "1" is Woman, "2"
     * is Man, and any other non-empty value is Couple.
     */
    private void showUserRegion(UserProfileBean userProfileBean, UserProfileItemBean userProfileItemBean) {
        StringBuffer buffer = new StringBuffer();
        // set age
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge() + ", ");
        }
        // set sex
        String gender = userProfileItemBean.getGender();
        if(!TextUtils.isEmpty(gender)) {
            buffer.append(gender.equals("1") ? mResources.getString(R.string.Woman) : (gender.equals("2")) ? mResources.getString(R.string.Man) : mResources.getString(R.string.Couple));
        }

        // set relationship status
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        // The status is appended only when a gender was written; an empty status or "-" adds a
        // single space instead.
        String status = mMustacheManager.getRelationshipStatus().getData(aboutBean.getRelationship_status(), "");
        if(!TextUtils.isEmpty(status)) {
            if (!status.equals("-")) {
                buffer.append(TextUtils.isEmpty(gender) ? "" : ", " + status);
            } else {
                buffer.append(" ");
            }
        }else{
            buffer.append(" ");
        }
        buffer.append(" | ");

        if(!TextUtils.isEmpty(userProfileItemBean.getCity())) {
            buffer.append(userProfileItemBean.getCity());
        }

        // The state is appended only when country is also set; the country itself is never shown,
        // and the ", " separator is added only after a city.
        if (!TextUtils.isEmpty(userProfileItemBean.getCountry()) && !TextUtils.isEmpty(userProfileItemBean.getState())) {
            if(!TextUtils.isEmpty(userProfileItemBean.getCity())) {
                buffer.append(", ");
            }
            buffer.append(userProfileItemBean.getState());
        }
        tvUserRegion.setText(buffer);
    }

    private void initActivity() {
        // activity types to request; no filter when luxury show is unsupported
        String[] type = new String[]{"2", "21", "46", "47", "31"};
        if(!getResources().getBoolean(R.bool.app_support_luxury_show)){
            type = null;
        }

        // userId is turned into a string by concatenation. Only the first entry of the returned
        // list is shown.
        RequestHelper.getActivityList(httpHelper, 0, 1, "" + userId, type, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // An empty response returns early and leaves pcvActivity in whatever state it was
                // in.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ActivityListBean activityListBean = JSONObject.parseObject(result, ActivityListBean.class);
                List<ActivityUserProfileBean> listActivity = activityListBean.getRes();
                if(listActivity != null){
                    if(listActivity.size() > 0) {
                        pcvActivity.showContent();
                        ActivityUserProfileBean bean = listActivity.get(0);
                        String title = bean.getActivity_title();
                        // Any title containing "new photo" is replaced by the localized upload
                        // text.
                        if(title.contains("new photo")) {
                            tvActivityTitle.setText(R.string.Upload_a_new_photo_activity);
                        }else {
                            tvActivityTitle.setText(title);
                        }
                        // The description is shown only when it is non-empty and differs, ignoring
                        // case, from that localized upload text, so the same text isn't shown
                        // twice.
                        if (bean.getActivity_desc() != null && !"".equals(bean.getActivity_desc()) && !bean.getActivity_desc().equalsIgnoreCase(mResources.getString(R.string.Upload_a_new_photo_activity))) {
                            tvActivityDesc.setVisibility(View.VISIBLE);
                            tvActivityDesc.setText(bean.getActivity_desc());
                        } else {
                            tvActivityDesc.setVisibility(View.GONE);
                        }
                        // Uses the first new image; with no images the picture view is hidden.
                        PictureBean picture = bean.getNew_images().size() > 0 ? bean.getNew_images().get(0) : null;
                        if (picture != null) {
                            UserBaseInfoManager.setNormalPicture(ivActivityPic, picture.getPicture(), false, true);
                        } else {
                            ivActivityPic.setVisibility(View.GONE);
                        }

                    } else {
                        // An empty list and a null list are handled the same way: the custom state
                        // is shown and the more-activity link is hidden.
                        pcvActivity.showCustom();
                        lnlMoreActivity.setVisibility(View.GONE);
                    }
                } else {
                    pcvActivity.showCustom();
                    lnlMoreActivity.setVisibility(View.GONE);
                }
            }

            // Errors are swallowed here, so the activity views keep their current state.
            @Override
            public void onError(ErrorBean error) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures go to the inherited callback handling.
                super.onFailure(error, msg);
            }
        });
    }


    @OnClickEvent(ids = {"lnlDetailProfiles", "lnlMoreActivity"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Clicks are ignored until the profile has loaded, because both targets need the loaded
        // beans, passed as serializable extras under "user_profile" and "user_profile_item".
        if (isProfileLoaded) {
            if (id == R.id.lnlDetailProfiles) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", userProfileBean);
                ActivityUtils.switchActivity(mContext, UserProfileDetailActivityTaurus.class, bundle);
            } else if (id == R.id.lnlMoreActivity) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile_item", userProfileItemBean);
                ActivityUtils.switchActivity(mContext, UserProfileActivityActivityTaurus.class, bundle);
            }
        }
    }
    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnSendMessage","btnBrowse"})
    public void onClick(View v) {
        int id = v.getId();
        // The message icon and the send-message button both open a message.
        if (id == R.id.ivMessage || id == R.id.btnSendMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            wink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if(id == R.id.btnBrowse){
            // Browse opens the match screen and then finishes this one, so back does not return
            // here.
            openMatch();
            finish();
        }
    }

    @Override
    protected void addFavoriteBegin() {
        // Mirrors delFavoriteBegin: disabled while the add is in progress, enabled again in
        // addFavoriteSuccess.
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }
}
