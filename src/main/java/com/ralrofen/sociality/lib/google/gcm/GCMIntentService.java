/*
 * Handles GCM callbacks inside a service. The static entry point takes a partial wake lock and
 * re-targets the received intent at this service; the registration, unregistration, message,
 * deleted-messages and error callbacks each release that lock again. Registration changes are
 * forwarded to GCMRegisterUtils. A message with text is shown as a custom notification only when
 * the app is in the background and its type is "3"; for other types an XMPP login is started. A
 * bound client can request notifications, which posts a NotificationServiceEvent.
 */
package com.ralrofen.sociality.lib.google.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ralrofen.sociality.IAppSyncAidlInterface;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.event.NotificationServiceEvent;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Set on each runIntentInService call and later used by generateNotification as the
	 * notification's target; it stays null until the receiver has run in this process.
	 */
	private static Class<?> launchActivityClazz;

	/**
	 * The class object serves as the monitor, so static wake-lock creation and release do not
	 * interleave.
	 */
	private static final Object LOCK = GCMIntentService.class;
	private static PowerManager.WakeLock sWakeLock;

	static void runIntentInService(Context context, Intent intent,
			Class<?> launchImmediate) {
		launchActivityClazz = launchImmediate;
		try {
			synchronized (LOCK) {
				// The lock is created lazily once and then shared by all later calls, including
				// after it has been released.
				if (sWakeLock == null) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"my_wakelock");
				}
			}
			// The lock is acquired before the service starts, so the device stays awake until one
			// of the callbacks below releases it.
			sWakeLock.acquire();
			// The received broadcast intent is redirected to this service, keeping its action and
			// extras.
			intent.setClassName(context,
					GCMIntentService.class.getName());
			context.startService(intent);
		} catch (Exception e) {
			// If starting the service fails, the lock taken above is released here so it is not
			// left held.
			Log.e(TAG, "Unable to start the message service", e);
			releaseWakeLock();
		}
	}

	private static void releaseWakeLock() {
		synchronized (LOCK) {
			if (sWakeLock != null && sWakeLock.isHeld()) {
				sWakeLock.release();
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		GCMRegisterUtils.register(context, regId);
		releaseWakeLock();
	}

	@Override
	protected void onUnregistered(Context context, String regId) {

		GCMRegisterUtils.unregister(context, regId);
		releaseWakeLock();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras());

		// The finally block releases the lock even when building the notification throws, for
		// example when type is not numeric.
		try {
			generateNotification(context, intent);
		} finally {
			releaseWakeLock();
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		releaseWakeLock();
	}

	@Override
	public void onError(Context context, String errorId) {
		releaseWakeLock();
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	public IAppSyncAidlInterface.Stub mBinder = new IAppSyncAidlInterface.Stub() {

		@Override
		public void getNotifications() {

			// Posting happens on a new thread, so the binder call returns before subscribers run.
			new Thread(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(new NotificationServiceEvent());
				}
			}).start();

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The superclass result is discarded, so binding clients always get mBinder.
		super.onBind(intent);

		return mBinder;
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void generateNotification(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received the offline message");
		String message = intent.getStringExtra("message");
		// Missing or empty message text ends handling with no notification and no XMPP login.
		if (StringUtils.isEmpty(message)) {
			return;
		}
		// Handling continues only while the application reports that it has been brought to the
		// background.
		if (!(BaseApplication.getInstance().isApplicationBroughtToBackground())) {
			return;
		}
		String sender = intent.getStringExtra("sender");
		String type = intent.getStringExtra("type");
		String match_id = intent.getStringExtra("match_id");
		if ("3".equals(type)) {
			Notification mNotification = new Notification(R.drawable.icon_push,
					BaseApplication.getInstance().getResources().getString(R.string.mason_app_name),
					System.currentTimeMillis());
			RemoteViews contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification);
			// 显示通知的自定义视图
			contentView.setImageViewResource(R.id.icon_push, R.drawable.icon_push);
			contentView.setTextViewText(R.id.message, message);
			contentView.setTextViewText(R.id.subject,
					BaseApplication.getInstance().getResources().getString(R.string.mason_app_name));
			// The hour is unpadded and the minute is padded to two digits, for example 9:05.
			contentView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ String.format("%02d", Calendar.getInstance().get(Calendar.MINUTE)));
			mNotification.contentView = contentView;
			Intent intentinner = new Intent("android.intent.action.MAIN");
			intentinner.setAction("android.intent.action.VIEW");
			intentinner.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intentinner.setClass(context, launchActivityClazz);
			Bundle bundle = new Bundle();
			bundle.putString("sender", sender);
			// type is "3" here, so parseInt gives 3, which is also the notify id below; a newer
			// notification of this type replaces the shown one.
			bundle.putInt("type", Integer.parseInt(type));
			if (match_id != null && !"".equals(match_id)) {
				bundle.putString("match_id", match_id);
			}
			intentinner.putExtra("bundle_extra", bundle);
			// A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
			// not overwrite the extras behind an earlier notification.
			Random random = new Random();
			PendingIntent mPendingIntent = PendingIntent.getActivity(context,
					random.nextInt(), intentinner,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = mPendingIntent;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(Integer.parseInt(type), mNotification);
		} else {
			// Any type other than "3" starts an XMPP login instead of showing a notification.
			XMPPManager.getInstance().login();
		}

	}
}
