/*
 * A swipeable card that shows one user profile and turns a horizontal drag into a like or a pass.
 * Touches go through a GestureDetector, and the class listens to its own gestures: drags move,
 * tilt and fade overlays on the card, while a release or fling past a threshold throws it out.
 * Before the throw it may first show an open-profile dialog or a pass confirmation. The throw
 * sends the choice to the server, merged with earlier failed uploads kept in preferences, and then
 * plays a translate animation after which the card removes itself. The code casts the parent to
 * LetsMeetFrameLayoutView and reaches back into it for matches, child count and dialog flags.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetChoosePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetGameUploadCachePreferences;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.dialog.LetsmeetOpenProfileDialog;
import com.ralrofen.sociality.letsmeet.fragment.FullImageDialogFragment;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringFormatUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own gesture listener, animation listener and open-profile dialog listener, so
 * every callback path ends up back in startAnimation or a snap back to the origin.
 */
public class LetsMeetMoveView extends FrameLayout implements GestureDetector.OnGestureListener ,Animation.AnimationListener,LetsmeetOpenProfileDialog.LetsmeetOpenProfileListener{
    private Context mContext;
    /**
     * LEFT and RIGHT are the status values startAnimation accepts; calAnimationValue maps a
     * positive drag to 1 (RIGHT) and anything else to -1 (LEFT).
     */
    public static final int LEFT = -1;
    private static final int MIDDLE = 0;
    public static final int RIGHT = 1;
    private float mStartX = 0;
    private float mStartY = 0;
    /**
     * Set by onFling and onSingleTapUp, which the detector calls during ACTION_UP before
     * onTouchEvent checks this flag, so the release is handled once; onDown resets it.
     */
    private boolean mIsFinalUp = false;
    /**
     * True from onAnimationStart to onAnimationEnd; while set, onTouchEvent skips the detector and
     * still reports events as consumed.
     */
    private boolean mIsAnim = false;
    /**
     * When false, onDown returns false, so the view does not take the rest of that gesture;
     * startAnimation clears it once a throw begins.
     */
    public boolean mIsEnableSlide = false;
    /**
     * When true, a LEFT throw first asks for confirmation; setNoConfireDialog clears it.
     */
    public  boolean mIsDialog = false;
    private GestureDetector mGestureDetector = null;
    private Matrix mMatrix = null;
    private UserProfileItemBean userprofileBean;
    /**
     * Only stored from the constructor and returned by its getter.
     */
    private UserProfileItemBean previousProfileBean=null;
    private MustacheManager mMustacheManager =  MustacheManager.getInstance();
    /**
     * Only read and written through getDirection and setDirection.
     */
    private int direction = MIDDLE;
    private View matchView,leftPassView,rightPassView;

    /**
     * 200 density-independent pixels per second in screen pixels; at density 3 a fling must reach
     * 600 px/s.
     */
    private final float FLING_MIN_VELOCITY = 200 * ScreenUtils.getDensity(BaseApplication.getInstance());
    /**
     * A quarter of the screen width; on a 1080 px screen a drag of 270 px or more counts as a
     * throw and gives full overlay alpha and full tilt.
     */
    private final float FLING_MIN_DISTANCE_X = ScreenUtils.getScreenWidth(getContext())/4f;
    private final float FLING_MIN_DISTANCE_Y = ScreenUtils.getScreenHeight(getContext())/4f;
    /**
     * Full screen width, used by calAnimationValue to scale the throw duration.
     */
    private final float FLING_ALL_DISTANCE_X = ScreenUtils.getScreenWidth(getContext());
    /**
     * Tilt in degrees reached when the drag hits FLING_MIN_DISTANCE_X.
     */
    private final float FLING_MAX_DEGREE = 30;
    private View mHeaderView;

    Map<String,String> mLogMap = null;

    public UserProfileItemBean getUserprofileBean() {
        return userprofileBean;
    }

    public UserProfileItemBean getPreviousProfileBean() {
        return previousProfileBean;
    }

