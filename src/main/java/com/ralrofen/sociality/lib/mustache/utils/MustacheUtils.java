package com.ralrofen.sociality.lib.mustache.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads label files from assets. A file is one JSON object from key to label, in the order the
 * choices are listed, e.g. {@code {"1": "Single", "2": "Married"}}.
 */
public class MustacheUtils {

    private static MustacheUtils mInstance = new MustacheUtils();

    public static MustacheUtils getInstance() {
        return mInstance;
    }

    /**
     * The file's labels by key, in file order; empty when the file cannot be read.
     */
    public Map<String, String> getData(Context context, String dataPath) {
        try {
            InputStream in = context.getAssets().open(dataPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return JSON.parseObject(out.toString("UTF-8"), new TypeReference<LinkedHashMap<String, String>>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
            return new LinkedHashMap<>();
        }
    }

    /**
     * The file's entries in file order; each entry is a copy whose value may be changed.
     */
    public List<Map.Entry<String, String>> getDataList(Context context, String dataPath) {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : getData(context, dataPath).entrySet()) {
            list.add(new AbstractMap.SimpleEntry<>(entry));
        }
        return list;
    }
}
