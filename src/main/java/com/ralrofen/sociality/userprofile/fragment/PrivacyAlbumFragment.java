/*
 * Shows another user's private album and lets a golden member ask for access to it. viewCreated
 * reads the profile item from the arguments, applies any locally cached "request sent" state, then
 * fetches the full profile. The response chooses between three views: the unlocked album, handed
 * to the base class through initParams; a locked preview strip with a request button; or a
 * no-photo notice. Pressing the button checks the cached current user for golden status, may offer
 * an unblock step first, and then sends the access request, whose outcome updates the cache and
 * the button. The three request handles are cancelled in onDestroy.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.am.utility.utils.ToastHelper;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.dialog.OpenProfileDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.albumbase.AlbumBaseFragment;

public class PrivacyAlbumFragment extends AlbumBaseFragment {

    /**
     * Key under which a per-user ACache stores "1" once an access request has succeeded, so the
     * sent state is shown again when the screen is reopened.
     */
    private static final String REQUESTED_PRIVATE_ALBUM_STATUS = "requested_private_album_status";

    @BindViewById(id = "rlError")
    private RelativeLayout rlError;
    @BindViewById(id = "tvError")
    private TextView tvError;
    @BindViewById(id = "flPrivatePicAlbum")
    private FrameLayout flPrivatePicAlbum;
    @BindViewById(id = "lnlPrivatePicAlbum")
    private LinearLayout lnlPrivatePicAlbum;
    @BindViewById(id = "btnRequestAccess")
    private Button btnRequestAccess;

    private HttpHelper httpHelper;
    /**
     * Request handles are kept in fields so onDestroy can cancel them.
     */
    private HttpHandler requestPrivateAlbum;
    private HttpHandler requestUserProfile;

    private UserProfileBean userProfileBean;
    /**
     * Copied from the latest profile response; requestAccess uses it to decide whether to show the
     * blocked dialog first, and a successful unblock sets it back to false.
     */
    private boolean isBlocked = false;
    private HttpHandler un_blockRequest;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; the item then
     * comes from the restored arguments.
     */
    public PrivacyAlbumFragment() {
    }

    /**
     * The item is put in the arguments bundle rather than a field, so it survives recreation and
     * is read back in viewCreated.
     */
    public PrivacyAlbumFragment(UserProfileItemBean userProfileItemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile_item", userProfileItemBean);
        this.setArguments(bundle);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_privacy_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        this.httpHelper = new HttpHelper();
        // When the argument is missing, the UI is not initialised and no request is made.
        userProfileItemBean = (UserProfileItemBean) this.getArguments().getSerializable("user_profile_item");
        if (userProfileItemBean != null) {
            initUI();
            setAlbumDrawable(R.drawable.user_profile_album_private);
            httpRequestUserProfile();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The cache is keyed by the viewed user's id; only the value "1" changes the button, and
        // an absent entry or any other value leaves the default UI.
        String requestedStatus = ACache.get(mContext, userProfileItemBean.getUsr_id()).getAsString(REQUESTED_PRIVATE_ALBUM_STATUS);
        if (!TextUtils.isEmpty(requestedStatus)) {
            //是否已请求过查看用户相册
            if (requestedStatus.equals("1")) {
                btnRequestAccess.setEnabled(false);
                tvError.setVisibility(View.INVISIBLE);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
            }
        }
    }

    private void httpRequestUserProfile() {
        requestUserProfile = RequestHelper.requestUserProfile(httpHelper, userProfileItemBean.getUsr_id(), new CustomRequestCallBack(this.getActivity()) {
            @Override
            public void onSuccess(String responseInfo) {
                // The response is ignored unless mActivity is set; the list is cleared before the
                // isAdded check, so it is emptied even when nothing else is updated.
                if(mActivity!=null){
                    listView.clear();
                    if (isAdded()) {
                        userProfileBean = JSONObject.parseObject(responseInfo, UserProfileBean.class);

                        //被请求用户block标记
                        isBlocked = userProfileBean.getStatus().getIsBlocked().equals("1");
                        listPictures = userProfileBean.getPrivate_pictures();
                        // Approval "0" means access is not granted yet: a locked preview is shown
                        // if private pictures exist, otherwise the no-photo notice. Any other
                        // value is treated as granted.
                        if (userProfileBean.getStatus().getRequested_private_album_approved().equals("0")) {
                            int numPicture = listPictures.size();
                            if (numPicture > 0) {
                                initPrivateAlbum();
                                if (userProfileBean.getStatus().getRequsted_private_album().equals("1")) { // 0-无此权限 1-请求中
                                    // A pending request leaves the button disabled, so the same
                                    // request cannot be sent twice.
                                    btnRequestAccess.setEnabled(false);
                                    tvError.setVisibility(View.INVISIBLE);
                                    btnRequestAccess.setText(R.string.Request_sent);
                                    btnRequestAccess.setVisibility(View.VISIBLE);
                                } else {
                                    btnRequestAccess.setEnabled(true);
                                    btnRequestAccess.setText(R.string.Request_Access);
                                    btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Golden status is read from the cached current user
                                            // at click time, not from this profile response; a
                                            // non-golden user gets the upgrade dialog and no
                                            // request is sent.
                                            UserBean userBean= CacheUtils.getInstance().getUserBean();
                                            boolean isGolden=userBean.isGolden();
                                            if(isGolden){
                                                requestAccess();
                                            }else{
                                                GoldenUpgradeDialog dialog = new GoldenUpgradeDialog(getContext());
                                                dialog.show();
                                            }
                                        }
                                    });
                                    btnRequestAccess.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // With no private pictures, the album content, preview strip and
                                // button are hidden, and only the no-photo text is visible.
                                rlAlbumContent.setVisibility(View.GONE);
                                rlError.setVisibility(View.VISIBLE);
                                flPrivatePicAlbum.setVisibility(View.INVISIBLE);
                                btnRequestAccess.setVisibility(View.GONE);
                                tvError.setText(mActivity.getResources().getString(R.string.NO_PHOTO));
                            }
                        } else { // 已经授权
                            // On the granted path the error area is hidden and the full album is
                            // built by initParams.
                            rlError.setVisibility(View.GONE);
                            rlAlbumContent.setVisibility(View.VISIBLE);
                            initParams();
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }

    private void initPrivateAlbum() {
        // While the album is locked, the album content stays hidden and the error area holding the
        // preview strip is shown.
        rlAlbumContent.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        final LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        //主线程延时100ms执行
        BaseApplication.getHandler().postDelayed(new Runnable() {
            public void run() {
                // The width is read inside the delayed task because a view reports a width of 0
                // until it has been laid out.
                int horizontal_scrollview_height = lnlPrivatePicAlbum.getWidth();
                // For a strip 640 px wide: margin = 640/4/16 = 10 and item width = (640 - 10*8)/4
                // = 140, so four items with margins on both sides take 4*(140+20) = 640. Integer
                // division can leave a few spare pixels at other widths.
                int marginSpace = horizontal_scrollview_height / 4 / 16;
                int item_width = (horizontal_scrollview_height - marginSpace * 8) / 4;
                // At most four private pictures are previewed, even when more exist.
                int maxSize = userProfileBean.getPrivate_pictures().size() > 4 ? 4 : userProfileBean.getPrivate_pictures().size();
                for (int i = 0; i < maxSize; i++) {
                    View view = mLayoutInflater.inflate(R.layout.item_userprofile_private_album, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, item_width);
                    params.setMargins(marginSpace, marginSpace, marginSpace, marginSpace);
                    view.setLayoutParams(params);
                    UserBaseInfoManager.setNormalPicture(view.findViewById(R.id.imageview_content),(PictureBean) userProfileBean.getPrivate_pictures().get
                            (i),false,true);
                    lnlPrivatePicAlbum.addView(view);
                    if(userProfileBean.getPrivate_pictures().size()==0){
                        LayoutInflater.from(mActivity).inflate(R.layout.myprofile_photos_private_tips,lnlPrivatePicAlbum);
                    }
                }
            }
        }, 100);
    }

    private void requestAccess() {
        // When the profile is flagged as blocked, a dialog comes first. Cancel does nothing;
        // confirming sends the access request and then an unblock call for the account's user id.
        if (isBlocked) {
            new CustomAlertDialog(mActivity).builder()
                    .setTitle(R.string.Request_privacy_but_blocked)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton(R.string.Request_Access, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("ViewPrivatePhotoStep2");
                    requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
                    // The button is disabled and marked as sent right away, before the server
                    // replies; the error and failure callbacks in requestPrivateAlbumAccess undo
                    // this.
                    tvError.setVisibility(View.INVISIBLE);
                    btnRequestAccess.setEnabled(false);
                    btnRequestAccess.setText(R.string.Request_sent);
                    btnRequestAccess.setTextColor(getResources().getColor(R.color.text_common));
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            // Same steps as the dialog's confirm action, but without the dialog and without the
            // unblock call.
            FlurryAgent.logEvent("ViewPrivatePhotoStep2");
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.INVISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setTextColor(getResources().getColor(R.color.text_common));
        }
    }

    private void requestPrivateAlbumAccess(final String userId) {
        requestPrivateAlbum = RequestHelper.requestPrivateAlbum(httpHelper, userId, new CustomRequestCallBack(getActivity()) {

            @Override
            public void onSuccess(String responseInfo) {
                // Only a successful response records the sent state, both in the per-user cache
                // read by initUI and in the in-memory status.
                ACache.get(mContext, userId).put(REQUESTED_PRIVATE_ALBUM_STATUS, "1");
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // UI work is skipped when the fragment no longer has a context.
                if (getContext() == null) return;
                // Error code "200" opens the profile dialog. When it is dismissed with isOpen set,
                // requestAccess runs again.
                if ("200".equals(errorBean.getErrcode())) {
                    OpenProfileDialog opd = new OpenProfileDialog(mContext);
                    opd.setOpenProfileListener(new OpenProfileDialog.OpenProfileListener() {
                        @Override
                        public void onDialogDismiss(boolean isOpen, Dialog dialog) {
                            if (isOpen) {
                                requestAccess();
                            }
                        }
                    });
                    opd.show();
                } else {
                    ToastHelper.showToast(getContext(), R.string.user_profile_fail_request);
                }
                // After any error, including the "200" case right after the dialog is shown, the
                // button goes back to its enabled "Request Access" state with white text, so the
                // user can try again.
                btnRequestAccess.setText(R.string.Request_Access);
                btnRequestAccess.setEnabled(true);
                btnRequestAccess.setTextColor(getResources().getColor(R.color.white));
                tvError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The superclass handling runs first, then the same reset as onError follows,
                // always with the failure toast.
                super.onFailure(error, msg);
                if (getContext() == null) return;
                ToastHelper.showToast(getContext(), R.string.user_profile_fail_request);
                btnRequestAccess.setText(R.string.Request_Access);
                btnRequestAccess.setEnabled(true);
                btnRequestAccess.setTextColor(getResources().getColor(R.color.white));
                tvError.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle stays null until its request has been started, hence the null checks before
        // cancelling.
        if (requestPrivateAlbum != null) {
            requestPrivateAlbum.cancel();
        }
        if (requestUserProfile != null) {
            requestUserProfile.cancel();
        }
        if (un_blockRequest != null) {
            un_blockRequest.cancel();
        }
    }

    private void unBlock(String usrId) {
        // The profile's stored blocked flag is checked again before the call; on success, both
        // that flag and isBlocked are cleared, so a later requestAccess skips the blocked dialog.
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            un_blockRequest = RequestHelper.block(httpHelper, "un_block", usrId, new CustomRequestCallBack(getActivity()) {

                @Override
                public void onSuccess(String responseInfo) {
                    Utils.showToast(getActivity(), getResources().getString(R.string.unblock_success));
                    userProfileBean.getStatus().setIsBlocked("0");
                    isBlocked = false;
                }

                @Override
                public void onError(ErrorBean errorBean) {
                }
            });
        }
    }

    @Override
    public void initParams() {
        // Once access is granted, the base class should work on the private pictures, so
        // listPictures is set before super.initParams runs.
        listPictures = userProfileBean.getPrivate_pictures();
        super.initParams();
    }

    @Override
    public View getAlbumItemView() {
        // Inflated without a parent, so the layout parameters on the XML root are not applied at
        // this point.
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_taurus, null);
    }
}
