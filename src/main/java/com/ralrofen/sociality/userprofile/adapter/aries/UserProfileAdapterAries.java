/*
 * Supplies an IndicatorViewPager with the tab headers and page fragments of a user profile screen.
 * The constructor reads a boolean resource to choose two or three tab titles, then builds the page
 * fragments once from the two profile beans it is given. getCount, getViewForTab and
 * getFragmentForPage all index by the same tab position.
 */
package com.ralrofen.sociality.userprofile.adapter.aries;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.UserProfileActivityFragment;
import com.ralrofen.sociality.userprofile.fragment.UserProfileDetailsFragment;
import com.ralrofen.sociality.userprofile.fragment.aries.UserProfileFragmentAries;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

public class UserProfileAdapterAries extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	private LayoutInflater inflater;
	private int[] tabNames;
	private UserProfileBean userProfileBean;
	private UserProfileItemBean userProfileItemBean;

	private ArrayList<Fragment> mTabContents = null;

	public UserProfileAdapterAries(Context context, FragmentManager fragmentManager, UserProfileItemBean userProfileItemBean, UserProfileBean userProfileBean) {
		super(fragmentManager);
		this.userProfileBean = userProfileBean;
		this.userProfileItemBean = userProfileItemBean;
		inflater = LayoutInflater.from(context);
		// This resource flag sets the tab count: 3 titles when it is true, 2 when it is false.
		boolean hasActivityTab = context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item);

		if(hasActivityTab) {
			tabNames = new int[] { R.string.profile_tab_profile, R.string.Detail, R.string.Activity};
		}else {
			tabNames = new int[] { R.string.profile_tab_profile, R.string.Detail};
		}

		// All three fragments are created whatever the flag is, but getCount reports
		// tabNames.length, so the activity fragment at index 2 is only reachable when its tab
		// exists.
		mTabContents = new ArrayList<Fragment>(tabNames.length);
		mTabContents.add(new UserProfileFragmentAries(this.userProfileBean, this.userProfileItemBean));
		mTabContents.add(new UserProfileDetailsFragment(this.userProfileBean));
		mTabContents.add(new UserProfileActivityFragment(this.userProfileItemBean));
	}

	@Override
	public int getCount() {
		return tabNames.length;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		// A recycled tab view is reused when one is passed in, so inflation only happens on first
		// use.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(tabNames[position]);

		//set tab layout style
		if (position < getCount() - 1) {
			textView.setBackgroundResource(R.drawable.tab_button_bg);
		} else {
			textView.setBackgroundResource(R.drawable.tab_button_bg_side);
		}
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// The same prebuilt fragment instance is returned for a position on every call.
		return mTabContents.get(position);
	}
}
