/*
 * Binds a list of user profile beans to rows of the favorite_list_item_view layout for a
 * ListView-style widget. Each row is inflated once, its views are cached in a ViewHolder kept as
 * the row's tag, and later binds reuse that holder. Every bind checks whether the cached current
 * user is golden and shows either the golden or the standard block. The location text is built
 * from city, state and country.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.List;

public class FavoriteItemAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference. getCount, getItem and getView read this list directly, so a change to it
	 * must be followed by notifyDataSetChanged for the rows to update.
	 */
	private List<UserProfileItemBean> mListBean;

	public FavoriteItemAdapter(Context _context, List<UserProfileItemBean> _listBean) {
		this.mContext = _context;
		this.mListBean = _listBean;
	}

	@Override
	public int getCount() {
		return mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the profile when
		// the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a fresh row is inflated. A recycled convertView brings its
		// ViewHolder back through getTag, so the setTag call below must stay in this branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_list_item_view, null);
			holder = new ViewHolder();
			holder.mHeadImg = convertView.findViewById(R.id.favorite_item_head_img);
			holder.mLinearLayoutGolden = (LinearLayout) convertView.findViewById(R.id.linearlayout_golden);
			holder.mLinearLayoutStandard = (LinearLayout) convertView.findViewById(R.id.linearlayout_standard);
			holder.mLinearLayoutPhoto = (LinearLayout) convertView.findViewById(R.id.linearlayout_photo);
			// The views for both golden states are looked up, so a recycled row can be bound in
			// either state.
			{
				holder.mBasicInfoTextGolden = (TextView) convertView.findViewById(R.id.favorite_item_basicinfo_text_golden);
				holder.mBasicInfo2TextGolden = (TextView) convertView.findViewById(R.id.favorite_item_basicinfo2_text_golden);
				holder.mIconImgVerified = (ImageView) convertView.findViewById(R.id.favorite_item_icon_img_golden);
				holder.mPhotoTextGolden = (TextView) convertView.findViewById(R.id.favorite_item_photonum_text);
			}
			{
				holder.mBasicInfoText = (TextView) convertView.findViewById(R.id.favorite_item_basicinfo_text);
				holder.mBasicInfo2Text = (TextView) convertView.findViewById(R.id.favorite_item_basicinfo2_text);
				holder.mDiamondIconImg = (ImageView) convertView.findViewById(R.id.favorite_item_icon_img);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserProfileItemBean data = (UserProfileItemBean) getItem(position);
		UserBaseInfoManager.setUserHeader(holder.mHeadImg, data.getGender(), data.getPicture(), data.getUsr_id());
		// Rows are recycled, so the header tag is rewritten on every bind to keep it matching the
		// row's current position.
		holder.mHeadImg.setTag(position);

		// The photo block is hidden in both the golden and standard states.
		holder.mLinearLayoutPhoto.setVisibility(View.GONE);
		// The golden status of the cached current user is read on every bind. The block not in use
		// is set INVISIBLE rather than GONE, so it still takes its space in the layout.
		if (CacheUtils.getInstance().getUserBean().isGolden()) {
			holder.mLinearLayoutGolden.setVisibility(View.VISIBLE);
			holder.mLinearLayoutStandard.setVisibility(View.INVISIBLE);
			// 1 验证
			if (mContext.getResources().getBoolean(R.bool.app_is_mm)) {
				// The verified icon shows only when app_is_mm is true and income_verify is exactly
				// "1". Calling equals on the literal also handles a null value.
				String income_verify = mListBean.get(position).getIncome_verify();
				if ("1".equals(income_verify)) {
					holder.mIconImgVerified.setVisibility(View.VISIBLE);
				} else {
					holder.mIconImgVerified.setVisibility(View.GONE);
				}
			} else {
				holder.mIconImgVerified.setVisibility(View.GONE);
			}
			holder.mBasicInfoTextGolden.setText(mListBean.get(position).getUsername());

		} else {
			holder.mBasicInfoText.setTag(position);
			holder.mLinearLayoutGolden.setVisibility(View.INVISIBLE);
			holder.mLinearLayoutStandard.setVisibility(View.VISIBLE);
			if (mContext.getResources().getBoolean(R.bool.app_is_mm)) {
				String income_verify = mListBean.get(position).getIncome_verify();
				if ("1".equals(income_verify)) {
					holder.mDiamondIconImg.setVisibility(View.VISIBLE);
				} else {
					holder.mDiamondIconImg.setVisibility(View.GONE);
				}
			} else {
				holder.mDiamondIconImg.setVisibility(View.GONE);
			}
		}
		// City comes first, then country, falling back to state. For example, city "Lyon" with
		// country "France" gives "Lyon, France". With no city, state "CA" and country "US" give
		// "CA, US". With neither city nor state, only the country is appended.
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(mListBean.get(position).getCity())) {
			stringBuilder.append(mListBean.get(position).getCity());
			if (!TextUtils.isEmpty(mListBean.get(position).getCountry())) {
				stringBuilder.append(", " + mListBean.get(position).getCountry());
			} else if (!TextUtils.isEmpty(mListBean.get(position).getState())) {
				stringBuilder.append(", " + mListBean.get(position).getState());
			}
		} else if (!TextUtils.isEmpty(mListBean.get(position).getState())) {
			stringBuilder.append(mListBean.get(position).getState());
			if (!TextUtils.isEmpty(mListBean.get(position).getCountry())) {
				stringBuilder.append(", " + mListBean.get(position).getCountry());
			}
		} else {
			stringBuilder.append(mListBean.get(position).getCountry());
		}
		// Golden rows put the age before the location, for example "28, Lyon, France", and also
		// set the photo count. Standard rows show only the location.
		if (CacheUtils.getInstance().getUserBean().isGolden()) {
			holder.mBasicInfo2TextGolden.setText(mListBean.get(position).getAge() + ", " + stringBuilder.toString());
			holder.mPhotoTextGolden.setText(mListBean.get(position).getNumberofpictures());
		} else {
			holder.mBasicInfo2Text.setText( stringBuilder.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		View mHeadImg;
		LinearLayout mLinearLayoutGolden;
		LinearLayout mLinearLayoutStandard;
		LinearLayout mLinearLayoutPhoto;
		TextView mBasicInfoTextGolden;
		TextView mBasicInfoText;
		TextView mBasicInfo2TextGolden;
		TextView mBasicInfo2Text;
		TextView mPhotoTextGolden;
		ImageView mIconImgVerified;
		ImageView mDiamondIconImg;
	}

}
