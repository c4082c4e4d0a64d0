/*
 * Pager adapter for the profile screen's indicator tabs. Profile and Detail are always shown, and
 * Activity is added when left_menu_has_acvitiy_item is true. Tab labels come from tabNames, and
 * pages come from a fragment list built once in the constructor. getCount follows tabNames, so
 * only positions within the label array are ever requested.
 */
package com.ralrofen.sociality.userprofile.adapter;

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
import com.ralrofen.sociality.userprofile.fragment.UserProfileFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

public class UserProfileAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private ArrayList<Fragment> mTabContents = null;
    private LayoutInflater inflater;
    private int[] tabNames;

    public UserProfileAdapter(Context context, FragmentManager fragmentManager, UserProfileItemBean userProfileItemBean, UserProfileBean userProfileBean) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
        if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
            tabNames = new int[]{R.string.profile_tab_profile, R.string.Detail, R.string.Activity};
        } else {
            tabNames = new int[]{R.string.profile_tab_profile, R.string.Detail};
        }

        // All three fragments are created whatever the flag says. With two tabs the activity
        // fragment sits at index 2 and getFragmentForPage is never asked for it.
        mTabContents = new ArrayList<Fragment>(tabNames.length);
        mTabContents.add(UserProfileFragment.getInstance(userProfileBean, userProfileItemBean));
        mTabContents.add(new UserProfileDetailsFragment(userProfileBean));
        mTabContents.add(new UserProfileActivityFragment(userProfileItemBean));
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A reused tab view is only relabelled and restyled, not inflated again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);
        // The last tab gets the side background. With three tabs, positions 0 and 1 use
        // tab_button_bg and position 2 uses tab_button_bg_side.
        if (position < getCount() - 1) {
            textView.setBackgroundResource(R.drawable.tab_button_bg);
        } else {
            textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // The same fragment instance is returned for a position on every call.
        return mTabContents.get(position);
    }
}
