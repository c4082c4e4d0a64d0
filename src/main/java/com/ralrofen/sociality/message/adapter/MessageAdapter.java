package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.xmppbean.UserInfoXMPPBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    /** Partners whose photo has been asked for and not (yet) found. */
    private Set<Integer> mAskedForPhoto = new HashSet<>();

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
        if (user.getPhoto() == null && mAskedForPhoto.add(user.getUserid())) {
            askForPhoto(user);
        }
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
        // One's own messages stay unread until the partner reads them; the dot is for theirs.
        holder.vUnread.setVisibility(last != null && last.getFromMe() == 0 && last.getUnread() == 1 ? View.VISIBLE : View.GONE);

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

    /**
     * The contact list brings no photo, and each login's fresh contact list drops the ones that
     * opening a chat stored; the partner's photo and gender come from the user info, as the chat
     * gets them, and are stored with the partner.
     */
    private void askForPhoto(final MessageUser user) {
        RequestHelper.getUserInfo(new HttpHelper(), user.getUserid(), new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                UserInfoXMPPBean info = JSON.parseObject(result, UserInfoXMPPBean.class);
                MessageUser stored = mDBDao.getMessageUser(user.getUserid());
                if (info.getPicture() != null && stored != null) {
                    stored.setPhoto(info.getPicture().getPicture());
                    stored.setGender(info.getGender());
                    mDBDao.updateMessageUser(stored);
                    user.setPhoto(stored.getPhoto());
                    user.setGender(stored.getGender());
                    // Asked again should the next fresh contact list drop it.
                    mAskedForPhoto.remove(user.getUserid());
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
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
