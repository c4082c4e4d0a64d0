package com.ralrofen.sociality.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the location picker (country, state or zip, city), one per view in the caller's list.
 * The caller changes the list and then notifies; a page dropped from it is removed, and
 * destroyItem without a page object removes the page at that position.
 */
public class LocationAdapter extends PagerAdapter {

    private final List<View> mViews;

    public LocationAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(object == null ? mViews.get(position) : (View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = mViews.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
