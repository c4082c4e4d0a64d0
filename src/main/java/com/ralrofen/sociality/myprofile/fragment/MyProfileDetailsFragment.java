/*
 * Builds one editable row per profile detail and keeps the row label, the profile passed in, the
 * cached profile and the server in step when a value is picked. One index ties five lookups
 * together: the KEYS and TITLES arrays and the mustache, value and store switches, so a position
 * must name the same field in all of them. viewCreated adds the rows, and a tap on a row calls
 * pick, which opens that field's picker dialog. The picked result is written to both profile
 * copies and the label is refreshed, then an update for that single key is sent.
 */
package com.ralrofen.sociality.myprofile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEditItem;
import com.ralrofen.sociality.myprofile.R;

import java.util.Map;
import java.util.Set;

/**
 * The details tab of the member's own profile: one row per detail field of the UserProfileBean
 * passed in the arguments. Tapping a row picks a new value from its label list; the value is
 * written into the cached profile and sent with RequestHelper.generateUpdateProfile.
 */
public class MyProfileDetailsFragment extends BaseFragment {
    /**
     * The argument key under which newInstance stores the profile and viewCreated reads it back.
     */
    public static final String ARG_USER_PROFILE_BEAN = "arg_user_profile_bean";

    /** The wire names of the rows, in the order shown. */
    private static final String[] KEYS = {RequestHelper.ethnicity, RequestHelper.height, RequestHelper.hair,
            RequestHelper.eyes, RequestHelper.body, RequestHelper.smoker, RequestHelper.drinker,
            RequestHelper.have_children, RequestHelper.want_children, RequestHelper.pets, RequestHelper.language,
            RequestHelper.religion, RequestHelper.education, RequestHelper.occupation,
            RequestHelper.political_beliefs, RequestHelper.income, RequestHelper.net_worth};
    /**
     * Must keep the same length and order as KEYS and the three switches; index 16, the last one,
     * is handled by each switch's default branch, net worth.
     */
    private static final int[] TITLES = {R.string.Ethnicity, R.string.label_height, R.string.label_hair_color,
            R.string.label_eye_color, R.string.Body_Type, R.string.label_smoking, R.string.label_drinking,
            R.string.label_have_children, R.string.label_want_children, R.string.label_have_pets,
            R.string.label_language, R.string.label_religion, R.string.label_education, R.string.label_occupation,
            R.string.label_political_beliefs, R.string.Income, R.string.label_net_worth};

