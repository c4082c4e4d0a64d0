/*
 * Shows the installed app version and two tappable rows that each open
 * SettingAboutContentActivity. The two rows differ only in the "type" extra they send. Opening a
 * content page slides the new screen in from the right. The back key closes this screen with the
 * reverse slide.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.PackageUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulTextview;
import com.ralrofen.sociality.setting.R;

@BindLayoutById(layoutId = "activity_setting_about")
public class SettingAbout extends ToolbarActivity {

	@BindViewById(id = "textview_service")
	BeautifulTextview mBeautifulTextviewServiceAgreement;
	@BindViewById(id = "textview_privacy")
	BeautifulTextview mBeautifulTextviewPrivacyPolicy;
	@BindViewById(id = "textview_version")
	TextView mTextViewVersion;

	@Override
	protected void initUI() {
		initView();
		setClickListener();
	}

	private void setClickListener() {
		mBeautifulTextviewServiceAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentService = new Intent(SettingAbout.this, SettingAboutContentActivity.class);
				// The intent passes "type" as the string "1"; the privacy row sends "2", and that
				// is the only difference between the two intents.
				intentService.putExtra("type", "1");
				startActivity(intentService);
				// Called right after startActivity so that the left-push animation replaces the
				// default transition for this launch.
				overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		mBeautifulTextviewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentPrivacy = new Intent(SettingAbout.this, SettingAboutContentActivity.class);
				intentPrivacy.putExtra("type", "2");
				startActivity(intentPrivacy);
				overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
	}

	private void initView() {
		// The label is the literal prefix plus the package version name, so a version name of 2.3
		// gives "Version 2.3".
		mTextViewVersion.setText("Version "+PackageUtils.getVersionName(this));
		mBeautifulTextviewServiceAgreement.setClickable(true);
		mBeautifulTextviewPrivacyPolicy.setClickable(true);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Finishes with the right-push animation, the reverse of the left-push used when
			// opening content pages; the event is still passed to super afterwards.
			finish();
			overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart rather than initTopBar, so the title is reapplied each time the screen
		// becomes visible again.
		mToolbar.setTitle(R.string.profile_About);
	}
}
