package com.am.pullview.adapter;

/**
 * One kind of list row: the layout it inflates and how it fills that layout's views for a row.
 */
public interface AdapterItem {

    int getLayoutResId();

    void initViews(ViewHolder vh, AdapterModel data, int position);
}
