/*
 * Routes the user on each resume. It clears the cached user's guest flag, then compares the stored
 * version code with the installed one. On a newer install it stores the new code, drops the cached
 * user and opens the splash page. Otherwise it opens splash when no user is cached, closes quietly
 * for a conflicted user, or starts the XMPP login and opens the main page. It finishes itself on
 * each of these paths.
 */
package com.pelnomex.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.pelnomex.R;

public class DispatcherActivity extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

	@Override
	public void initUI() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the routing repeats if this activity comes back to the
		// foreground before it has finished.
		initParams();
	}
	
	private void initParams(){
		
		// clear the guest flag of the cached user.
		if (CacheUtils.getInstance().getUserBean() != null) {
			CacheUtils.getInstance().getUserBean().setIsGuest(0);
		}		
		
		try {
			// App Upgrade: reset the cached user and restart from splash.
			ACache aCache = ACache.get(mContext);
			String versionCodeCached = aCache.getAsString("acache_key_version_code");
			
			// Stays zero when nothing is cached, so a first install counts as an upgrade: no
			// stored value with versionCode 5 gives 5 > 0.
			int appVersionCode_cached = 0;
			
			if(!TextUtils.isEmpty(versionCodeCached)){
				appVersionCode_cached = Integer.parseInt(versionCodeCached);
			}				
		
			int versionCodeCurrent = mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(),0).versionCode;
			// Only a strictly higher installed code resets the session; an equal or lower code
			// falls through to normal routing.
			if(versionCodeCurrent>appVersionCode_cached){
				aCache.put("acache_key_version_code", ""+versionCodeCurrent);
				// Dropping the cached user means that a later run with the same version routes to
				// splash with no user.
				CacheUtils.getInstance().setUserBean(null);
				openPage("Splash");
				finish();
				return;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}		
	
		UserBean loginBean = CacheUtils.getInstance().getUserBean();

	
		if(loginBean == null){
	
			openPage("Splash");
			
		} else {
			
			// A conflicted user gets no page opened; the activity just closes.
			if(loginBean.isConflict()){
				
				finish();
				return;
			}
			
			// The resource flag is read here and passed unchanged as the second argument of
			// openPageMain.
			boolean isMainOpen = mResources.getBoolean(R.bool.app_support_pattern_lock);
			
			XMPPManager.getInstance().login();
			
			ActivityUtils.openPageMain(mContext, isMainOpen);
		}
		finish();

	}
	
}