    public void setUserprofileBean(UserProfileItemBean userprofileBean) {
        this.userprofileBean = userprofileBean;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 重新加载头像
     */
    public void reLoadHead(){
        //第一张头像需要重新加载
        String statusStr = (String)mHeaderView.getTag();
        // The header's tag must be a numeric string when present; a null tag skips the reload, and
        // only status 0 draws the picture again.
        if(statusStr!=null) {
            int status = Integer.parseInt(statusStr);
            if (status == 0) {
                UserBaseInfoManager.setLetmeetCardView(mHeaderView, userprofileBean.getGender(), userprofileBean.getPicture());
            }
        }
    }
    /**
     * The profile bean must be non-null, because initView reads its fields at once.
     */
    public LetsMeetMoveView(Context context,UserProfileItemBean bean,UserProfileItemBean preBean) {
        super(context);
        mContext = context;
        userprofileBean = bean;
        previousProfileBean = preBean;
        initView(mContext);
    }

    TextView mTextViewAgeGender;
    TextView mTextViewBasicInfo;
    TextView mTextViewRegion;
    /**
     * With a non-null root, inflate attaches the layout to this view and returns the root, so
     * matchView is this card itself. Every lookup below runs on the card's own children.
     */
    private void initView(Context context) {
        mMatrix = new Matrix();
        mMatrix.setRotate(60f);
        mGestureDetector = new GestureDetector(context, this);
        // One boolean resource chooses the layout, and the same flag gates the body, height and
        // income line further down.
        if(getResources().getBoolean(R.bool.app_is_mm)) {
            matchView = LayoutInflater.from(context).inflate(R.layout.lets_meet_move_view_mm, this);
        }else {
            matchView = LayoutInflater.from(context).inflate(R.layout.lets_meet_move_view_new, this);
        }
        leftPassView = matchView.findViewById(R.id.pass_left);
        rightPassView = matchView.findViewById(R.id.pass_right);
        leftPassView.setAlpha(0);
        rightPassView.setAlpha(0);
        mHeaderView = matchView.findViewById(R.id.item_header);
        UserBaseInfoManager.setLetmeetCardView(mHeaderView,userprofileBean.getGender(), userprofileBean.getPicture());
        mTextViewAgeGender=((TextView)matchView.findViewById(R.id.textview_age_gender));
        // Shows age, then the gender code mapped to text by the mustache gender table.
        mTextViewAgeGender.setText(userprofileBean.getAge() + ", " + MustacheManager.getInstance().getGender().getData(userprofileBean.getGender()));
        mTextViewBasicInfo=((TextView)matchView.findViewById(R.id.textview_basic_info));
        if(getResources().getBoolean(R.bool.app_is_mm)) {
            // For female profiles, the line is hidden when the body is empty or "32" and the
            // height is empty or "-47". A missing body alone or a missing height alone still shows
            // the line.
            if (MustacheManager.getInstance().getGender().isFemale(userprofileBean.getGender())) {

                //-47 表示没有传的默认值
                //过滤32
                if ((TextUtils.isEmpty(userprofileBean.getBody())||"32".equals(userprofileBean.getBody())) && (!StringUtils.isNotEmpty(userprofileBean.getHeight()) || "-47".equals(userprofileBean.getHeight()))) {
                    mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                    findViewById(R.id.linearLayout_basic_info).setVisibility(View.GONE);
                } else {
                    mTextViewBasicInfo.setVisibility(View.VISIBLE);
                    // Joins body and height text as "body(height)". Say the mapped body is "Slim"
                    // and the height is "170cm": the line reads "Slim(170cm)". With empty height
                    // text it reads only "Slim".
                    String strBody = mMustacheManager.getBodyType().getData(userprofileBean.getBody(), 2);
                    String strHeight = mMustacheManager.getHeight().getData(userprofileBean.getHeight());
                    if(!TextUtils.isEmpty(strHeight)){
                        strBody = strBody+ "(" + strHeight + ")";
                    }
                    // Even after mapping, the line is hidden if the text is "-", empty or the
                    // mustache default placeholder string.
                    if(strBody.equals("-")||TextUtils.isEmpty(strBody)||strBody.equals(mContext.getResources().getString(R.string.mustache_data_default_value))){
                        mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                        findViewById(R.id.linearLayout_basic_info).setVisibility(View.GONE);
                    }else{
                        mTextViewBasicInfo.setText(strBody);
                    }
                }


            } else if (MustacheManager.getInstance().getGender().isMale(userprofileBean.getGender())) {
                // For male profiles the line shows income text. A profile that is neither female
                // nor male keeps whatever the layout shows by default.
                mTextViewBasicInfo.setVisibility(View.VISIBLE);
                String strIncome = new String();
                strIncome = mMustacheManager.getIncome().getData(userprofileBean.getIncome());
                String strHeight = mMustacheManager.getHeight().getData(userprofileBean.getHeight());
                // Stays 0 when the income string is null or not a number, so the income text is
                // kept in that case.
                int income_int = 0;
                try {
                    income_int = Integer.parseInt(userprofileBean.getIncome(), 10);

                } catch (Throwable e) {

                }
                // For the income codes -4 and 11, height text is shown in place of income.
                if (income_int == -4 || income_int == 11) {
                    strIncome = strHeight;
                }

                // A height of "-47" hides the line even when the income text itself is present.
                if(strIncome.equals("-")||"-47".equals(userprofileBean.getHeight())|| TextUtils.isEmpty(strIncome)||strIncome.equals(mContext.getResources().getString(R.string.mustache_data_default_value))) {
                    mTextViewBasicInfo.setVisibility(View.INVISIBLE);
                    findViewById(R.id.linearLayout_basic_info).setVisibility(View.GONE);
                }else{
                    mTextViewBasicInfo.setText(strIncome);
                }

            }
        }
        mTextViewRegion=((TextView) matchView.findViewById(R.id.textview_region));
        String city = userprofileBean.getCity();
        String state = userprofileBean.getState();
        String country = userprofileBean.getCountry();
        // The region line is built from country, state and city by the shared address formatter.
        String address = StringFormatUtils.getAddressString(country, state, city);
        mTextViewRegion.setText(address+"");


    }

    public void setLogMap(Map<String,String> map){
        mLogMap = map;
    }

    /**
     * Swallows all touches while the throw animation runs. Otherwise it feeds the detector and, on
     * a release not already handled by a fling or tap, decides between a throw and a snap back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOK = true;
        if (!mIsAnim) {
            isOK = mGestureDetector.onTouchEvent(event);
            if (!mIsFinalUp && event.getAction() == MotionEvent.ACTION_UP) {
                // A throw happens when either axis passes its quarter-screen threshold. On a 1080
                // px wide screen, translationX -300 gives 300 ≥ 270, so the card is thrown LEFT.
                if( Math.abs(getTranslationX()) >= FLING_MIN_DISTANCE_X ||  Math.abs(getTranslationY()) >= FLING_MIN_DISTANCE_Y) {
                    calAnimationValue(getTranslationX(), getTranslationY());
                }
                else
                {
                    // Setting X back to 0 also resets the tilt and hides both overlays, through
                    // the overridden setTranslationX.
                    setTranslationX(0);
                    setTranslationY(0);
                }
            }
        }
        return isOK;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returning false while sliding is disabled makes the detector report the down event as
     * unhandled, so this card ignores the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (!mIsEnableSlide)
        {
            return false;
        }
        mIsFinalUp = false;
        // Raw screen coordinates are used because the card itself moves under the finger, which
        // would shift view-relative coordinates.
        mStartX = e.getRawX();
        mStartY = e.getRawY();
        return true;
    }

    /**
     * Throws the card when the fling is fast enough or the card is already far enough out;
     * otherwise it snaps back.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Marks the release as handled so onTouchEvent does not evaluate the same ACTION_UP again.
        mIsFinalUp = true;
        float velocity_X = Math.abs(velocityX);
        float velocity_Y = Math.abs(velocityY);
        float distance_X = Math.abs(getTranslationX());
        float distance_Y = Math.abs(getTranslationY());

        // Takes the faster axis. At density 2 the limit is 400 px/s, so a 500 px/s flick throws
        // the card even after a 50 px drag. The direction still comes from translationX, not from
        // the fling velocity.
        float velocity = velocity_X > velocity_Y?velocity_X:velocity_Y;
        if(velocity >= FLING_MIN_VELOCITY || distance_X >=FLING_MIN_DISTANCE_X || distance_Y >=FLING_MIN_DISTANCE_Y){
            calAnimationValue(getTranslationX(), getTranslationY());
        }else{
            setTranslationX(0);
            setTranslationY(0);
        }
        return true;
    }

    /**
     * Scales the animation duration by how much of the throw is left. For a 1000 px card on a 1080
     * px screen, allX = 1040. A 300 px drag gives rate (1040-300)/1040 ≈ 0.71, so the duration is
     * about 640 ms instead of 900.
     */
    private void calAnimationValue(float distance_X, float distance_Y) {
        final int DURATION = 900;
        float allX = (getWidth()+FLING_ALL_DISTANCE_X)/2f;
        float distance = Math.abs(distance_X);
        float rate = (allX - distance)/allX;
        long duration = (long)(DURATION * rate);
        // The sign of the horizontal offset picks the side; zero or negative becomes -1 (LEFT), so
        // a purely vertical throw counts as a pass.
        startAnimation(distance_X > 0 ? 1 : -1, duration);
    }
    /**
     * Takes one of three paths: the open-profile dialog, the pass confirmation, or the actual
     * throw. Both dialogs store "status_duration" in a view tag, for example "-1_640", so the
     * throw can be replayed later with the same values. The parent must be a
     * LetsMeetFrameLayoutView or null, or the cast fails.
     */
    public void startAnimation(int status, long duration) {
        LetsMeetFrameLayoutView parent = (LetsMeetFrameLayoutView)getParent();
            // When the parent asks for the open-profile prompt, nothing is sent yet;
            // onDialogDismiss resumes or cancels the throw.
            if(parent!=null&&parent.isNeedOpenProfile()) {
                LetsmeetOpenProfileDialog letsmeetNewComerDialog = new LetsmeetOpenProfileDialog(mContext);
                letsmeetNewComerDialog.mButton.setTag(status+"_"+duration);
                letsmeetNewComerDialog.setOpenProfileListener(this);
                letsmeetNewComerDialog.setCancelable(true);
                letsmeetNewComerDialog.setCanceledOnTouchOutside(true);
                letsmeetNewComerDialog.show();
            }else {
            // A LEFT throw with mIsDialog set waits for the user. A RIGHT throw, or any throw once
            // the flag is cleared, goes straight on.
            if(mIsDialog&&status==LEFT) {
                confirmDialog = new CustomAlertDialog(mContext).builder();
                confirmDialog.getAlertDialogTitle().setTag(status + "_" + duration);
                confirmDialog.setMsg(R.string.Drag_left_dilike_confirm).setNegativeButton(R.string.Cancel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel still switches the confirmation off for later passes, then
                        // returns the card to the middle.
                        setNoConfireDialog();
                        setTranslationX(0);
                        setTranslationY(0);
                    }
                }).setPositiveButton(R.string.Drag_left_Btn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setNoConfireDialog clears mIsDialog first, so the recursive
                        // startAnimation below takes the throw path instead of opening this dialog
                        // again.
                        setNoConfireDialog();
                        String[] tag = ((String)confirmDialog.getAlertDialogTitle().getTag()).split("_");
                        confirmDialog.dismiss();
                        startAnimation(Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
                    }
                }).show();
            }else {
            // Blocks new gestures on this card while it leaves; the card is removed when the
            // animation ends.
            mIsEnableSlide = false;
            // Offsets are fractions of the card's own size: LEFT moves one width left and one
            // height up, RIGHT one width right and one height up. Any other status leaves both at
            // 0 and sends no request, but the animation still runs and removes the card.
            float lX = 0, lY = 0;
            if (status == LEFT) {
                rightPassView.setAlpha(1);
                leftPassView.setAlpha(0);
                sendHttpDislike(userprofileBean);
                lX = -1;
                lY = -1;
                EventBus.getDefault().post(new LetsMeetMenuEvent(false, true) );

            } else if (status == RIGHT) {
                leftPassView.setAlpha(1);
                rightPassView.setAlpha(0);
                sendHttpLike(userprofileBean);
                lX = 1;
                lY = -1;
                EventBus.getDefault().post(new LetsMeetMenuEvent(false, false) );
            }
            // Because of RELATIVE_TO_SELF, the end point scales with the card size.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, lX,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, lY);
            // Fill-after keeps the card at its end position until onAnimationEnd clears the
            // animation and removes the view.
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            translateAnimation.setZAdjustment(TranslateAnimation.ZORDER_TOP);
            translateAnimation.setDuration(duration);
            // This listener sets mIsAnim on start and removes the card on end.
            translateAnimation.setAnimationListener(this);
            startAnimation(translateAnimation);
        }
        }
    }

    /**
     * 发送喜欢的对象到服务器
     * @param likeBean
     */
    private void sendHttpLike(UserProfileItemBean likeBean){
        // Merges cached likes that failed to upload with the current one into a comma-separated id
        // list. Cached [A, B] plus the current C gives "A,B,C".
        List<UserProfileItemBean> likeList;
        //读取失败的数据
        if(LetsMeetGameUploadCachePreferences.checkLikeNeedToHttp(getContext())){
            likeList = LetsMeetGameUploadCachePreferences.fetchLike(getContext());
        }else{
            likeList = new ArrayList<UserProfileItemBean>();
        }

        //添加喜欢的对象到喜欢请求
        if(likeBean!=null) {
            likeList.add(likeBean);
        }
        String likeResult = "";
        if(likeList.size()!=0){
            for(int i =0 ;i<likeList.size();i++){
                UserProfileItemBean data = likeList.get(i);
                if(data!=null) {
                    if (i == 0) {
                        likeResult = data.getUsr_id();
                    } else {
                        likeResult = likeResult + "," + data.getUsr_id();
                    }
                }
            }
        }
        // Cached failed passes ride along in the same request as dislikes.
        List dislikeList;
        if(LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())){
            dislikeList = LetsMeetGameUploadCachePreferences.fetchFailed(getContext());
        }else{
            dislikeList = new ArrayList<UserProfileItemBean>();
        }
        String disLikeResult = "";
        if(dislikeList.size()!=0) {
            for (int i = 0; i < dislikeList.size(); i++) {
                UserProfileItemBean data = (UserProfileItemBean)dislikeList.get(i);
                if (data != null) {
                    if (i == 0) {
                        disLikeResult = data.getUsr_id();
                    } else {
                        disLikeResult = disLikeResult + "," + data.getUsr_id();
                    }
                }
            }
        }
        // The parent is captured now because the callback can arrive after onAnimationEnd has
        // removed this view, when getParent would give null.
        final LetsMeetFrameLayoutView parentView = (LetsMeetFrameLayoutView) getParent();
        HttpHelper httpHelper = new HttpHelper();
        final List<UserProfileItemBean> list = likeList;
        // One request carries both lists; the outcome decides which caches are cleared or
        // refilled.
        RequestHelper.meetAction(httpHelper,likeResult,disLikeResult,new CustomRequestCallBack(getContext()) {
            @Override
            public void onSuccess(String result) {
                // On success the upload cache is cleared, the card's profile is stamped with the
                // local time as "yyyy-MM-dd HH:mm:ss" and stored as a choice, and a non-empty
                // response goes to the parent's meetMatches.
                LetsMeetGameUploadCachePreferences.clear(getContext());
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String mDateTime = formatter.format(date);
                userprofileBean.setAdded_date(mDateTime);
                LetsMeetChoosePreferences.store(getContext(), userprofileBean);
                if (!TextUtils.isEmpty(result)) {
                    parentView.meetMatches(result);
                }
                // The cached passes were sent in this request, so their cache is cleared as well.
                LetsMeetGameUploadCachePreferences.clearFailed(mContext);
            }

            // On error or failure the whole like list, cached entries plus the current one, is
            // stored again for the next attempt; the failed-pass cache stays as it was.
            @Override
            public void onError(ErrorBean errorBean) {
                ToastHelper.showToast(mContext, R.string.request_failed);
                //处理如果发送失败，就缓存下来发给服务器。
                LetsMeetGameUploadCachePreferences.storeLike(getContext(), list);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                ToastHelper.showToast(mContext, R.string.request_failed);
                LetsMeetGameUploadCachePreferences.storeLike(getContext(),list);
            }
        });
    }

    /**
     * 发送跳过的对象到服务器
     * @param passBean
     */
    private void sendHttpDislike(UserProfileItemBean passBean){
        // Sends passes one request behind: the current pass is sent now only when this card is the
        // parent's last child.
        List<UserProfileItemBean> dislikeList;
        if(LetsMeetGameUploadCachePreferences.checkDislikeNeedToHttp(getContext())){
            dislikeList = LetsMeetGameUploadCachePreferences.fetchFailed(getContext());
        }else{
            dislikeList = new ArrayList<UserProfileItemBean>();
        }

        //添加下一个跳过的对象到列表
        int parentChildCount = ((LetsMeetFrameLayoutView) ((LetsMeetFrameLayoutView)getParent())).getChildCount();
        // Example: the parent holds 3 cards, the failed cache holds [A], and the user passes on B.
        // The request carries only "A", and on success the cache becomes [B], ready for the next
        // request.
        if(passBean!=null&&parentChildCount==1) {
            dislikeList.add(passBean);
        }

        RequestParams params = new RequestParams();
        String disLikeResult = "";
        if(dislikeList.size()!=0) {
            for (int i = 0; i < dislikeList.size(); i++) {
                UserProfileItemBean data = dislikeList.get(i);
                if (data != null) {
                    if (i == 0) {
                        disLikeResult = data.getUsr_id();
                    } else {
                        disLikeResult = disLikeResult + "," + data.getUsr_id();
                    }
                }
            }
        }

        final LetsMeetFrameLayoutView parentView = (LetsMeetFrameLayoutView)getParent();
        HttpHelper httpHelper = new HttpHelper();
        final List<UserProfileItemBean> list = dislikeList;
        // An empty like list, so only pass ids are sent.
        RequestHelper.meetAction(httpHelper,"",disLikeResult,new CustomRequestCallBack(getContext()) {
            @Override
            public void onSuccess(String result) {
                if(!TextUtils.isEmpty(result)) {
                    parentView.meetMatches(result);
                }
                // The list is reused for the cache. If this was not the last card it becomes just
                // the current pass, otherwise everything was sent and the cache is cleared.
                if(parentChildCount!=1){
                    list.clear();
                    list.add(passBean);
                    LetsMeetGameUploadCachePreferences.storeFailed(getContext(),list);
                }else{
                    LetsMeetGameUploadCachePreferences.clearFailed(mContext);
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastHelper.showToast(mContext, R.string.request_failed);
                //处理如果发送失败，就缓存下来发给服务器。
                if(parentChildCount!=1&&!list.contains(passBean)){
                    list.add(passBean);
                }
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(),list);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                ToastHelper.showToast(mContext, R.string.request_failed);
                if(parentChildCount!=1&&!list.contains(passBean)){
                    list.add(passBean);
                }
                LetsMeetGameUploadCachePreferences.storeFailed(getContext(),list);
            }
        });
    }

    /**
     * Ties tilt and overlay fade to the horizontal offset, so every drag, snap back and onScroll
     * update passes through here before super applies the value.
     */
    @Override
    public void setTranslationX(float translationX) {
        float showAlpha = 0.0f;
        float degree;
        // Dragging right fades in leftPassView in proportion to the distance. With a 270 px
        // threshold, 135 px gives alpha 0.5 and 15°; 270 px or more gives alpha 1 and 30°.
        if(translationX > 0) {
            float tempDistanceX = translationX;
            if(tempDistanceX >= FLING_MIN_DISTANCE_X) {
                showAlpha = 1f;
                degree = FLING_MAX_DEGREE;
            }
            else
            {
                showAlpha = tempDistanceX/FLING_MIN_DISTANCE_X;
                degree = FLING_MAX_DEGREE*tempDistanceX/FLING_MIN_DISTANCE_X;
            }
            leftPassView.setAlpha(showAlpha);
            rightPassView.setAlpha(0);

            setRotation(degree);
        }
        else if(translationX < 0) {
            float tempDistanceX = Math.abs(translationX);
            if(tempDistanceX >= FLING_MIN_DISTANCE_X) {
                showAlpha = 1f;
                degree = -FLING_MAX_DEGREE;
            }
            else
            {
                showAlpha = tempDistanceX/FLING_MIN_DISTANCE_X;
                // The signed offset keeps the tilt negative: -135 px gives -15° and alpha 0.5 on
                // rightPassView.
                degree = FLING_MAX_DEGREE*translationX/FLING_MIN_DISTANCE_X;
            }
            rightPassView.setAlpha(showAlpha);
            leftPassView.setAlpha(0);

            setRotation(degree);
        }
        else
        {
            leftPassView.setAlpha(0);
            rightPassView.setAlpha(0);
            setRotation(0);
        }

        // Must run last so the view's translation really changes; the override only adds the
        // visual side effects.
        super.setTranslationX(translationX);
    }

    /**
     * Computes its own deltas from raw points instead of the detector's distances, and adds them
     * to the current translation.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        float dx = e2.getRawX() - mStartX;
        float dy = e2.getRawY() - mStartY;
        float myDistanceX = dx + getTranslationX();
        float temDistanceY = dy + getTranslationY();
        // Downward movement is capped at 50 px, while upward movement has no limit. A card at 40
        // px dragged 20 px further down stops at 50.
        float myDistanceY = temDistanceY>50?50:temDistanceY;
        setTranslationX(myDistanceX);
        setTranslationY(myDistanceY);
        // Storing the latest raw point makes the next delta incremental.
        mStartX = e2.getRawX();
        mStartY = e2.getRawY();

        return true;
    }

    /**
     * A tap shows the full picture gallery starting at index 0; the context must be a
     * FragmentActivity.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mIsFinalUp = true;
        // Marks the release as handled, so onTouchEvent neither throws nor snaps the card back.
        FullImageDialogFragment fullImageDialogFragment = FullImageDialogFragment.newInstance(0,userprofileBean.getPictures(),this);
        fullImageDialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(),"");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        mIsAnim=true;
    }
    /**
     * Ends the throw: touches are allowed again, the filled transformation is dropped, and the
     * card leaves its parent.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mIsAnim=false;
        // Clearing the animation drops the fill-after state before the view is removed.
        clearAnimation();
        //从父布局中移除自己
        ((FrameLayout)getParent()).removeView(this);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * isOpen tells the parent the prompt was handled and replays the stored throw from the button
     * tag. A dismissal without it returns the card to the middle.
     */
    @Override
    public void onDialogDismiss(boolean isOpen, Dialog dialog) {
        if(isOpen){
            LetsMeetFrameLayoutView parent = (LetsMeetFrameLayoutView)getParent();
            // Whether the prompt appears again on the replay depends on the parent's
            // isNeedOpenProfile.
            parent.setOpenProfileOK();
            LetsmeetOpenProfileDialog letsmeetOpenProfileDialog = (LetsmeetOpenProfileDialog)dialog;
            String[] tag = ((String)letsmeetOpenProfileDialog.mButton.getTag()).split("_");
            startAnimation(Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
        }else{
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    private CustomAlertDialog confirmDialog;
    /**
     * Stores isFirstDislike = false, creating the status object if none is saved, and tells the
     * parent and this card to stop asking before a pass. Both buttons of the confirmation call it.
     */
    private void setNoConfireDialog(){
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
        if(letsMeetStatus==null){
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isFirstDislike = false;
        LetsMeetPreference.saveLetsMeetStatus(mContext, letsMeetStatus);
        LetsMeetFrameLayoutView parent =((LetsMeetFrameLayoutView) ((LetsMeetFrameLayoutView)getParent()));
        if(parent!=null) {
            parent.setNoDailog();
        }
        mIsDialog = false;
    }
}
