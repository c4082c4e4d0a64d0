/*
 * Shows another user's profile: when the profile request succeeds, requestProfileSuccess enables
 * the message and favorite icons, opens the public album in lnlAlbum and gives the tab pager its
 * adapter. If the profile has private pictures, it sets isShowSwitchMenu and invalidates the menu
 * so the switch-album item appears; tapping it drops down a SpinnerPopWindow whose choice calls
 * openAlbum. openAlbum creates each album fragment once and then hides or shows it, with
 * currAlbumFragment tracking the visible one. requestProfileSuccess and the option handler use the
 * pager wrapper and popup that initUI builds, so initUI has to run first.
 */
package com.ralrofen.sociality.userprofile.activity;

import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.profilebase.UserProfileBaseActivity;
import com.ralrofen.sociality.userprofile.adapter.SwitchAlbumSpinnerAdapter;
import com.ralrofen.sociality.userprofile.adapter.UserProfileAdapter;
import com.ralrofen.sociality.userprofile.fragment.LuxuryAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.PublicAlbumFragment;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.Arrays;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends UserProfileBaseActivity implements IntentExtraDataKeyConfig {
    /**
     * Pairs the tab indicator with the pager; it is built in initUI and gets its adapter in
     * requestProfileSuccess.
     */
    private IndicatorViewPager mIndicatorViewPager;

    private PublicAlbumFragment mUserProfilePublicFragment;
    private PrivacyAlbumFragment mPrivacyAlbumFragmentTaurus;
    private LuxuryAlbumFragment mLuxuryAlbumFragment;
    /**
     * The album fragment visible in lnlAlbum, or null before the first openAlbum; openAlbum hides
     * it before showing another.
     */
    private AlbumBaseFragment currAlbumFragment;
	private SpinnerPopWindow mSwitchAlbumPopWindow;
	/**
	 * The popup row picked last, kept so that its highlight can be cleared when a different row is
	 * picked.
	 */
	private View lastAlbumOptionView;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "indicator")
    private FixedIndicatorView mFixedIndicatorView;

    @BindViewById(id = "divider2")
    private View tabDivider;

    @BindViewById(id = "user_profile_info_viewPager")
    private ViewPager vpUserProfileInfo;

    @BindViewById(id = "ivFavorite")
    private ImageView ivFavorite;

    @BindViewById(id = "ivWink")
    private ImageView ivWink;

    @BindViewById(id = "ivMessage")
    private ImageView ivMessage;

	/**
	 * Read by onPrepareOptionsMenu; only requestProfileSuccess sets it to true, and only when
	 * private pictures exist.
	 */
	private boolean isShowSwitchMenu = false;

	/**
	 * Keys for openAlbum; each one selects one of the three album fragments.
	 */
	private static final String ALBUM_TYPE_PUBLIC = "public";
	private static final String ALBUM_TYPE_PRIVATE = "private";
	private static final String ALBUM_TYPE_LUXURY ="luxury";
	/**
	 * Popup width in dp, turned into pixels both for the popup width and for its x offset.
	 */
	public static final float SUBMENU_WIDTH = 200;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_switch_album, menu);
	    menu_2 = menu;
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_switch_album) {
            // Before the profile has loaded, the tap is not consumed here and goes to super
            // instead.
            if (isProfileLoaded) {
                int virtualWidth = ScreenUtils.getScreenWidth(mContext);
                // The x offset puts the popup near the right edge. For example, on a 1080-wide
                // screen at density 1 it is 1080 - 200 - 40 = 840. The y offset of -15dp lifts it over the
                // toolbar.
                mSwitchAlbumPopWindow.showAsDropDown(mToolbar, (int)(virtualWidth - ViewUtil.dip2px(mContext, SUBMENU_WIDTH) - 40), (int)ViewUtil.dip2px(mContext, -15));
                return true;
            }
		}

		return super.onOptionsItemSelected(item);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each call sets visibility from the flag; invalidateOptionsMenu in requestProfileSuccess
        // triggers a new call.
        if (isShowSwitchMenu) {
            menu.findItem(R.id.action_switch_album).setVisible(true);
        } else {
            menu.findItem(R.id.action_switch_album).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Dereferences userProfileItemBean, so that bean must already be set when the top bar is
        // built.
        mToolbar.setTitle(userProfileItemBean.getUsername());
    }

    @Override
    protected void initUI() {
        setProgressCombineView(mProgressCombineView);
        super.initUI();

        // Built here so the option handler and requestProfileSuccess find both objects non-null.
        initSwitchAlbumPopup();
        mIndicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, vpUserProfileInfo);
    }

	private void initSwitchAlbumPopup() {
		// Each entry is split on "_", and its second part is both the shown title and the value
		// matched against the public and private string resources.
		String[] switchAlbumOptionArray = getResources().getStringArray(R.array.switchAlbumOptions);
		final SwitchAlbumSpinnerAdapter adapter = new SwitchAlbumSpinnerAdapter(this, Arrays.asList(switchAlbumOptionArray));
		mSwitchAlbumPopWindow = new SpinnerPopWindow(mActivity, adapter, false);
		mSwitchAlbumPopWindow.setItemListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Null on the first pick, when no earlier highlight exists to clear.
				if (lastAlbumOptionView != null) {
					TextView tvLastOption = (TextView) lastAlbumOptionView.findViewById(R.id.tvContent);
					tvLastOption.setSelected(false);

					ImageView lastSelected = (ImageView) lastAlbumOptionView.findViewById(R.id.ivSelected);
					lastSelected.setVisibility(View.INVISIBLE);
				}

				TextView tvOption = (TextView) view.findViewById(R.id.tvContent);
				tvOption.setSelected(true);
				ImageView selected = (ImageView) view.findViewById(R.id.ivSelected);
				selected.setVisibility(View.VISIBLE);
				lastAlbumOptionView = view;

				// An entry whose label matches neither resource only changes the title; no album
				// is opened.
				String sortType = switchAlbumOptionArray[position].split("_")[1];//选项
				mCustomTitle.setText(sortType);
				if (sortType.equals(mResources.getString(R.string.switch_Album_Options_public).split("_")[1])) {
					// Keeps the adapter's selected index in step with the chosen album: 0 for
					// public, 1 for private.
					adapter.selectedIndex = 0;
					openAlbum(ALBUM_TYPE_PUBLIC);
				} else if (sortType.equals(mResources.getString(R.string.switch_Album_Options_private).split("_")[1])) {
					adapter.selectedIndex = 1;
					openAlbum(ALBUM_TYPE_PRIVATE);
				}
			}
		});
		mSwitchAlbumPopWindow.setWidth((int) ViewUtil.dip2px(this, SUBMENU_WIDTH));
		mSwitchAlbumPopWindow.setContentViewBackgroud(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackgroud(R.drawable.bg_null);
	}

    @Override
    protected void addFavoriteBegin() {
        // A disabled icon ignores taps, so no second request starts while one is running; the
        // matching success hook or showFavorite enables it again.
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void addFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void delFavoriteBegin() {
        ivFavorite.setEnabled(false);
    }

    @Override
    protected void delFavoriteSuccess() {
        ivFavorite.setEnabled(true);
    }

    @Override
    protected void showFavorite() {
        ivFavorite.setEnabled(true);
        // The status is a string, and only "1" counts as a favorite; any other value leaves the
        // icon unselected.
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            ivFavorite.setSelected(true);
        } else {
            ivFavorite.setSelected(false);
        }
    }

    @Override
    protected void requestProfileSuccess() {
        if (mActivity != null) {
			// The switch menu is offered only when the list is non-null and holds at least one
			// picture.
			boolean hasPrivatePicture = userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0;
            if (hasPrivatePicture) {
                isShowSwitchMenu = true;
                invalidateOptionsMenu();
            }

            ivMessage.setEnabled(true);
            ivFavorite.setEnabled(true);

            // The public album is always the first one shown after the profile loads.
            openAlbum(ALBUM_TYPE_PUBLIC);

            mIndicatorViewPager.setAdapter(new UserProfileAdapter(mContext, getSupportFragmentManager(),
                    userProfileItemBean, userProfileBean));
            mIndicatorViewPager.setPageOffscreenLimit(3);
            mFixedIndicatorView.setScrollBar(new ColorBar(mContext, getResources().getColor(R.color.text_theme), 7));
        }
    }

    @Override
    protected void showWink() {
        // As with favorites, only the string "1" marks the wink as sent.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ivWink.setSelected(true);
        } else {
            ivWink.setSelected(false);
        }
    }

	/**
	 * Hides the current album and shows the requested one in a single transaction. The first
	 * request for a type creates and adds its fragment, and later requests only show it again. For
	 * an unknown type the current fragment is still hidden, nothing is shown, and
	 * currAlbumFragment keeps its old value.
	 */
	private void openAlbum(String type) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currAlbumFragment != null) {
			transaction.hide(currAlbumFragment);
		}
		if (type.equals(ALBUM_TYPE_PUBLIC)){
			if (mUserProfilePublicFragment == null) {
				mUserProfilePublicFragment = PublicAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
				transaction.add(R.id.lnlAlbum, mUserProfilePublicFragment);
			} else
				transaction.show(mUserProfilePublicFragment);
			currAlbumFragment = mUserProfilePublicFragment;
		} else if (type.equals(ALBUM_TYPE_PRIVATE)){
			if (mPrivacyAlbumFragmentTaurus == null) {
				mPrivacyAlbumFragmentTaurus = new PrivacyAlbumFragment(userProfileItemBean);
				transaction.add(R.id.lnlAlbum, mPrivacyAlbumFragmentTaurus);
			} else
				transaction.show(mPrivacyAlbumFragmentTaurus);
			currAlbumFragment = mPrivacyAlbumFragmentTaurus;
		} else if (type.equals(ALBUM_TYPE_LUXURY)){
			if (mLuxuryAlbumFragment == null) {
				mLuxuryAlbumFragment = LuxuryAlbumFragment.getInstance(userProfileBean, userProfileItemBean);
				transaction.add(R.id.lnlAlbum, mLuxuryAlbumFragment);
			} else
				transaction.show(mLuxuryAlbumFragment);
			currAlbumFragment = mLuxuryAlbumFragment;
		}
		// Unlike commit, this does not throw when state has already been saved, but the change may
		// be lost if the activity is restored.
		transaction.commitAllowingStateLoss();
	}

    @Override
    @OnClickEvent(ids = {"ivMessage", "ivWink", "ivFavorite", "btnSendMessage", "btnBrowse"})
    public void onClick(View view) {
        int id = view.getId();
        // The message icon and the send-message button lead to the same action.
        if (id == R.id.ivMessage || id == R.id.btnSendMessage) {
            openMessage();
        } else if (id == R.id.ivWink) {
            wink();
        } else if (id == R.id.ivFavorite) {
            addDelFavorite();
        } else if (id == R.id.btnBrowse){
            // Calling finish removes this screen, so going back from the match screen does not
            // return here.
            openMatch();
            finish();
        }
    }
}
