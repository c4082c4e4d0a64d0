/*
 * Lists private-album access requests from a LinkedList of CommonArrayBean, kept with pending rows
 * (approved 0) first and approved rows after. onBindViewHolder fills an AccessItemHolder and wires
 * three actions. Accept sends approval 1, moves the bean to the end as approved, records the
 * approval in DBDao and lowers the cached notice count. Long press asks for confirmation, removes
 * and re-sorts the row, sends approval 0, and re-adds the row on error. A plain tap opens the
 * UserProfile page. The list passed in is changed in place, so its holder sees every change.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.widget.DeleteDialog;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;

import java.util.LinkedList;

public class AccessPhotoAdapter extends RecyclerView.Adapter<AccessItemHolder> {


    /**
     * Sent as the "from" extra when a row opens the UserProfile page.
     */
    private final static int PROFILE_FROM_PROFILE = 1;

    Context mContext;
    LayoutInflater mLayoutInflater;
    LinkedList<CommonArrayBean> mListBean;
    /**
     * A single helper shared by every accept and reject request this adapter sends.
     */
    HttpHelper httpHelper = new HttpHelper();
    /**
     * After each bind this holds the approved value of the row bound last.
     */
    int aprovedID = 0;
    /**
     * Set when row 0 is pending and cleared at the first approved row. The Authorised header is
     * placed by comparing each row with the row before it, so it does not depend on the order in
     * which rows are bound.
     */
    boolean isAccessRequest = false;
    /**
     * The list is kept by reference, so later removals, additions and sorts act on the caller's
     * list.
     */
    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> listBean) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mListBean = listBean;
    }

    @Override
    public AccessItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_access_photo,parent,false);
        AccessItemHolder accessItemHolder = new AccessItemHolder(rootView);
        return accessItemHolder;
    }

    @Override
    public void onBindViewHolder(final AccessItemHolder holder, final int position) {

        final CommonArrayBean bean = mListBean.get(position);

        //设置是否是Request Access
        if (position == 0 && bean.getApproved() == 0) {
            isAccessRequest = true;
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Request_Access);
        } else if (position == 0 && bean.getApproved() == 1) {
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else if(mListBean.get(position - 1).getApproved() == 0 && bean.getApproved() == 1){
            isAccessRequest = false;
            aprovedID = position;
            holder.mTextViewSubTitle.setVisibility(View.VISIBLE);
            holder.mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else{
            holder.mTextViewSubTitle.setVisibility(View.GONE);
        }
        aprovedID = bean.getApproved();

        UserBaseInfoManager.setUserHeader(holder.mImageViewAvatar, bean.getGender(), bean.getPicture(), bean.getUsr_id());
        //设置名字
        holder.mTextViewUsername.setText(bean.getUsername());
        //设置是否收入认证
        if ((mContext.getResources().getBoolean(R.bool.app_is_mm)) && bean.getIncome_verify().equals("1")) {
            holder.mImageViewLevel.setVisibility(View.VISIBLE);
        } else {
            holder.mImageViewLevel.setVisibility(View.GONE);
        }

        //设置年龄和地址
        String tempRegion = "";
        // Unlike AccessItem, only the city or the state is shown, without the country. City null
        // with state "S" gives "S", shown as, for instance, "30· S".
        if (bean.getCity() == null) {
            if (bean.getState() == null) {
                tempRegion = "";//could be empty
            } else {
                tempRegion = bean.getState();
            }
        } else {
            tempRegion = bean.getCity();
        }


        holder.mAcceptBtn.setEnabled(true);
        //设置接受按钮点击事件
        holder.mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled until the response arrives so repeated taps send no duplicate
                // approvals. Both error paths re-enable it.
                v.setEnabled(false);
                RequestHelper.approvePrivateAlbumRequest(httpHelper, bean.getUsr_id(), 1, new CustomRequestCallBack(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        // Moves the entry to the end of the list, after the pending requests, with
                        // approved set to 1. The entry is the one bound to this row.
                        CommonArrayBean data = bean;
                        // Removing and re-adding appends the bean at the end of the list, behind
                        // all pending rows.
                        mListBean.remove(bean);
                        data.setApproved(1);
                        mListBean.add(data);
                        notifyDataSetChanged();
                        // A MessageUser record is created first when none exists, so the update
                        // always has a row to mark as approved.
                        DBDao dao = new DBDao(mContext);
                        MessageUser messageUser = dao.getMessageUser(bean.getUsr_id());
                        if (messageUser == null) {
                            messageUser = new MessageUser();
                            messageUser.setUserid(bean.getUsr_id());
                            dao.addMessageUser(messageUser);
                        }
                        messageUser.setApproved(1);
                        dao.updateMessageUser(messageUser);
                        notifyDataSetChanged();
                        BaseApplication.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        v.setEnabled(true);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The base callback handles the failure before the button is re-enabled.
                        super.onFailure(error, msg);
                        v.setEnabled(true);
                    }
                });
            }
        });


        if (bean.getApproved() != 1) {
            holder.mAcceptBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mAcceptBtn.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            holder.mTextViewAge.setText(mContext.getString(R.string.profile_hidden));
        } else {
            holder.mTextViewAge.setText(bean.getAge() + "· " + tempRegion);
        }

        if (!TextUtils.isEmpty(bean.getSent_date())) {
            //显示请求日期
            holder.mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + bean.getSent_date().substring(0, 5));
        } else {
            holder.mTextViewPhotoNum.setText("");
        }

        // The disability value is turned into a string key for MustacheManager. An empty result
        // falls back to the default living-with text.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && (bean.getDisability() != null)) {
            holder.mRelativeLayoutLivingWith.setVisibility(View.VISIBLE);

            String livingWith = MustacheManager.getInstance().getDisability().getData(bean.getDisability() + "", 1);
            if (TextUtils.isEmpty(livingWith)) {
                livingWith = mContext.getResources().getString(R.string.browse_default_living_with_value);
            }
            holder.mTextViewLivingWith.setText(mContext.getString(R.string.Living_With_T) + " " + livingWith);

        } else {
            holder.mRelativeLayoutLivingWith.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The list is read at the captured position when the tap happens, so it opens
                // whichever bean holds that index at that moment.
                bundle.putSerializable("user_profile", mListBean.get(position));
                bundle.putInt("from", PROFILE_FROM_PROFILE);
                ActivityUtils.openPage(mContext, "UserProfile", bundle);
            }
        });

        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bean is captured before the dialog shows, so the later remove and any re-add
                // act on this exact object.
                final CommonArrayBean data = mListBean.get(position);

                final DeleteDialog deleteDialog = new DeleteDialog(mContext,R.string.This_access_request_will_be_deleted);
                deleteDialog.setOnConfirmClickExtendListener(new DeleteDialog.onClickExtendListener() {
                    @Override
                    public void onClickExtend() {
                        // Deletion is optimistic. The row is removed and the list re-sorted before
                        // the reject request (approved 0) is sent; the count is lowered on success.
                        deleteDialog.cancel();
                        mListBean.remove(data);
                        // Keeps AccessItem's shared positionNo aligned when a row above it
                        // disappears. For example, deleting position 1 while positionNo is 4 makes
                        // it 3.
                        if(position < AccessItem.getPositionNo()){
                            AccessItem.setPositionNo(AccessItem.getPositionNo()-1);
                        }
                        // Re-sorting keeps pending rows ahead of approved ones before the list is
                        // redrawn.
                        SortingBlist(mListBean);
                        notifyDataSetChanged();
                        RequestHelper.approvePrivateAlbumRequest(httpHelper, "" + data.getUsr_id(), 0, new CustomRequestCallBack(mContext) {
                            @Override
                            public void onSuccess(String result) {
                                DBDao dao = new DBDao(mContext);
                                MessageUser messageUser = dao.getMessageUser(data.getUsr_id());
                                if (messageUser != null) {
                                    messageUser.setReject(1);
                                    dao.updateMessageUser(messageUser);
                                }
                                BaseApplication.getInstance().cache_noticeBean.reducePrivateAlbumCount();
                                NewInfoBean.getInstance().enhanceRequested_private_album_count();
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                // The bean is appended at the end, not put back at its old index,
                                // and the list is not re-sorted here.
                                mListBean.add(data);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                super.onFailure(error, msg);
                                mListBean.add(data);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                deleteDialog.show();
                //拦截事件
                return true;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default value, so every row uses one view type and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * Does a stable partition in place. Rows with approved 0 come first and all others follow,
     * each group keeping its order. A(1), B(0), C(1), D(0) becomes B, D, A, C. The same list
     * object is returned.
     */
    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean> Data){
        LinkedList<CommonArrayBean> data1 = new LinkedList<CommonArrayBean>();
        LinkedList<CommonArrayBean> data2 = new LinkedList<CommonArrayBean>();
        for(int i = 0; i<Data.size(); i++){
            if (Data.get(i).getApproved() == 0) {
                data1.add(Data.get(i));
            }else{
                data2.add(Data.get(i));
            }
        }
        Data.clear();
        Data.addAll(data1);
        Data.addAll(data2);
        return Data;
    }
}
