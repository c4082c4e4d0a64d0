// Stands in for the shizhefei indicator library's Indicator.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * A row of tabs over a ViewPager, with a bar that follows the pages.
 */
public interface Indicator {

    void setScrollBar(ColorBar scrollBar);

    View getItemView(int position);

    /**
     * Replaces the tabs with the adapter's tab views; a tab click shows its page.
     */
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, ViewPager viewPager);

    /**
     * Moves the bar to the page at position plus offset and selects the nearest tab.
     */
    void onPageScrolled(int position, float offset);
}
