/*
 * Backs a photo grid where position 0 is an add-photo cell and positions 1 to n map to list
 * entries 0 to n-1, so the count is the list size plus one. Two view types let each reused
 * convertView carry a matching holder. Both types inflate the same layout, and the add cell clears
 * its background and shows a camera drawable. Tapping the add cell calls addPhotoListener. Tapping
 * a photo reports its list index, which is the position minus one, to
 * AddPhotoAdapterClickListener.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.myprofile.R;

import java.util.LinkedList;

/**
 * 全部照片的适配器
 */
public class AddPhotoAdapter extends BaseAdapter {

    private Context mContext = null;
    private LinkedList<PictureBean> mListBean;
    private View.OnClickListener addPhotoListener;
    private AddPhotoAdapterClickListener photoClickListener;

    public AddPhotoAdapter(Context context, LinkedList<PictureBean> list, View.OnClickListener addPhotoListener, AddPhotoAdapterClickListener photoClickListener) {
        this.mContext = context;
        mListBean = list;
        this.addPhotoListener = addPhotoListener;
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        return mListBean.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell and positions past the end return null. With 3 pictures the count is 4, and
        // getItem(2) returns list entry 1.
        if (position == 0 || position >= getCount()) {
            return null;
        }
        return mListBean.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The values must lie in 0 to getViewTypeCount() - 1, which is 0 to 1 here, as BaseAdapter
     * requires of view types.
     */
    private interface Type {
        int ADD = 0;
        int PHOTO = 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Type.ADD;
        } else {
            return Type.PHOTO;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewAddHolder addHolder = null;
        int type = getItemViewType(position);
        // A reused convertView comes from a row of the same view type, so its tag is the holder
        // class that matches type.
        if (null == convertView) {
            switch (type) {
                case Type.ADD:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
                    addHolder = new ViewAddHolder();
                    addHolder.mImg = convertView.findViewById(R.id.my_profile_photo_img);
                    addHolder.mViewBackground = convertView.findViewById(R.id.my_profile_photo_bg);
                    // Only the add cell has its background removed. Photo cells keep the layout's
                    // background.
                    addHolder.mViewBackground.setBackgroundDrawable(null);
                    convertView.setTag(addHolder);
                    break;
                case Type.PHOTO:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myprofile_photo_view, null);
                    holder = new ViewHolder();
                    holder.mImg = convertView.findViewById(R.id.my_profile_photo_img);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case Type.ADD:
                    addHolder = (ViewAddHolder) convertView.getTag();
                    break;
                case Type.PHOTO:
                    holder = (ViewHolder) convertView.getTag();
            }
        }

        switch (type) {
            case Type.ADD:
                addHolder.mImg.setBackgroundResource(R.drawable.add_photo_camera);
                addHolder.mImg.setOnClickListener(addPhotoListener);
                break;
            case Type.PHOTO:
                // Copied into a final local so the click listener can use the position this cell
                // was bound at.
                final int tempPosition = position;
                PictureBean picture = (PictureBean) getItem(position);
                if (picture != null) {
                    UserBaseInfoManager.setICON(holder.mImg, picture);
                }
                holder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Converts the grid position to a list index, so position 2 reports index
                        // 1.
                        photoClickListener.onClickListener(tempPosition - 1);
                    }
                });
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        View mImg;

    }

    private class ViewAddHolder {
        View mImg;
        View mViewBackground;
    }

    /**
     * Receives an index into the picture list, not a grid position.
     */
    public interface AddPhotoAdapterClickListener {
        void onClickListener(int position);
    }
}
