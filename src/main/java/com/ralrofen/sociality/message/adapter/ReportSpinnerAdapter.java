/*
 * Feeds a spinner of report reasons, each given as a string "Key_Content". The part before the
 * first underscore is a group key and the rest is the text shown. A row shows its key as a header
 * only when it is the first item with that key, found through the SectionIndexer methods and the
 * sectionStr field set just before. Text colour depends on the key, and a Cancel item gets its own
 * colour.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrofen.sociality.message.R;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<String> sortTypeList;
	/**
	 * Key of the item being bound; getView sets it before calling getPositionForSection, which
	 * reads it instead of its argument.
	 */
	private String sectionStr = "";

	public ReportSpinnerAdapter(Context mContext, List<String> sortLists) {
		super();
		this.mContext = mContext;
		this.sortTypeList = sortLists;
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
		// The holder's constructor sets itself as the tag, so the getTag read below works for new
		// and recycled rows alike.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_report_spinner, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		final String item = getItem(position);
		// Every item must hold at least one underscore, or index 1 of the split is out of bounds.
		String key = item.split("_")[0];
		// A limit of 2 keeps later underscores in the text: "Spam_Sends_links" gives key "Spam"
		// and text "Sends_links".
		String content = item.split("_", 2)[1];

		// Items keyed "No Category" never get a header.
		if (!key.equals("No Category")) {// 头部
			// Both branches yield key, so sectionStr always becomes this row's key.
			sectionStr = key.equals(sectionStr) ? sectionStr : key;
			// Header rule traced for ["Spam_a","Spam_b","Other_c"]: row 0 finds the first Spam at
			// 0 and shows it, row 1 gets 0 ≠ 1 and hides it, and row 2 finds Other at 2 and shows
			// it.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.tvHead.setVisibility(View.VISIBLE);
				holder.tvHead.setText(key);
			} else {
				holder.tvHead.setVisibility(View.GONE);
			}
		} else {
			holder.tvHead.setVisibility(View.GONE);
		}
		
		if (key.equals("Adjust filter")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_edit));
		} else if (key.equals("Other")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_other));
		} else {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_normal));
		}
		// Checked after the key colours and case-insensitive, so a Cancel item always takes the
		// cancel colour.
		if (content.equalsIgnoreCase("Cancel")) {
			holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.filter_spinner_item_cancel));
		}
		holder.tvContent.setText(content);

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Finds the first item whose key equals sectionStr; the sectionIndex argument is not used.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).split("_")[0];
			if (sortStr.equals(sectionStr)) {
				return i;
			}
		}
		// -1 when no item has that key, which never equals a real position.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Section index is the position itself, so the header test above compares a position with
		// the first index of its key.
		return position;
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
