/*
 * Gives fragments a fixed setup order. onAttach caches the context, host activity and resources.
 * onCreateView asks the subclass for its view through createView, then has MasonViewUtils inject
 * the annotated fields and clicks into this fragment against that view. onViewCreated then hands
 * off to viewCreated, by which time those fields are bound. The openPage helpers start other
 * screens through the host activity.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of every fragment: the subclass inflates its view in createView, the annotated views and
 * clicks are bound, then viewCreated runs.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // By onAttach the fragment is attached, so getActivity() here returns the host activity.
        mActivity = getActivity();
        mResources = context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // With the default createView the view is null, injection is skipped and the fragment
        // shows no UI.
        if (view != null) {
            MasonViewUtils.getInstance(getActivity()).inject(this, view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    /**
     * Subclasses override this to inflate and return their root view; returning null leaves the
     * fragment without a view.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This reads getActivity() at call time rather than mActivity, so it goes through whatever
     * activity hosts the fragment then.
     */
    public void openPage(String nameAlias) {
        ActivityUtils.openPage(getActivity(), nameAlias);
    }

    public void openPage(String nameAlias, Bundle bundle) {
        ActivityUtils.openPage(getActivity(), nameAlias, bundle);
    }
}
