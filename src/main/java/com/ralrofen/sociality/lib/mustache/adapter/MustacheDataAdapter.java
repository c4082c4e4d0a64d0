/*
 * Shows the cached key/value options of a MustacheBase in a RecyclerView and tracks which ones the
 * user picks. The selection lives in two sets of entries, selected and excluded, which the second
 * constructor fills from key strings. onBindViewHolder draws each row from those sets, and the
 * holder's click handler changes them. Single-select taps replace the selection and report it at
 * once through OnRadioDataPickedListener. Multi-select taps toggle entries under the mutexKeysMap
 * rules, or cycle an entry through normal, selected and excluded when multi-state is on. The
 * listener and the mutex map are public fields that the caller sets after construction.
 */
package com.ralrofen.sociality.lib.mustache.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheDataAdapter extends RecyclerView.Adapter {

	private Context mContext;
	private MustacheBase mMustacheBase;
	private List<Map.Entry<String, String>> mustacheDataList;
	private Set<Map.Entry<String, String>> selectDataSet = new HashSet<>();
	private Set<Map.Entry<String, String>> excludedDataSet = new HashSet<>();
	private boolean isMultiSelect;
	private String selectedKeys;
	private LayoutInflater mLayoutInflater;
	/**
	 * When true, each row shows a text state label instead of the check icon, and a tap cycles the
	 * row through the three Stage values instead of toggling it.
	 */
	private boolean hasMultiState = false;
	public OnRadioDataPickedListener mOnRadioDataPickedListener;
	/**
	 * Maps an option key either to a comma-separated list of keys it cannot be selected with, or
	 * to one_to_all, which excludes every other option. Only doMutex reads it.
	 */
	public Map<String, String> mutexKeysMap;
	/**
	 * Set while an option marked one_to_all is selected, together with its key in mutexKeyForOne,
	 * so that the next multi-select pick can remove it.
	 */
	private boolean isOneToAll = false;
	private String mutexKeyForOne = "";
	/**
	 * Check icon of the row currently marked in single-select mode, so that a new tap can hide it
	 * without a full rebind.
	 */
	private ImageView singleSelectedView;
	/**
	 * Index of the final row, which is drawn with a transparent background. For an empty list it
	 * is -1, so no row matches.
	 */
	private int lastOptionPosition = 0;

	/**
	 * mustache data dialog
	 *
	 * @param context
	 * @param mustacheBase
	 * @param hasMultiState
	 */
	public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hasMultiState, boolean isMultiSelect) {
		this.mContext = context;
		mMustacheBase = mustacheBase;
		mustacheDataList = mustacheBase.getCacheDataList();
		this.hasMultiState = hasMultiState;
		this.isMultiSelect = isMultiSelect;
		lastOptionPosition = mustacheDataList.size() - 1;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public MustacheDataAdapter(Context context, MustacheBase mustacheBase, boolean hasMultiState, boolean isMultiSelect, String selectedKeys, String excludedKeys) {
		this.mContext = context;
		mMustacheBase = mustacheBase;
		mustacheDataList = mustacheBase.getCacheDataList();
		this.hasMultiState = hasMultiState;
		this.isMultiSelect = isMultiSelect;
		this.selectedKeys = selectedKeys;
		//初始化selected data set 和 excluded data set
		selectDataSet.clear();
		// Multi-select reads a set of entries from the key string. Single-select treats the whole
		// string as one key and adds its entry only when the cache map holds that key, so an
		// unknown key leaves the set empty.
		if (isMultiSelect) {
			selectDataSet.addAll(mustacheBase.getDataSetByKeys(selectedKeys));
		} else {
			if (mustacheBase.getCacheDataMap().containsKey(selectedKeys)) {
				selectDataSet.add(mustacheBase.getDataEntryByKey(selectedKeys));
			}
		}
		excludedDataSet.clear();
		if (isMultiSelect) {
			excludedDataSet.addAll(mustacheBase.getDataSetByKeys(excludedKeys));
		} else {
			if (mustacheBase.getCacheDataMap().containsKey(excludedKeys)) {
				excludedDataSet.add(mustacheBase.getDataEntryByKey(excludedKeys));
			}
		}

		lastOptionPosition = mustacheDataList.size() - 1;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public Set<Map.Entry<String, String>> getExcludedDataSet() {
		return excludedDataSet;
	}

	public Set<Map.Entry<String, String>> getSelectDataSet() {
		return selectDataSet;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Layout params are set by hand because the view is inflated without a parent.
		View convertView = mLayoutInflater.inflate(R.layout.item_mustache_pick_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(lp);
		return new MustacheDataViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Map.Entry<String, String> entry = mustacheDataList.get(position);
		MustacheDataViewHolder viewHolder = (MustacheDataViewHolder) holder;
		viewHolder.dataEntry = entry;
		String TextCon = entry.getValue();

		// A value may carry a suffix after an underscore: "Premium_gold" shows "Premium" with the
		// icon visible, while plain "Premium" keeps it hidden. The icon is reset first because
		// holders are reused.
		viewHolder.imIcon.setVisibility(View.GONE);
		if (TextCon.split("_").length > 1) {
			if ("gold".equals(TextCon.split("_")[1])) {
				viewHolder.imIcon.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.tvOption.setText(TextCon.split("_")[0]);
		// Clears any strike-through that an excluded row left on this recycled view.
		viewHolder.tvOption.getPaint().setFlags(0);
		if (!hasMultiState) {
			if (selectDataSet.contains(entry)) {
				viewHolder.ivSelected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivSelected.setVisibility(View.INVISIBLE);
			}
		} else {
			if (selectDataSet.contains(entry)) {
				updateStage(viewHolder.tvSelectedState, Stage.Selected);
			} else if (excludedDataSet.contains(entry)) {
				viewHolder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				updateStage(viewHolder.tvSelectedState, Stage.Excluded);
			} else {
				updateStage(viewHolder.tvSelectedState, Stage.Normal);
			}
		}
		// Keeps the view of the currently selected entry so a later single-select tap can hide its
		// mark.
		if (!isMultiSelect && selectDataSet.contains(entry)) {
			singleSelectedView = viewHolder.ivSelected;
		}
		if (position == lastOptionPosition) {
			viewHolder.lnlRootView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		} else {
			viewHolder.lnlRootView.setBackgroundResource(R.drawable.custm_tool_bar_bg);
		}
	}

	@Override
	public int getItemCount() {
		return mustacheDataList.size();
	}

	/**
	 * Pairs each row state with the label text and the colour resource that updateStage applies.
	 */
	protected enum Stage {
		Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
		Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
		Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded);

		final int promptMessage;//提示信息
		final int promptTextColor;//提示文字颜色

		Stage(int promptMessage, int promptTextColor) {
			this.promptMessage = promptMessage;
			this.promptTextColor = promptTextColor;
		}
	}

	/**
	 * 设置项状态
	 *
	 * @param tvState
	 * @param stage
	 */
	private void updateStage(TextView tvState, Stage stage) {
		tvState.setText(stage.promptMessage);
		tvState.setTextColor(mContext.getResources().getColor(stage.promptTextColor));
	}


	class MustacheDataViewHolder extends RecycleBaseViewHolder {

		@BindViewById(id = "lnlRootView")
		private LinearLayout lnlRootView;
		@BindViewById(id = "imIcon")
		public ImageView imIcon;
		@BindViewById(id = "tvOption")
		public TextView tvOption;
		@BindViewById(id = "ivSelected")
		public ImageView ivSelected;
		@BindViewById(id = "tvSelectedState")
		private TextView tvSelectedState;
		public Map.Entry<String, String> dataEntry;

		public MustacheDataViewHolder(View itemView) {
			super(itemView);
			// In multi-state mode the row shows a text label, starting at the normal state, in
			// place of the check icon.
			if (hasMultiState) {
				ivSelected.setVisibility(View.GONE);
				tvSelectedState.setVisibility(View.VISIBLE);
				tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
			}
		}

		@OnClickEvent(ids = {"lnlRootView"})
		public void onOptionSelect(View view) {
			// A row with an empty key changes nothing and only reports the current selection to
			// the listener.
			if (TextUtils.isEmpty(dataEntry.getKey())) {
				if (mOnRadioDataPickedListener != null) {
					mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
				}
				return;
			} else if (!isMultiSelect) {
				//单选且 data key非空,则该view 点击回调
				selectDataSet.clear();
				if (singleSelectedView != null) {
					singleSelectedView.setVisibility(View.INVISIBLE);
				}
				ivSelected.setVisibility(View.VISIBLE);
				singleSelectedView = ivSelected;
				// Strips any underscore suffix from the entry in this adapter's list before
				// storing it, so the reported value is the bare label; for example "Premium_gold"
				// becomes "Premium".
				dataEntry.setValue(dataEntry.getValue().split("_")[0]);
				selectDataSet.add(dataEntry);
				if (mOnRadioDataPickedListener != null) {
					mOnRadioDataPickedListener.onRadioDataPicked(selectDataSet);
				}
				// Single-select returns before the full rebind, so only the two icons changed
				// above are updated.
				return;
			}
			if (!hasMultiState) {
				if (selectDataSet.contains(dataEntry)) {
					selectDataSet.remove(dataEntry);
					ivSelected.setVisibility(View.INVISIBLE);
				} else {
					// Mutex rules run before the new entry is added, so they clear conflicting
					// picks but never the entry being picked.
					doMutex();
					selectDataSet.add(dataEntry);
					ivSelected.setVisibility(View.VISIBLE);
				}
			} else {
				if (!selectDataSet.contains(dataEntry) && !excludedDataSet.contains(dataEntry)) {
					// Normal --> Selected
					selectDataSet.add(dataEntry);
				} else if (selectDataSet.contains(dataEntry)) {
					// Selected --> Excluded
					selectDataSet.remove(dataEntry);
					excludedDataSet.add(dataEntry);
				} else if (excludedDataSet.contains(dataEntry)) {
					// Excluded --> Normal
					excludedDataSet.remove(dataEntry);
				}
			}
			// Rebinds every row so that state labels, strike-through and the entries removed by
			// doMutex all show their new state.
			MustacheDataAdapter.this.notifyDataSetChanged();
		}

		/**
		 * 进行互斥逻辑处理
		 */
		private void doMutex() {
			// Runs only in multi-select without multi-state. If A maps to "B,C", picking A removes
			// B and C, and picking B while A is selected removes A through the reverse scan over
			// the map values.
			if (mutexKeysMap != null){
				if (mutexKeysMap.containsKey(dataEntry.getKey())){
					//该选项是有互斥项的
					String mutexKeys = mutexKeysMap.get(dataEntry.getKey());
					// A one_to_all option empties the selection and is remembered, so that the
					// next pick of any other option removes it.
					if (mutexKeys.equals("one_to_all")){
						//该选项与其它所有选项互斥
						isOneToAll = true;
						mutexKeyForOne = dataEntry.getKey();
						selectDataSet.clear();
					} else {
						// An earlier one_to_all pick is dropped before this option's own list is
						// applied.
						if (isOneToAll){
							selectDataSet.remove(mMustacheBase.getDataSetByKeys(mutexKeyForOne).iterator().next());
							isOneToAll = false;
						}
						Set<Map.Entry<String, String>> set = mMustacheBase.getDataSetByKeys(mutexKeys);
						if (set != null && set.size() >= 0){
							selectDataSet.removeAll(set);
						}
					}
				} else {
					//该选项不是互斥项，需要看已经选择的data set中是否有互斥项
					if (isOneToAll){
						selectDataSet.remove(mMustacheBase.getDataSetByKeys(mutexKeyForOne).iterator().next());
						isOneToAll = false;
					} else {
						for (Map.Entry<String, String> entry : mutexKeysMap.entrySet()){
							// Commas are added around both the list and the key, so that key "1"
							// does not match inside "10,11".
							String mutexKeys = "," + entry.getValue() + ",";
							if (mutexKeys.contains("," + dataEntry.getKey() + ",")){
								selectDataSet.remove(mMustacheBase.getDataSetByKeys(entry.getKey()).iterator().next());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called after each single-select tap and when the empty-key row is tapped, and receives the
	 * adapter's live selected set.
	 */
	public interface OnRadioDataPickedListener {

		/**
		 * 单选模式下，监听操作结束
		 * @param dataSet
		 */
		void onRadioDataPicked(Set<Map.Entry<String, String>> dataSet);
	}

}
