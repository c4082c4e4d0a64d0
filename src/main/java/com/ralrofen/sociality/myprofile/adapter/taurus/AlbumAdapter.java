/*
 * Shows at most the first three pictures of an album as thumbnails and reports taps on them, by
 * position, to an onClickItemListener. Each getView call inflates a fresh item view instead of
 * reusing convertView, and UserBaseInfoManager loads the thumbnail.
 */
package com.ralrofen.sociality.myprofile.adapter.taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;

public class AlbumAdapter extends BaseAdapter{

	private Context mContext;
	private LinkedList<PictureBean> mListPictureBean;
	
	onClickItemListener mClickItemListener;
	
	public AlbumAdapter(Context context, LinkedList<PictureBean> list,onClickItemListener clickItem){
		mContext = context;
		mListPictureBean = list;
		mClickItemListener = clickItem;
	}
	
	@Override
	public int getCount() {
		// Caps the row count at three: a list of 5 pictures gives 3 rows, a list of 2 gives 2, and
		// an empty list gives 0.
		return mListPictureBean.size()<=3?mListPictureBean.size():3;
	}

	@Override
	public Object getItem(int pos) {
		return mListPictureBean.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos,  View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_album,parent,false);
		ViewHolder mHolder = new ViewHolder();
		mHolder.mImg = (ImageView) view.findViewById(R.id.imageview_content);
		view.setTag(mHolder);
		
		UserBaseInfoManager.setThumbnail(mHolder.mImg, mListPictureBean.get(pos));
		// pos is final, so the click handler keeps the position this view was built for. With a
		// null listener, taps do nothing.
		mHolder.mImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				if(mClickItemListener!=null){
					mClickItemListener.onClickExtend(pos);
				}
			}
		});
		return view;
	}
	
	private class ViewHolder{
		ImageView mImg;
	}
	
	public interface  onClickItemListener{
		public void onClickExtend(int position);
	}
}
