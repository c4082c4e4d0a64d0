/*
 * Supplies the tab bar and the pages of a two-tab indicator pager. Tab views come from one
 * inflated layout whose text is taken from tabNames, and each page index maps to a fragment.
 * getCount reads tabNames, so that array sets how many tabs and pages exist.
 */
package com.ralrofen.sociality.activity.adapter.taurus;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityAllFragment;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityLuxuryShowFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * The two tabs of the activity feed: every activity first, then the luxury show (tab index 1,
 * which ActivityFragmentTaurus opens its post dialog in luxury mode for).
 */
public class ActivityAdapterTaurus extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /** The activity types of the luxury show, as the profile page filters them. */
    private static final String[] LUXURY_SHOW_TYPES = new String[]{"2", "21", "46", "47", "31"};

    /**
     * Tab titles as string resources; their order is the page order that getFragmentForPage
     * follows.
     */
    private int[] tabNames = new int[]{R.string.activity_tab_all, R.string.activity_tab_luxury_show};
    private LayoutInflater inflater;

    public ActivityAdapterTaurus(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as it is; only its text and background are set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_pager_item, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);
        // Every tab but the last gets tab_button_bg and the last gets tab_button_bg_side; with two
        // tabs, position 0 takes tab_button_bg and position 1 the side variant.
        textView.setBackgroundResource(position < getCount() - 1 ? R.drawable.tab_button_bg : R.drawable.tab_button_bg_side);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Page 0 passes null; every other position, here only 1, gets LUXURY_SHOW_TYPES.
        if (position == 0) {
            return ActivityAllFragment.getInstance(null);
        }
        return ActivityLuxuryShowFragment.getInstance(LUXURY_SHOW_TYPES);
    }
}
