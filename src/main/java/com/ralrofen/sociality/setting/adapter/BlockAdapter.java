/*
 * Shows a list of user profiles from a list of UserProfileItemBean in a RecyclerView, one row per
 * entry, and reports taps and long presses on a row by its position to an optional listener.
 * onCreateViewHolder inflates a row, and BlockViewHolder looks up its views once. onBindViewHolder
 * then fills in the avatar and name, and either a hidden-profile notice or the age, living-with
 * text and region. The row index saved at bind time is what the click handlers pass on.
 */
package com.ralrofen.sociality.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.setting.R;

import java.util.ArrayList;
import java.util.List;

public class BlockAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list and reads it directly, so
     * getItemCount and onBindViewHolder see whatever that list holds when they run.
     */
    List<UserProfileItemBean> blockList = new ArrayList<>();
    Context context;
    LayoutInflater mLayoutInflater;

    public BlockAdapter(Context context, List<UserProfileItemBean> blockList) {
        this.context = context;
        this.blockList = blockList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Optional. While it is null, taps do nothing and long presses report the event as not
     * handled.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public static interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root's layout params from the XML are not
        // applied. The params set below make each row full width and as tall as its content.
        View view = mLayoutInflater.inflate(R.layout.item_block_list, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlockViewHolder viewHolder = (BlockViewHolder) holder;
        // Saved so the holder's click handlers can report which row was touched. It is rewritten
        // on every bind, because a recycled holder may show a different row.
        viewHolder.position = position;
        final UserProfileItemBean data = blockList.get(position);
        UserBaseInfoManager.setUserHeader(
                viewHolder.mImageViewAvatar, data.getGender(), data.getPicture(), data.getUsr_id());
        viewHolder.mTextViewUsername.setText(data.getUsername());

        // A flag value of 1 puts the hidden-profile text into the age field and hides the region,
        // the separator dot and the living-with views. Any other value shows the full details.
        if (data.getHide_profile() == 1) {//隐藏资料
            viewHolder.mTextViewAge.setText(context.getResources().getString(R.string.profile_hidden));

            viewHolder.linearLayoutLivingWith.setVisibility(View.GONE);
            viewHolder.mTextViewDot.setVisibility(View.GONE);
            viewHolder.mTextViewRegion.setVisibility(View.GONE);
            viewHolder.mTextViewLivingWith.setVisibility(View.GONE);

        } else {
            // Holders are recycled, so views hidden for a hidden profile must be shown again here.
            // Otherwise a later normal row would keep them gone.
            viewHolder.mTextViewRegion.setVisibility(View.VISIBLE);
            viewHolder.mTextViewLivingWith.setVisibility(View.VISIBLE);
            viewHolder.mTextViewDot.setVisibility(View.VISIBLE);
            // The living-with container still follows the profile_living_with resource flag, as in
            // the holder's constructor. When that flag is false, the text made visible above stays
            // out of sight inside the gone container.
            viewHolder.linearLayoutLivingWith.setVisibility(
                    context.getResources().getBoolean(R.bool.profile_living_with) ? View.VISIBLE : View.GONE);

            viewHolder.mTextViewAge.setText(data.getAge());

            // Builds the living-with text from the profile's disability value, with "," as the
            // separator and the default living-with string as the last argument.
            String livingWithValues = MustacheManager.getInstance().getDisability().getMustacheDataAll(
                    data.getDisability(), ",", context.getResources().getString(R.string.browse_default_living_with_value));

            viewHolder.mTextViewLivingWith.setText(livingWithValues);

            // The region is "city, state" when both are set, or the city alone with no state. With no city it is the state, and
            // with neither it is the country. For example, city "Springfield" and state "IL" give
            // "Springfield, IL".
            String tempRegion;
            if (data.getCity() == null) {
                if (data.getState() == null) {
                    tempRegion = data.getCountry();
                } else {
                    tempRegion = data.getState();
                }
            } else {
                tempRegion = data.getState() == null ? data.getCity() : data.getCity() + ", " + data.getState();
            }

            viewHolder.mTextViewRegion.setText(tempRegion);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not stay with an item when the list changes
        // order.
        return position;
    }


    @Override
    public int getItemCount() {
        return blockList.size();
    }

    /**
     * Looks up the row's views once. It forwards clicks on the item_block view to the adapter's
     * listener, using the position saved by the last bind.
     */
    class BlockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View rootView;
        ImageView mImageViewAvatar;
        TextView mTextViewUsername, mTextViewAge, mTextViewDot, mTextViewRegion, mTextViewLivingWith;
        RelativeLayout mRelativeLayoutMainView;
        LinearLayout linearLayoutLivingWith;
        public int position;

        public BlockViewHolder(View itemView) {
            super(itemView);

            mRelativeLayoutMainView = (RelativeLayout) itemView.findViewById(R.id.main_view);
            mImageViewAvatar = (ImageView) itemView.findViewById(R.id.imageView_avatar);
            mTextViewUsername = (TextView) itemView.findViewById(R.id.textview_username);
            mTextViewAge = (TextView) itemView.findViewById(R.id.textview_age);
            mTextViewDot = (TextView) itemView.findViewById(R.id.textview_dot);
            mTextViewRegion = (TextView) itemView.findViewById(R.id.textview_region);
            mTextViewLivingWith = (TextView) itemView.findViewById(R.id.textview_living_with);
            linearLayoutLivingWith = (LinearLayout) itemView.findViewById(R.id.linearlayout_person_living_with);
            // When living-with is not supported, the text and its container start hidden. The
            // resource is fixed for the context, so bind keeps the container gone as well.
            boolean isSupportLivingWith = context.getResources().getBoolean(R.bool.profile_living_with);
            if (!isSupportLivingWith) {
                mTextViewLivingWith.setVisibility(View.GONE);
                linearLayoutLivingWith.setVisibility(View.GONE);
            }
            rootView =  itemView.findViewById(R.id.item_block);
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true only when a listener is set and that listener reports the long press as
            // handled.
            return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
        }
    }

}
