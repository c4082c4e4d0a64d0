/*
 * Second registration step: shows rows for birthday, ethnicity, region, living-with, income, body
 * type and bike type, fills them in onResume from the shared RegisterBean singleton (and a
 * Facebook birthday when one exists), and opens a picker for each row on click, writing the choice
 * back into RegisterBean. A set of boolean "None" flags records which rows are still empty, and
 * setCanClickAble turns them into the enabled state of the continue button. Resource booleans read
 * in viewCreated hide optional rows and clear their flags so hidden rows never hold the button
 * back. A confirm tap with all gating flags cleared calls the host activity's RegisterCallback
 * with 1, and the CanShowDialog field keeps several of the pickers from being opened twice.
 */
package com.ralrofen.sociality.usercenter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.SpinnerDialogFragment;
import com.ralrofen.sociality.lib.manager.LocationCustomManager;
import com.ralrofen.sociality.lib.manager.LocationDialogManager;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

public class RegisterSecondFragment extends BaseFragment implements View.OnClickListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Each row is bound by layout id through BindViewById, and the same ids are listed in the
     * OnClickEvent annotation on onClick, which is how taps on these rows reach that method.
     */
    @BindViewById(id = "register_second_bike_type_parent")
    private BeautifulTextview bikeType;
    @BindViewById(id = "register_second_my_age_parent")
    private BeautifulTextview birthday;
    @BindViewById(id = "register_second_ethnicity_parent")
    private BeautifulTextview ethnicity;
    @BindViewById(id = "register_second_region_parent")
    private BeautifulTextview location;
    @BindViewById(id = "register_second_living_with_parent")
    private BeautifulTextview livingWith;
    @BindViewById(id = "register_second_income_parent")
    private BeautifulTextview income;
    @BindViewById(id = "register_second_body_type_parent")
    private BeautifulTextview bodyType;
    @BindViewById(id = "register_second_confirm_btn")
    private Button continueBtn;

    /**
     * Assigned in onAttach, and only when the host activity implements RegisterCallback; otherwise
     * it stays null.
     */
    private RegisterCallback callBack;
    private LocationDialogManager locationDialogManager;
    /**
     * Guard against opening a second picker: set to false when the birthday, income, body type or
     * bike type picker opens and back to true by that picker's dismiss, back or pick callback. The
     * ethnicity and living-with rows check it but never set it.
     */
    private Boolean CanShowDialog = true;
    /**
     * Birthday parts as strings, filled in onResume either from the Facebook birthday or from the
     * parts already stored in RegisterBean.
     */
    String month ;
    String year ;
    String day;
    /**
     * True means the row is still empty. All start true; viewCreated clears the flags of rows it
     * hides, and pick results or bean data clear the rest. isIncomeNone is kept up to date but is
     * not read by setCanClickAble or the confirm check, so income never blocks the button.
     */
    boolean isBikeTypeNone = true;
    boolean isBirthdayNone = true;
    boolean isEthnicityNone = true;
    boolean isRegionNone = true;
    boolean isLivingWithNone = true;
    boolean isIncomeNone = true;
    /**
     * Starting date for the birthday picker. Zero means not yet set and is replaced on the first
     * open; mMonth is zero-based, as Calendar and DatePicker use it.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Shared picker manager; each of its pickers has a public selected field that is written
     * before rendering a row and cleared again at the end of onResume.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_second_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        livingWith.setClickable(true);
        livingWith.setMultiLines(true);
        livingWith.setSingleline(false);
        location.setMultiLines(false);
        location.setClickable(true);
        // All flags are still true here unless a row was hidden, so this call starts the continue
        // button disabled; it runs again at the end of onResume once the bean data is known.
        setCanClickAble();

        // Hiding the living-with row also clears its flag, otherwise the button could never be
        // enabled because the user has no way to fill that row.
        if (!getResources().getBoolean(R.bool.profile_living_with)) {
            livingWith.setVisibility(View.GONE);
            ethnicity.setTextType(2);
            isLivingWithNone = false;
        }

        // Same rule as above: a hidden ethnicity row must not count as missing.
        if (!getResources().getBoolean(R.bool.app_register_need_ethnicity)) {
            ethnicity.setVisibility(View.GONE);
            isEthnicityNone = false;
        }


        // 显示income选项
        if (getResources().getBoolean(R.bool.app_register_need_income)) {
            income.setVisibility(View.VISIBLE);
        }
        // 隐藏bodyType选项
        if (!getResources().getBoolean(R.bool.app_support_weight)) {
            // Body type has no flag and does not gate the button, so hiding it needs no flag
            // change.
            bodyType.setVisibility(View.GONE);
        }
        // 隐藏bike type选项
        if (!getResources().getBoolean(R.bool.app_need_bike_type)) {
            // Bike type does gate the button, so its flag is cleared along with hiding it.
            bikeType.setVisibility(View.GONE);
            isBikeTypeNone = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the cast fails the stack trace is printed and callBack is left null.
            callBack = (RegisterCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run while the fragment is detached, and everything below needs resources
        // and views tied to the activity.
        Activity activity = getActivity();
        if (activity != null
        ) {
            // 检测生日信息
            if(StringUtils.isNotEmpty(FacebookBean.getInstance().getBirthday())){
                // 如果facebook有数据，使用facebook的数据填写
                month = FacebookBean.getInstance().getBirthday().substring(0, 2);
                // The Facebook birthday is sliced by position: month is the first two characters,
                // year the last four, day the two characters ending five from the end. For a
                // ten-character value like 08/15/1990 that gives month "08", day "15" and year
                // "1990".
                year = FacebookBean.getInstance().getBirthday().substring(FacebookBean
                        .getInstance().getBirthday().length()-4,
                        FacebookBean.getInstance().getBirthday().length());
                day = FacebookBean.getInstance().getBirthday().substring(FacebookBean
                        .getInstance().getBirthday().length()-7,
                        FacebookBean.getInstance().getBirthday().length()-5);
                // The parts are stored as strings in the shared bean, and this branch runs before
                // the bean check, so on every resume a Facebook birthday overwrites a date picked
                // by hand.
                RegisterBean.getInstance().setAge_year("" + year);
                RegisterBean.getInstance().setAge_month("" + month);
                RegisterBean.getInstance().setAge_day("" + day);
                isBirthdayNone = false;
                try {
                    // Integer.parseInt throws when a slice is not all digits, and the catch then
                    // leaves the birthday row visible so the date can be picked by hand. On
                    // success the row is hidden and income takes background type 3.
                    Integer age = Utils.calculateAge(Integer.parseInt(year),
                            Integer.parseInt(month), Integer.parseInt(day));
                    RegisterBean.getInstance().setAge(age);
                    income.setBackgroundType(3);
                    birthday.setVisibility(View.GONE);
                } catch (Exception e){
                    birthday.setVisibility(View.VISIBLE);
                }
            } else if(StringUtils.isNotEmpty(RegisterBean.getInstance().getAge_year())
                    && StringUtils.isNotEmpty(RegisterBean.getInstance().getAge_month())
                    && StringUtils.isNotEmpty(RegisterBean.getInstance().getAge_day())
                    ){
                // 如果bean中有信息就显示出来
                year = RegisterBean.getInstance().getAge_year();
                // Reached when all three parts are already in the bean, for example after a date
                // was picked earlier and the fragment resumes. The boolean returned by showContent
                // becomes the birthday flag.
                month = RegisterBean.getInstance().getAge_month();
                day = RegisterBean.getInstance().getAge_day();
                isBirthdayNone = birthday.showContent(Utils.catBirthdayText(Integer.parseInt(year),
                        Integer.parseInt(month),Integer.parseInt(day), Utils.time_format8));
                birthday.setVisibility(View.VISIBLE);
            }else { // 空值显示
                // No birthday data anywhere: the row is shown and its flag keeps its current
                // value.
                birthday.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNotEmpty(RegisterBean.getInstance().getEthnicity())) {
                // The stored key is set as the selection first, because getData renders the row
                // text from the current selection.
                mMustacheManager.getEthnicity().selected = RegisterBean.getInstance().getEthnicity();
                ethnicity.showContent(mMustacheManager.getEthnicity().getData());
                isEthnicityNone = false;
            }


        // liveWithTotal is the sum of the chosen keys, which are bit flags, so zero means none was
        // made. Its selection is still set and rendered, so an empty choice shows as empty.
        if(RegisterBean.getInstance().liveWithTotal!=0){
            isLivingWithNone = false;
        }
        // The sum is used as the selection value, which the row splits back into its keys.
        mMustacheManager.getDisability().selected=""+RegisterBean.getInstance().liveWithTotal;
        livingWith
                .showContent(mMustacheManager.getDisability().getData(1, ""), false);


        if (StringUtils.isNotEmpty(RegisterBean.getInstance().getCountry())) {
            // showRegion builds the row text from the bean's country, state and city names.
            showRegion(RegisterBean.getInstance());
            isRegionNone = false;
        }

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
            // The selection has to be set before getData is called, as with ethnicity above.
            mMustacheManager.getIncome().selected = TextUtils.isEmpty(RegisterBean.getInstance().getIncome()) ? ""
                    : RegisterBean.getInstance().getIncome();
            income.showContent(mMustacheManager.getIncome().getData());
            isIncomeNone = false;
        }

        if(!TextUtils.isEmpty(RegisterBean.getInstance().getM_type())){
            // The bike-type text is rebuilt from the stored total rather than from a selected
            // field.
            bikeType.showContent(mMustacheManager.getBikeType().getData(RegisterBean.getInstance().getM_type()));
            isBikeTypeNone = false;
        }

        // Runs after every flag above has been updated from the bean, so the button reflects the
        // restored data.
        setCanClickAble();
        // These selections are cleared only after every row has been rendered from them.
        mMustacheManager.getBodyType().selected="";
        mMustacheManager.getEthnicity().selected="";
        mMustacheManager.getIncome().selected="";

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @OnClickEvent(ids = {"register_second_bike_type_parent", "register_second_my_age_parent",
            "register_second_ethnicity_parent", "register_second_region_parent",
            "register_second_confirm_btn", "register_second_living_with_parent",
            "register_second_income_parent", "register_second_body_type_parent"})
    public void onClick(View v) {
        // One handler serves every row listed in OnClickEvent and branches on the clicked view id.
        int i = v.getId();
        Activity activity = getActivity();
        if (activity != null
        ) {
            if (i == R.id.register_second_confirm_btn) {
                // A rapid repeat tap, as reported by Utils.isFastClick, is dropped so the callback
                // isn't fired twice.
                if (Utils.isFastClick()) {
                    return;
                }
                // The same condition setCanClickAble uses, checked again here before handing
                // control to the activity with code 1.
                if(!isBirthdayNone && !isEthnicityNone && !isRegionNone && !isLivingWithNone && !isBikeTypeNone)
                    callBack.onCallback(1);

            } else if (i == R.id.register_second_my_age_parent) {
                if (!CanShowDialog) {
                    return;
                }
                //当前时间
                Calendar c = Calendar.getInstance();
                // Default start date: if today falls in year Y and age_picker_min_age is N, the
                // picker opens on year Y−N with today's month and day. Later opens keep the last
                // valid pick.
                if (mYear == 0) {
                    mYear =c.get(Calendar.YEAR)
                                    - getResources().getInteger(R.integer.age_picker_min_age);
                }
                if (mMonth == 0) {
                    mMonth = c.get(Calendar.MONTH);
                }
                if (mDay == 0) {
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }

                final DatePickerDialog dialog = new DatePickerDialog(activity, R.style.Theme_Dialog_Alert,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added before
                                // storing: picking March gives monthOfYear 2 and stores "3". The
                                // parts are stored before the age check, so even a rejected date
                                // is kept in the bean.
                                RegisterBean.getInstance().setAge_year("" + year);
                                RegisterBean.getInstance().setAge_month("" + (monthOfYear + 1));
                                RegisterBean.getInstance().setAge_day("" + dayOfMonth);
                                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                                // Only a positive age counts as a real birthday. In that case the
                                // row shows the date, and the picker remembers it for the next
                                // open. Otherwise the row is cleared and the flag takes
                                // noContent's result. The age is stored in both cases.
                                if (age > 0) {
                                    String birthdayText = Utils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, Utils.time_format8);
                                    isBirthdayNone = birthday.showContent("" + birthdayText);
                                    mYear = year;
                                    mMonth = monthOfYear;
                                    mDay = dayOfMonth;
                                } else {
                                    isBirthdayNone = birthday.noContent();
                                }
                                RegisterBean.getInstance().setAge(age);
                                setCanClickAble();
                                CanShowDialog = true;
                            }
                        }, mYear, mMonth, mDay);
                // The earliest selectable date lies age_picker_max_age years back and the latest
                // lies age_picker_min_age years back, which bounds the ages that can be picked.
                // Both limits are set on the picker reached through the class after the dialog has
                // been built.
                DatePickerDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear
                        (getResources().getInteger(R.integer.age_picker_max_age)));
                DatePickerDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear
                        (getResources().getInteger(R.integer.age_picker_min_age)));
                // Dismissing without picking still has to release the guard, or the birthday row
                // would stay dead.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CanShowDialog = true;
                    }
                });
                // The guard is set just before the dialog is shown; the dismiss listener and
                // onDateSet set it back to true.
                CanShowDialog = false;
                dialog.show();
            } else if (i == R.id.register_second_ethnicity_parent) {
                if (!CanShowDialog) return;
                mMustacheManager.getEthnicity().showDataPickDialog(
                        getFragmentManager(), R.string.Ethnicity, false, new OnMustacheDataPickedListener() {
                            @Override
                            public void back() {
                            }

                            @Override
                            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                                // The picked keys are stored before the check, so an empty pick
                                // clears the bean's ethnicity, and the flag then follows
                                // noContent's return.
                                RegisterBean.getInstance().setEthnicity(selectKeys);
                                if (!TextUtils.isEmpty(RegisterBean.getInstance().getEthnicity())) {
                                    isEthnicityNone = ethnicity.showContent(selectValues);
                                } else {
                                    isEthnicityNone = ethnicity.noContent();
                                }
                                setCanClickAble();
                            }
                        });
            } else if (i == R.id.register_second_region_parent) {
                // Created on the first region tap and reused afterwards; onDestroy closes it and
                // drops it.
                if (locationDialogManager == null) {
                    locationDialogManager = new LocationDialogManager(activity,
                            new LocationDialogManager.LocationDialogChooseItem() {
                                @Override
                                public void chooseItem(LocationBean locationBean) {
                                    // A pick with a country copies every location field into the
                                    // bean, redraws the row and re-evaluates the button. A pick
                                    // without a country leaves the bean unchanged, and the region
                                    // flag goes back to true only if the bean never had a country
                                    // name.
                                    if (locationBean.getCountry() != null
                                            && !"".equals(locationBean.getCountry())) {
                                        isRegionNone = false;
                                        RegisterBean.getInstance().setCountry(locationBean.getCountry());
                                        RegisterBean.getInstance()
                                                .setCountryName(locationBean.getCountry_name());
                                        RegisterBean.getInstance()
                                                .setCountryShortName(locationBean.getCountry_short_name());
                                        RegisterBean.getInstance().setState(locationBean.getState());
                                        RegisterBean.getInstance()
                                                .setStateName(locationBean.getState_name());
                                        RegisterBean.getInstance()
                                                .setStateShortName(locationBean.getState_short_name());
                                        RegisterBean.getInstance().setCity(locationBean.getCity());
                                        RegisterBean.getInstance().setGps_zip(locationBean.getZip_code());
                                        RegisterBean.getInstance()
                                                .setGps_lat(locationBean.getGps_latitude());
                                        RegisterBean.getInstance()
                                                .setGps_lon(locationBean.getGps_longitude());
                                        showRegion(RegisterBean.getInstance());
                                        setCanClickAble();
                                        CanShowDialog = true;
                                    } else {
                                        // 本次选择了无国家，按照初始状态来
                                        if (RegisterBean.getInstance().getCountryName() == null
                                                || "".equals(RegisterBean.getInstance().getCountryName())) {
                                            isRegionNone = true;
                                        }
                                    }
                                }
                            });
                }
                if (RegisterBean.getInstance().getCountry() != null
                        && !"".equals(RegisterBean.getInstance().getCountry())) {
                    // 优先使用定位到的国家数据
                    locationDialogManager.selectLocation();
                } else {
                    // 没有国家数据时通过GPS定位
                    locationDialogManager.selectLocationByGPS();
                }
            } else if (i == R.id.register_second_living_with_parent) {
                if (!CanShowDialog) return;
                // Unlike the other pickers this one takes an extra true argument, and it does not
                // set CanShowDialog.
                mMustacheManager.getDisability()
                        .showDataPickDialog(getFragmentManager(), R.string.Living_with, false, true,
                                new OnMustacheDataPickedListener() {
                                    @Override
                                    public void back() {
                                    }

                                    @Override
                                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                                        mMustacheManager.getDisability().selected = selectKeys;
                                        // The toast appears only when the picked keys string is
                                        // exactly "1003". Any combination that includes that key
                                        // among others does not trigger it.
                                        if("1003".equals(selectKeys)){
                                            ToastUtils.textToast(getContext(), R.string.Living_with_tips);
                                        }
                                        RegisterSecondFragment.this.livingWith.
                                                showContent(mMustacheManager.getDisability().getData(1), false);
                                        // The bean keeps the sum of the picked keys, which
                                        // are bit flags, so it names each of them.
                                        RegisterBean.getInstance().liveWithTotal = selectKeysTotal;
                                        // A zero total means nothing was picked, which makes the
                                        // row count as empty again.
                                        isLivingWithNone = selectKeysTotal == 0;
                                        setCanClickAble();
                                    }
                                });

            } else if (i == R.id.register_second_income_parent) {
                if (!CanShowDialog) return;
                // back releases the guard when the picker is left without a choice; a pick
                // releases it after storing the keys and updating the row.
                mMustacheManager.getIncome().showDataPickDialog(getFragmentManager(), R.string.Income, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        CanShowDialog = true;

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getIncome().selected = selectKeys;
                        RegisterBean.getInstance().setIncome(selectKeys);
                        if (!TextUtils.isEmpty(RegisterBean.getInstance().getIncome())) {
                            isIncomeNone = income.showContent(selectValues);
                        } else {
                            isIncomeNone = income.noContent();
                        }
                        setCanClickAble();
                        CanShowDialog = true;
                    }
                });
                // The guard is set after showDataPickDialog is called, so it is already false by
                // the time the user can interact with the picker.
                CanShowDialog = false;
            }else if (i == R.id.register_second_body_type_parent){
                if (!CanShowDialog) return;
                // The body-type result goes into the bean and the row text but touches no flag, so
                // body type never affects the button.
                mMustacheManager.getBodyType().showDataPickDialog(getFragmentManager(), R.string.Body_Type, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        CanShowDialog = true;
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getBodyType().selected = selectKeys;
                        RegisterBean.getInstance().setBodyType(selectKeys);
                        if (!"".equals(RegisterBean.getInstance().getBodyType())) {
                            bodyType.showContent(selectValues);
                        } else {
                            bodyType.noContent();
                        }
                        setCanClickAble();
                        CanShowDialog = true;
                    }
                });
                CanShowDialog = false;
            }else if (i == R.id.register_second_bike_type_parent){
                // This row is debounced with Utils.isFastClick instead of the CanShowDialog check
                // the others use, though it still sets the guard while its picker is open.
                if (Utils.isFastClick()) {
                    return;
                }
                mMustacheManager.getBikeType().showDataPickDialog(getFragmentManager(), R.string.Bike_type, true,
                        new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {
                        CanShowDialog = true;
                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                        mMustacheManager.getBikeType().selected = selectKeys;
                        // m_type holds the sum of the picked keys (each key is one bit), as a string.
                        // onResume passes that string back to getData to rebuild the row text.
                        RegisterBean.getInstance().setM_type(selectKeysTotal+"");
                        // An empty value string means nothing was picked: the row is reset and
                        // counts as missing again.
                        if (TextUtils.isEmpty(selectValues)) {
                            bikeType.resetContent();
                            isBikeTypeNone = true;
                        } else {
                            isBikeTypeNone = false;
                            bikeType.showContent(selectValues);
                        }
                        CanShowDialog = true;
                        setCanClickAble();
                    }
                });
                CanShowDialog = false;
            }
        }
    }

    /**
     * Enables continue only when birthday, ethnicity, region, living-with and bike type are all
     * filled or hidden. Every picker callback and onResume calls this after changing a flag.
     */
    public void setCanClickAble() {
        if(!isBirthdayNone && !isEthnicityNone && !isRegionNone && !isLivingWithNone && !isBikeTypeNone){
            continueBtn.setEnabled(true);
        }else {
            continueBtn.setEnabled(false);
        }
    }

            /***************************************
             * 获取国家信息
             ***************************************/
    private void showRegion(RegisterBean registerBean) {

        // The state name is preferred over its short name, and the text depends on which parts
        // exist. With city, state and country it is "City\nState, Country"; with state but no city
        // it is "Country\nState"; otherwise it is the country alone. Without a country name it is
        // an empty string.
        String mCountry = null, mState = null, mCity = null;

        if (registerBean.getCountryName() != null) {
            mCountry = registerBean.getCountryName();
        }
        if (registerBean.getStateName() != null) {
            mState = registerBean.getStateName();
        } else if (registerBean.getStateShortName() != null) {
            mState = registerBean.getStateShortName();
        }
        if (registerBean.getCity() != null) {
            mCity = registerBean.getCity();
        }

        String temp;
        if (mCountry == null) {
            temp = "";
        } else {
            if (mState != null && mCity != null) {
                temp = mCity + "\n" + mState + ", " + mCountry;
            }
            else if (mState != null && mCity == null) {
                temp = mCountry + "\n" + mState;
            }
            else {
                temp = mCountry;
            }
        }
        location.showContent(temp);
    }

    /**
     * Resets the dialog guard when a SpinnerDialogFragment reports that it was dismissed.
     */
    private SpinnerDialogFragment.onDismissListener onDismissListener
            = new SpinnerDialogFragment.onDismissListener() {
        @Override
        public void onDismiss() {
            CanShowDialog = true;
        }
    };

    @Override
    public void onDestroy() {
        // Closes any open location dialog and drops the manager, then asks the
        // LocationCustomManager singleton to stop location updates for this activity.
        super.onDestroy();
        //关闭Dialog
        if (locationDialogManager!=null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        //停止地址更新
        LocationCustomManager.getInstance(getActivity()).clearUpdates();
    }

}
