package com.ralrofen.sociality.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Told what was picked in a MustacheDataPickDialog, or that it was left without a pick.
 */
public interface OnMustacheDataPickedListener {

    /**
     * @param keys the picked keys joined by ","
     * @param values their labels joined by ", "
     * @param keysTotal the sum of the picked keys
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> dataSet, String keys, String values, int keysTotal);

    void back();
}
