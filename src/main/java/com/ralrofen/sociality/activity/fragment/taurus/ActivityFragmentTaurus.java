/*
 * Hosts the activity section as tabs: an indicator bound to a ViewPager whose pages come from
 * ActivityAdapterTaurus, starting on the first page. While registered on EventBus it answers
 * main-menu actions by opening the activity editor dialog or the notification page, and a
 * cropped-photo event by showing a success toast. Registration starts once the view is created and
 * ends in onDestroy.
 */
package com.ralrofen.sociality.activity.fragment.taurus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.taurus.ActivityAdapterTaurus;
import com.ralrofen.sociality.activity.dialog.ActivityUpdateDialog;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityFragmentTaurus extends BaseFragment {

    @BindViewById(id="activity_pager_indicator")
    private Indicator mIndicator;
    @BindViewById(id="activity_pager_viewPager")
    private ViewPager mViewPager;
    /**
     * Holds the tab position that onAddActivityEvent reads to pick the dialog mode.
     */
    private IndicatorViewPager indicatorViewPager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_pager,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        indicatorViewPager.setAdapter(new ActivityAdapterTaurus(getActivity(), getChildFragmentManager()));

        // Keeps up to two pages on each side of the current one alive, so neighbouring tab
        // fragments keep their views when the user switches tabs.
        indicatorViewPager.setPageOffscreenLimit(2);
        // Opens on the first tab without a scroll animation.
        indicatorViewPager.setCurrentItem(0, false);

        mIndicator.setScrollBar(new ColorBar(getActivity(), getResources().getColor(R.color.text_theme), 7));
    }

    @Subscribe
    public void onAddActivityEvent(MainInterfaceMenuItemActionEvent event) {
        if (event == null)
            return;
        // The dialog gets true only when the second tab (index 1) is showing; any other tab opens
        // it with false.
        if (event.action.equals("action_add_action")) {
            boolean isluxury=false;
            if(indicatorViewPager.getCurrentItem()==1){
                isluxury=true;
            }
            ActivityUpdateDialog activityUpdateDialog=new ActivityUpdateDialog(getActivity(),isluxury);
            activityUpdateDialog.show();
        }

        // Checked separately from the add action; an action string matching neither check is
        // ignored.
        if (event.action.equals("action_show_activity_notification")) {
            openPage("ActivityNotification");
        }
    }

    @Subscribe
    public void onPhotoUploaded(CropedServiceEvent event){
        // Only an event carrying a cropped bitmap shows the success toast.
        if(event.cropedBitmap!=null){
            Utils.showToast(getActivity(),getActivity().getResources().getString(R.string.activity_update_status_success));
        }
    }

    @Override
    public void onDestroy() {
        // Ends the EventBus registration made in viewCreated before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
