/*
 * Builds one ViewPager page per picture. instantiateItem creates a new ImageView that fills the
 * container and hands it, with the picture's address, to the xUtils BitmapUtils loader.
 * destroyItem removes that same view again, and isViewFromObject matches a page to its key by
 * identity because the key is the view itself.
 */
package com.ralrofen.sociality.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ralrofen.sociality.lib.bean.PictureBean;

import java.util.List;

/**
 * Pages of full-screen pictures, one per PictureBean, loaded from the picture address. The
 * caller's list is used as it is; after a change every page is built again.
 */
public class GalleryFullScreenAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<PictureBean> mPictures;

    public GalleryFullScreenAdapter(Context context, List<PictureBean> pictures) {
        mContext = context;
        mPictures = pictures;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The position indexes mPictures directly, so the caller's list must still hold that index
        // when the pager asks for the page.
        BitmapUtils.getInstance(mContext).display(imageView, mPictures.get(position).getPicture());
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so this cast and removal
        // undo the addView above.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With three pages shown and one picture removed, notifyDataSetChanged drops all three and
        // rebuilds the pages from the current list.
        return POSITION_NONE;
    }
}
