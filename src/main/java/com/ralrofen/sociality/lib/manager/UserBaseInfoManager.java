/*
 * Fills profile widgets (avatars, headline, age and region text, inline pictures and thumbnails)
 * from the cached current-user bean or a given PictureBean, loading remote images through the
 * xUtils BitmapUtils singleton and drawing results in its callbacks. Avatars mostly go through
 * BitmapUtil.splitSquareBitmap, and a missing picture falls back to a gender-based drawable from
 * setDefaultHeader. Views can be registered in four static lists (header, headline, age, region),
 * either directly or by passing isNeedTOAdd=true to the matching setter. The notify* methods then
 * redraw every registered view from CacheUtils' user bean, so a caller updates that bean first and
 * then calls notifyAllUserInfo. Registered views stay referenced by the static lists until the
 * matching remove* method is called.
 */
package com.ralrofen.sociality.lib.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.FileUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.BitmapFillet;
import com.ralrofen.sociality.lib.utils.BitmapUtil;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;

import java.util.ArrayList;
import java.util.List;

public class UserBaseInfoManager {

	public static void setSmallGenderImg(View view, String gender) {
		// every branch is empty; nothing is displayed for any gender yet
		if ("2".equals(gender)
				|| "32".equals(gender)) {
		} else if ("1".equals(gender)) {
		} else if ("256".equals(gender)) {
		} else if ("16".equals(gender)) {
		} else if ("64".equals(gender)) {
		}
	}

	/**
	 * Picks the avatar placeholder from the gender code via MustacheManager, with the
	 * failed-avatar drawable as the fallback for any gender that is not male, female or couple; an
	 * ImageView gets it as its image, any other view as its background.
	 */
	public static void setDefaultHeader(View view, String gender) {
		int id = R.drawable.main_avartar_failed;// 失败
		MustacheManager mMustacheManager = MustacheManager.getInstance();
		if (mMustacheManager.getGender().isMale(gender)) {
			id = R.drawable.main_avartar_male;
		} else if (mMustacheManager.getGender().isFemale(gender)) {
			id = R.drawable.main_avartar_female;
		} else if (mMustacheManager.getGender().isCouple(gender)) {
			id = R.drawable.main_avartar_couple;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(id);
		} else {
			view.setBackgroundResource(id);
		}
	}

