/*
 * Maps the four pages of the Taurus profile pager to fragments: 0 is photos, 1 about, 2 details
 * and 3 activity. The about and details pages are built from the userProfileBean field inherited
 * from MyProfilePagerAdapter, so that field must hold the profile before those pages are created.
 */
package com.ralrofen.sociality.myprofile.adapter.taurus;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.myprofile.adapter.MyProfilePagerAdapter;
import com.ralrofen.sociality.myprofile.fragment.MyProfileAboutFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileActivityFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileDetailsFragment;
import com.ralrofen.sociality.myprofile.fragment.taurus.MyProfilePhotosFragmentTaurus;

public class MyProfilePagerAdapterTaurus extends MyProfilePagerAdapter {
	public MyProfilePagerAdapterTaurus(FragmentManager fm, Context context) {
		super(fm, context);
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		BaseFragment baseFragment = null;

		switch (position) {
		case 0:
			baseFragment = MyProfilePhotosFragmentTaurus.newInstance();
			break;
		case 1:
			baseFragment = MyProfileAboutFragment.newInstance(userProfileBean);
			break;
		case 2:
			baseFragment = MyProfileDetailsFragment.newInstance(userProfileBean);
			break;
		case 3:
			baseFragment = MyProfileActivityFragment.getInstance();
			break;
		}

		// A position outside 0 to 3 falls through the switch and returns null.
		return baseFragment;
	}
}
