package com.ralrofen.sociality.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * RecyclerView holder whose @BindViewById fields and @OnClickEvent methods are bound to the item
 * view as soon as it is made, so a subclass constructor can use them after super().
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