    @BindViewById(id = "lnlDetails")
    private LinearLayout lnlDetails;
    /**
     * Read from the arguments in viewCreated; pick both reads the current value from it and writes
     * the new value into it.
     */
    private UserProfileBean userProfileBean;
    private HttpHelper httpHelper = new HttpHelper();
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    public static MyProfileDetailsFragment newInstance(UserProfileBean userProfileBean) {
        MyProfileDetailsFragment fragment = new MyProfileDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_USER_PROFILE_BEAN, userProfileBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_details, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_USER_PROFILE_BEAN);
        // With no profile or no detail block, no rows are added and the container stays empty.
        if (userProfileBean == null || userProfileBean.getDetail() == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            // The want-children and net-worth rows are left out when their boolean resources are
            // false; i still advances, so the remaining rows keep their matching titles and
            // fields.
            if ((KEYS[i].equals(RequestHelper.want_children) && !getResources().getBoolean(R.bool.app_support_want_children))
                    || (KEYS[i].equals(RequestHelper.net_worth) && !getResources().getBoolean(R.bool.app_support_net_worth))) {
                continue;
            }
            // A final copy so each row's listener keeps its own position rather than the loop's
            // last value.
            final int index = i;
            final BeautifulEditItem item = new BeautifulEditItem(mContext);
            item.setTitle(TITLES[i]);
            // Turns the stored value into its display label; for language the stored value is a
            // sum of keys, not a single key.
            item.setContent(label(i, value(userProfileBean, i)));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(index, item);
                }
            });
            lnlDetails.addView(item);
        }
    }

    /**
     * Language is the only multi-choice field, and its stored value is the total of the chosen
     * keys.
     */
    private boolean isMultiSelect(int i) {
        return KEYS[i].equals(RequestHelper.language);
    }

    private String label(int i, String value) {
        // Multi-choice values are decoded with MUTI_KEY_TYPE_SUM into several labels; all other
        // fields are looked up as one key.
        return isMultiSelect(i) ? mustache(i).getData(value, MustacheManager.MUTI_KEY_TYPE_SUM) : mustache(i).getData(value);
    }

    private void pick(final int i, final BeautifulEditItem item) {
        String value = value(userProfileBean, i);
        MustacheBase mustache = mustache(i);
        // Preselects the picker: empty when there is no value, the key set rebuilt from the total
        // for language, and the raw value for every other field.
        mustache.selected = TextUtils.isEmpty(value) ? "" : isMultiSelect(i) ? mustache.getKeysByTotal(value, MustacheManager.MUTI_KEY_TYPE_SUM) : value;
        mustache.showDataPickDialog(getFragmentManager(), getString(TITLES[i]), isMultiSelect(i), new OnMustacheDataPickedListener() {
            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> dataSet, String keys, String values, int keysTotal) {
                // A total of 0 means nothing was picked and stores an empty string; otherwise the
                // total is stored as a decimal string, for example 6 becomes "6".
                String picked = keysTotal == 0 ? "" : "" + keysTotal;
                store(userProfileBean, i, picked);
                // generateUpdateProfile reads the cached profile, which may be another copy.
                UserProfileBean cached = CacheUtils.getInstance().getUserBean().getUserProfileBean();
                // The identity check skips a second write when the cached profile is the same
                // object as this fragment's own.
                if (cached != null && cached != userProfileBean) {
                    store(cached, i, picked);
                }
                // The label changes at once, before the server answers; if the update fails, only
                // a toast appears and the local value is kept.
                item.setContent(label(i, picked));
                // Only this row's key is passed, so the request carries just the field that
                // changed.
                RequestHelper.updateProfile(httpHelper, RequestHelper.generateUpdateProfile(KEYS[i]), new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        ToastUtils.textToast(mContext, errorBean.getErrmsg());
                    }
                });
            }

            @Override
            public void back() {
            }
        });
    }

    /**
     * Returns the label list for a row index in KEYS order; any index above 15 falls to net worth.
     */
    private MustacheBase mustache(int i) {
        switch (i) {
            case 0: return mMustacheManager.getEthnicity();
            case 1: return mMustacheManager.getHeight();
            case 2: return mMustacheManager.getHairColor();
            case 3: return mMustacheManager.getEyeColor();
            case 4: return mMustacheManager.getBodyType();
            case 5: return mMustacheManager.getSmoking();
            case 6: return mMustacheManager.getDrinking();
            case 7: return mMustacheManager.getHaveChildren();
            case 8: return mMustacheManager.getWantChildren();
            case 9: return mMustacheManager.getHavePets();
            case 10: return mMustacheManager.getLanguage();
            case 11: return mMustacheManager.getReligion();
            case 12: return mMustacheManager.getEducation();
            case 13: return mMustacheManager.getOccupation();
            case 14: return mMustacheManager.getPolitical();
            case 15: return mMustacheManager.getIncome();
            default: return mMustacheManager.getNetWorth();
        }
    }

    /**
     * Reads row i's value from the detail; the basics, lifestyle, personal-info or worth group
     * that the row uses must be non-null, since only getDetail itself is checked before this is
     * called.
     */
    private static String value(UserProfileBean bean, int i) {
        UserProfileBean.DetailBean d = bean.getDetail();
        switch (i) {
            case 0: return d.getBasics().getEthnicity();
            case 1: return d.getBasics().getHeight();
            case 2: return d.getBasics().getHair_color();
            case 3: return d.getBasics().getEye_color();
            case 4: return d.getBasics().getBody_type();
            case 5: return d.getLifestyle().getSmoking();
            case 6: return d.getLifestyle().getDrinking();
            case 7: return d.getLifestyle().getHave_children();
            case 8: return d.getLifestyle().getWant_children();
            case 9: return d.getLifestyle().getHave_pets();
            case 10: return d.getPersonalinfo().getLanguage();
            case 11: return d.getPersonalinfo().getReligion();
            case 12: return d.getPersonalinfo().getEducation();
            case 13: return d.getPersonalinfo().getOccupation();
            case 14: return d.getPersonalinfo().getPolitical();
            case 15: return d.getWorth().getIncome();
            default: return d.getWorth().getNet_worth();
        }
    }

    /**
     * The write-side mirror of value, using the same index-to-field mapping, so any change to one
     * switch must be made to the other too.
     */
    private static void store(UserProfileBean bean, int i, String value) {
        UserProfileBean.DetailBean d = bean.getDetail();
        switch (i) {
            case 0: d.getBasics().setEthnicity(value); break;
            case 1: d.getBasics().setHeight(value); break;
            case 2: d.getBasics().setHair_color(value); break;
            case 3: d.getBasics().setEye_color(value); break;
            case 4: d.getBasics().setBody_type(value); break;
            case 5: d.getLifestyle().setSmoking(value); break;
            case 6: d.getLifestyle().setDrinking(value); break;
            case 7: d.getLifestyle().setHave_children(value); break;
            case 8: d.getLifestyle().setWant_children(value); break;
            case 9: d.getLifestyle().setHave_pets(value); break;
            case 10: d.getPersonalinfo().setLanguage(value); break;
            case 11: d.getPersonalinfo().setReligion(value); break;
            case 12: d.getPersonalinfo().setEducation(value); break;
            case 13: d.getPersonalinfo().setOccupation(value); break;
            case 14: d.getPersonalinfo().setPolitical(value); break;
            case 15: d.getWorth().setIncome(value); break;
            default: d.getWorth().setNet_worth(value); break;
        }
    }
}
