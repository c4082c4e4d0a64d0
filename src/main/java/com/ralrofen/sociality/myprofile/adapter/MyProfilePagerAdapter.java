/*
 * Supplies the profile screen's tabs and pages to an indicator-backed ViewPager. The constructor
 * fixes the tab list from a boolean resource: Photos, About and Detail, plus Activity when
 * activity items are enabled. getViewForTab builds each tab label and keeps the first tab's view,
 * which lets showPhotoRedpoint toggle that tab's badge later. getFragmentForPage creates the page
 * for each position and passes userProfileBean to About and Detail.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.fragment.MyProfileAboutFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileActivityFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfileDetailsFragment;
import com.ralrofen.sociality.myprofile.fragment.MyProfilePhotosFragment;
import com.ralrofen.sociality.myprofile.fragment.staff.MyProfilePhotosFragmentStaff;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class MyProfilePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * Holds one string resource id per tab; the array length is the page count, either 3 or 4.
     */
    private int[] tabNames;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Read only when the About and Detail pages are created, so it must be set before then; a null
     * is passed on unchanged.
     */
    public UserProfileBean userProfileBean;

    private View tabPhoto;
    private boolean showPhotoRedPoint;

    public MyProfilePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
            tabNames = new int[]{R.string.Photos, R.string.profile_About, R.string.Detail, R.string.Activity};
        } else {
            tabNames = new int[]{R.string.Photos, R.string.profile_About, R.string.Detail};
        }

        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_profile_tab_item, container, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(tabNames[position]);

        // Every tab but the last gets the normal background and the last gets the side variant,
        // e.g. position 2 of 3 tabs.
        if (position < getCount() - 1) {
            textView.setBackgroundResource(R.drawable.tab_button_bg);
        } else {
            textView.setBackgroundResource(R.drawable.tab_button_bg_side);
        }

        // Keeps the Photos tab's view so the badge code can find it later.
        if (position == 0) {
            tabPhoto = convertView;
        }

        return convertView;
    }

    /**
     * Does nothing until the Photos tab view exists; INVISIBLE rather than GONE keeps the badge's
     * space in the layout.
     */
    private void displayPhotoRequestTips() {
        if (tabPhoto != null) {
            View badgeView = tabPhoto.findViewById(R.id.vBadgeView);

            if (showPhotoRedPoint) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
            tabPhoto.postInvalidate();
        }
    }

    /**
     * Stores the flag and applies it at once, which only has a visible effect once the Photos tab
     * has been created.
     */
    public void showPhotoRedpoint(boolean show) {
        showPhotoRedPoint = show;
        displayPhotoRequestTips();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                // The is_stuff_app resource picks the staff Photos page, obtained through
                // getInstance, over the regular one from newInstance.
                fragment = mContext.getResources().getBoolean(R.bool.is_stuff_app) ?
                        MyProfilePhotosFragmentStaff.getInstance() : MyProfilePhotosFragment.newInstance();
                break;
            case 1:
                fragment = MyProfileAboutFragment.newInstance(userProfileBean);
                break;
            case 2:
                fragment = MyProfileDetailsFragment.newInstance(userProfileBean);
                break;
            case 3:
                fragment = MyProfileActivityFragment.getInstance();
                break;
        }

        // Any position outside 0 to 3 returns null.
        return fragment;

    }
}
