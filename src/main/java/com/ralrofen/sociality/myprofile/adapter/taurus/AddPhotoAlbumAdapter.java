/*
 * Feeds a photo-upload grid or list from a LinkedList of PictureBean that the caller keeps and
 * changes, since the constructor stores the reference rather than a copy. Row views are recycled
 * through a ViewHolder kept in each view's tag. A loading overlay appears for pictures whose
 * from_local flag is 1, and UserBaseInfoManager draws the thumbnail.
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

public class AddPhotoAlbumAdapter extends BaseAdapter{
	private LinkedList<PictureBean> mListBean;
	private Context mContext = null;

	public AddPhotoAlbumAdapter(Context context,LinkedList<PictureBean> listBean){
		mContext=context;
		mListBean=listBean;
	}
	
	@Override
	public int getCount() {
		return mListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo_view, parent,false);
			holder = new ViewHolder();
			holder.mImg = (ImageView) convertView.findViewById(R.id.my_profile_photo_img);
			holder.mLoading =(ImageView) convertView.findViewById(R.id.loading_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both visibilities are set on every bind because a recycled row keeps whatever state its
		// previous picture left. Any from_local value other than 1 hides the overlay.
		if(mListBean.get(position).getFrom_local() == 1) {
			holder.mLoading.setVisibility(View.VISIBLE);
		}else {
			holder.mLoading.setVisibility(View.GONE);
		}
		
		UserBaseInfoManager.setThumbnail(holder.mImg,mListBean.get(position));
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView mImg;
		ImageView mLoading;
	}
}
