/*
 * A base callback for xUtils string requests that sorts each response before subclasses see it.
 * Text that fails JSON validation goes to onFailure. JSON containing "errcode" is parsed into an
 * ErrorBean: code "100" goes through dealError, and any other code goes straight to onError.
 * Everything else reaches the abstract onSuccess(String). For code "100", dealError logs in again
 * with the cached credentials through a nested instance of this class, whose own response is
 * sorted the same way. If that login fails, the cached user and stored users are cleared and the
 * Login page is opened.
 */
package com.ralrofen.sociality.lib.http;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.corepage.CorePage;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.db.UniversalDao;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.JsonValidator;

/**
 * 请求回调自定义类
 */
public abstract class CustomRequestCallBack extends RequestCallBack<String> {

	/**
	 * Used for toasts and strings; onSuccess calls getString on it without a check, while
	 * onFailure tolerates null.
	 */
	private Context context;

	public CustomRequestCallBack(Context context) {
		super();
		this.context = context;

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		String json = responseInfo.result;
		if (!JsonValidator.validate(json)) {
			onFailure(new HttpException(), context.getString(R.string.request_failed));
			return;
		}

		// Detection is a plain substring check on the raw text, so any occurrence of errcode sends
		// the response down the error path.
		if (null != json && json.toString().contains("errcode")) {
			ErrorBean mErrorBean = JSON.parseObject(json.toString(), ErrorBean.class);
			if (mErrorBean.getErrcode() != null && mErrorBean.getErrcode().equals("100")) {
				dealError(mErrorBean);

			} else {
				onError(mErrorBean);
			}
		} else {
			onSuccess(json);
		}
	}
	
	/*
	 * errcode 100: log in again with the cached credentials, then report the error
	 */
	private void dealError(ErrorBean errorBean)
	{
        if (errorBean.getErrcode() != null && errorBean.getErrcode().equals("100")) {
        	// With no cached user there are no credentials to retry with, so the error is reported
        	// at once.
        	final UserBean tempUserBean = CacheUtils.getInstance().getUserBean();
        	if(tempUserBean == null)
        	{
        		onError(errorBean);
        		return;
        	}
            HttpHelper custom = new HttpHelper();

            // Kept final so the inner callback can copy it into the freshly parsed user bean
            // before caching that bean.
            final String password = CacheUtils.getInstance().getUserBean().getPassword();
            
            String userName = CacheUtils.getInstance().getUserBean().getUsername();
            String pwd = CacheUtils.getInstance().getUserBean().getPassword();
            RequestHelper.login(custom, userName, pwd, new CustomRequestCallBack(context) {

                @Override
                public void onSuccess(String result) {
                    UserBean userBean = JSON.parseObject(result, UserBean.class);
                    
                    UserBean localUserBean  = CacheUtils.getInstance().getUserBean();
                    if(userBean != null && localUserBean != null)
                    {
                        userBean.setPassword(password);
                        CacheUtils.getInstance().setUserBean(userBean);
                        userTag = 1;
                        
                        // The old and new cached users are compared: a change in golden status
                        // posts UserGoldServiceEvent with the new value, and no change posts
                        // nothing.
                        if(!localUserBean.isGolden() && userBean.isGolden())//非黄金--》黄金
                        {
                        	UserGoldServiceEvent event = new UserGoldServiceEvent();
                        	event.isGold = true;
                        	EventUtils.post(event);
                        }
                        else if(localUserBean.isGolden() && !userBean.isGolden())//黄金--》非黄金
                        {
                        	UserGoldServiceEvent event = new UserGoldServiceEvent();
                        	event.isGold = false;
                        	EventUtils.post(event);
                        }
                    }
                }

                private void back2LoginActivity() {
                    BaseApplication baseApp = BaseApplication.getInstance();
                    // Login is opened only when the current activity is not already the class
                    // registered for the Login page.
                    String currentActivityClass = baseApp.currentActivity().getClass().getName();
                    String loginClazz = ((CorePage)CorePageManager.getInstance().getPageMap().get("Login")).getClazz();
                    if(!loginClazz.equals(currentActivityClass))
                    {
                    	// Clears the cached user and all stored users, then opens Login with
                    	// NEW_TASK and CLEAR_TASK, which empties the back stack.
                    	CacheUtils.getInstance().setUserBean(null);
                    	UniversalDao dao = new UniversalDao(baseApp);
                    	dao.deleteAllUser();
                        ActivityUtils.openPage(BaseApplication.getInstance(), "Login", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }

                @Override
                public void onError(ErrorBean errorBean) {
                	ToastHelper.showToast(context, errorBean.getErrmsg());
                    back2LoginActivity();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                	ToastHelper.showToast(BaseApplication.getInstance(), R.string.request_failed);
                	back2LoginActivity();
                }
            });

        }
		// Reached for every errcode-100 response right after the login request is started, so
		// callers get onError whether or not the re-login later succeeds.
		onError(errorBean);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Default failure handling only shows a toast when a context exists; the nested login
		// callback overrides it to also return to Login.
		if(context!= null)
		{
			ToastHelper.showToast(context, R.string.request_failed);
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Receives the raw JSON text only when it passed validation and contains no errcode.
	 */
	public abstract void onSuccess(String result);

	/**
	 * Receives server errors with codes other than "100", and code "100" errors once a re-login
	 * has been started or no cached user exists.
	 */
	public abstract void onError(ErrorBean errorBean);

}
