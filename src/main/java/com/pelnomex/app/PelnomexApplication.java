/*
 * Application setup that runs the base startup, hands the page config file to CorePageManager, and
 * then initializes the Facebook SDK and fills shared static HTTP and database settings.
 */
package com.pelnomex.app;

import com.facebook.FacebookSdk;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.db.DBDao;
import com.pelnomex.R;

public class PelnomexApplication extends BaseApplication {
	private static final boolean isTest = false; // 是否是测试状态

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs after super.onCreate(), so the static values below are assigned only once the base
		// startup has finished.
		initConfig();
	}


	@Override
	protected void init() {
		super.init();
		CorePageManager.getInstance().init(getBaseContext(), "page_config.json");
	}
	
	private void initConfig() {
		FacebookSdk.sdkInitialize(this);
		HttpConstant.BASE_URL = "https://mservice.sample-dating.example/";
		HttpConstant.BASE_PAY_URL = "https://m.sample-match.example/";
		HttpConstant.APP_BUNDLEID = getString(R.string.app_bundleid);
		DBDao.DBVersion = 3;
	}

}
