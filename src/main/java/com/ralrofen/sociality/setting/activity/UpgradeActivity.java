/*
 * Lists the plan labels from the upgrade_plans string array in a plain list and, when one is
 * tapped, passes that label to Billing.purchase with this activity.
 */
package com.ralrofen.sociality.setting.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;
import com.ralrofen.sociality.setting.R;

import billing.Billing;

/**
 * The "Upgrade" page: lists the gold plans and buys the one tapped through the store's billing.
 * Gold comes only from a paid purchase.
 */
@BindLayoutById(layoutId = "activity_upgrade")
public class UpgradeActivity extends ToolbarActivity {

    @BindViewById(id = "upgrade_plans")
    private ListView mPlans;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.upgrade_title);
    }

    @Override
    protected void initUI() {
        mPlans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.upgrade_plans)));
    }

    @OnItemClickEvent(ids = "upgrade_plans")
    public void onPlanClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the tapped row's string from the array, which is what purchase
        // receives; true closes the page, while false keeps it open with the unpaid toast so
        // another plan can be picked.
        if (Billing.purchase(this, (String) parent.getItemAtPosition(position))) {
            finish();
        } else {
            ToastUtils.textToast(mContext, R.string.upgrade_unpaid);
        }
    }
}
