package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.List;

/**
 * The conversation list: one row per stored partner with their head, name, the latest message
 * with its time, and a dot while that message is unread. A tap opens the chat, a long press
 * offers to delete it, both through the OnItemSelectListener.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemClick(MessageUser item);

        void onItemLongClick(MessageUser item);
    }

    private Context mContext;
    private List<MessageUser> mListBean;
    private DBDao mDBDao;
    private OnItemSelectListener mOnItemSelectListener;

    public MessageAdapter(Context context, List<MessageUser> listBean) {
        mContext = context;
        mListBean = listBean;
        mDBDao = new DBDao(context);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MessageUser user = mListBean.get(position);
        UserBaseInfoManager.setUserHeader(holder.mHeadIcon, user.getGender(), user.getPhoto());
        holder.tvUserName.setText(user.getUsername());

        MessageBean last = mDBDao.queryUserLastMessage(user.getUserid());
        String time = last != null ? last.getTime() : user.getTime();
        holder.tvTime.setText("");
        if (time != null) {
            try {
                holder.tvTime.setText(TimeUtils.transformTimeInside(time, false));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (last == null) {
            holder.tvContent.setText(user.getBody() != null ? Html.fromHtml(user.getBody()).toString() : "");
        } else if (MessageTypePackExtension.TYPE.WINK.toString().equals(last.getType())) {
            holder.tvContent.setText(R.string.label_wink);
        } else if (MessageUtils.isMessageImg(last)) {
            holder.tvContent.setText(R.string.label_photo);
        } else {
            holder.tvContent.setText(last.getBody() != null ? Html.fromHtml(last.getBody()).toString() : "");
        }
        holder.vUnread.setVisibility(last != null && last.getUnread() == 1 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemSelectListener.onItemClick(user);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemSelectListener.onItemLongClick(user);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mHeadIcon;
        TextView tvUserName;
        TextView tvTime;
        TextView tvContent;
        View vUnread;

        ViewHolder(View itemView) {
            super(itemView);
            mHeadIcon = itemView.findViewById(R.id.iv_userhead);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            vUnread = itemView.findViewById(R.id.v_unread);
        }
    }
}
