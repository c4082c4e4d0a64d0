/*
 * Shows a full-screen dialog announcing a match with another user, with both users' avatars. While
 * it is being built, it creates a MessageUser from the matched profile and stores it through
 * DBDao. The profile button passes that same object in a bundle to the "MessageChat" page and
 * closes the dialog. The cancel button only closes it.
 */
package com.ralrofen.sociality.letsmeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;

public class LetsMeetMatchDialog extends Dialog implements View.OnClickListener {
    private TextView mTitle_tv;
    private ImageView mMyHeader;
    private ImageView mUserHeader;
    private TextView mUserProfileBtn;
    private TextView mCancelBtn;
    private UserProfileItemBean userProfileItemBean;
    private MessageUser messageUser;

    /**
     * The layout must be set before initView, because initView looks up every view in it and reads
     * userProfileItemBean, so the field is assigned first.
     */
    public LetsMeetMatchDialog(Context context, UserProfileItemBean userProfileItemBean) {
        super(context, R.style.fullscreen_dialog);
        setContentView(R.layout.dialog_its_match);
        this.userProfileItemBean=userProfileItemBean;
        initView();

    }

    private void initView() {
        mTitle_tv = (TextView) findViewById(R.id.match_title_tv);
        String matchstr = getContext().getString(R.string.LetsMeet_Match_Success);
        mTitle_tv.setText(matchstr);
        mMyHeader = (ImageView) findViewById(R.id.user_header);
        mUserHeader = (ImageView) findViewById(R.id.my_header);
        UserBaseInfoManager.setUserHeader(mUserHeader, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),userProfileItemBean.getUsr_id());
        UserBaseInfoManager.setHeader(mMyHeader,false);
        mUserProfileBtn = (TextView) findViewById(R.id.user_profile_btn);
        mCancelBtn = (TextView) findViewById(R.id.cancel);
        mUserProfileBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // Runs during construction, so messageUser is set before either button can be clicked;
        // onClick relies on this.
        saveMessageUser();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both buttons call cancel, so the dialog closes whichever one is tapped; the profile
        // button first opens the chat page with the stored user.
        if (i == R.id.user_profile_btn) {
            // open the chat with the matched user
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageUser", messageUser);
            ActivityUtils.openPage(getContext(), "MessageChat", bundle);
            this.cancel();
        } else if (i == R.id.cancel) {
            this.cancel();
        }

    }

    /**
     * Each call builds a new MessageUser, replaces the field and hands it to addMessageUser again.
     */
    public void saveMessageUser() {
        messageUser = new MessageUser();
        messageUser.setUsername(userProfileItemBean.getUsername());
        messageUser.setUserid(userProfileItemBean.getUsr_id());
        // Gender is converted to a string by concatenating it with an empty string, whatever its
        // numeric or object type.
        messageUser.setGender("" + userProfileItemBean.getGender());
        // can_reply depends on the signed-in user from CacheUtils, not on the matched profile: 1
        // when that user is golden, otherwise 0.
        int can_reply=0;
        if(CacheUtils.getInstance().getUserBean().isGolden()){
            can_reply=1;
        }
        messageUser.setCan_reply(can_reply);
        // Without a picture, the photo is left unset on the MessageUser.
        if (userProfileItemBean.getPicture() != null)
            messageUser.setPhoto(userProfileItemBean.getPicture().getPicture());
        messageUser.setBlock(Integer.parseInt(userProfileItemBean.isBlocked() ? "0" : "1"));
        DBDao dbDao = new DBDao(getContext());
        dbDao.addMessageUser(messageUser);
    }
}
