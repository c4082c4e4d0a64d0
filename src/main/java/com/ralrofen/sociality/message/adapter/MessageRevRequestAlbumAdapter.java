/*
 * Builds the row for a received private-album access request and handles the Accept and Reject
 * taps on it. get() inflates the row, tags each button with a ButtonTag holding the view holder
 * and the decision (1 accept, 0 reject), and registers this adapter as the listener for both
 * buttons. onClick() marks the decision on the shared MessageUser, disables both buttons at once
 * and sends the decision with RequestHelper. A positive result is recorded on the MessageBean and
 * passed to DBDao; a zero result, bad JSON, an error or a failure calls revertStatus() to undo it.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.message.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRevRequestAlbumAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private int position;
    private View convertView;
    private MessageBean messageBean;
    private HashMap<Integer,Boolean> showTimeMap;
    private MessageUser userInfo;
    private Context context;
    /**
     * Created per adapter instance in the constructor and used only after a successful reply.
     */
    DBDao db;
    private HttpHelper httpHelper;

    public  MessageRevRequestAlbumAdapter(Context context, LayoutInflater mInflater,
                                          int position, View convertView, ViewGroup parent,
                                          MessageBean messageBean,HashMap<Integer,Boolean> showTimeMap,MessageUser userInfo) {
        this.httpHelper = new HttpHelper();
        this.mInflater = mInflater;
        this.position = position;
        this.convertView = convertView;
        this.messageBean = messageBean;
        this.showTimeMap = showTimeMap;
        this.userInfo = userInfo;
        this.context = context;
        db = new DBDao(context);
    }

    /**
     * Unlike the other row builders shown, this takes no head-click listener, so the avatar gets
     * no click handler.
     */
    public View get() {

        convertView = mInflater.inflate(R.layout.item_message_privacy_album_request, null);
        final ViewHolderRevPhotoRequest viewHolder = new ViewHolderRevPhotoRequest();
        viewHolder.mHeadIcon = (ImageView)convertView.findViewById(R.id.iv_userhead);
        viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
        viewHolder.mButtonAccecpt = (Button) convertView.findViewById(R.id.button_accept);
        viewHolder.mButtonReject = (Button) convertView.findViewById(R.id.button_reject);
        // Each button carries its own ButtonTag, so the shared onClick() can tell which one was
        // pressed and reach this row's views.
        ButtonTag accept = new ButtonTag();
        accept.viewHolder = viewHolder;
        accept.tag = 1;
        ButtonTag reject = new ButtonTag();
        reject.viewHolder = viewHolder;
        reject.tag =0;
        viewHolder.mButtonAccecpt.setTag(accept);
        viewHolder.mButtonReject.setTag(reject);
        viewHolder.mButtonAccecpt.setOnClickListener(this);
        viewHolder.mButtonReject.setOnClickListener(this);
        viewHolder.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
        viewHolder.mButtonReject.setText(context.getResources().getString(R.string.Reject));

        // An id with no entry in showTimeMap hides the time, and the null test avoids unboxing a
        // missing Boolean.
        if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId())){
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        // The support account gets its image instead of the normal avatar. LiveSupport is loaded
        // normally first and then replaced by the next check. getUsername() must not be null.
        if (userInfo.getUsername().equals("support")) {
            viewHolder.mHeadIcon.setImageResource(R.drawable.support_avatar);
        } else {
            UserBaseInfoManager.setUserHeader(viewHolder.mHeadIcon, userInfo.getGender(), userInfo.getPhoto());
        }
        if (userInfo.getUsername().equals("LiveSupport")) {
            viewHolder.mHeadIcon.setImageResource(R.drawable.livesupport_avatar);
        }
        // A request that is already decided stays locked: both buttons are disabled and the
        // decided one shows its past-tense label.
        if(userInfo.getApproved() == 1 || userInfo.getReject() == 1) {
            viewHolder.mButtonAccecpt.setEnabled(false);
            viewHolder.mButtonReject.setEnabled(false);
            if (userInfo.getApproved() == 1) {
                viewHolder.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
            }
            if (userInfo.getReject() == 1) {
                viewHolder.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
            }
        }
        return convertView;
    }


    class ViewHolderRevPhotoRequest {
        public TextView tvSendTime;
        public ImageView mHeadIcon;
        public Button mButtonAccecpt;
        public Button mButtonReject;

    }

    @Override
    public void onClick(View v) {
        final ButtonTag bt = (ButtonTag) v.getTag();
        final ViewHolderRevPhotoRequest vr = bt.viewHolder;


        // The local state changes before the server answers, so the row shows the result at once,
        // and revertStatus() undoes it if the request does not succeed.
        if (bt.tag==0) {
            userInfo.setReject(1);
            vr.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
        }
        if (bt.tag==1){
            userInfo.setApproved(1);
            vr.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
        }
        // Both buttons are disabled before the request, so a second tap cannot send a conflicting
        // decision while the first is pending.
        vr.mButtonAccecpt.setEnabled(false);
        vr.mButtonReject.setEnabled(false);
        // The decision sent is the tag value itself, 1 for accept and 0 for reject, with the user
        // id converted to a string.
        RequestHelper.approvePrivateAlbumRequest(httpHelper, userInfo.getUserid() + "", bt.tag, new CustomRequestCallBack(context) {
            @Override
            public void onSuccess(String result) {
                try {
                    // getInt throws JSONException when results is absent or cannot be read as an
                    // int, which falls into the revert branch below.
                    int r = new JSONObject(result).getInt("results");

                    if (r>0) {
                        // Status strings are "1" after accepting and "-1" after rejecting;
                        // revertStatus() puts back "0".
                        if (bt.tag>0) {
                            messageBean.setRequestAlbumStatus("1");
                            messageBean.getMessageUser().setApproved(1);
                        }
                        else {
                            messageBean.getMessageUser().setReject(1);
                            messageBean.setRequestAlbumStatus("-1");
                        }
                        // The database update is given userInfo, whose flag was already set in
                        // onClick(), not the MessageBean.
                        db.updateMessageUser(userInfo);
                    }else {
                        revertStatus(vr);
                    }
                } catch (JSONException e) {
                    revertStatus(vr);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                revertStatus(vr);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                revertStatus(vr);
            }
        });
    }

    /**
     * A click can only happen while both flags are 0, so clearing both flags restores the state
     * from before the click. Button labels are reset to their original text.
     */
    private void revertStatus(ViewHolderRevPhotoRequest vr) {
        // Clears the flags on userInfo and on the user held by messageBean, along with the status
        // string, so a later get() draws the row as undecided again.
        userInfo.setApproved(0);
        userInfo.setReject(0);
        messageBean.getMessageUser().setApproved(0);
        messageBean.getMessageUser().setReject(0);
        messageBean.setRequestAlbumStatus("0");
        vr.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
        vr.mButtonReject.setText(context.getResources().getString(R.string.Reject));
        vr.mButtonAccecpt.setEnabled(true);
        vr.mButtonReject.setEnabled(true);
    }

    /**
     * Static, so it holds no reference to the adapter. tag keeps its default of 0, meaning reject,
     * unless get() sets it to 1.
     */
    private static class ButtonTag {
        public ViewHolderRevPhotoRequest viewHolder = null;
        public int tag = 0;
    }
}
