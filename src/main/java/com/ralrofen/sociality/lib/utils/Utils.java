package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import billing.Billing;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * App-wide helpers: ages and birthdays, clicks, network and location checks with their settings
 * dialogs, and signing out.
 */
public class Utils {

    /** Birthday format, e.g. "May 04, 1990". */
    public static final String time_format8 = "MMM dd, yyyy";

    /** Two clicks closer than this many milliseconds count as one. */
    private static final long FAST_CLICK_MILLIS = 500;

    private static long lastClickTime;

    /**
     * Full years from the birthday (month 1 to 12) to today.
     */
    public static int calculateAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * The birthday (month 1 to 12) written in the given SimpleDateFormat pattern.
     */
    public static String catBirthdayText(int year, int month, int day, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
    }

    public static int dip2px(Context context, float dip) {
        return ScreenUtils.dip2px(context, dip);
    }

    /**
     * True when this click follows the last accepted one too quickly; otherwise records it.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getSmallPictureUrl(String url) {
        return BitmapUtil.getSmallPictureUrl(url);
    }

    /**
     * Writes the bitmap as a JPEG named name.jpg in the cache directory.
     */
    public static File getFile(Bitmap bitmap, String name) {
        File file = new File(BaseApplication.getInstance().getCacheDir(), name + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    /**
     * True when there is no network; the user is then offered the network settings.
     */
    public static boolean isConnectAndJumpToSetting(final Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        }
        new CustomAlertDialog(context).builder().setMsg(R.string.utils_network_unavailable)
                .setPositiveButton(R.string.utils_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton(R.string.Cancel, null).show();
        return true;
    }

    /**
     * True when a location provider (GPS or network) is switched on.
     */
    public static boolean isMyGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Offers the location settings; choosing to pick by hand runs manualSelect.
     */
    public static void openGPS(final Context context, final Runnable manualSelect) {
        new CustomAlertDialog(context).builder().setMsg(R.string.utils_location_off)
                .setPositiveButton(R.string.utils_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(R.string.utils_choose_manually, run(manualSelect)).show();
    }

    /**
     * Tells that no location was found and lets the user pick by hand or try again.
     */
    public static void createLocationSelectDialog(Context context, Runnable manualSelect, Runnable retry) {
        new CustomAlertDialog(context).builder().setMsg(R.string.utils_location_failed)
                .setPositiveButton(R.string.utils_try_again, run(retry))
                .setNegativeButton(R.string.utils_choose_manually, run(manualSelect)).show();
    }

    private static View.OnClickListener run(final Runnable runnable) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        };
    }

    /**
     * Tells the user that the account was signed in elsewhere.
     */
    public static void loginConflict(Activity activity) {
        new CustomAlertDialog(activity).builder().setMsg(R.string.utils_login_conflict)
                .setPositiveButton(R.string.OK, null).show();
    }

    public static void logout(Context context) {
        logout(context, null, "Login");
    }

    /**
     * Signs out: closes the chat connection, forgets the user and opens the page in a new task.
     */
    public static void logout(Context context, Bundle bundle, String page) {
        XMPPManager.getInstance().closeConnection();
        CacheUtils.getInstance().setUserBean(null);
        ActivityUtils.openPage(context, page, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Asks the store for the member's purchases and hands each to the server, which verifies it.
     */
    public static void startPaymentService() {
        Context context = BaseApplication.getInstance();
        for (String[] purchase : Billing.ownedPurchases(context)) {
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("purchase_data", purchase[0]));
            pairs.add(new BasicNameValuePair("signature", purchase[1]));
            RequestHelper.googlePlaystore(new HttpHelper(), pairs, new CustomRequestCallBack(context) {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(ErrorBean errorBean) {
                }
            });
        }
    }
}
