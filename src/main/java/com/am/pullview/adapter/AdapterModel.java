package com.am.pullview.adapter;

/**
 * The data of one list row, as handed to an AdapterItem.
 */
public interface AdapterModel {
}
