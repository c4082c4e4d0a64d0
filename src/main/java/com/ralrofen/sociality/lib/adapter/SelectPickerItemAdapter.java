/*
 * Shows an array of MustacheBean entries as rows in a picker dialog and marks the row that matches
 * the current selection string. A row matches when its value equals that string, or failing that
 * its item text does. A row click goes through setSelectItem, which stores the entry's value,
 * passes the entry to the ChooseItem callback, may cancel the dialog and redraws the list so the
 * marker moves.
 */
package com.ralrofen.sociality.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class SelectPickerItemAdapter extends BaseAdapter {
	private Context mContext;
	private MustacheBean[] mListBean;
	/**
	 * Current selection; null marks no row, since equals(null) is false for every entry.
	 */
	private String value = null;
	private ChooseItem chooseItem;
	private Dialog mDialog;
	/**
	 * Acts only when chooseItem is non-null, because the cancel call sits inside that check.
	 */
	private boolean isAutoCancel;
	
	public static interface ChooseItem{
		void chooseItem(MustacheBean data);
	}
	
	public SelectPickerItemAdapter(Context context, MustacheBean[] data,
			ChooseItem chooseItem, String value, Dialog dialog,
			boolean isAutoCancel) {
		super();
		this.mContext = context;
		this.mListBean = data;
		this.chooseItem = chooseItem;
		this.value = value;
		this.mDialog = dialog;
		this.isAutoCancel= isAutoCancel;
	}

	@Override
	public int getCount() {
		// A null array yields zero rows instead of an exception.
		return mListBean == null ? 0 : mListBean.length;
	}

	@Override
	public Object getItem(int position) {
		return mListBean[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setListBean swaps the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_picker_choose_item_view, null);
			holder = new ViewHolder();
			holder.mItemText = (TextView) convertView
					.findViewById(R.id.select_picker_choose_item_text);
			holder.mSelectImg = (ImageView) convertView
					.findViewById(R.id.select_picker_choose_item_selected_img);
			holder.mIvlevel = (ImageView) convertView.findViewById(R.id.ivLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the listener set below acts on this position's entry even after the
		// row view is recycled; each bind replaces the listener.
		final MustacheBean mData = mListBean[position];
		holder.mItemText.setText(mListBean[position].getItem());
		// Example: with value "2", an entry whose value is "2" shows the marker, and an entry with
		// a null value but item text "2" shows it through the second branch.
		if( mListBean[position].getValue() != null && mListBean[position].getValue().equals(value)){
			holder.mSelectImg.setVisibility(View.VISIBLE);
			holder.mSelectImg.setSelected(true);
		}else if(mListBean[position].getItem() != null && mListBean[position].getItem().equals(value)){
			holder.mSelectImg.setVisibility(View.VISIBLE);
			holder.mSelectImg.setSelected(true);
		}else{
			// INVISIBLE keeps the marker's space, so the text does not shift between selected and
			// unselected rows.
			holder.mSelectImg.setVisibility(View.INVISIBLE);
		}
		
		// Item text must be non-null here; only an entry whose text is exactly "Invisible" shows
		// the level icon.
		if(mListBean[position].getItem().equals("Invisible")) {
			holder.mIvlevel.setVisibility(View.VISIBLE);
		} else {
			holder.mIvlevel.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSelectItem(mData);
			}
		});
		return convertView;
	}
	
	/**
	 * Stores the entry's value, not its text, so an entry with a null value leaves no row marked
	 * after redraw.
	 */
	public void setSelectItem(MustacheBean data){
		this.value = data.getValue();
		if (chooseItem != null) {
			chooseItem.chooseItem(data);
			if (isAutoCancel) {
				mDialog.cancel();
			}
		}
		// Redraws the rows so the marker follows the new value.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mItemText;
		ImageView mSelectImg;
		ImageView mIvlevel;
	}
	
	public void setListBean(MustacheBean[] data) {
		this.mListBean = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw, so visible rows keep the old marker until the next notifyDataSetChanged.
	 */
	public void setDefaultValue(String value) {
		this.value  = value;
	}
	
	public String getDefaultValue() {
		return this.value;
	}
}
