/*
 * Adapts a list of option strings for a dropdown. getView inflates a row when none is recycled and
 * shows each option's text after its first underscore. The row at selectedIndex is marked both
 * through the text's selected state and a visible check image.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.userprofile.R;

import java.util.List;

/**
 * Options of a profile pop-up menu, each a "key_text" string showing the text after the first
 * underscore. The option at selectedIndex is marked selected (-1 marks none).
 */
public class SwitchAlbumSpinnerAdapter extends BaseAdapter {

    /**
     * Public so the owner can move the mark; rows pick up the new value the next time getView runs
     * for them.
     */
    public int selectedIndex = 0;
    private Context mContext;
    private List<String> options;

    public SwitchAlbumSpinnerAdapter(Context context, List<String> options) {
        this.mContext = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public String getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_switch_album_spinner, null);
        }
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        ImageView ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
        // split with a limit of 2 breaks only at the first underscore; for example, "1_My_album"
        // shows "My_album".
        tvContent.setText(getItem(position).split("_", 2)[1]);
        tvContent.setSelected(position == selectedIndex);
        // INVISIBLE rather than GONE keeps the image's space, so the text lines up the same
        // whether or not a row is selected.
        ivSelected.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
