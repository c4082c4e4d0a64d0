/*
 * Shows the user's own profile: a header, name, age, headline and badges above a tabbed pager of
 * profile pages. initUI binds the views, registers for EventBus events, sets up the indicator
 * pager and its tab listener, creates the pager adapter and requests the profile. When the profile
 * arrives, it is stored on the cached user bean and handed to the adapter. The adapter is attached
 * to the pager only at that point, and the loading view then switches to the content. onResume
 * refreshes the name and badges and, where private photos are supported, fetches the notice counts
 * that drive the photo red point. Photo upload events are merged into the cached profile's picture
 * lists. Timed analytics events are started in onStart, and onDestroy unregisters the listeners
 * and views.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.PicturesBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.activity.taurus.AddPhotoActivityTaurus;
import com.ralrofen.sociality.myprofile.adapter.MyProfilePagerAdapter;
import com.ralrofen.sociality.myprofile.fragment.staff.MyProfilePhotosFragmentStaff;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivity extends ToolbarActivity{
    /**
     * Links indicatorView and viewPager. Its adapter is set only in initAdapter, after the profile
     * has loaded.
     */
    private IndicatorViewPager mIndicatorViewPager;
    protected MyProfilePagerAdapter pagerAdapter;
    private ImageView ivGolden,ivVerify;
    private ImageView imageViewEdit;
    private ImageView header;
    private TextView textViewName;
    private TextView textViewHeadLine;
    private TextView textViewAge;
    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private HttpHelper httpHelper = new HttpHelper();
    private ProgressCombineView loadingView;
    private Button btnUpgrade;
    /**
     * Null until a profile request succeeds. The upload handler and openProfileEdit do nothing
     * while it is null.
     */
    private UserProfileBean userProfileBean;

    private HashMap<String ,String> mapMyProfile;

    private HashMap<String ,String> mapMyProfileSingle;

    private HashMap<String,String> mapMyProfileActivity;
    private HashMap<String,String> mapMyProfilePhotos;
    private HashMap<String,String> mapMyProfileAbout;
    private HashMap<String,String> mapMyProfileDetails;


    /**
     * The toolbar home item closes the keyboard and finishes the screen, returning true so that no
     * other handler runs. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandle = false;
        if (item.getItemId() == android.R.id.home) {
            closeKeyBoard();
            finish();
            isHandle = true;
        } else {
            isHandle = super.onOptionsItemSelected(item);
        }
        return isHandle;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.My_profile);

        // The navigation icon routes through onBackPressed, which only finishes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Subscribe
    public void obtainCropedImage(CropedServiceEvent event) {
        // A photo uploaded from this screen's pages joins the cached album it was sent to (36 main,
        // 15 public, 49 private or, with album type 9, luxury), which those pages redraw from.
        if (userProfileBean != null && !TextUtils.isEmpty(event.jsonResult)) {
            PictureBean picture = JSON.parseObject(event.jsonResult, PicturesBean.class).getPicture();
            // Code 36 inserts the picture at index 0 and code 15 appends it. With 3 pictures, 36
            // puts the new one at index 0 and 15 puts it at index 3.
            if (event.code == 36 || event.code == 15) {
                userProfileBean.getPictures().add(event.code == 36 ? 0 : userProfileBean.getPictures().size(), picture);
            } else if (event.code == 49 && event.albumType == 9) {
                // The list for album "9" is created on first use, so the add below never finds a
                // null list.
                if (userProfileBean.getExtra_pictures().get("9") == null) {
                    userProfileBean.getExtra_pictures().put("9", new LinkedList<PictureBean>());
                }
                userProfileBean.getExtra_pictures().get("9").add(picture);
            } else if (event.code == 49) {
                userProfileBean.getPrivate_pictures().add(picture);
            }
            // The cache is saved and the header views refreshed only when the picture was actually
            // merged.
            CacheUtils.getInstance().updateUserBean();
            UserBaseInfoManager.notifyHeaderView();
        }
        // This runs even when the profile is still null or the result is empty, so the photos page
        // is told to redraw for any code 36 event.
        if (event.code == 36) {
            MyProfilePhotosFragmentStaff.getInstance();
            MyProfilePhotosFragmentStaff.notifyAdapter();
        }
    }

    @Override
    protected void initUI() {
        bindView();
        // The matching unregister is in onDestroy. Events posted before this line are not
        // delivered here.
        EventBus.getDefault().register(this);

        httpHelper.configCurrentHttpCacheExpiry(1L);

        mIndicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.text_theme), 7));
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when they scroll off screen.
        mIndicatorViewPager.setPageOffscreenLimit(3);
        mIndicatorViewPager.setCurrentItem(0, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Tabs 0, 1 and 2 log the Photos, About and Details maps, and other tabs log
                // nothing. Those maps are created in startFlurryTimeEvent, so they are null until
                // onStart has run. The tab just left is then recolored to the common text color
                // and the new tab to the theme color.
                switch (currentItem) {
                    case 0:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfilePhotos);
                        break;
                    case 1:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfileAbout);
                        break;
                    case 2:
                        FlurryAgent.logEvent("MyProfileClick", mapMyProfileDetails);
                        break;
                    default:
                        break;
                }
                ( (TextView) mIndicatorViewPager.getIndicatorView().
                        getItemView(preItem).findViewById(R.id.textview)).
                        setTextColor(getResources().getColor(R.color.text_common));
                ((TextView) mIndicatorViewPager.getIndicatorView().
                        getItemView(currentItem).findViewById(R.id.textview)).
                        setTextColor(getResources().getColor(R.color.text_theme));

            }
        });

        // The adapter must exist before any notice reply reaches refreshRedPoint, even though it
        // is attached to the pager only once the profile arrives.
        initPagerAdapter();
        requestUserProfileBean();
    }

    private void bindView() {
        imageViewEdit = (ImageView) bindViewById(R.id.imageView_edit);
        header = (ImageView) bindViewById(R.id.header);
        textViewName = (TextView) bindViewById(R.id.username_tv);
        btnUpgrade = (Button) bindViewById(R.id.btnUpgrade);
        // The upgrade button is hidden for golden users and for builds whose app_has_gold flag is
        // false.
        if (CacheUtils.getInstance().getUserBean().isGolden() || !getResources().getBoolean(R.bool.app_has_gold)) {
            btnUpgrade.setVisibility(View.GONE);
        } else {
            btnUpgrade.setVisibility(View.VISIBLE);
        }
        ivGolden = (ImageView) bindViewById(R.id.ivGolden);
        ivVerify = (ImageView) bindViewById(R.id.ivVerify);
        textViewAge = (TextView) bindViewById(R.id.age_tv);
        textViewHeadLine = (TextView) bindViewById(R.id.headline_tv);
        indicatorView = (FixedIndicatorView) bindViewById(R.id.indicator);
        viewPager = (ViewPager) bindViewById(R.id.viewpager);
        loadingView = (ProgressCombineView) bindViewById(R.id.progressCombineView);
        // Views handed to UserBaseInfoManager here and in initAdapter are removed again in
        // onDestroy.
        UserBaseInfoManager.setHeader(header, true);
        UserBaseInfoManager.setAge(textViewAge, true, this);
    }

    protected void initPagerAdapter() {
        pagerAdapter = new MyProfilePagerAdapter(getSupportFragmentManager(), this);
    }

    /**
     * Fetches the notice counts, stores the requested-private-album count on the shared
     * NewInfoBean and posts a NoticeEvent to listeners.
     */
    private void loadNotification() {
        RequestHelper.refreshNotice(httpHelper, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                NewInfoBean newInfoBean = JSON.parseObject(result, NewInfoBean.class);
                // The photo page's access button and badge read the app's notice counts.
                NewInfoBean.getInstance().setRequested_private_album_count(newInfoBean.getRequested_private_album_count());
                EventUtils.post(new NoticeEvent());
                // Any positive count shows the photo red point.
                refreshRedPoint(newInfoBean.getRequested_private_album_count());

            }

            // On error the stored count, the red point and any listeners are left as they were.
            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }

    @OnClickEvent(ids = {"header", "imageView_edit", "btnUpgrade"})
    public void onClickEvent(View v) {
        int id = v.getId();
        // Clicks that arrive too quickly after a previous one are ignored entirely.
        if (!Utils.isFastClick()) {
            if (id == R.id.header) {
                // The header opens the photo management page with type 0 only when the profile has
                // at least one picture and private or luxury photos are enabled. In every other
                // case it opens the image selector.
                if (userProfileBean != null && (userProfileBean.getPictures()!=null && userProfileBean.getPictures().size()>0)) {
                    if (getResources().getBoolean(R.bool.app_support_private_photo) || getResources().getBoolean(R.bool.app_support_luxury_show)) {
                        Intent publicIntent = new Intent(this, AddPhotoActivityTaurus.class);
                        publicIntent.putExtra("type", 0);
                        startActivity(publicIntent);
                    } else {
                        openImageSelect();
                    }
                } else {
                    openImageSelect();
                }
            } else if (id == R.id.imageView_edit) {
                openProfileEdit();
            } else if(id == R.id.btnUpgrade){
                Bundle bundle=new Bundle();
                // Tags the upgrade page with the screen that opened it.
                bundle.putString("masonPayItFrom", "MyProfileActivity");
                openPage("Upgrade", bundle);
            }

        }
    }

    /**
     * Passes 36, the code that obtainCropedImage treats as a main photo to insert at the front of
     * the list.
     */
    protected void openImageSelect() {
        Bundle bundle=new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 36);
        openPage("ImageSelector", bundle);
    }

    /**
     * Does nothing until the profile has loaded, so editing always starts from fetched data.
     */
    protected void openProfileEdit() {
        if (userProfileBean != null) {
            Intent editIntent = new Intent(this, MyProfileEditActivity.class);
            startActivity(editIntent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Any count above 0 shows the photo tab's red point, and 0 or a negative count hides it.
     */
    private void refreshRedPoint(int requested_private_album_count) {
        if (requested_private_album_count > 0) {
            pagerAdapter.showPhotoRedpoint(true);
        } else {
            pagerAdapter.showPhotoRedpoint(false);
        }
    }

    /**
     * Starts the timed page-stay events each time the screen becomes visible, which also rebuilds
     * the tab maps.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startFlurryTimeEvent();
    }

    /**
     * Releases the view registrations made in bindView and initAdapter and drops the EventBus
     * registration made in initUI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        endFlurryTimeEvent();
        UserBaseInfoManager.removeHeaderView(header);
        UserBaseInfoManager.removeHeadlineView(textViewHeadLine);
        UserBaseInfoManager.removeAgeListenerView(textViewAge);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notice counts are fetched on every resume, but only when private photos are supported.
        if (getResources().getBoolean(R.bool.app_support_private_photo)) {
            loadNotification();
        }
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            textViewName.setText(userBean.getUsername());

            //authenticate info
            ivGolden.setVisibility(userBean.isGolden() ? View.VISIBLE : View.GONE);
            // The verify badge needs both income_verify equal to "1" and the app_is_mm flag.
            ivVerify.setVisibility((userBean.getIncome_verify().equals("1") && mContext.getResources().getBoolean(R.bool.app_is_mm)) ? View.VISIBLE : View.GONE);
        }

        // When the left menu has no gold item, this overrides both badges set above, whatever the
        // user's status.
        if(!getResources().getBoolean(R.bool.left_menu_has_gold_item)){
            ivGolden.setVisibility(View.GONE);
            ivVerify.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the loading view and requests the current user's profile by the cached user id. When
     * luxury show is enabled, the request also names album type "9", the key that
     * obtainCropedImage uses in getExtra_pictures.
     */
    public void requestUserProfileBean() {
        loadingView.showLoading();
        if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
            String[] albumType = {"9"};
            RequestHelper.getUserProfile(httpHelper, CacheUtils.getInstance().getUserBean().getUsr_id(), albumType, new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    // In this branch the cache is updated only for a non-null parse, but
                    // initAdapter runs either way.
                    userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                    if (userProfileBean != null) {
                        CacheUtils.getInstance().getUserBean().setUserProfileBean(userProfileBean);
                        CacheUtils.getInstance().getUserBean().setPictures(userProfileBean.getPictures());
                    }
                    initAdapter();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // A server error shows a toast and swaps the content for a retry view.
                    ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                    // Retrying shows loading again and calls this method once more, building a new
                    // callback each time.
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean();
                        }
                    });
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Base failure handling runs first. This path then shows the retry view
                    // without the toast that onError shows.
                    super.onFailure(error, msg);
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean();
                        }
                    });
                }
            });
        } else {
            RequestHelper.getUserProfile(httpHelper, CacheUtils.getInstance().getUserBean().getUsr_id(), new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                    // In this branch initAdapter runs only when a cached user bean exists, so
                    // otherwise the loading view stays up.
                    if (CacheUtils.getInstance().getUserBean() != null) {
                        CacheUtils.getInstance().getUserBean().setUserProfileBean(userProfileBean);
                        CacheUtils.getInstance().getUserBean().setPictures(userProfileBean.getPictures());
                        initAdapter();
                    }
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean();
                        }
                    });
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    loadingView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.showLoading();
                            requestUserProfileBean();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns null until a profile request has succeeded.
     */
    public UserProfileBean getUserProfileBean() {
        return userProfileBean;
    }

    /**
     * Gives the profile to the adapter before attaching it, so the pages are built from the
     * fetched data. Tab 0 is colored by hand because the page listener recolors tabs only on a
     * page change. The loading view then switches to the content.
     */
    private void initAdapter() {
        UserBaseInfoManager.setHeadline(textViewHeadLine, true);
        pagerAdapter.userProfileBean = userProfileBean;
        mIndicatorViewPager.setAdapter(pagerAdapter);
        ((TextView) mIndicatorViewPager.getIndicatorView().
                getItemView(0).findViewById(R.id.textview)).
                setTextColor(getResources().getColor(R.color.text_theme));
        loadingView.showContent();
    }

    /**
     * Builds the analytics parameter maps and logs two events with the timed flag set. The tab
     * maps made here are the ones the page listener sends.
     */
    private void startFlurryTimeEvent(){
        mapMyProfile=new HashMap<>();
        mapMyProfile.put("MainMenuPage", "MyProfliePage");
        FlurryAgent.logEvent("DurationPageStay", mapMyProfile, true);

        mapMyProfileSingle=new HashMap<>();
        mapMyProfileSingle.put("MyProfliePage", "StayDuration");

        mapMyProfileActivity = new HashMap<String, String>();
        mapMyProfileActivity.put("MyProflie", "Activity");

        mapMyProfilePhotos = new HashMap<String, String>();
        mapMyProfilePhotos.put("MyProflie", "Photos");

        mapMyProfileAbout = new HashMap<String, String>();
        mapMyProfileAbout.put("MyProflie", "About");

        mapMyProfileDetails = new HashMap<String, String>();
        mapMyProfileDetails.put("MyProflie", "Details");

        FlurryAgent.logEvent("DurationMyProfilePage", mapMyProfileSingle, true);
    }
    /**
     * Logs the same two event names and maps again, with the timed flag set, when the screen is
     * destroyed.
     */
    private void endFlurryTimeEvent(){
        FlurryAgent.logEvent("DurationPageStay", mapMyProfile, true);
        FlurryAgent.logEvent("DurationMyProfilePage", mapMyProfileSingle, true);
    }
}