	/**
	 * Shows a square-cropped picture as the view's background, preferring the bean's icon URL and
	 * otherwise the small-size URL built from its picture; a failed load leaves the view
	 * unchanged. The bean must not be null.
	 */
	public static void setICON(final View header, PictureBean pictureBean) {
		if (pictureBean.getIcon() != null
				&& !"".equals(pictureBean.getIcon()))
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(header, pictureBean.getIcon(), new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
						}

						@Override
						public void onLoadFailed(View container, String uri,Drawable drawable) {
						}
					});
		else
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(header, Utils.getSmallPictureUrl(pictureBean.getPicture()),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
						}

						@Override
						public void onLoadFailed(View container, String uri,Drawable drawable) {
						}
					});
	}

	public static void setHeader(View header, boolean isNeedTOAdd) {
		setHeader(header, isNeedTOAdd, "");
	}

	/**
	 * Shows the cached user's first picture on the view, or the gender placeholder when that user
	 * has no pictures. A non-empty requestTag is stored under R.id.pic_tag so that a load
	 * finishing after the view was reused for another request is dropped.
	 */
	public static void setHeader(final View header, boolean isNeedTOAdd, final String requestTag) {
		if (isNeedTOAdd)addHeaderListenerView(header);
		if (!TextUtils.isEmpty(requestTag))header.setTag(R.id.pic_tag, requestTag);

		if (CacheUtils.getInstance().getUserBean().getPictures() != null
				&& CacheUtils.getInstance().getUserBean().getPictures().size() > 0) {
			BitmapDisplayConfig bimp = new BitmapDisplayConfig();
			// The background colour is visible while the picture loads.
			header.setBackgroundResource(R.color.userprofiel_head_background);

			BitmapUtils.getInstance(BaseApplication.getInstance()).display(header,
					Utils.getSmallPictureUrl(CacheUtils.getInstance().getUserBean().getPictures().get(0).getPicture()),
					bimp, new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							// The bitmap is drawn only if the view has no tag, its tag is empty,
							// this call had no requestTag, or the tag still equals requestTag. For
							// example, with requestTag "a" and the view since retagged "b", the
							// load returns without drawing.
							if (!(container.getTag(R.id.pic_tag) == null
									|| TextUtils.isEmpty(container.getTag(R.id.pic_tag).toString()) || TextUtils.isEmpty(requestTag)
									|| container.getTag(R.id.pic_tag).toString().equals(requestTag))) {
								return;
							}
							if (container instanceof ImageView) {
								((ImageView) container).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
							} else {
								container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
							}
						}

						@Override
						public void onLoadFailed(View container, String uri,Drawable drawable) {
							if (container instanceof ImageView) {
								((ImageView) container).setImageDrawable(drawable);
							} else {
								container.setBackgroundDrawable(drawable);
							}
						}
					});
		} else {
			setDefaultHeader(header, CacheUtils.getInstance().getUserBean().getGender());
		}
	}

	/**
	 * Shows the cached user's about-headline, clearing the text when the profile, its about
	 * section or the headline is missing or empty.
	 */
	public static void setHeadline(TextView headline, boolean isNeedTOAdd) {
		if (isNeedTOAdd)addHeadLineListenerView(headline);
		if (CacheUtils.getInstance().getUserBean().getUserProfileBean() != null
				&& CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout() != null
				&& CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout()
						.getHeadline() != null
				&& !""
						.equals(CacheUtils.getInstance().getUserBean().getUserProfileBean()
								.getAbout().getHeadline())) {
			headline.setText(CacheUtils.getInstance().getUserBean().getUserProfileBean().getAbout()
					.getHeadline());
		} else {
			headline.setText("");
		}
	}

	/**
	 * Builds a line such as "25, <gender>, <relationship> | <place>" from the cached user: the age
	 * comes from the stored birth year, month and day, the gender and relationship texts come from
	 * MustacheManager lookups, and any empty part is left out with its comma.
	 */
	public static void setAge(TextView age, boolean isNeedTOAdd, Context mContext) {
		if (isNeedTOAdd)addAgeListenerView(age);
		MustacheManager mMustacheManager = MustacheManager.getInstance();
		UserBean mUserBean = CacheUtils.getInstance().getUserBean();

		// Integer.parseInt throws NumberFormatException if any birth-date field is null or not
		// numeric, so the cached bean must hold numeric strings here.
		String mAge = "" + Utils.calculateAge(Integer.parseInt(mUserBean.getAge_year()),
				Integer.parseInt(mUserBean.getAge_month()),Integer.parseInt(mUserBean.getAge_day()));
		String mGender = "";
		String mRelationShip = "";

		mGender = mMustacheManager.getGender().getData(mUserBean.getGender(), "");
		UserProfileBean mProfile = mUserBean.getUserProfileBean();

		// 关系
		if (mProfile != null && mProfile.getAbout() != null && mProfile.getAbout().getRelationship_status() != null) {
			String relationShip = mProfile.getAbout().getRelationship_status();
			mRelationShip = mMustacheManager.getRelationshipStatus().getData(relationShip, "");
		}

		// 拼接含有的信息
		if (!TextUtils.isEmpty(mGender)) {
			mAge = mAge + ", " + mGender;
		}

		// Relationship code "64" is never shown, even when it has a lookup text. mProfile cannot
		// be null here, because mRelationShip is only non-empty when the profile and its about
		// section were present.
		if ((!TextUtils.isEmpty(mRelationShip))
				&& !("64".equals(mProfile.getAbout().getRelationship_status()))) {
			mAge = mAge + ", " + mRelationShip;
		}

		mAge = mAge + " ";
		age.setText(mAge);

		// Appends the place to the text just set, which is why the age text ends with a space
		// before the "| " separator.
		setRegion(age);
	}

	/**
	 * Sets only the computed age, with no gender, relationship or region, and registers nothing.
	 */
	public static void setAge(TextView age) {
		age.setText(Utils.calculateAge(Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_year()),
				Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_month()),
				Integer.parseInt(CacheUtils.getInstance().getUserBean().getAge_day())));
	}

	/**
	 * Appends "| " plus one place name to the view's current text, taking the city if set, else
	 * the state, else the country; with none of them the text just ends in "| ".
	 */
	private static void setRegion(TextView view) {
		String country = null;
		String state = null;
		String city = null;
		if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry())) {
			// A country of "-1" means no country and is skipped; a non-numeric country throws
			// NumberFormatException from parseInt.
			if (Integer.parseInt(CacheUtils.getInstance().getUserBean().getCountry()) != -1) {
				country = MustacheData.getDataItem(view.getContext(),
						MustacheManager.MustacheCountry.COUNTRY,
						CacheUtils.getInstance().getUserBean().getCountry() + "");
			}
		}
		if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getState())) {
			// A numeric state code is looked up in the state list for the user's country, while a
			// non-numeric state is shown as the user typed it.
			if (StringUtils.isInteger(CacheUtils.getInstance().getUserBean().getState())) {
				if (Integer.parseInt(CacheUtils.getInstance().getUserBean().getState()) != -1) {
					state = MustacheData.getStateItem(MustacheData.getState(CacheUtils
							.getInstance().getUserBean().getCountry()
							+ "", view.getContext()), CacheUtils.getInstance().getUserBean()
							.getState()
							+ "");
				}
			} else {
				state = CacheUtils.getInstance().getUserBean().getState();
			}
		}
		if (StringUtils.isNotEmpty(CacheUtils.getInstance().getUserBean().getCity())) {
			if (CacheUtils.getInstance().getUserBean().getCity() != null
					&& !""
							.equals(CacheUtils.getInstance().getUserBean().getCity())) {
				city = CacheUtils.getInstance().getUserBean().getCity();
			}
		}

		String region = view.getText().toString();
		region = region + "| ";
		if (city == null) {
			if (state == null) {
				region = region + (country == null ? "" : country);
			} else {
				region = region + state;
			}
		} else {
			region = region + city;
		}

		view.setText(region);
	}

	/**
	 * Replaces the view's text with the region alone, using the same country, state and city rules
	 * as the private version but also adding the country after a city or state, e.g. "Lyon,
	 * France"; it does not touch the age line.
	 */
	public static void setRegion(TextView view, boolean isNeedTOAdd) {
		if (isNeedTOAdd)addRegionView(view);
		String country = null;
		String state = null;
		String city = null;
		if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry())){

			if (Integer.parseInt(CacheUtils.getInstance().getUserBean().getCountry()) != -1) {
				country = MustacheData.getDataItem(view.getContext(),
						MustacheManager.MustacheCountry.COUNTRY,
						CacheUtils.getInstance().getUserBean().getCountry() + "");
			}
		}
		if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getState())) {
			if (StringUtils.isInteger(CacheUtils.getInstance().getUserBean().getState())) {
				if (Integer.parseInt(CacheUtils.getInstance().getUserBean().getState()) != -1) {
					state = MustacheData.getStateItem(MustacheData.getState(CacheUtils
							.getInstance().getUserBean().getCountry()
							+ "", view.getContext()), CacheUtils.getInstance().getUserBean()
							.getState()
							+ "");
				}
			} else {
				state = CacheUtils.getInstance().getUserBean().getState();
			}
		}
		if (StringUtils.isNotEmpty(CacheUtils.getInstance().getUserBean().getCity())) {
			if (CacheUtils.getInstance().getUserBean().getCity() != null
					&& !"".equals(CacheUtils.getInstance().getUserBean().getCity())) {
				city = CacheUtils.getInstance().getUserBean().getCity();
			}
		}

		String region = "";
		// The most specific place is followed by the country when known, giving "city, country",
		// "state, country" or just "country".
		if (city == null) {
			if (state == null) {
				region = region + (country == null ? "" : country);
			} else {
				region = region + state + (country == null ? "" : ", " + country);
			}
		} else {
			region = region + city + (country == null ? "" : ", " + country);
		}
		view.setText(region);
	}

	/**
	 * Hides the view and stops when the bean or its picture URL is missing, but only if
	 * isNeedTOLoad is set; otherwise the view keeps its current visibility and content.
	 */
	public static void setNormalPicture(View view, PictureBean bean, boolean isNeedTOLoad,
			boolean isNeedTOClip) {
		if (bean == null || "".equals(bean.getPicture())) {
			if (isNeedTOLoad)
				view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		setNormalPicture(view, bean.getPicture(), isNeedTOLoad, isNeedTOClip);
	}

	/**
	 * With isNeedTOLoad the view stays hidden until the bitmap arrives and is then shown,
	 * optionally square-cropped by isNeedTOClip, so a failed load leaves it hidden. Without
	 * isNeedTOLoad the view is shown at once and BitmapUtils draws the image with its own
	 * defaults, ignoring isNeedTOClip.
	 */
	public static void setNormalPicture(final View header, final String imgUrl,
			final boolean isNeedTOLoad, final boolean isNeedTOClip) {
		if (imgUrl == null || "".equals(imgUrl)) {
			if (isNeedTOLoad)
				header.setVisibility(View.GONE);
			return;
		}
		if (isNeedTOLoad) {
			header.setVisibility(View.GONE);
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(header, imgUrl,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							container.setVisibility(View.VISIBLE);
							if (container instanceof ImageView) {
								if (isNeedTOClip) {
									((ImageView) container).setImageBitmap(BitmapUtil
											.splitSquareBitmap(bitmap));
								} else {
									((ImageView) container).setImageBitmap(bitmap);
								}
							} else {
								if (isNeedTOClip) {
									container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
											.splitSquareBitmap(bitmap)));
								} else {
									container.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							}
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
						}
					});
		} else {
			header.setVisibility(View.VISIBLE);
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(header, imgUrl);
		}
	}

	public static void setUserHeader(View view, String gender, PictureBean bean) {
		setUserHeader(view, gender, bean, null);
	}

	private static void setImage(View view, int resourceID) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resourceID);
		} else {
			view.setBackgroundResource(resourceID);
		}
	}

	/**
	 * Loads an avatar for a user identified by requestTag, which is also stored in R.id.pic_tag to
	 * drop stale loads. When requestTag equals the cached user's id and that user has pictures,
	 * the cached first picture replaces the passed bean, so the current user's avatar always comes
	 * from the cache.
	 */
	public static void setUserHeader(final View view, final String gender, PictureBean bean,
			final String requestTag) {
		if (requestTag != null)
			view.setTag(R.id.pic_tag, requestTag);

		if (!TextUtils.isEmpty(requestTag) && CacheUtils.getInstance().getUserBean() != null
				&& !TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getUsr_id())
				&& CacheUtils.getInstance().getUserBean().getPictures() != null
				&& CacheUtils.getInstance().getUserBean().getPictures().size() > 0) {

			if (requestTag.equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
				bean = CacheUtils.getInstance().getUserBean().getPictures().get(0);
			}
		}

		if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
			BitmapDisplayConfig bimp = new BitmapDisplayConfig();
			// ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
			bimp.setBitmapConfig(Bitmap.Config.ARGB_4444);
			view.setBackgroundResource(R.color.userprofiel_head_background);

			// A non-empty icon wins over the full picture.
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(
					view,
					TextUtils.isEmpty(bean.getIcon()) ? bean.getPicture() : bean.getIcon(),
					bimp, new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// Same stale-load rule as in setHeader, here written as the condition
							// for drawing rather than for returning.
							if (container.getTag(R.id.pic_tag) == null
									|| TextUtils.isEmpty(container.getTag(R.id.pic_tag).toString())
									|| TextUtils.isEmpty(requestTag)
									|| container.getTag(R.id.pic_tag).toString().equals(requestTag)) {
								if (container instanceof ImageView) {
									((ImageView) container).setImageBitmap(BitmapUtil
											.splitSquareBitmap(bitmap));
								} else {
									container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
											.splitSquareBitmap(bitmap)));
								}
							}
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							if (container instanceof ImageView) {
								((ImageView) container).setImageDrawable(drawable);
							} else {
								container.setBackgroundDrawable(drawable);
							}
						}
					});
		} else {
			// Without a requestTag the placeholder is always set; with one it is set only while
			// the view's tag still equals that request, so a reused view is left alone.
			if (requestTag == null) {
				setDefaultHeader(view, gender);
			} else {
				if (view.getTag(R.id.pic_tag) != null
						&& view.getTag(R.id.pic_tag).equals(requestTag)) {
					setDefaultHeader(view, gender);
				}
			}
		}
	}

	/**
	 * Uses the single URL as both picture and icon, so the icon branch of setUserHeader loads it.
	 */
	public static void setUserHeader(View view, String gender, String imgUrl) {
		PictureBean bean = new PictureBean();
		bean.setPicture(imgUrl);
		bean.setIcon(imgUrl);
		setUserHeader(view, gender, bean);
	}

	/**
	 * Shows an inline picture sized by its width relative to the screen; an empty URL hides the
	 * view. The view's layout params must be LinearLayout.LayoutParams, otherwise the casts in the
	 * callback throw ClassCastException.
	 */
	public static void displayImgGravity(View view, String imgUrl, Context context) {
		if (imgUrl == null || "".equals(imgUrl)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);

			// Wrap-content sizing applies while loading, before the callback sets a definite size.
			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			BitmapUtils.getInstance(BaseApplication.getInstance()).display(view, imgUrl,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(final View container, String uri, final Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							// The resize and draw are posted as a separate step, which is also
							// what lets the callback read the parent's measured width.
							BaseApplication.getHandler().post(new Runnable() {
								@Override
								public void run() {
									// Skips resizing when the view's width already equals the
									// bitmap width.
									if (container.getLayoutParams().width == bitmap.getWidth()) {
										return;
									}
									// A picture narrower than 64% of the screen becomes a
									// left-aligned square half the screen wide with 7dp and 5dp
									// margins; e.g. a 600px bitmap on a 1080px screen (0.56) gets
									// a 540x540 square crop.
									if (bitmap.getWidth()
											/ (float) ScreenUtils.getScreenWidth(context) < 0.64) {
										android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) container
												.getLayoutParams();
										layoutParams.gravity = Gravity.LEFT;

										layoutParams.leftMargin = (int) (7 * ScreenUtils
												.getDensity(view.getContext()));
										layoutParams.topMargin = (int) (5 * ScreenUtils
												.getDensity(view.getContext()));
										layoutParams.width = ScreenUtils.getScreenWidth(context) / 2;
										layoutParams.height = ScreenUtils.getScreenWidth(context) / 2;
										container.setLayoutParams(layoutParams);

										if (container instanceof ImageView) {
											((ImageView) container).setImageBitmap(BitmapUtil
													.splitSquareBitmap(bitmap));
										} else {
											container.setBackgroundDrawable(new BitmapDrawable(
													BitmapUtil.splitSquareBitmap(bitmap)));
										}

									} else {
										android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) container
												.getLayoutParams();
										layoutParams.gravity = Gravity.CENTER;

										// A portrait or square picture fills a square as wide as
										// the parent and is square-cropped; a landscape picture
										// keeps its aspect ratio at full parent width, e.g.
										// 800x400 in a 1000px parent gets height 1000/800*400 =
										// 500.
										if (bitmap.getWidth() <= bitmap.getHeight()) {
											layoutParams.width = ((ViewGroup) container.getParent()).getWidth();
											layoutParams.height = ((ViewGroup) container.getParent()).getWidth();
											container.setLayoutParams(layoutParams);
											if (container instanceof ImageView) {
												((ImageView) container).setImageBitmap(BitmapUtil
														.splitSquareBitmap(bitmap));
											} else {
												container.setBackgroundDrawable(new BitmapDrawable(
														BitmapUtil.splitSquareBitmap(bitmap)));
											}
										} else {
											layoutParams.width = ((ViewGroup) container.getParent()).getWidth();
											layoutParams.height = (int) (((ViewGroup) container.getParent()).getWidth()
													/ (float) bitmap.getWidth() * bitmap.getHeight());
											container.setLayoutParams(layoutParams);
											if (container instanceof ImageView) {
												((ImageView) container).setImageBitmap(bitmap);
											} else {
												container.setBackgroundDrawable(new BitmapDrawable(bitmap));
											}
										}
									}
								}
							});
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
						}
					});
		}
	}

	/********************* 注册需要动态获取的头像数据 *********************/

	private static List<View> mHeaderList = new ArrayList<View>();
	/**
	 * Like the other three lists, it holds strong references and allows duplicates: registering a
	 * view twice makes notify redraw it twice, and each remove call drops only one entry.
	 */
	private static List<View> mHeadlineList = new ArrayList<View>();
	private static List<TextView> mAgeList = new ArrayList<TextView>();
	private static List<TextView> mRegionList = new ArrayList<TextView>();

	public static void addHeaderListenerView(View view) {
		mHeaderList.add(view);
	}

	/**
	 * Passes false so that redrawing does not register the view again; null entries are skipped.
	 */
	public static void notifyHeaderView() {
		for (int i = 0; i < mHeaderList.size(); i++) {
			View mView = mHeaderList.get(i);
			if (mView != null) {
				setHeader(mView, false);
			}
		}
	}

	public static void removeHeaderView(View view) {
		mHeaderList.remove(view);
	}

	/********************* 注册需要动态获取的Headline数据 *********************/

	public static void addHeadLineListenerView(View view) {
		mHeadlineList.add(view);
	}

	/**
	 * Registered views that are neither TextView nor BeautifulTextview are ignored.
	 */
	public static void notifyHeadlineView() {
		for (int i = 0; i < mHeadlineList.size(); i++) {
			// A missing profile or about section counts as an empty headline. Unlike setHeadline, an empty
			// headline shows the prompt text instead of "".
			UserProfileBean profile = CacheUtils.getInstance().getUserBean().getUserProfileBean();
			String headline = profile == null || profile.getAbout() == null ? null : profile.getAbout().getHeadline();
			// This check runs first, so a BeautifulTextview that is also a TextView gets setText
			// here and never reaches the showContent branch.
			if(mHeadlineList.get(i) instanceof TextView){
				if (TextUtils.isEmpty(headline)) {
					((TextView) mHeadlineList.get(i)).setText(R.string.Tell_Us_About_Yourself);
				} else {
					((TextView) mHeadlineList.get(i)).setText(headline);
				}
			}else if (mHeadlineList.get(i) instanceof BeautifulTextview) {
				if (TextUtils.isEmpty(headline)) {
					((BeautifulTextview) mHeadlineList.get(i)).showContent(BaseApplication.getInstance().getResources().getString(R.string.Tell_Us_About_Yourself));
				} else {
					((BeautifulTextview) mHeadlineList.get(i)).showContent(headline);
				}				
			}
		}
	}

	public static void removeHeadlineView(View view) {
		mHeadlineList.remove(view);
	}

	/********************* 注册需要动态获取的AGE数据 *********************/

	public static void addAgeListenerView(TextView view) {
		mAgeList.add(view);
	}

	/**
	 * Rebuilds each full age line, including its appended region, with the given context.
	 */
	public static void notifyAgeView(Context context) {
		for (int i = 0; i < mAgeList.size(); i++) {
			setAge(mAgeList.get(i), false, context);
		}
	}

	public static void removeAgeListenerView(TextView view) {
		mAgeList.remove(view);
	}

	/********************* 注册需要动态获取的Region数据 *********************/

	public static void addRegionView(TextView view) {
		mRegionList.add(view);
	}

	public static void removeRegionView(TextView view) {
		mRegionList.remove(view);
	}

	/**
	 * Rewrites each registered region view using the country-including format of the public
	 * setRegion.
	 */
	public static void notifyRegionView() {
		for (int i = 0; i < mRegionList.size(); i++) {
			setRegion(mRegionList.get(i), false);
		}
	}

	/**
	 * Redraws every registered header, headline, age and region view in that order from the
	 * current cached user bean.
	 */
	public static void notifyAllUserInfo(Context context) {
		notifyHeaderView();
		notifyHeadlineView();
		notifyAgeView(context);
		notifyRegionView();
	}

	/**
	 * Shows a card picture from the bean's small-size URL, or the gender placeholder when the bean
	 * or its picture URL is missing or empty.
	 */
	public static void setLetmeetCardView(final View view, String gender,
			PictureBean bean) {
		if (bean == null || "".equals(bean.getPicture())) {
			setDefaultHeader(view, gender);
		} else {
			BitmapDisplayConfig bimp = new BitmapDisplayConfig();
			view.setBackgroundResource(R.color.userprofiel_head_background);

			BitmapUtils.getInstance(BaseApplication.getInstance()).display(
					view, 
					Utils.getSmallPictureUrl(bean.getPicture()),
					bimp, new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							if (container instanceof ImageView) {
								// Only ImageViews whose loaded bitmap is at least 290px on both
								// sides go through BitmapFillet.fillet; smaller bitmaps and
								// non-ImageView backgrounds are shown unchanged.
								if(bitmap.getWidth() >= 290 && bitmap.getHeight()>=290){
									Bitmap tempBitmap = BitmapFillet.fillet(0x85930, bitmap, 5);
									((ImageView) container).setImageBitmap(tempBitmap);
								}else{
									((ImageView) container).setImageBitmap(bitmap);
								}
							} else {
								container.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						}

						@Override
						public void onLoadFailed(View container, String uri, Drawable drawable) {
							if (container instanceof ImageView) {
								((ImageView) container).setImageDrawable(drawable);
							} else {
								container.setBackgroundDrawable(drawable);
							}
						}
					});
		}
	}

	/**
	 * Local pictures (from_local == 1) are decoded from their content URI and cropped to the
	 * stored region; remote ones load the icon URL, or the small-size picture URL when no icon is
	 * set.
	 */
	public static void setThumbnail(final ImageView imgView,PictureBean bean) {
		if (bean.getFrom_local() == 1) {
			if (!TextUtils.isEmpty(bean.getPicture())) {
				Uri uri = Uri.parse(bean.getPicture());
				if (uri != null) {
					// 实际裁剪区域
					Bitmap bitmap = FileUtil.getBitmapFromUri(imgView.getContext(),uri);
					// The crop starts at (ix, iy) with width values[0] and height values[1], so
					// values needs at least two entries, otherwise nothing is set on the view.
					if (bean.getValues() != null && bean.getValues().length > 1) {
						Bitmap bi = null;
						try {
							bi = Bitmap.createBitmap(bitmap,bean.getIx(),bean.getIy(),bean.getValues()[0],bean.getValues()[1], null, true);
						} catch (Exception e) {
							imgView.setImageBitmap(null);
						}
						imgView.setImageBitmap(bi);
					}
				}
			}
		} else {
			String url = "";
			if (TextUtils.isEmpty(bean.getIcon())) {
				url = BitmapUtil.getSmallPictureUrl(bean.getPicture());
			} else {
				url = bean.getIcon();
			}			
			// URLs that URLUtil.isValidUrl rejects, including an empty one, are not loaded, and
			// the view keeps its previous image.
			if (URLUtil.isValidUrl(url)) {
				BitmapUtils.getInstance(BaseApplication.getInstance()).display(imgView, url);
			}
		}
	}
}
