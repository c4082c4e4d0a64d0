/*
 * Runs the entry screen: a pager of optional intro pages with a dot indicator, a logo that slides
 * up once laid out, and buttons for normal login, registration and Facebook login. initUI creates
 * the Facebook CallbackManager before initView registers the login callback on it, and
 * onActivityResult forwards results to that manager so the callback can run. A Facebook login
 * reads the user's basic fields through a Graph request and stores them in the FacebookBean
 * instance. It then asks the app server to log in with the Facebook id and token. The server's
 * answer opens the main page or the register page, shows a restore-account dialog, or shows a
 * toast.
 */
package com.ralrofen.sociality.splash.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.LaunchView;
import com.ralrofen.sociality.splash.R;
import com.ralrofen.sociality.splash.widget.SplashViewFirst;
import com.ralrofen.sociality.splash.widget.SplashViewSecond;
import com.ralrofen.sociality.splash.widget.SplashViewThird;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * <p/>
 * 展示入口SplashAct
 */
@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActivityIntentConfig,
        IntentExtraDataKeyConfig {
    /**
     * Index of the page shown first and of the indicator dot that starts highlighted.
     */
    private static final int PAGE_SIZE = 0;
    /**
     * Stays empty unless app_support_multi_splash_page is true, in which case it holds three intro
     * views. The pager, the dot indicator and the tips array are all sized from it.
     */
    private List<View> mPageViews = new ArrayList<>();
    @BindViewById(id = "vpContent")
    private ViewPager vpContent;
    @BindViewById(id = "btnLogin")
    private Button btnLogin;
    @BindViewById(id = "btnLoginWithFacebook")
    private LoginButton btnLoginWithFacebook;
    @BindViewById(id = "btnRegister")
    private Button btnRegister;
    private CallbackManager callbackManager;
    /**
     * Set by the server-login callbacks. The register button keeps the FacebookBean data only
     * while this is true.
     */
    private boolean isFacebookLoginSuccess = false;
    private boolean hasFacebookButton;
    private HttpHelper httpHelper = new HttpHelper();
    private AccessToken mAccessToken;
    private CustomProgressDialog loadingDialog;
    private String facebookId;
    private String firstName;
    private String email;
    private String birthday;
    private String gender;
    /**
     * Sized to the page count, but its entries are created only when there are two or more pages.
     */
    private ImageView[] tips;
    @BindViewById(id = "lnlIndicator")
    private LinearLayout lnlIndicator;
    @BindViewById(id = "mViewLauncher")
    private LaunchView mViewLauncher;
    @BindViewById(id = "ivLogoSD")
    private ImageView ivLogoSD;
    private Dialog mRestoreAccountDialog;

    @Override
    protected void initUI() {

        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        checkHashKey();
        // Must exist before initView, which registers the Facebook callback on it, and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        initView();
    }


    private void initView() {
        // The Facebook button may be absent from the layout. When it is present, its visibility
        // follows the splash_has_face_book_button resource, and the callback is registered either
        // way.
        if (btnLoginWithFacebook != null) {
            hasFacebookButton = mResources.getBoolean(R.bool.splash_has_face_book_button);
            if (!hasFacebookButton) {
                btnLoginWithFacebook.setVisibility(View.GONE);
            } else {
                btnLoginWithFacebook.setVisibility(View.VISIBLE);
            }
            // The permission names are joined into one comma-separated string, so the list passed
            // has a single entry.
            btnLoginWithFacebook.setReadPermissions(
                    Arrays.asList("public_profile," + "email," + "user_birthday," + "user_photos,"
                            + "user_friends"));

            // The flow has three steps: the SDK login returns an access token, a Graph "me"
            // request fetches profile fields, and the app server login decides which screen comes
            // next.
            btnLoginWithFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    mAccessToken = loginResult.getAccessToken();
                    GraphRequest request = GraphRequest.newMeRequest(mAccessToken,
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A null object means the Graph request returned no user data.
                                    // The flow then stops with a failure toast, before any
                                    // progress dialog or server call.
                                    if (object == null) {
                                        ToastUtils.textToast(mContext, R.string.user_center_tips_facebook_login_failed);
                                        return;
                                    }
                                    //progress dialog.
                                    loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                                    loadingDialog.show();

                                    facebookId = object.optString("id");
                                    firstName = object.optString("first_name");
                                    email = object.optString("email");
                                    birthday = object.optString("birthday");
                                    gender = object.optString("gender");

                                    // The fields and token are copied into the shared FacebookBean
                                    // instance. The register button clears that instance again
                                    // unless the server login has succeeded.
                                    FacebookBean fb = FacebookBean.getInstance();
                                    fb.facebook_id = facebookId;
                                    fb.first_name = firstName;
                                    fb.email = email;
                                    fb.birthday = birthday;
                                    fb.gender = gender;
                                    fb.facebook_token = mAccessToken.getToken();

                                    // Logs in to the server with the Facebook id and token. Every
                                    // outcome first dismisses the progress dialog shown above.
                                    RequestHelper.loginFB(httpHelper, facebookId, mAccessToken.getToken(), new CustomRequestCallBack(SplashActivity.this) {

                                        @Override
                                        public void onSuccess(String result) {
                                            isFacebookLoginSuccess = true;
                                            //progress dialog.
                                            loadingDialog.dismiss();

                                            // The answer is parsed into a UserBean with fastjson
                                            // and cached before the main page opens, so the cache
                                            // is already filled when that page starts.
                                            UserBean userBean = (UserBean) com.alibaba.fastjson.JSONObject.parseObject(result, UserBean.class);
                                            CacheUtils.getInstance().setUserBean(userBean);

                                            openPage("MainInterface", null);
                                            finish();
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {

                                            isFacebookLoginSuccess = false;
                                            //progress dialog.
                                            loadingDialog.dismiss();

                                            // Codes are checked in order: 109 opens registration
                                            // and closes this screen, 107 shows the
                                            // restore-account dialog and keeps this screen open,
                                            // and any other code shows the server's message as a
                                            // toast.
                                            if (errorBean.getErrcode().equals("109")) {
                                                // not registered yet: go to the register page
                                                openPage("Register");
                                                finish();
                                            } else if ("107".equals(errorBean.getErrcode())) {
                                                showDialogRestoreAccount();
                                            } else {
                                                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                            }

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            super.onFailure(error, msg);
                                            isFacebookLoginSuccess = false;
                                            //progress dialog.
                                            loadingDialog.dismiss();

                                            ToastUtils.textToast(mContext, R.string.user_center_tips_facebook_login_failed);
                                        }
                                    });
                                }
                            });
                    // Limits the Graph response to the five fields that onCompleted reads.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields",
                            "id,first_name,email,birthday,gender");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException exception) {
                    // An SDK error shows a network-error alert. The OK listener itself does
                    // nothing.
                    new CustomAlertDialog(SplashActivity.this).builder().
                            setTitle(R.string.mason_app_name).
                            setMsg(R.string.splash_network_error).
                            setPositiveButton(R.string.OK, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            });
        }


        // Intro pages exist only when this resource flag is set; otherwise the pager has no pages
        // at all.
        if (getResources().getBoolean(R.bool.app_support_multi_splash_page)) {
            mPageViews.add(new SplashViewFirst(this));
            mPageViews.add(new SplashViewSecond(this));
            mPageViews.add(new SplashViewThird(this));
        }
        tips = new ImageView[mPageViews.size()];
        // Dots are built only for two or more pages; with zero or one page the indicator row is
        // hidden. For three pages this adds three dots with 10 px margins on each side, the first
        // one focused.
        if (mPageViews.size() > 1) {
            int len = mPageViews.size();
            for (int i = 0; i < len; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(16, 16));
                tips[i] = imageView;
                if (i == PAGE_SIZE) {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                lnlIndicator.addView(imageView, layoutParams);
            }
        } else {
            lnlIndicator.setVisibility(View.GONE);
        }

        // Page changes update the dots through onPageSelected. The pager starts on PAGE_SIZE,
        // matching the dot focused above.
        vpContent.setAdapter(new PageAdapter());
        vpContent.setOnPageChangeListener(this);
        vpContent.setCurrentItem(PAGE_SIZE);

        // Started after the pager is set up. It keeps rescheduling itself until the logo reports a
        // nonzero top.
        translateLogoImage();
    }

    private void translateLogoImage() {
        if (null != ivLogoSD) {
            // not laid out yet: retry shortly
            if(ivLogoSD.getTop() == 0){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        translateLogoImage();
                    }
                } , 100);

            } else {
                // The logo moves up by its top offset minus ScreenUtils.dip2px(this, 30). With a
                // top of 400 and a result of 60, logHeight is 340, so the logo ends with its top
                // 60 px from its parent's top.
                final int logHeight = ivLogoSD.getTop() - ScreenUtils.dip2px(SplashActivity.this, 30);
                TranslateAnimation translateAnimation;
                translateAnimation = new TranslateAnimation(0, 0, 0, -logHeight);
                translateAnimation.setDuration(2500);
                // Keeps the logo at its end position after the 2500 ms animation, instead of
                // snapping it back.
                translateAnimation.setFillAfter(true);
                ivLogoSD.startAnimation(translateAnimation);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cached user's conflict flag is cleared right after the notice, so the notice appears
        // once even though onResume runs every time the screen returns.
        if (null != CacheUtils.getInstance().
                getUserBean() && CacheUtils.getInstance().getUserBean().isConflict()) {
            // alter 账号被踢
            Utils.loginConflict(SplashActivity.this);
            CacheUtils.getInstance().getUserBean().setConflict(false);
        }
    }

    /**
     * Serves the prebuilt views in mPageViews as pages, adding and removing them from the pager
     * container as it asks.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so comparing by identity is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View v = mPageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged
            // and build each one again through instantiateItem.
            return POSITION_NONE;
        }
    }

    /**
     * Handles the three button ids named in the annotation, telling them apart by view id.
     */
    @Override
    @OnClickEvent(ids = {"btnLogin", "btnLoginWithFacebook", "btnRegister"})
    public void onClick(View v) {

        int id = v.getId();
        // normal login
        if (id == R.id.btnLogin) {
            Bundle bd = new Bundle();
            bd.putCharSequence("login_type", "login_type_normal");
            openPage("Login", bd);
            finish();

        // facebook login
        } else if (id == R.id.btnLoginWithFacebook) {
            // This only clears the shared RegisterBean. The login itself is run by the SDK
            // LoginButton and the callback registered in initView.
            RegisterBean rb = RegisterBean.getInstance();
            if (rb != null) {
                rb.clear();
            }
        // register.
        } else if (id == R.id.btnRegister) {

            FacebookBean fb = FacebookBean.getInstance();
            // Facebook data is cleared unless the server login succeeded, so a plain registration
            // does not start with leftover Facebook fields.
            if (!isFacebookLoginSuccess) {
                if (fb != null) {
                    fb.clear();
                }
            }

            openPage("Register");
            finish();
        }
    }


    /**
     * Builds a new dialog from the restore-account layout with the Transparent style each time it
     * is called. Its only caller is the error branch for code 107.
     */
    private void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the dot indicator in step with the pager.
        setImageBackground(arg0);
    }

    private void setImageBackground(int selectItems) {
        // Focuses only the dot at the selected index. For example, selecting index 2 of 3 gives
        // normal, normal, focused.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
            }
        }
    }

    private void checkHashKey() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook CallbackManager. Without this, the login callback
        // registered in initView would never receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
