package com.ralrofen.sociality.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Told the selected and the excluded entries of a three-state MustacheDataPickDialog, or that it
 * was left without a pick.
 */
public interface OnMultiStateMustacheDataPickedListener {

    /**
     * Keys are joined by ",".
     */
    void onMultiStateMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                        Set<Map.Entry<String, String>> excludedDataSet, String excludedKeys);

    void back();
}
