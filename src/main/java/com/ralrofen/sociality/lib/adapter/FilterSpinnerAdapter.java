package com.ralrofen.sociality.lib.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Options of a pop-up menu. Each option is a "key_label" string; the row shows the label. The
 * list is read on every draw, so relabelling an entry and notifying shows the new label.
 */
public class FilterSpinnerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mOptions;

    public FilterSpinnerAdapter(Context context, List<String> options) {
        mContext = context;
        mOptions = options;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public String getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(0xff212121);
        }
        textView.setText(getItem(position).split("_", 2)[1]);
        return textView;
    }
}
