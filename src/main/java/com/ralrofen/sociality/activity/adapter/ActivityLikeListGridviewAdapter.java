/*
 * Fills a grid with at most eight cells of liker avatars. When there are more than seven likes,
 * the eighth cell becomes a "more" icon in place of an avatar.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListGridviewAdapter extends BaseAdapter {
    List<ActivityLikeBean> likeBeanList = new ArrayList<>();
    Context context;
    LayoutInflater mLayoutInflater;

    public ActivityLikeListGridviewAdapter(Context context, List<ActivityLikeBean> likeBeanList) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.likeBeanList = likeBeanList;
    }

    @Override
    public int getCount() {
        // The count is capped at eight: 12 likes give 8 cells, 8 likes give 8 cells, and 7 likes
        // give 7. Position 7 therefore exists only when there are at least eight likes.
        return likeBeanList.size() > 7 ? 8 : likeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return likeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // A cell is inflated only when there is no view to recycle; its holder is stored in
            // the tag and read back on reuse.
            view = mLayoutInflater.inflate(R.layout.activity_item_like_list_gridview, null);
            viewHolder.imageViewAvatar = (ImageView) view.findViewById(R.id.imageview_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The eighth cell shows a "more" icon instead of an avatar
        if (position == 7) {
            viewHolder.imageViewAvatar.setBackgroundResource(R.drawable.item_more);
        } else {
            // Gender and picture come from the like's user item, while the id comes from the like
            // itself.
            UserBaseInfoManager.setUserHeader(viewHolder.imageViewAvatar, likeBeanList.get(position).getUser_item().getGender(), likeBeanList.get(position).getUser_item().getPicture(), likeBeanList.get(position).getUsr_id());
        }
        return view;
    }

    /**
     * Holds the single avatar view, so findViewById runs once per inflated cell.
     */
    class ViewHolder {
        ImageView imageViewAvatar;
    }
}
