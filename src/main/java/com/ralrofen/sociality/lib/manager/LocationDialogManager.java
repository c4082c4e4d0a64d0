/*
 * Runs a modal, paged location picker that turns a choice of country, then state or zip code, then
 * city into a LocationBean handed to the caller's LocationDialogChooseItem. The caller can use the
 * GPS-based entry, which may finish without the dialog, or the manual entry that opens the dialog
 * at the country page. Pages live in listView, the list behind locationAdapter and mViewPager:
 * index 0 is countries, index 1 is states or the zip form, and index 2 is cities. Each pick trims
 * the pages above it and appends the next one. Every path ends in cancelDialog, which fills the
 * result, fires the callback and closes the dialog.
 */
package com.ralrofen.sociality.lib.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.adapter.LocationAdapter;
import com.ralrofen.sociality.lib.adapter.SelectPickerItemAdapter;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.bean.LocationStateBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.LocationDao;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BeautifulEdittextParent;

import java.util.ArrayList;
import java.util.List;

public class LocationDialogManager {
    /**
     * COUNTRY, STATE and CITY serve both as result flags for cancelDialog and as page indices for
     * clearTopView, so STATE must stay 1 and CITY must stay 2. ZIP, GPS and NORMAL are used only
     * as flags.
     */
    private final static int COUNTRY = 0;
    private final static int STATE = 1;
    private final static int CITY = 2;
    private final static int ZIP = 3;
    private final static int GPS = 4;
    private final static int NORMAL = -1;

    /**
     * Zip form page, inflated at most once by createZipView and reused afterwards.
     */
    private View zipView;
    private Activity mContext;
    private Handler mHandler;
    private Dialog mDialog;

    private ListView mCountryListView;
    private ListView mStateListView;
    private ListView mCityListView;
    private SelectPickerItemAdapter mCountryAdapter;
    private SelectPickerItemAdapter mStateAdapter;
    private SelectPickerItemAdapter mCityAdapter;

    private ImageButton mBackBtn;
    private ImageButton mOKBtn;
    private TextView mTitle;
    private ViewPager mViewPager;

    private LocationDialogChooseItem chooseItem;
    private List<View> listView;
    private LocationAdapter locationAdapter;

    private LocationDao locationDao;

    /**
     * Country rows loaded once from locationDao in createDialog; findChoosePosition searches this
     * array when setting a default.
     */
    MustacheBean[] mMustacheBeanCountryList;

    private MustacheBean[] mStateList;
    private MustacheBean[] mCityList;
    private MustacheBean mCountryBean;
    private MustacheBean mStateBean;
    private MustacheBean mCityBean;

    /**
     * Previous country and state picks. Comparing their values with the new pick decides whether
     * the pages above can be kept or must be rebuilt.
     */
    private MustacheBean mOldCountryBean;
    private MustacheBean mOldStateBean;

    private HttpHelper httpHelper;
    private ACache mCache;
    /**
     * Result of the last successful zip check, parsed from the server reply and read by
     * cancelDialog(ZIP).
     */
    private LocationStateBean stateBean;
    /**
     * Location from the last GPS fix, delivered as is by cancelDialog(GPS).
     */
    private LocationBean tempLocationBean;

    /**
     * listView and locationAdapter must exist before createDialog runs, because it appends the
     * country page to the list and notifies the adapter.
     */
    public LocationDialogManager(Activity context, LocationDialogChooseItem chooseItem) {
        this.mContext = context;
        this.mCache = ACache.get(mContext.getApplicationContext());
        this.chooseItem = chooseItem;
        this.locationDao = new LocationDao(context);
        this.listView = new ArrayList<>();
        this.locationAdapter = new LocationAdapter(listView);
        this.locationBean = new LocationBean();
        this.mHandler = new Handler();
        this.httpHelper = new HttpHelper();
        createDialog();
    }

