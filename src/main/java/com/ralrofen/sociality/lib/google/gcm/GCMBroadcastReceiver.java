/*
 * Receives GCM broadcasts and hands each intent to GCMIntentService. It also passes along the
 * class named by the application's launchActivityClazz meta-data.
 */
package com.ralrofen.sociality.lib.google.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.sociality.lib.utils.MetaDataUtils;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String gcmIntentServiceClass = MetaDataUtils.readFromApplication(
				context, "launchActivityClazz");
		try {

			// If the named class cannot be loaded, the stack trace is printed and neither the
			// service start nor the result code happens.
			Class<?> clazz = Class.forName(gcmIntentServiceClass);
			GCMIntentService
					.runIntentInService(context, intent, clazz);
			setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

}
