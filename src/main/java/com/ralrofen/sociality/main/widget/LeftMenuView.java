/*
 * Builds the side navigation menu. The constructor inflates a layout, binds its views by id
 * through annotation injection, hides items that boolean resources turn off, and shows the cached
 * user's name, avatar and gold status. Tapping an item sets currentItem, moves the highlight
 * through setItemFocus and posts a LeftMenuItemClickEvent on the event bus. Badge counts arrive as
 * RedPointServiceEvent, are added into a per-user ACache entry that lives three days, and are
 * zeroed when an item's badge is hidden. The constructor registers with the event bus and the
 * header listener, and recycle undoes both.
 */
package com.ralrofen.sociality.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.SimpleRedPointBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.ralrofen.sociality.main.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuView extends FrameLayout {

	@BindViewById(id = "ivHeaderImg")
	private ImageView ivHeaderImg;

	@BindViewById(id = "tvUserName")
	private TextView tvUserName;

	@BindViewById(id = "tvMatch")
	private TextView tvMatch;

	@BindViewById(id = "tvLetsMeet")
	private TextView tvLetsMeet;

	@BindViewById(id = "ivLevel")
	private ImageView ivLevel;

	@BindViewById(id = "tvUpgrade")
	private TextView tvUpgrade;

	@BindViewById(id = "tvActivity")
	private TextView tvActivity;

	@BindViewById(id = "tvChartRoom")
	private TextView tvChartRoom;

	@BindViewById(id = "tvMessage")
	private TextView tvMessage;

	@BindViewById(id = "tvConnection")
	private TextView tvConnection;

	@BindViewById(id = "tvBlog")
	private TextView tvBlog;
	
	@BindViewById(id = "tvFeedback")
	private TextView tvFeedback;

	@BindViewById(id = "lnlBlog")
	private LinearLayout lnlBlog;

	private final String LEFT_MENU_CACHE = "left_menu.cache";
	private final String KEY_RED_POINT_CACHE = "left_menu_red_point";
	/**
	 * Turned into seconds when saving: 60 * 60 * 24 * 3 = 259200, so a stored count lasts three
	 * days from its latest write.
	 */
	private final int RED_POINT_SAVE_DAYS = 3;

	private Context mContext;

	/**
	 * Per-user key, for example username "u1" gives "left_menu_red_point_u1". With no user or
	 * username it is "left_menu_red_point_", which every such session shares.
	 */
	private String cacheKey = null;

	public LeftMenuView(Context context) {
		super(context);
		mContext = context;
		UserBean user = CacheUtils.getInstance().getUserBean();

		if (user != null && user.getUsername() != null) {
			cacheKey = KEY_RED_POINT_CACHE + "_" + user.getUsername();
		} else {
			cacheKey = KEY_RED_POINT_CACHE + "_";
		}

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Passing this as root attaches the inflated children to this FrameLayout. Injection on
		// the next line looks the ids up in those children, so it must come after.
		LayoutInflater.from(context).inflate(R.layout.custm_left_menu, this);
		MasonViewUtils.getInstance(context).inject(this, this);
		// initUI reads the injected views, so it must run after injection or they are still null.
		initUI();
		// Lets the avatar image receive header updates. recycle removes it, so recycle must be
		// called when the menu is discarded.
		UserBaseInfoManager.addHeaderListenerView(ivHeaderImg);
		EventUtils.registerEventBus(this);
	}

	public void recycle() {
		UserBaseInfoManager.removeHeaderView(ivHeaderImg);
		EventUtils.unregisterEventBus(this);
	}

	/**
	 * 提醒数量
	 * @param targetView
	 * @param count
	 */
	private void showRedPoint(View targetView, int count) {
		// A count of zero or less does nothing; it does not hide an existing badge. Each view
		// keeps one BadgeView in its tag, so later calls only change the text.
		if (count > 0) {
			BadgeView badgeView = (BadgeView) targetView.getTag();
			if (badgeView == null) {
				badgeView = new BadgeView(getContext(), targetView);
				targetView.setTag(badgeView);
				badgeView.setBadgePosition(18);
			}
			badgeView.setText(count + "");
			badgeView.show();
		}
	}


	/**
	 * 隐藏数量提醒
	 * @param targetView
	 */
	private void hideRedPoint(View targetView) {
		// Only acts when the view has a badge that is showing. It then zeroes the matching stored
		// counter and saves the entry again, which also restarts its three-day life.
		BadgeView badgeView = (BadgeView) targetView.getTag();
		if (badgeView != null && badgeView.isShown()) {
			badgeView.hide();
			ACache cache = ACache.get(getContext(), LEFT_MENU_CACHE);
			SimpleRedPointBean srpb = null;
			try {
				// A failed read is treated the same as an absent entry.
				srpb = (SimpleRedPointBean) cache.getAsObject(cacheKey);
			} catch (Exception e) {
			}
			if (srpb == null) {
				srpb = new SimpleRedPointBean();
			}

			// Only these four views have a stored counter. Any other view saves the entry back
			// unchanged.
			if (targetView == tvLetsMeet) {
				srpb.new_meet_count = 0;
			} else if (targetView == tvActivity) {
				srpb.new_activity_notification = 0;
			} else if (targetView == tvBlog) {
				srpb.new_blog_comment_count = 0;
			} else if (targetView == tvMessage) {
				srpb.message_count = 0;
			}
			cache.put(cacheKey, srpb, 60 * 60 * 24 * RED_POINT_SAVE_DAYS);
		}
	}

	/**
	 * Runs on the main thread because it changes view visibility. A gold user sees the level icon,
	 * and anyone else sees the upgrade item, in both cases only when the gold item is enabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyGoldInfo(UserGoldServiceEvent event) {
			if(event.isGold){
				tvUpgrade.setVisibility(GONE);
				ivLevel.setVisibility(hasGold ? VISIBLE : GONE);
			}else{
				tvUpgrade.setVisibility(hasGold ? VISIBLE : GONE);
				ivLevel.setVisibility(GONE);
			}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrHideRedPoint(RedPointServiceEvent event) {
		// Events whose type is not 1 are ignored.
		if (1 == event.type) {
			if (event.redPointBean != null) {
				// The blog count arrives as a string and is converted before use.
				int blogCount = StringUtils.stringToInt(event.redPointBean.new_blog_comment_count);
				// Only an event with at least one positive count reads or writes the cache.
				boolean isNeedCache = event.redPointBean.message_count > 0 || event.redPointBean.new_meet_count > 0 || blogCount > 0 || event.redPointBean.new_activity_notification > 0;
				if (isNeedCache) {
					ACache cache = ACache.get(getContext(), LEFT_MENU_CACHE);
					SimpleRedPointBean srpb = null;

					try {
						srpb = (SimpleRedPointBean) cache.getAsObject(cacheKey);
					} catch (Exception e) {
					}

					if (srpb == null) {
						srpb = new SimpleRedPointBean();
					}
					// Counts are added to what is stored. With a stored message_count of 2 and an
					// event count of 3, the stored value becomes 5, while the badge text comes
					// from the event's own count, 3.
					srpb.new_blog_comment_count += blogCount;
					srpb.new_activity_notification += event.redPointBean.new_activity_notification;
					srpb.new_meet_count += event.redPointBean.new_meet_count;
					srpb.message_count += event.redPointBean.message_count;

					cache.put(cacheKey, srpb, 60 * 60 * 24 * RED_POINT_SAVE_DAYS);

					if (srpb.message_count > 0) {
						showRedPoint(tvMessage, event.redPointBean.message_count);
					}

					if (srpb.new_meet_count > 0) {
						showRedPoint(tvLetsMeet, event.redPointBean.new_meet_count);
					}

					// The blog badge also requires the blog item to be enabled.
					if (srpb.new_blog_comment_count > 0 && hasBlog) {
						showRedPoint(tvBlog, blogCount);
					}

					if (srpb.new_activity_notification > 0) {
						showRedPoint(tvActivity, event.redPointBean.new_activity_notification);
					}
				}
			} else if (event.LetsmeetPoint == 0) {
				hideRedPoint(tvLetsMeet);
			} else if (event.messagePoint > 0) {
				showRedPoint(tvMessage, event.messagePoint);
			} else if (event.messagePoint == 0) {
				hideRedPoint(tvMessage);
			}
		}
	}

	/**
	 * Subscribes to the same event as notifyGoldInfo, so both handlers run. Here the upgrade item
	 * is hidden for gold users or when the gold item is disabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateUpgradeItem(UserGoldServiceEvent event) {
		if (event.isGold || !hasGold) {
			tvUpgrade.setVisibility(GONE);
		}else{
			tvUpgrade.setVisibility(VISIBLE);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		hasChartRoom = mContext.getResources().getBoolean(R.bool.left_menu_has_chart_room_item);
		if (!hasChartRoom) {
			tvChartRoom.setVisibility(GONE);
		}

		hasBlog = mContext.getResources().getBoolean(R.bool.left_menu_has_blog_item);
		if (!hasBlog) {
			lnlBlog.setVisibility(GONE);
		}

		boolean acvitiyItem = mContext.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item);
		if (!acvitiyItem) {
			// Hides the activity item's parent container instead of the text view alone.
			View parentView = (View) tvActivity.getParent();
			parentView.setVisibility(View.GONE);
		}

		hasBrowse = mContext.getResources().getBoolean(R.bool.left_menu_has_browse_item);
		if (!hasBrowse) {
			tvMatch.setVisibility(GONE);
		} else {
			// performClick runs the click handler that injection bound to onItemClick, so Match
			// starts selected and a MATCH click event is posted during construction.
			tvMatch.performClick();
		}

		hasConnections = mContext.getResources().getBoolean(R.bool.left_menu_has_connections_item);
		if (!hasConnections) {
			tvConnection.setVisibility(GONE);
		}
		
		// Stored for the gold event handlers. initUserInfo reads the same resource again itself.
		hasGold = mContext.getResources().getBoolean(R.bool.left_menu_has_gold_item);
		initUserInfo();
	}

	private void initUserInfo() {
		// With no cached user, the name, avatar and gold views keep their layout defaults.
		UserBean userBean = CacheUtils.getInstance().getUserBean();
		if (userBean != null) {
			tvUserName.setText(userBean.getUsername());
			UserBaseInfoManager.setHeader(ivHeaderImg, true);
			if(userBean.isGolden()){
				ivLevel.setVisibility(VISIBLE);
				tvUpgrade.setVisibility(GONE);
			}else{
				ivLevel.setVisibility(GONE);
				tvUpgrade.setVisibility(VISIBLE);
			}
			// A disabled gold item overrides the gold status and hides both views.
			if(!getResources().getBoolean(R.bool.left_menu_has_gold_item)){
				ivLevel.setVisibility(GONE);
				tvUpgrade.setVisibility(GONE);
			}
		}
	}

	/**
	 * These initializers run before the constructor body, so the values that initUI reads from
	 * resources replace them.
	 */
	private boolean hasChartRoom = true;
	private boolean hasBlog = true;
	private boolean hasBrowse = true;
	private boolean hasConnections = true;
	private boolean hasGold = true;
	/**
	 * Public and starting at MATCH, so it never begins null.
	 */
	public LeftMenuItemEnum currentItem = LeftMenuItemEnum.MATCH;

	@OnClickEvent(ids = { "rlHeader", "ivSetting", "tvUpgrade" })
	public void onHeadItemClick(View v) {
		// Repeated taps in quick succession are dropped.
		if (!Utils.isFastClick()) {
			int viewId = v.getId();
			if (viewId == R.id.rlHeader) {
				currentItem = LeftMenuItemEnum.MY_PROFILE;
			} else if (viewId == R.id.ivSetting) {
				currentItem = LeftMenuItemEnum.SETTING;
			} else if (viewId == R.id.tvUpgrade) {
				currentItem = LeftMenuItemEnum.UPGRADE;
			}

			if (currentItem != null) {
				EventBus.getDefault().post(new LeftMenuItemClickEvent(currentItem));
			}
		}

	}

	/**
	 * The view currently highlighted; null until the first selection.
	 */
	private View choosedItem;

	@OnClickEvent(ids = { "tvActivity", "tvConnection", "tvLetsMeet", "tvMatch", "tvMessage", "tvChartRoom", "tvBlog", "tvFeedback"})
	public void onItemClick(View v) {
		int viewId = v.getId();
		
		// Tapping the item that is already selected posts NONE and leaves the highlight where it
		// is.
		if (choosedItem != null && viewId == choosedItem.getId()) {
			EventUtils.post(new LeftMenuItemClickEvent(LeftMenuItemEnum.NONE));
			return;
		}
		
		if (viewId == R.id.tvActivity) {
			currentItem = LeftMenuItemEnum.ACTIVITY;
		} else if (viewId == R.id.tvConnection) {
			currentItem = LeftMenuItemEnum.CONNECTION;
		} else if (viewId == R.id.tvLetsMeet) {
			// A visible badge gives LET_MEET_MATCH. The badge is then hidden, so the next tap
			// gives LET_MEET.
			BadgeView badgeView = (BadgeView) tvLetsMeet.getTag();
			if (badgeView != null && badgeView.isShown()) {
				currentItem = LeftMenuItemEnum.LET_MEET_MATCH;
			} else {
				currentItem = LeftMenuItemEnum.LET_MEET;
			}
			hideRedPoint(tvLetsMeet);
		} else if (viewId == R.id.tvMatch) {
			currentItem = LeftMenuItemEnum.MATCH;
		} else if (viewId == R.id.tvMessage) {
			currentItem = LeftMenuItemEnum.MESSAGE;
		} else if (viewId == R.id.tvChartRoom) {
			currentItem = LeftMenuItemEnum.CHAT_ROOM;
		} else if (viewId == R.id.tvBlog) {
			// With the blog item disabled, currentItem keeps its previous value, which is then
			// refocused and posted again.
			if (hasBlog) {
				hideRedPoint(tvBlog);
				currentItem = LeftMenuItemEnum.BLOG;
			}
		} else if (viewId == R.id.tvFeedback) {
			currentItem = LeftMenuItemEnum.FEEDBACK;
		}
		if (currentItem != null) {
			setItemFocus(currentItem);
			EventUtils.post(new LeftMenuItemClickEvent(currentItem));
		}

	}
	
	/**
	 * Public, so callers can move the highlight without a tap. The previous view is always
	 * deselected first. LET_MEET_MATCH and FEEDBACK reselect that same view. MY_PROFILE, NONE and
	 * SETTING leave nothing selected, while choosedItem still points at the old view.
	 */
	public void setItemFocus(LeftMenuItemEnum item) {
		if (choosedItem != null) {
			choosedItem.setSelected(false);
		}
		
		switch (item) {
		case UPGRADE:
			tvUpgrade.setSelected(true);
			choosedItem = tvUpgrade;
			break;
		case ACTIVITY:
			tvActivity.setSelected(true);
			choosedItem = tvActivity;
			break;
		case CONNECTION:
			tvConnection.setSelected(true);
			choosedItem = tvConnection;
			break;
		case LET_MEET:
			tvLetsMeet.setSelected(true);
			choosedItem = tvLetsMeet;
			break;
		case LET_MEET_MATCH:
			if (choosedItem != null) {
				choosedItem.setSelected(true);
			}
			break;
		case MATCH:
			tvMatch.setSelected(true);
			choosedItem = tvMatch;
			break;
		case MESSAGE:
			tvMessage.setSelected(true);
			choosedItem = tvMessage;
			break;
		case CHAT_ROOM:
			tvChartRoom.setSelected(true);
			choosedItem = tvChartRoom;
			break;
		case BLOG:
		case BLOG_MY_BLOG:
		case BLOG_COMMENTS:
			tvBlog.setSelected(true);
			choosedItem = tvBlog;
			break;
		case FEEDBACK:
			if (choosedItem != null) {
				choosedItem.setSelected(true);
			}
			break;
		case MY_PROFILE:
			break;
		case NONE:
			break;
		case SETTING:
			break;
		default:
			break;
		}
	}

}
