/*
 * Binds a list of user profile beans to RecyclerView rows held by LetsmeetMatchesItemViewHolder,
 * and every row uses the golden layout. Each bind fills in the header, name, age and location, the
 * living-with text and the photo count, then attaches handlers for wink, message and opening the
 * profile. A time-group label such as "Today" or "Monday" is shown only on the first item bound
 * for its group. Static flags shared by all instances of this adapter track which groups already
 * have their label, and per-bean flags record which item owns each label. Callers run initShowTime
 * to reset the static flags before binding a fresh list, because otherwise every label already
 * claimed stays hidden.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.MustacheData;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.DateUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LetsmeetLastRoundAdapter extends RecyclerView.Adapter<LetsmeetMatchesItemViewHolder> {

    /**
     * Read on every bind and by getItemCount. It can be replaced through setListBean, which does
     * not notify the RecyclerView itself.
     */
    private List<UserProfileItemBean> mListBean;
    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Separator placed between the age and the address. It is the dot string resource padded with
     * a space on each side.
     */
    String DOT;

    /**
     * These flags are static, so they are shared by every instance of the adapter. Each one
     * becomes true once some bean has claimed that time-group label, and only initShowTime sets
     * them back to false.
     */
    public static boolean isTodayShown;
    public static boolean isYesterdayShown;
    public static boolean isLastweekShown;
    public static boolean isFewweeksShown;
    public static boolean isMonShown;
    public static boolean isTueShown;
    public static boolean isWedShown;
    public static boolean isThuShown;
    public static boolean isFriShown;
    BaseFragment fragment;

    public LetsmeetLastRoundAdapter(Context _context, List<UserProfileItemBean> _listBean) {
        this.mContext = _context;
        this.mListBean = _listBean;
        mLayoutInflater = LayoutInflater.from(_context);
        DOT = " " + mContext.getResources().getString(R.string.dot) + " ";
    }

    @Override
    public LetsmeetMatchesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mLayoutInflater.inflate(R.layout.favorite_list_item_view, parent, false);
        LetsmeetMatchesItemViewHolder holder = new LetsmeetMatchesItemViewHolder(convertView);
        return holder;
    }

    /**
     * Swaps the backing list without calling any notify method, so the caller must notify the
     * adapter afterwards.
     */
    public void setListBean(List<UserProfileItemBean> mListBean) {
        this.mListBean = mListBean;
    }

    @Override
    public void onBindViewHolder(final LetsmeetMatchesItemViewHolder holder, final int position) {
        // The bean is final because the click listeners below capture it and change its wink
        // state.
        final UserProfileItemBean data = mListBean.get(position);
        holder.mLinearLayoutPhoto.setVisibility(View.GONE);
        UserBaseInfoManager.setUserHeader(holder.mHeadImg, data.getGender(), data.getPicture(), data.getUsr_id());
        holder.mHeadImg.setTag(position);

        // Unlike FavoriteItemAdapter, this adapter shows the golden block for every user, whatever
        // the current user's status.
        holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
        holder.mLinearLayoutStandard.setVisibility(View.INVISIBLE);

        // 1 验证
        if (mContext.getResources().getBoolean(R.bool.app_is_mm)) {
            String income_verify = mListBean.get(position).getIncome_verify();
            if ("1".equals(income_verify)) {
                holder.mIconImgGolden.setVisibility(View.VISIBLE);
            } else {
                holder.mIconImgGolden.setVisibility(View.GONE);
            }
        } else {
            holder.mIconImgGolden.setVisibility(View.GONE);
        }
        holder.mBasicInfoTextGolden.setText(mListBean.get(position).getUsername());

        // country
        boolean isExit = false;
        if (!TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getCountry()) && !CacheUtils.getInstance().getUserBean().getCountry().equals("-1")) {
            isExit = true;
        }
        if (isExit) {
            MustacheData.getDataItem(mContext, MustacheManager.MustacheCountry.COUNTRY, "" + CacheUtils.getInstance().getUserBean().getCountry());
        }

        // address
        StringBuilder stringBuilder = new StringBuilder();
        String address = StringFormatUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());
        stringBuilder.append(address);

        // A hidden profile shows a fixed notice instead of its age and address. Otherwise the text
        // is cleared when either value is empty, so a recycled row never keeps an old value. For
        // example, age "30" with address "Paris" becomes "30" + DOT + "Paris".
        if (data.getProfileHidden()) {
            holder.mBasicInfo2TextGolden.setText(R.string.Connection_profile_hidden);
        } else {
            if (TextUtils.isEmpty(mListBean.get(position).getAge()) || TextUtils.isEmpty(stringBuilder.toString())) {
                holder.mBasicInfo2TextGolden.setText("");
            } else {
                holder.mBasicInfo2TextGolden.setText(mListBean.get(position).getAge() + DOT + stringBuilder.toString());
            }
        }

        // photos
        holder.mPhotoTextGolden.setText(mListBean.get(position).getNumberofpictures());

        //living with
        if (mContext.getResources().getBoolean(R.bool.profile_living_with)) {
            if (data.getProfileHidden()) {
                holder.mLivingWithText.setVisibility(View.GONE);
            } else {
                holder.mLivingWithText.setVisibility(View.VISIBLE);
                // Looks up the bean's disability value in the mustache disability data. The
                // separator is "," and the resource string browse_default_living_with_value is
                // passed as the fallback.
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAll(data.getDisability(), ",", mContext.getResources().getString(R.string.browse_default_living_with_value));
                holder.mLivingWithText.setText(livingWith);
            }
        } else {
            holder.mLivingWithText.setVisibility(View.GONE);
        }

        // The wink button is hidden for hidden profiles. The app_show_wink check further down runs
        // later and can still hide it for other profiles.
        if (data.getProfileHidden()) {
            holder.mImageViewWink.setVisibility(View.GONE);
        } else {
            holder.mImageViewWink.setVisibility(View.VISIBLE);
        }

        // The selected state mirrors the bean's wink flag and is set in both branches, because a
        // recycled holder may still carry the previous item's state.
        if (data.isWinked()) {
            holder.mImageViewWink.setSelected(true);
        } else {
            holder.mImageViewWink.setSelected(false);
        }
        // wink
        holder.mImageViewWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bean that is already winked only gets a toast. Otherwise the bean and button
                // are marked winked and animated before the network call. The Runnable handed to
                // XMPPUtils.wink undoes both changes and opens the open-profile dialog whenever
                // XMPPUtils runs it.
                if (data.isWinked()) {
                    ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
                } else {
                    data.setIsWinked(1);
                    holder.mImageViewWink.setSelected(true);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.heartbeat);
                    holder.mImageViewWink.startAnimation(animation);
                    XMPPUtils.wink(data, new Runnable() {
                        @Override
                        public void run() {
                            data.setUnWinked();
                            holder.mImageViewWink.setSelected(false);
                            UserprofileOpenProfileDialog openProfileDialog = new UserprofileOpenProfileDialog(mContext);
                            openProfileDialog.show();
                        }
                    }, EventBus.getDefault());
                }
            }
        });
        // message
        holder.mImageViewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the identity fields the chat page needs, turning gender into a string.
                // The photo is copied only when the picture object and its inner picture are both
                // non-null.
                MessageUser messageUser = new MessageUser();
                messageUser.setUsername(data.getUsername());
                messageUser.setUserid(data.getUsr_id());
                messageUser.setGender("" + data.getGender());
                if (data.getPicture() != null && data.getPicture().getPicture() != null) {
                    messageUser.setPhoto(data.getPicture().getPicture());
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("messageUser", messageUser);
                ActivityUtils.openPage(mContext, "MessageChat", bundle);
            }
        });

        // This runs after the hidden-profile check, so when the resource flag is false the wink
        // button is hidden for every row.
        if (!mContext.getResources().getBoolean(R.bool.app_show_wink)) {
            holder.mImageViewWink.setVisibility(View.GONE);
        }

        // When added_date is empty, the time label is hidden.
        if (!TextUtils.isEmpty(data.getAdded_date())) {
            // DateUtils.getWeekDay turns added_date into a label. showTime matches that label
            // against fixed English strings.
            String timeStr = DateUtils.getWeekDay(data.getAdded_date());
            showTime(holder.mMatchTime, timeStr, data);
        } else {
            holder.mMatchTime.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.isFastClick filters out rapid repeat taps so one tap opens the profile
                // page only once. The bean is passed as a Serializable, so the cast fails at
                // runtime if the bean does not implement that interface.
                if (!Utils.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", (Serializable) mListBean.get(position));
                    bundle.putBoolean("isFromLetsmeet", false);
                    ActivityUtils.openPage(mContext, "UserProfile", bundle);
                }
            }
        });
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count comes from the current backing list, including a list passed to setListBean.
        return mListBean.size();
    }

    /**
     * The label is reset to empty and VISIBLE first, because a recycled holder may arrive hidden
     * or holding another group's text. For each group the logic is the same: a bean that already
     * owns the label shows it, the first bean to reach an unclaimed group claims it by setting its
     * own flag and the static flag, and every other bean hides the label. Any label that matches
     * none of the strings is hidden.
     */
    private void showTime(TextView mTextViewVisitTime, String timeStr, UserProfileItemBean data) {
        mTextViewVisitTime.setText("");
        mTextViewVisitTime.setVisibility(View.VISIBLE);
        // For example, after initShowTime, with three "Today" items bound in order, the first
        // claims the label and the other two hide it. When the first is bound again while
        // scrolling, its isFirstToday flag shows the label again.
        if ("Today".equals(timeStr)) {
            if (data.isFirstToday) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isTodayShown) {
                data.isFirstToday = true;
                mTextViewVisitTime.setText(timeStr);
                isTodayShown = true;
            } else {
                if (!data.isFirstToday) {
                    mTextViewVisitTime.setVisibility(View.GONE);
                }
            }
        } else if ("Yesterday".equals(timeStr)) {
            if (data.isFirstYesterday) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isYesterdayShown) {
                data.isFirstYesterday = true;
                mTextViewVisitTime.setText(timeStr);
                isYesterdayShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Last week".equals(timeStr)) {
            if (data.isFirstLastweek) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isLastweekShown) {
                data.isFirstLastweek = true;
                mTextViewVisitTime.setText(timeStr);
                isLastweekShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }

        } else if ("A few weeks ago".equals(timeStr)) {
            if (data.isFirstFewweeks) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isFewweeksShown) {
                data.isFirstFewweeks = true;
                mTextViewVisitTime.setText(timeStr);
                isFewweeksShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Monday".equals(timeStr)) {
            if (data.isFirstMon) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isMonShown) {
                data.isFirstMon = true;
                mTextViewVisitTime.setText(timeStr);
                isMonShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Tuesday".equals(timeStr)) {
            if (data.isFirstTue) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isTueShown) {
                data.isFirstTue = true;
                mTextViewVisitTime.setText(timeStr);
                isTueShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Wednesday".equals(timeStr)) {
            if (data.isFirstWed) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isWedShown) {
                data.isFirstWed = true;
                mTextViewVisitTime.setText(timeStr);
                isWedShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Thursday".equals(timeStr)) {
            if (data.isFirstThu) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isThuShown) {
                data.isFirstThu = true;
                mTextViewVisitTime.setText(timeStr);
                isThuShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else if ("Friday".equals(timeStr)) {
            if (data.isFirstFri) {
                mTextViewVisitTime.setText(timeStr);
            } else if (!isFriShown) {
                data.isFirstFri = true;
                mTextViewVisitTime.setText(timeStr);
                isFriShown = true;
            } else {
                mTextViewVisitTime.setVisibility(View.GONE);
            }
        } else {
            mTextViewVisitTime.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all nine static group flags, so the next bean bound in each group can claim its label
     * again. The per-bean isFirst flags are not touched, so a bean that claimed a label earlier
     * keeps showing it.
     */
    public static void initShowTime() {
        isTodayShown = false;
        isYesterdayShown = false;
        isMonShown = false;
        isTueShown = false;
        isWedShown = false;
        isThuShown = false;
        isFriShown = false;
        isLastweekShown = false;
        isFewweeksShown = false;
    }

}
