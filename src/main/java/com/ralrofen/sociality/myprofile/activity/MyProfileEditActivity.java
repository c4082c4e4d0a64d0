/*
 * Lets the signed-in user edit their profile headline, birth date, region and relationship status,
 * and opens an image selector for the avatar. initView seeds a MyProfileEditBean from the cached
 * user bean and fills the labels. Each dialog opened from onClick writes its result into that same
 * bean and updates its label. updateProfile turns the non-null bean fields into request parameters
 * and calls RequestHelper.updateProfile; on success the callback copies the bean back into the
 * cached user bean and notifies listeners. The OK button and the toolbar home button both end in
 * updateProfile, which finishes the activity right after starting the request.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.profile.MyProfileEditBean;
import com.ralrofen.sociality.lib.dialog.EditDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.LocationDialogManager;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * Views are found through the string ids in these annotations, so a renamed layout or view id must
 * be changed in the annotation as well.
 */
@BindLayoutById(layoutId = "activity_my_profile_edit")
public class MyProfileEditActivity extends ToolbarActivity {

    @BindViewById(id = "head_img")
    private View view_head;

    @BindViewById(id = "relativelayout_headline")
    private RelativeLayout mRelativeLayoutHeadline;

    @BindViewById(id = "textview_headline_text")
    private TextView mTextViewHeadline;

    @BindViewById(id = "relativelayout_my_age")
    private RelativeLayout mRelativeLayoutMyAge;

    @BindViewById(id = "textview_my_age_text")
    private TextView mTextViewMyAge;

    @BindViewById(id = "relativelayout_region")
    private RelativeLayout mRelativeLayoutRegion;

    @BindViewById(id = "textview_region_text")
    private TextView mTextviewRegion;

    @BindViewById(id = "textview_relationship_text")
    private TextView mTextViewRelationship;

    /**
     * Created on the first region click and then reused, so its chooser callback keeps writing
     * into the same bean.
     */
    private LocationDialogManager locationDialogManager;

    /**
     * Created in initView and passed to RequestHelper.updateProfile, so initView must run before
     * any save.
     */
    private HttpHelper httpHelper;

