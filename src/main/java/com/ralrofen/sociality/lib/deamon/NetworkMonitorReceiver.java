/*
 * Listens for connectivity broadcasts and posts a NetworkChangeEvent through EventUtils that
 * reports whether either the mobile or the wifi network is connected.
 */
package com.ralrofen.sociality.lib.deamon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrofen.sociality.lib.event.NetworkChangeEvent;
import com.ralrofen.sociality.lib.utils.EventUtils;

public class NetworkMonitorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		manager.getActiveNetworkInfo();
		
		// devices without a mobile or wifi radio return null for that network type
		if((mobInfo==null||!mobInfo.isConnected())&&(wifiInfo==null||!wifiInfo.isConnected())){
			EventUtils.post(new NetworkChangeEvent(false));
		}else{
			EventUtils.post(new NetworkChangeEvent(true));
		}
	}

}