    /**
     * 选择位置时先判读网络和GPS是否开启，未开打则跳转到设置
     */
    public void selectLocationByGPS() {
        // Returns early when the helper reports true for the connection check, so nothing else
        // runs.
        if (Utils.isConnectAndJumpToSetting(mContext)) return;
        if (!Utils.isMyGPSOpen(mContext)) {
            // With GPS off, the manual picker is opened through the runnable that Utils.openGPS
            // receives.
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                    selectLocation();
                }
            });
        } else {
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            // Cancelling the spinner also stops pending location updates, so a late fix does not
            // act after the user backed out.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LocationCustomManager.getInstance(mContext).clearUpdates();
                }
            });
            loadingDialog.show();
            LocationCustomManager.getInstance(mContext).updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, final LocationBean data) {
                    // State 1 only closes the spinner, and state 2 falls back to the manual
                    // picker. Any other state carries a fix, which may be null.
                    if (state == 1) {
                        loadingDialog.cancel();
                    } else if (state == 2) {
                        loadingDialog.cancel();
                        selectLocation();
                    } else {
                        if (data == null) {
                            // With no fix, the user can choose between manual selection and a new
                            // GPS attempt, which re-enters this method.
                            Utils.createLocationSelectDialog(mContext, new Runnable() {
                                @Override
                                public void run() {
                                    selectLocation();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    selectLocationByGPS();
                                }
                            });
                            loadingDialog.cancel();
                        } else {
                            tempLocationBean = data;
                            // For countries 0, 31 and 180 a GPS location is accepted only with a
                            // zip code the server confirms. Other countries are delivered straight
                            // away.
                            if ("0".equals(data.getCountry()) || "31".equals(data.getCountry()) || "180".equals(data.getCountry())) {
                                if (data.getZip_code() != null) {
                                    RequestHelper.checkZipCode(httpHelper, data.getCountry(), data.getZip_code(), new CustomRequestCallBack(mContext) {
                                        @Override
                                        public void onSuccess(String result) {
                                            loadingDialog.cancel();
                                            if (CacheUtils.getInstance().getUserBean() != null) {
                                                // The zip is cached under the user id plus "_zip".
                                                // initZipView reads the same key to prefill the
                                                // field.
                                                mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", data.getZip_code());
                                            }
                                            cancelDialog(GPS);
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            loadingDialog.cancel();
                                            // A rejected zip opens the zip form with the GPS
                                            // country preselected, so the user can correct the
                                            // code.
                                            editZipcode(data);
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
                                            loadingDialog.cancel();
                                        }
                                    });
                                } else {
                                    loadingDialog.cancel();
                                    editZipcode(data);
                                }
                            } else {
                                cancelDialog(GPS);
                                loadingDialog.cancel();
                            }

                        }
                    }
                }
            });
        }
    }

    public void selectLocation() {
        // Always restarts at the country page and hides OK, since OK is used only by the zip page.
        mViewPager.setCurrentItem(0);
        mTitle.setText(R.string.Country);
        mOKBtn.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * Builds mCountryBean from the GPS data because the zip OK handler checks the typed code
     * against mCountryBean's value. The zip is cached first so that initZipView, called from
     * addZipView, prefills it.
     */
    public void editZipcode(LocationBean data) {
        mCountryBean = new MustacheBean();
        mCountryBean.setValue(data.getCountry());
        mCountryBean.setItem(data.getCountry_name());
        mDialog.show();
        mCountryAdapter.setDefaultValue(data.getCountry());
        mCountryAdapter.notifyDataSetChanged();
        if (CacheUtils.getInstance().getUserBean() != null) {
            mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", data.getZip_code());
        }
        addZipView();
    }

    private void createDialog() {
        mMustacheBeanCountryList = null;
        // Country rows come from the local DAO, not the network, so the first page is ready before
        // the dialog is shown.
        mMustacheBeanCountryList = locationDao.queryAllCountry();
        mDialog = new Dialog(mContext, R.style.universal_dialog);
        mDialog.setContentView(R.layout.location_dialog_view);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mTitle = (TextView) mDialog.findViewById(R.id.textView_actionbar_title);
        mTitle.setText(R.string.Country);
        mBackBtn = (ImageButton) mDialog.findViewById(R.id.imgbutton_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back steps one page down and closes the dialog only from the country page. That
                // close goes through cancelDialog(NORMAL), which still fires the callback with a
                // cleared bean.
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                } else {
                    cancelDialog(NORMAL);
                }
                // Reads the page index after the step above, so the title and OK button match the
                // page now shown.
                if (mViewPager.getCurrentItem() == 0) {
                    ScreenUtils.hideSoftKeyboardIfShow(mDialog);
                    mTitle.setText(R.string.Country);
                    mOKBtn.setVisibility(View.GONE);
                } else if (mViewPager.getCurrentItem() == 1) {
                    mTitle.setText(R.string.State);
                }
            }
        });
        mOKBtn = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);

        mViewPager = (ViewPager) mDialog.findViewById(R.id.location_viewpager);
        mViewPager.setAdapter(locationAdapter);
        mBackBtn.setVisibility(View.VISIBLE);
        mOKBtn.setVisibility(View.GONE);

        mCountryListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
        mCountryAdapter = new SelectPickerItemAdapter(mContext, mMustacheBeanCountryList, new SelectPickerItemAdapter.ChooseItem() {

            @Override
            public void chooseItem(MustacheBean data) {
                mCountryBean = data;
                if ("0".equals(data.getValue()) || "31".equals(data.getValue()) || "180".equals(data.getValue())) {//这些国家不选states，改为输入邮编
                    // 添加第二层
                    addZipView();
                } else {
                    // A null state list means the country has no states, so the pick is final and
                    // any state, zip or city pages are dropped.
                    mStateList = locationDao.queryStatesByCountryID(mCountryBean.getValue(), 1);
                    if (mStateList == null) {
                        clearTopView(STATE);
                        cancelDialog(COUNTRY);//选择了country
                    } else if (mOldCountryBean != null && !mOldCountryBean.getValue().equals(mCountryBean.getValue())) {
                        // 清空后两层的布局，并添加
                        clearTopView(STATE);
                        addStateView();
                        mStateAdapter.setListBean(mStateList);
                    } else if (mOldCountryBean != null && mOldCountryBean.getValue().equals(mCountryBean.getValue())) {
                        mTitle.setText(R.string.State);
                        mViewPager.setCurrentItem(1);
                    } else if (mOldCountryBean == null) {
                        addStateView();
                    }
                }
                // Recorded after every branch, zip countries included. A later switch from a zip
                // country to a state country therefore takes the different-country branch and
                // replaces the zip page.
                mOldCountryBean = mCountryBean;
            }
        }, "", mDialog, false);
        mCountryListView.setAdapter(mCountryAdapter);
        listView.add(mCountryListView);
        locationAdapter.notifyDataSetChanged();
    }

    private View createZipView() {
        // Returns the cached page, so the OK listener below is installed only once.
        if (zipView != null) {
            return zipView;
        }
        zipView = LayoutInflater.from(mContext).inflate(R.layout.location_zipcode_view, null);
        final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        editText.showHint(mContext.getResources().getString(R.string.Zip_code));
        final TextView errorTextView = (TextView) zipView.findViewById(R.id.edit_manager_error_text);
        // Looked up by the same id as mOKBtn, so this is the title bar OK button. Its listener
        // serves only the zip page.
        ImageButton OKButton = (ImageButton) mDialog.findViewById(R.id.imgbutton_ok);
        OKButton.setVisibility(View.VISIBLE);
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // An empty field sends no request and leaves the dialog as is.
                if (editText.getText() == null || editText.getText().toString().equals(""))
                    return;
                final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                dialog.show();
                // Validates the typed code against the currently chosen country, so mCountryBean
                // must already be set from a country pick or from editZipcode.
                RequestHelper.checkZipCode(httpHelper, mCountryBean.getValue(), editText.getText(), new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        dialog.cancel();
                        stateBean = JSON.parseObject(result, LocationStateBean.class);
                        stateBean.setZip_code(editText.getText().toString());
                        // The server's state2 field is copied into state, which cancelDialog(ZIP)
                        // reads as the state name.
                        stateBean.setState(stateBean.getState2());
                        if (CacheUtils.getInstance().getUserBean() != null)
                            mCache.put(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip", stateBean.getZip_code());
                        errorTextView.setVisibility(View.GONE);
                        cancelDialog(ZIP);
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        dialog.cancel();
                        // Server rejection keeps the dialog open and shows the server's message
                        // under the field.
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(errorBean.getErrmsg());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(R.string.request_failed);
                        dialog.cancel();
                    }
                });
            }
        });
        return zipView;
    }

    private void createStateView() {
        // The state page and its adapter are built once. Later state lists reach the adapter
        // through setListBean in the country handler.
        if (mStateListView == null) {
            if (mStateListView == null) {
                mStateListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
            }
            final UserBean userBean = CacheUtils.getInstance().getUserBean();
            // The adapter starts from the current mStateList and preselects the cached user's
            // state when a user is present.
            mStateAdapter = new SelectPickerItemAdapter(mContext, mStateList, new SelectPickerItemAdapter.ChooseItem() {

                @Override
                public void chooseItem(MustacheBean data) {
                    mStateBean = data;
                    // Same pattern as the country pick: a null city list ends the selection at
                    // state level and drops any city page.
                    mCityList = locationDao.queryCitysByStateID(mStateBean.getValue(), 1);
                    if (mCityList == null) {
                        clearTopView(CITY);
                        cancelDialog(STATE);//选择了state
                    } else if (mOldStateBean != null && !mOldStateBean.getValue().equals(mStateBean.getValue())) {
                        clearTopView(CITY);
                        addCityView();
                        mCityAdapter.setListBean(mCityList);
                        mCityAdapter.notifyDataSetChanged();
                    } else if (mOldStateBean != null && mOldStateBean.getValue().equals(mStateBean.getValue())) {
                        // With only two pages present, the city page was removed earlier, for
                        // example by a country change, so it is added again rather than just
                        // shown.
                        if (mViewPager.getChildCount() == 2) {
                            addCityView();
                        } else {
                            mTitle.setText(R.string.City);
                            mViewPager.setCurrentItem(2);
                        }
                    } else if (mOldStateBean == null) {
                        addCityView();
                    }
                    mOldStateBean = mStateBean;
                }
            }, userBean != null ? userBean.getState() : null, mDialog, false);
            mStateListView.setAdapter(mStateAdapter);
        }
    }

    private void createCityView() {
        if (mCityListView == null) {
            // Built once, like the state page, with the cached user's city as default. Later city
            // lists are pushed by setListBean.
            final UserBean userBean = CacheUtils.getInstance().getUserBean();
            if (mCityListView == null) {
                mCityListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.location_list_view, null);
            }
            mCityAdapter = new SelectPickerItemAdapter(mContext, mCityList, new SelectPickerItemAdapter.ChooseItem() {
                @Override
                public void chooseItem(MustacheBean data) {
                    mCityBean = data;
                    // A city pick is always final and delivers country, state and city.
                    cancelDialog(CITY);//选择了city-country-state-city
                }
            }, userBean != null ? userBean.getCity() : null, mDialog, false);
            mCityListView.setAdapter(mCityAdapter);
        }
    }

    private void addZipView() {
        createZipView();
        // If page 1 is already the zip form it is only reset. Otherwise pages from index 1 up, a
        // state or city list, are removed first so the zip form lands at index 1.
        if (listView.size() > 1) {
            if (listView.get(1) == zipView) {
                initZipView();
                return;
            } else {
                clearTopView(STATE);
                listView.add(zipView);
            }
        } else {
            listView.add(zipView);
        }
        initZipView();
    }

    private void initZipView() {
        // The adapter is notified before paging so that page 1 already exists when setCurrentItem
        // runs.
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(1);
        final BeautifulEdittextParent editText = (BeautifulEdittextParent) zipView.findViewById(R.id.edittext_enter_headline);
        editText.findViewById(R.id.edittext_content).requestFocus();
        // Prefills the last zip cached for the logged-in user, or clears the field when no user is
        // cached.
        if (CacheUtils.getInstance().getUserBean() == null)
            ((EditText) editText.findViewById(R.id.edittext_content)).setText("");
        else
            ((EditText) editText.findViewById(R.id.edittext_content)).setText(mCache.getAsString(CacheUtils.getInstance().getUserBean().getUsr_id() + "_zip"));
        ((TextView) zipView.findViewById(R.id.edit_manager_error_text)).setVisibility(View.GONE);
        // The keyboard request runs 300 ms later on mHandler instead of at once.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 300);
        mTitle.setText(R.string.Zip_code);
        mOKBtn.setVisibility(View.VISIBLE);
        //清理错误状态
        mDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface paramDialogInterface) {
                ((EditText) editText.findViewById(R.id.edittext_content)).setText("");
                ((TextView) zipView.findViewById(R.id.edit_manager_error_text)).setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.hideSoftKeyboardIfShow(mContext);
                    }
                }, 300);
            }
        });
    }

    private void addStateView() {
        createStateView();
        // Removing pages from index 1 first ensures the state list sits exactly at index 1,
        // replacing any zip or city pages.
        if (listView.size() > 1) {
            clearTopView(STATE);
            listView.add(mStateListView);
        } else {
            listView.add(mStateListView);
        }
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(1);
        mTitle.setText(R.string.State);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * Removes every page at or above index. Each pass hits the same index because the list shifts
     * down. Example: three pages and index 1 destroy and remove at index 1 twice, leaving only the
     * country page.
     */
    private void clearTopView(int index) {
        while (listView.size() > index) {
            locationAdapter.destroyItem(mViewPager, index, null);
            listView.remove(index);
        }
        locationAdapter.notifyDataSetChanged();
    }

    private void addCityView() {
        createCityView();
        // Same rule one level up: any page at index 2 or above is dropped so the city list sits at
        // index 2.
        if (listView.size() > 2) {
            clearTopView(CITY);
            listView.add(mCityListView);
        } else {
            listView.add(mCityListView);
        }
        locationAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(2);
        mTitle.setText(R.string.City);
        mOKBtn.setVisibility(View.GONE);
    }

    /**
     * One result object reused by every cancelDialog call. It is cleared and refilled each time
     * unless GPS replaces it.
     */
    private LocationBean locationBean;

    private void cancelDialog(int flag) {
        // Clearing first means a flag that sets nothing leaves a blank bean. NORMAL, from the back
        // button, matches no case and delivers exactly that.
        locationBean.clear();
        switch (flag) {
            case COUNTRY:
                locationBean.setCountry(mCountryBean.getValue());
                locationBean.setCountry_name(mCountryBean.getItem());
                // Country-only results set the state fields to empty strings explicitly.
                locationBean.setState("");
                locationBean.setState_name("");
                break;
            case STATE:
                locationBean.setCountry(mCountryBean.getValue());
                locationBean.setCountry_name(mCountryBean.getItem());
                locationBean.setState(mStateBean.getValue());
                locationBean.setState_name(mStateBean.getItem());
                break;
            case CITY:
                locationBean.setCountry(mCountryBean.getValue());
                locationBean.setCountry_name(mCountryBean.getItem());
                locationBean.setState(mStateBean.getValue());
                locationBean.setState_name(mStateBean.getItem());
                // City stores the chosen row's display item, not its value as country and state
                // do.
                locationBean.setCity(mCityBean.getItem());
                break;
            case ZIP:
                locationBean.setCountry(mCountryBean.getValue());
                locationBean.setCountry_name(mCountryBean.getItem());
                // Zip results take state and city from the server's answer, not from any list
                // pick.
                locationBean.setState(stateBean.getState_id());
                locationBean.setState_name(stateBean.getState());
                locationBean.setCity(stateBean.getCity());
                locationBean.setZip_code(stateBean.getZip_code());
                break;
            case GPS:
                // Swaps in the GPS bean itself. From then on locationBean refers to that same
                // object, so later calls clear and refill it.
                locationBean = tempLocationBean;
                break;
        }
        // The callback runs before the dialog closes, and the cancel then triggers any listener
        // set by initZipView.
        chooseItem.chooseItem(locationBean);
        mDialog.cancel();
    }

    /**
     * 选择位置的接口回调
     */
    public interface LocationDialogChooseItem {
        void chooseItem(LocationBean data);
    }

    /**
     * 设置country默认选中内容
     *
     * @param value 国家的value
     */
    public void setCountryValue(String value) {
        // Marks the row as selected in the adapter, then scrolls the country list near it.
        mCountryAdapter.setDefaultValue(value);
        mCountryAdapter.notifyDataSetChanged();
        scrollToDefaultOption(mCountryListView, findChoosePosition(mMustacheBeanCountryList, value));
    }

    private static int findChoosePosition(MustacheBean[] mustacheList, String value) {
        // Linear search by value that skips rows whose value is null. Returns 0 when there is no
        // match.
        for (int i = 0; i < mustacheList.length; i++) {
            if (mustacheList[i].getValue() != null) {
                if (mustacheList[i].getValue().equals(value)) {
                    // Positions past 5 are moved up by three so the chosen row lands below the top
                    // edge. Example: a match at 10 returns 7, while a match at 5 returns 5.
                    if (i > 5) {
                        i = i - 3;
                    }
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 将listview定位到默认选中项
     */
    public static void scrollToDefaultOption(final ListView listView, final int choosenItemPosition) {
        // Focus is cleared before setSelection jumps the list to the row.
        listView.clearFocus();
        listView.setSelection(choosenItemPosition);
    }

    public void closeExistDialog() {
        // After this mDialog is null, so selectLocation, editZipcode and the button handlers must
        // not run on this instance again.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


}
