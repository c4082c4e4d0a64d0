/*
 * getInstance sets the fields directly, and onCreateView injects the views and hands the data and
 * both selection strings to a MustacheDataAdapter. A pick reaches onPicked either from the
 * adapter's radio listener or from the OK button. onPicked walks the base's cached entries to
 * build the reported strings, dismisses, and tells every listener that is set. The cancel button
 * and a system cancel both end in back(). mutexKeysMap and isCancelable are read only in
 * onCreateView, so they must be set before the dialog is shown.
 */
package com.ralrofen.sociality.lib.mustache.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.adapter.MustacheDataAdapter;
import com.ralrofen.sociality.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

import java.util.Map;
import java.util.Set;

/**
 * Lists the labels of a MustacheBase to pick one (a tap picks and closes), several (OK closes) or,
 * in three-state mode, to mark each as selected or excluded (OK closes).
 */
public class MustacheDataPickDialog extends DialogFragment {

    /**
     * Filled by MasonViewUtils.inject in onCreateView, matched by id name; null before that.
     */
    @BindViewById(id = "tvMustacheTitle")
    private TextView tvMustacheTitle;
    @BindViewById(id = "rvMustacheData")
    private RecyclerView rvMustacheData;
    @BindViewById(id = "tvMustacheOK")
    private TextView tvMustacheOK;

    /**
     * Set only through getInstance, so the dialog must be created through it.
     */
    private MustacheBase mMustacheBase;
    private String title;
    private boolean isMultiSelect;
    /**
     * Handed unchanged to the adapter.
     */
    private String selected;
    private boolean hasMultiState;
    private String excluded = "";
    private MustacheDataAdapter mAdapter;

    public boolean isCancelable = true;
    public Map<String, String> mutexKeysMap;
    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;
    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;

    public static MustacheDataPickDialog getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect,
                                                     String selected) {
        // The short form turns three-state mode off, with no exclusions.
        return getInstance(mustacheBase, title, isMultiSelect, selected, false, "");
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mustacheBase, String title, boolean isMultiSelect,
                                                     String selected, boolean hasMultiState, String excluded) {
        MustacheDataPickDialog dialog = new MustacheDataPickDialog();
        dialog.mMustacheBase = mustacheBase;
        dialog.title = title;
        dialog.isMultiSelect = isMultiSelect;
        dialog.selected = selected;
        dialog.hasMultiState = hasMultiState;
        dialog.excluded = excluded;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system, the dialog has lost its data and listeners, which no Bundle can
        // hold, so it closes.
        if (mMustacheBase == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // Must come before the inflated view becomes the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isCancelable);
        View view = inflater.inflate(R.layout.dialog_mustache_pick, container);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        tvMustacheTitle.setText(title);
        // In single-pick mode no OK is needed, since a tap closes through the radio listener.
        tvMustacheOK.setVisibility(isMultiSelect || hasMultiState ? View.VISIBLE : View.GONE);
        mAdapter = new MustacheDataAdapter(getContext(), mMustacheBase, hasMultiState, isMultiSelect, selected, excluded);
        mAdapter.mutexKeysMap = mutexKeysMap;
        // The set the adapter passes in is ignored; onPicked reads the adapter's current selected
        // and excluded sets itself.
        mAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> dataSet) {
                onPicked();
            }
        };
        rvMustacheData.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMustacheData.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to the screen's width, with its height following the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClickEvent(ids = {"tvMustacheOK"})
    public void onOKClick(View view) {
        onPicked();
    }

    @OnClickEvent(ids = {"tvMustacheCancel"})
    public void onCancelClick(View view) {
        // dismiss does not trigger onCancel, so the listeners are told here. onCancel covers the
        // back key and touches outside.
        dismiss();
        back();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        back();
    }

    /**
     * Both listeners may be set, and each one is told.
     */
    private void back() {
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
        if (mOnMultiStateMustacheDataPickedListener != null) {
            mOnMultiStateMustacheDataPickedListener.back();
        }
    }

    /**
     * Reports the picks in list order and closes. Entries are matched by key, since a single pick
     * may have had its value shortened by the adapter.
     */
    private void onPicked() {
        Set<Map.Entry<String, String>> selectDataSet = mAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mAdapter.getExcludedDataSet();
        String keys = "";
        String values = "";
        String excludedKeys = "";
        int keysTotal = 0;
        // Picked keys "2" and "8" with labels "Married" and "Widowed" give keys "2,8", values
        // "Married, Widowed" and keysTotal 10. Excluded entries add only to excludedKeys.
        for (Map.Entry<String, String> entry : mMustacheBase.getCacheDataList()) {
            if (contains(selectDataSet, entry.getKey())) {
                keys += (keys.length() > 0 ? "," : "") + entry.getKey();
                // Only the text before the first "_" is reported, so "A_B" becomes "A".
                values += (values.length() > 0 ? ", " : "") + entry.getValue().split("_")[0];
                // Every picked key must be a decimal integer, or parseInt throws
                // NumberFormatException.
                keysTotal += Integer.parseInt(entry.getKey());
            } else if (contains(excludedDataSet, entry.getKey())) {
                excludedKeys += (excludedKeys.length() > 0 ? "," : "") + entry.getKey();
            }
        }
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.onMustacheDataPicked(selectDataSet, keys, values, keysTotal);
        }
        if (mOnMultiStateMustacheDataPickedListener != null) {
            mOnMultiStateMustacheDataPickedListener.onMultiStateMustacheDataPicked(selectDataSet, keys,
                    excludedDataSet, excludedKeys);
        }
    }

    /**
     * A linear scan, so onPicked takes time quadratic in the list length.
     */
    private static boolean contains(Set<Map.Entry<String, String>> dataSet, String key) {
        for (Map.Entry<String, String> entry : dataSet) {
            if (entry.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