    /**
     * Holds the pending edits; updateProfile sends only the fields that are non-null here.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Every read and write goes through this lazy getter, so callers never see a null bean even
     * before initView runs.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {
        httpHelper = new HttpHelper();
        UserBaseInfoManager.setHeader(view_head, true);
        // Looks up the same id that mTextViewHeadline is bound to, then lets UserBaseInfoManager
        // fill it from the cached profile.
        UserBaseInfoManager.setHeadline(((TextView) bindViewById(R.id.textview_headline_text)),false);

        if(CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().getHeadline() == null) {
            mTextViewHeadline.setTextColor(getResources().getColor(R.color.text_common));
        }

        // The cached age parts are strings; Integer.parseInt throws NumberFormatException if any
        // of them is empty or non-numeric.
        String birthdayText = Utils.catBirthdayText(
                Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_year()),
                Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_month()),
                Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_day()),
                Utils.time_format8);
        mTextViewMyAge.setText(birthdayText);

        // Seeds the bean with the current birth date. The date picker then opens on it, and an
        // unchanged date is still sent by updateProfile.
        getMyProfileEditBean().setAge_year(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_day()));

        if (CacheUtils.getInstance().getUserBean().getUserProfileBean() != null
                && CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout() != null) {
            getMyProfileEditBean().setHeadline(
                    CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().getHeadline());
        }
        getMyProfileEditBean().setRelationship_status(
                CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().getRelationship_status());

        // Maps the stored status code to display text; when no text is found for it, the default
        // placeholder string is shown.
        String relationshipText = MustacheManager.getInstance().getRelationshipStatus().
                getData(getMyProfileEditBean().getRelationship_status());
        if (TextUtils.isEmpty(relationshipText)) {
            relationshipText = getString(R.string.mustache_data_default_value);
        }
        mTextViewRelationship.setText(relationshipText);

        // Renders the region from the cached user, since nothing has been picked yet.
        showRegion();
    }

    /**
     * One handler serves all six bound views. The Utils.isFastClick guard drops a click that comes
     * too soon after the previous one, so a double tap does not open two dialogs or save twice.
     */
    @Override
    @OnClickEvent(ids = {"relativelayout_relationship", "imgbutton_ok", "relativelayout_headline",
            "relativelayout_my_age", "relativelayout_region", "head_img"})
    public void onClick(View v) {

        int i = v.getId();
        if (!Utils.isFastClick()) {
            if (i == R.id.relativelayout_headline) {
                // If a headline exists, the dialog is prefilled with it. If the headline is null
                // or empty, only a hint is shown.
                final EditDialog editDialog = new EditDialog(this);
                editDialog.setTitle(R.string.My_headline);
                String temp = getMyProfileEditBean().getHeadline();
                if (!"".equals(temp) && temp != null) {
                    editDialog.setContent(getMyProfileEditBean().getHeadline());
                } else {
                    editDialog.setHint(R.string.Tell_Us_About_Yourself);
                }
                editDialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enforces a minimum of 10 characters after trimming, and the dialog stays
                        // open on rejection. For example, "  hi there " trims to "hi there", which
                        // is 8 characters, so it shows the toast.
                        if (editDialog.getContent().trim().length() < 10) {
                            ToastUtils.textToast(MyProfileEditActivity.this, R.string.my_profile_headline_min);
                        } else {

                            // The untrimmed text is what is shown and stored, so leading and
                            // trailing spaces still reach the server.
                            mTextViewHeadline.setText(editDialog.getContent());
                            if (editDialog.getContent() != null) {
                                mTextViewHeadline.setTextColor(getResources().getColor(R.color.text_theme));
                            } else {
                                mTextViewHeadline.setTextColor(getResources().getColor(R.color.text_common));
                            }
                            getMyProfileEditBean().setHeadline(editDialog.getContent());
                            editDialog.cancel();
                        }

                    }
                });
                // Caps the input at 60 letters, which together with the check above gives the
                // accepted range.
                editDialog.setLetterMaxCount(60);
                editDialog.show();
            } else if (i == R.id.relativelayout_my_age) {
                int mYear;
                int mMonth;
                int mDay;
                mYear = getMyProfileEditBean().getAge_year();
                // The bean keeps months 1-based while the picker works with 0-based months. A
                // stored 3 opens the picker on index 2, and onDateSet adds 1 back before storing.
                mMonth = getMyProfileEditBean().getAge_month() - 1;
                mDay = getMyProfileEditBean().getAge_day();

                final DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.Theme_Dialog_Alert,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int monthOfYear,
                                                  int dayOfMonth) {
                                getMyProfileEditBean().setAge_year(year);
                                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                                getMyProfileEditBean().setAge_day(dayOfMonth);

                                // The age is unboxed for the comparison, so calculateAge must not
                                // return null. A non-positive age blanks the label, but the picked
                                // date and age are still stored in the bean.
                                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                                if (age > 0) {
                                    mTextViewMyAge.setText(Utils.catBirthdayText(year, monthOfYear + 1, dayOfMonth,
                                            Utils.time_format8));
                                } else {
                                    mTextViewMyAge.setText("");
                                }
                                getMyProfileEditBean().setAge(age);
                            }

                        }, mYear, mMonth, mDay);
                // Names are crossed: the oldest allowed age gives the earliest selectable date,
                // and the youngest gives the latest. If the resources were 80 and 18, only birth
                // dates between 80 and 18 years ago could be picked.
                long minAge = DateUtils.getTimeMillisBeforeYear(
                        getResources().getInteger(R.integer.age_picker_max_age));
                long maxAge = DateUtils.getTimeMillisBeforeYear(
                        getResources().getInteger(R.integer.age_picker_min_age));
                // The limits go on the static picker field after the dialog is constructed and
                // before it is shown.
                DatePickerDialog.mDatePicker.setMinDate(minAge);
                DatePickerDialog.mDatePicker.setMaxDate(maxAge);

                dateDialog.show();
            } else if (i == R.id.relativelayout_region) {
                // A chosen location replaces the bean's LocationBean and is rendered from that
                // bean rather than from the cache.
                if (locationDialogManager == null) {
                    locationDialogManager = new LocationDialogManager(MyProfileEditActivity.this,
                            new LocationDialogManager.LocationDialogChooseItem() {
                        @Override
                        public void chooseItem(LocationBean locationBean) {
                            getMyProfileEditBean().setLocationBean(locationBean);
                            showRegion(locationBean);
                        }
                    });
                }
                // This reads getLocationBean() without a null check, so the bean must already hold
                // a LocationBean. Without a chosen country, the cached country preselects the
                // list, and selectLocation runs immediately as well as through the delayed post
                // below.
                if (!TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getCountry())) {
                    locationDialogManager.setCountryValue(getMyProfileEditBean().getLocationBean().getCountry());
                } else {
                    locationDialogManager.setCountryValue(CacheUtils.getInstance().getUserBean().getCountry());
                    locationDialogManager.selectLocation();
                }
                // selectLocation is posted 200 ms later on the application handler, after
                // setCountryValue has been applied.
                BaseApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationDialogManager.selectLocation();
                    }
                }, 200);
            } else if (i == R.id.head_img) {
                Bundle bundle = new Bundle();
                // Tells the ImageSelector page which screen called it, using the fixed code 36.
                bundle.putInt("ImageSelectorCallFrom", 36);
                openPage("ImageSelector", bundle);
            } else if (i == R.id.relativelayout_relationship) {
                MustacheManager.getInstance().getRelationshipStatus().showDataPickDialog(getSupportFragmentManager(),
                        getString(R.string.Relationship_status), false, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {

                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                             String selectKeys, String selectValues,
                                                             int selectKeysTotal) {

                                // The status is saved as the sum of the selected keys (each key
                                // is one bit), not as the keys themselves.
                                getMyProfileEditBean().setRelationship_status("" + selectKeysTotal);

                                // Writes the selection into the shared MustacheManager data, so
                                // the same selection is seen by any other code that reads that
                                // field.
                                MustacheManager.getInstance().getRelationshipStatus().selected = selectKeys;

                                mTextViewRelationship.setText(selectValues);
                                // A total of 0 means nothing was picked. The shared selection is
                                // cleared, the default text is shown, and the bean stores ""
                                // rather than "0", so "marital" is sent empty. A total of 5 would
                                // be sent as "5".
                                if (selectKeysTotal == 0) {
                                    MustacheManager.getInstance().getRelationshipStatus().selected = "";
                                    mTextViewRelationship.setText(R.string.mustache_data_default_value);
                                    getMyProfileEditBean().setRelationship_status("");
                                }
                            }
                        });
            } else if (i == R.id.imgbutton_ok) {
                // Saves and closes the screen; see updateProfile.
                updateProfile();
            }
        }

    }

    /**
     * Builds the region label from a location just picked in the dialog. If the location has no
     * country name, it falls back to the cached region.
     */
    private void showRegion(LocationBean locationBean) {
        String mCountry = null;
        if (locationBean.getCountry_name() != null) {
            mCountry = locationBean.getCountry_name();
        }

        String mState = null;

        // The state id decides whether the state name is used. If the id is set but the name is
        // null, mState stays null and the state is left out.
        if (locationBean.getState() != null) {
            mState = locationBean.getState_name();
        }

        String mCity = locationBean.getCity();

        // Writes the city into the bean's LocationBean. When called from the chooser, that is the
        // same object stored just before.
        getMyProfileEditBean().getLocationBean().setCity(locationBean.getCity());

        if (mCountry == null) {
            showRegion();
        } else {
            String temp;
            // With city "C", state "S" and country "N", the label reads "C\nS, N". Without a city
            // it reads "S, N", and with only a country it reads "N". Note that this branch checks
            // the state for null while the next one checks it for emptiness.
            if(mState != null && mCity != null){
                temp = mCity + "\n" +mState +", "+mCountry;
            }else if (!TextUtils.isEmpty(mState)) {
                temp = mState +", "+mCountry;
            } else {
                temp = mCountry;
            }
            mTextviewRegion.setText(temp);
        }
    }

    /**
     * Builds the region label from the cached user. An empty country or "-1" means no country, and
     * then no state is shown either. A numeric state is turned into a state name through the
     * country's state list; any other state string is shown as is.
     */
    private void showRegion() {
        String temp = "";
        String country = null;
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry())
                && !CacheUtils.getInstance().getUserBean().getCountry().equals("-1")) {
            country = MustacheData.getDataItem(this, MustacheManager.MustacheCountry.COUNTRY,
                    "" + CacheUtils.getInstance().getUserBean().getCountry());
        }

        String state = null;
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry()) &&
                !CacheUtils.getInstance().getUserBean().getCountry().equals("-1")) {
            if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getState()) &&
                    StringUtils.isInteger(CacheUtils.getInstance().getUserBean().getState())) {
                state = MustacheData.getStateItem(MustacheData.getState(
                                "" + CacheUtils.getInstance().getUserBean().getCountry(), this),
                        "" + CacheUtils.getInstance().getUserBean().getState());
            } else {
                state = CacheUtils.getInstance().getUserBean().getState();
            }
        }

        String city = null;
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCity())) {
            city = CacheUtils.getInstance().getUserBean().getCity();
        }

        // Layout: an optional city line, then "state, country", or just the state or just the
        // country. With city "C", no state and country "N", the label is "C\nN".
        if (city != null) {
            temp = temp + city + "\n";
        }
        if (state != null && !state.equals("")) {
            temp = temp + state;
            if (country != null) {
                temp = temp + ", " + country;
            }
        } else if (country != null) {
            temp = temp + country;
        }

        mTextviewRegion.setText(temp);
    }

    /**
     * The slide-out animation is set after super.finish() so that it applies to this closing
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.EDIT_PROFILE);
    }

    /**
     * Returns true without inflating anything, so the toolbar has no menu items, but its home
     * button still reaches onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // 返回按钮
        if (item.getItemId() == android.R.id.home) {

            // The toolbar back arrow saves in the same way as the OK button, and updateProfile
            // then finishes the activity.
            updateProfile();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Collects the non-null bean fields under the server's parameter names. The headline goes out
     * as "title", the relationship status as "marital", the state id as "r_state_id" and the state
     * short name as "r_state". A field left null is simply omitted.
     */
    private void updateProfile() {
        HashMap<String, String> updateParams = new HashMap<>();
        if (getMyProfileEditBean().getAge_year() != null) {
            updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
        }
        if (getMyProfileEditBean().getAge_month() != null) {
            updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
        }
        if (getMyProfileEditBean().getAge_day() != null) {
            updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
        }

        if (getMyProfileEditBean().getHeadline() != null) {
            updateParams.put("title", getMyProfileEditBean().getHeadline());
        }

        // Each location field is guarded separately, both for a missing LocationBean and for a
        // missing value.
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getCountry_name() != null) {
            updateParams.put("r_country_name", getMyProfileEditBean().getLocationBean().getCountry_name());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getState() != null) {
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getState_short_name() != null) {
            updateParams.put("r_state", getMyProfileEditBean().getLocationBean().getState_short_name());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getCity() != null) {
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getZip_code() != null) {
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getGps_longitude() != null) {
            updateParams.put("gps_lon", getMyProfileEditBean().getLocationBean().getGps_longitude());
        }
        if (getMyProfileEditBean().getLocationBean() != null
                && getMyProfileEditBean().getLocationBean().getGps_latitude() != null) {
            updateParams.put("gps_lat", getMyProfileEditBean().getLocationBean().getGps_latitude());
        }

        if (getMyProfileEditBean().getRelationship_status() != null) {
            updateParams.put("marital", getMyProfileEditBean().getRelationship_status());
        }

        // The callback is given the application context. The request outlives this screen, because
        // finish() runs right after it is started.
        RequestHelper.updateProfile(httpHelper, updateParams, new CustomRequestCallBack(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                // On success the bean's headline, relationship status and birth date are always
                // copied into the cached user, even if they were never edited.
                CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().setRelationship_status(
                        getMyProfileEditBean().getRelationship_status());

                CacheUtils.getInstance().getUserBean().setAge_year("" + getMyProfileEditBean().getAge_year());
                CacheUtils.getInstance().getUserBean().setAge_month("" + getMyProfileEditBean().getAge_month());
                CacheUtils.getInstance().getUserBean().setAge_day("" + getMyProfileEditBean().getAge_day());

                CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout().setHeadline(
                        getMyProfileEditBean().getHeadline());

                // Order matters here. Setting a country clears the cached state, and any state
                // clears the cached city, so the city has to be applied last. If country, state
                // and city are all set, the state is first nulled and then set again, and the city
                // is nulled and then finally set.
                if (getMyProfileEditBean().getLocationBean() != null
                        && getMyProfileEditBean().getLocationBean().getCountry() != null) {
                    CacheUtils.getInstance().getUserBean().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
                    CacheUtils.getInstance().getUserBean().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
                    CacheUtils.getInstance().getUserBean().setState(null);
                }
                if (getMyProfileEditBean().getLocationBean() != null
                        && getMyProfileEditBean().getLocationBean().getState_short_name() != null) {
                    CacheUtils.getInstance().getUserBean().setState_name(getMyProfileEditBean().getLocationBean().getState_short_name());
                    CacheUtils.getInstance().getUserBean().setCity(null);
                }
                if (getMyProfileEditBean().getLocationBean() != null
                        && getMyProfileEditBean().getLocationBean().getState_name() != null) {
                    CacheUtils.getInstance().getUserBean().setState(getMyProfileEditBean().getLocationBean().getState());
                    CacheUtils.getInstance().getUserBean().setCity(null);
                }
                if (getMyProfileEditBean().getLocationBean() != null
                        && getMyProfileEditBean().getLocationBean().getCity() != null) {
                    CacheUtils.getInstance().getUserBean().setCity(getMyProfileEditBean().getLocationBean().getCity());
                }
                // Saves the changed cached user and then tells other views to refresh their user
                // info.
                CacheUtils.getInstance().updateUserBean();
                UserBaseInfoManager.notifyAllUserInfo(MyProfileEditActivity.this);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // A server-reported error is shown as a toast on the application context, which
                // still works after this activity has finished.
                ToastHelper.showToast(MyProfileEditActivity.this.getApplication(), errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
        // The activity closes without waiting for the response, so a failed save is only reported
        // through the callbacks.
        finish();
    }
}
