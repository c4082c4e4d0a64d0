/*
 * Holds a lookup table from option codes to display labels, loaded by MustacheUtils from a data
 * path, and turns stored selections into display text or pickers. Codes are numeric strings used
 * as bit flags: a combined selection is either a comma list, which getKeySum adds up, or one
 * integer whose bits are tested against each stored key. init must run first, because it sets the
 * context, resolves the data path from the BindMustacheByName annotation or getDataPath, and fills
 * mCacheDataMap, which every lookup reads. The show methods pass this object, the selected and
 * excluded values and any mutexKeysMap to MustacheDataPickDialog.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.annotation.BindMustacheByName;
import com.ralrofen.sociality.lib.mustache.dialog.MustacheDataPickDialog;
import com.ralrofen.sociality.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.listener.OnMustacheDataPickedListener;
import com.ralrofen.sociality.lib.mustache.utils.MustacheUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheBase implements Serializable, Parcelable {

    /**
     * Maps code strings to labels. init fills it only while it is still empty.
     */
    protected Map<String, String> mCacheDataMap = new HashMap<String, String>();
    /**
     * Current selection, as a code string or comma list. The no-argument getData overloads read
     * it, and it is passed to the pick dialogs.
     */
    public String selected = "";
    public String excluded = "";
    private String dataPath = "";

    /**
     * Transient, so a deserialized instance has no context until init runs again, and methods that
     * read resources fail before then.
     */
    private transient Context mContext;
    /**
     * Returns empty here. Subclasses can override it to supply a path when neither the annotation
     * nor setDataPath provided one.
     */
    protected String getDataPath(){
        return "";
    };

    public void setDataPath(String dataPath){
        this.dataPath = dataPath;
    }
    /**
     * The order matters. The annotation path is applied first, getDataPath is only a fallback
     * while the path is still empty, and the map is loaded last from whichever path won. A path
     * set through setDataPath before init survives unless the annotation names a non-empty path.
     */
    public void init(Context context){
        this.mContext = context.getApplicationContext();
        injectObject(this);

        if(TextUtils.isEmpty(dataPath)){
            dataPath = getDataPath();
        }

        if(mCacheDataMap.size() <= 0) {
            mCacheDataMap =  MustacheUtils.getInstance().getData(mContext, dataPath);
        }
    }

    /**
     * Reads BindMustacheByName from the runtime class and, when its dataPath is non-empty, calls
     * the public setDataPath through reflection. Any failure is printed and leaves the path
     * unchanged.
     */
    private void injectObject(Object handler) {
        Class<?> handlerType = handler.getClass();
        {
            BindMustacheByName annotation = handlerType.getAnnotation(BindMustacheByName.class);
            if (annotation != null) {
                try {
                    Method setter = handlerType.getMethod("setDataPath", String.class);
                    String path = annotation.dataPath();
                    if (TextUtils.isEmpty(path)) {
                    } else {
                        setter.invoke(handler, path);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the label for an exact key; otherwise joins the labels of every key that shares a
     * bit with keys. For example, with a map of 1 to A, 2 to B and 4 to C, keys 5 and display ",",
     * it builds "A, C, " and trims it to "A, C". The order follows HashMap iteration, and when
     * nothing overlaps, others is returned.
     */
    protected String getMustacheData(Integer keys, String display,  String others) {
        String value = null;
        String tempKeys = keys + "";
        if (this.mCacheDataMap.containsKey(tempKeys)) {  //如果包含这个关键字 单一数据
            value = this.mCacheDataMap.get(tempKeys);
        }else{                              //不包含这个关键字 ，多数据
            String tempValue = "";
            for(String key : mCacheDataMap.keySet()){
                // Blank keys are skipped, and every other key must parse as an integer.
                if(!TextUtils.isEmpty(key.trim())){
                    int lookKeys = Integer.parseInt(key);
                    if((isContains(keys, lookKeys))){
                        tempValue += this.mCacheDataMap.get(key) + display + " ";
                    }
                }

            }

            if (!TextUtils.isEmpty(tempValue)) {
                if (tempValue.endsWith(display + " ")) {
                    // Cutting two characters removes exactly the trailing display plus its space
                    // when display is one character long.
                    value = tempValue.substring(0, tempValue.length() - 2);
                } else {
                    value = tempValue;
                }
            }else{
                value = others;
            }
        }

        return value;
    }
    public Map<String, String> getCacheDataMap() {

        return mCacheDataMap;
    }
    /**
     * Asks MustacheUtils for an entry list for the current data path on each call, rather than
     * reading mCacheDataMap.
     */
    public List<Map.Entry<String, String>> getCacheDataList(){
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }
    /**
     * get data set in the data map
     */
    public Set<Map.Entry<String, String>> getDataSetByKeys(String keys){
        // Empty or null keys give an empty set. A single code is first expanded into the stored
        // keys it covers, so "6" with keys 1, 2 and 4 becomes "2,4", unless "6" is itself a key.
        // Comma lists are matched as given.
        Set<Map.Entry<String, String>> dataSet = null;
        if(TextUtils.isEmpty(keys)){
            dataSet = new HashSet<Map.Entry<String, String>>();
        }else {
            dataSet = new HashSet<Map.Entry<String, String>>();
            String[] keysArray = keys.split(",");
            if(keysArray.length == 1){
                keysArray = getKeysByTotal(keys, 1).split(",");
            }
            List<String> tempKeysList = Arrays.asList(keysArray);
            for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
                if (tempKeysList.contains(entry.getKey())) {
                    dataSet.add(entry);
                }
            }
        }
        return dataSet;
    }

    public String getData() {
        return getData(selected);
    }
    public String getData(int mutexType) {
        return getData(selected, mutexType);
    }
    public String getData(int mutexType, String others) {
        return getData(selected, mutexType, others);
    }

    /**
     * Returns the mustache_data_default_value string for empty keys. Otherwise a comma list is
     * added up, and the result is looked up as one exact key (mutexType 2), keeping the default
     * when absent.
     */
    public String getData(String keys){
        String others = mContext.getResources().getString(R.string.mustache_data_default_value);
        if(TextUtils.isEmpty(keys)){
        }else{
            if(keys.contains(",")){
                keys = getKeySum(keys);
            }
            others = getData(keys, 2);
        }
        return others;
    }

    public String getData(String keys, int mutexType){
        String others = mContext.getResources().getString(R.string.mustache_data_default_value);
        if(TextUtils.isEmpty(keys)){
        }else{
            if(keys.contains(",")){
                keys = getKeySum(keys);
            }
            others = getData(keys, mutexType, others);
        }
        return others;
    }

    /**
     * mutexType 1 resolves keys bit by bit through getMustacheData with "," as separator, and
     * mutexType 2 needs an exact key. Any other type, an empty key or the literal "null" returns
     * others unchanged.
     */
    public String getData(String keys, int mutexType, String others) {
        if(!TextUtils.isEmpty(keys) && !"null".equals(keys)) {
            if (keys.contains(",")) {
                keys = getKeySum(keys);
            }
            if (mutexType == 1) {
                others = getData(Integer.parseInt(keys), ",", others);
            } else if (mutexType == 2) {
                if (mCacheDataMap.containsKey(keys)) {
                    others = mCacheDataMap.get(keys);
                }
            }
        }
        return others;
    }

    public String getData(String keys, String others){
        if (!TextUtils.isEmpty(keys)){
            if(keys.contains(",")){
                keys = getKeySum(keys);

            }
            others = getData(keys, 2, others);
        }
        return others;
    }

    /**
     * Adds up the comma-separated codes, skipping empty and "null" parts, so "1,,4,null" becomes
     * "5". The sum equals a bitwise OR only when the parts are distinct single-bit flags.
     */
    private String getKeySum(String tempKeys){
        int keysInt = 0;
        String[] keysArr = tempKeys.split(",");
        for (String key : keysArr) {
            if(key != null && !TextUtils.isEmpty(key) && !"null".equals(key)){
                keysInt += Integer.parseInt(key);
            }
        }
        tempKeys = "" + keysInt;
        return tempKeys;
    }
    /**
     * Integer form of the three-argument string overload: mutexType 1 builds a combined label,
     * mutexType 2 needs an exact key, and other types return others.
     */
    public String getData(Integer keys, int mutexType, String others){
        String value = others;
        if (mutexType == 1){
            value = getData(keys, ",", others);
        }else if (mutexType == 2){
            if(mCacheDataMap.containsKey(keys + "")) {
                value = mCacheDataMap.get(keys + "");
            }else{
                value = others;
            }
        }
        return value;
    }

    public String getData(Integer keys, String others) {
        return getData(keys, 2, others);
    }

    public String getData(Integer keys, String display, String others) {
        return getMustacheData(keys, display, others);
    }

    /**
     * 读取关键字总数，返回的关键字字符串中逗号隔开
     */
    public String getKeysByTotal(String total, int mutexType){
        // If total is itself a stored key, it is returned as is. Otherwise, for mutexType 0 or 1,
        // every key sharing a bit with total is collected, so total "3" with keys 1, 2 and 4 gives
        // "1,2". No match, or any other mutexType, returns an empty string.
        if(mCacheDataMap.containsKey(total)) {          //包含当前的 key值 直接返回
        }else{                  //不包含下面判断和解析
            int keysTotal = Integer.parseInt(total);
            String keysStr = "";
            if(mutexType == 0 || mutexType == 1){
                for(String key : mCacheDataMap.keySet()){
                    int lookKeys = Integer.parseInt(key);
                    if((isContains(keysTotal, lookKeys))) {
                        keysStr += lookKeys +",";
                    }
                }
            }

            if (TextUtils.isEmpty(keysStr)) {
                keysStr = "";
            } else {
                if(keysStr.endsWith(",")){
                    keysStr = keysStr.substring(0, keysStr.length() -1);
                }
            }
            total = keysStr;
        }

        return total;
    }

    /**
     * The pair is copied into a new one-entry map, so the returned entry is separate from
     * mCacheDataMap. The result is null when the key is absent.
     */
    public Map.Entry<String, String> getDataEntryByKey(String key){
        Map.Entry<String, String> entry = null;
        if(mCacheDataMap.containsKey(key)){
            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.put(key, mCacheDataMap.get(key));
            entry = tempMap.entrySet().iterator().next();
        }
        return entry;
    }
    /**
     * True when the two codes share at least one set bit; for example, total 5 and child 4 give 5
     * & 4 = 4.
     */
    private boolean isContains(int total, int child) {
        return (child & total) > 0;
    }


    /**
     * 把包含的数量，查看的内容，单位，处理为查看某个操作的显示数据
     */
    public String dillWithSelectedData(int size, String data, String unit){
        // With size 1 the result is the first line of data. Any other size gives a count and a
        // unit, so size 3 with an empty unit gives "3 " followed by the STDs string resource.
        String value;
        if (TextUtils.isEmpty(unit)) {
            unit = mContext.getResources().getString(R.string.STDs);
        }
        if (1 == size) {
            if (!TextUtils.isEmpty(data) && data.contains("\n")) {
                value = data.split("\n")[0];
            } else {
                value = data;
            }
        } else {
            value = size + " " + unit;
        }
        return value;
    }

    /**
     * Builds the dialog from this object and the current selection, copies mutexKeysMap only when
     * it has entries, sets the listener and shows the dialog under the "MustacheDataPickDialog"
     * tag. The overloads below default isCancelable to true or resolve an int title through
     * mContext, so they need init first.
     */
    public void showDataPickDialog(final FragmentManager fm, final String title, boolean isCancelable, boolean isMutiSelect, OnMustacheDataPickedListener mOnMustacheDataPickedListener){
        MustacheDataPickDialog mMustacheDataPickDialog = MustacheDataPickDialog.getInstance(this, title, isMutiSelect, selected);
        mMustacheDataPickDialog.isCancelable = isCancelable;
        if(mutexKeysMap!=null && mutexKeysMap.size()>0){
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }
        mMustacheDataPickDialog.mOnMustacheDataPickedListener = mOnMustacheDataPickedListener;
        mMustacheDataPickDialog.show(fm, "MustacheDataPickDialog");
    }

    public void showDataPickDialog(final FragmentManager fm, final int title, boolean isMutiSelect, OnMustacheDataPickedListener mOnMustacheDataPickedListener){
        showDataPickDialog(fm, mContext.getResources().getString(title), true, isMutiSelect, mOnMustacheDataPickedListener);
    }
    public void showDataPickDialog(final FragmentManager fm, final String title, boolean isMutiSelect, OnMustacheDataPickedListener mOnMustacheDataPickedListener){
        showDataPickDialog(fm, title, true, isMutiSelect, mOnMustacheDataPickedListener);
    }
    public void showDataPickDialog(final FragmentManager fm, final int title, boolean isCancelable, boolean isMutiSelect, OnMustacheDataPickedListener mOnMustacheDataPickedListener){
        showDataPickDialog(fm, mContext.getResources().getString(title), isCancelable, isMutiSelect, mOnMustacheDataPickedListener);
    }


    /**
     * multi state
     */
    public void showMultiStateDataPickDialog(final FragmentManager fm, final String title, boolean isMutiSelect, OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener){
        // The multi-state dialog also receives excluded, and its isCancelable is not set here.
        MustacheDataPickDialog mMustacheDataPickDialog = MustacheDataPickDialog.getInstance(this, title, isMutiSelect, selected, true, excluded);
        if(mutexKeysMap!=null && mutexKeysMap.size()>0){
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }
        mMustacheDataPickDialog.mOnMultiStateMustacheDataPickedListener = mOnMultiStateMustacheDataPickedListener;
        mMustacheDataPickDialog.show(fm, "MustacheDataPickDialog");
    }
    public void showMultiStateDataPickDialog(final FragmentManager fm, final int title, boolean isMutiSelect, OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener){
        showMultiStateDataPickDialog(fm, mContext.getResources().getString(title), isMutiSelect, mOnMultiStateMustacheDataPickedListener);
    }

    /**
     * Optional map handed to the pick dialogs when it has entries; it stays null until a caller
     * sets it.
     */
    public Map<String, String> mutexKeysMap;


    /**
     * writeToParcel writes nothing, and createFromParcel builds a new default instance, so no
     * selection, path or map passes through a Parcel. The receiving side has to set the fields and
     * call init.
     */
    public static final Creator<MustacheBase> CREATOR = new Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel source) {
            MustacheBase mustacheBase = new MustacheBase();
            return mustacheBase;
        }

        @Override
        public MustacheBase[] newArray(int size) {
            return new MustacheBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
