/*
 * Shows strings of the form key_label as spinner rows, where the key groups rows into sections
 * with a header and helps pick the label colour. getView splits each item, records its key in
 * sectionStr, and asks getPositionForSection for the first row with that key, so the header
 * appears only on that row. Rows are recycled through a ViewHolder that stores itself as the row
 * view's tag.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.userprofile.R;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<String> sortTypeList;
    /**
     * Key of the row bound most recently. getPositionForSection searches for this key rather than
     * its argument, so getView must set it before that call.
     */
    private String sectionStr = "";

    public ReportSpinnerAdapter(Context context, List<String> sortTypeList) {
        this.mContext = context;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }


    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_report_spinner, null);
            holder = new ViewHolder(convertView);
        }

        // The ViewHolder constructor stores itself as the tag, so this works for rows inflated
        // above and for recycled rows.
        holder = (ViewHolder) convertView.getTag();

        String item = getItem(position);
        // Every item must contain an underscore, or index 1 throws. The label is everything after
        // the first underscore, so "A_B_C" shows "B_C".
        String key = item.split("_")[0];
        String content = item.split("_", 2)[1];

        // No Category rows never get a header and leave sectionStr unchanged.
        if (!key.equals("No Category")) {
            // Both branches leave sectionStr equal to key.
            sectionStr = key.equals(sectionStr) ? sectionStr : key;

            // getSectionForPosition returns the position itself, and getPositionForSection ignores
            // that index and scans for the first item whose key equals sectionStr. With items
            // Spam_a and Spam_b, positions 0 and 1 both find 0, so only row 0 shows the Spam
            // header.
            int section = getSectionForPosition(position);
            // show the header on the first item of each section
            if (position == getPositionForSection(section)) {

                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(key);

            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }

        // A Cancel label, matched case-insensitively, takes precedence over the colours chosen by
        // key.
        if (content.equalsIgnoreCase("Cancel")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_cancel));
        } else if (key.equals("Other")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
        } else if (key.equals("Adjust filter")) {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
        } else {
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
        }

        holder.tvContent.setText(content);

        return convertView;
    }


    @Override
    public Object[] getSections() {
        // Returns no section array; sections are used only to place headers in getView.
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan on every call, and getView calls it once for each bound row that has a key.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        // Each position is its own section index.
        return pos;
    }

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }
}
