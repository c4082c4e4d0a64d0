package com.pelnomex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityAllFragment;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityLuxuryShowFragment;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.lib.bean.usercenter.RegisterBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would under Robolectric: launches the manifest's launcher activity,
 * starts every page that the app opens, clicks and types by view id name, and lets the main looper
 * run while background answers arrive.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Activities the driver stopped: covered by another page, or under the top when the app left. */
    private final Set<Activity> stopped = new HashSet<>();
    /** Notifications already reported by {@link #newNotifications()}. */
    private final Set<Notification> seen = new HashSet<>();
    /** A page the app asked of another app (no component), and the page that asked, while it shows. */
    private Intent asked;
    private ActivityController<? extends Activity> asker;

    /**
     * A new driver is a new process: the app's singletons of an earlier test in this JVM are
     * dropped, and its chat connection closed.
     */
    public AppDriver() {
        try {
            XMPPManager.getInstance().closeConnection();
            Constructor<XMPPManager> xmpp = XMPPManager.class.getDeclaredConstructor();
            xmpp.setAccessible(true);
            setStatic(XMPPManager.class, "mInstance", xmpp.newInstance());
            setStatic(CacheUtils.class, "instance", null);
            setStatic(RegisterBean.class, "registerBean", null);
            setStatic(FacebookBean.class, "facebookBean", null);
            setStatic(EventBus.class, "defaultInstance", null);
            setStatic(BaseApplication.class, "startedActivities", 0);
            setStatic(Utils.class, "lastClickTime", 0L);
            setStatic(ActivityAllFragment.class, "instance", null);
            setStatic(ActivityLuxuryShowFragment.class, "instance", null);
            setStatic(MustacheManager.class, "mInstance", null);
            MustacheManager.getInstance().init(RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws ReflectiveOperationException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the launcher activity as the home screen does, and follows the pages it opens. */
    public AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed; Robolectric's package has no signature until given one.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) {
            info.signatures = new Signature[]{new Signature("3082")};
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return follow();
    }

    /** Ends every activity, as when the process is left, then launches again. */
    public AppDriver restart() {
        end(started);
        started.clear();
        stopped.clear();
        return launch();
    }

    private void end(List<ActivityController<? extends Activity>> controllers) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                if (!stopped.contains(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
    }

    /** Sends the app to the background and brings it back, as the home key and the task list do. */
    public AppDriver backgroundAndReturn() {
        ActivityController<? extends Activity> top = controllerOnScreen();
        if (stopped.remove(top.get())) {
            top.restart().resume();
        }
        // Android has stopped the pages under the one on screen and destroyed the finished ones.
        for (ActivityController<? extends Activity> controller : started) {
            if (controller != top && !controller.get().isDestroyed() && stopped.add(controller.get())) {
                controller.pause().stop();
                if (controller.get().isFinishing()) {
                    controller.destroy();
                }
            }
        }
        top.pause().stop();
        top.restart().resume();
        return follow();
    }

    /** Turns the device: Android recreates the page on screen from the state it saved. */
    public AppDriver rotate() {
        controllerOnScreen().recreate();
        return follow();
    }

    public AppDriver click(String idName) {
        find(idName).performClick();
        return follow();
    }

    /** Taps the field, which takes the focus from the one before, and types into it. */
    public AppDriver type(String idName, String text) {
        EditText field = editText(find(idName));
        field.requestFocus();
        field.setText(text);
        return follow();
    }

    /** Taps the item at this position of the list with this id name. */
    public AppDriver pick(String idName, int position) {
        ListView list = (ListView) find(idName);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow();
    }

    /**
     * Drags one finger across the cells (row * 3 + column, cells as wide as high) of the view with
     * this id name, a lock pattern or a Let's Meet card. The touches reach its window as the
     * screen's do, so the topmost view under the finger takes them.
     */
    public AppDriver draw(String idName, int... cells) {
        View view = find(idName);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float size = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action,
                    at[0] + view.getPaddingLeft() + size * (cell % 3 + 0.5f), at[1] + view.getPaddingTop() + size * (cell / 3 + 0.5f), 0));
        }
        return follow();
    }

    /**
     * Taps what shows this text or is described by it (a list row, a dialog's button, an image), in
     * the showing popup first, then the showing dialog.
     */
    public AppDriver pick(String text) {
        View view = popup() != null ? withText(popup().getContentView(), text) : null;
        if (view == null && dialog() != null) {
            view = withText(dialog().getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = withText(onScreen().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows " + text + " on " + onScreen().getClass().getName());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int at = list.getPositionForView(view);
                list.performItemClick(view, at, list.getItemIdAtPosition(at));
                return follow();
            }
            view = (View) view.getParent();
        }
        view.performClick();
        return follow();
    }

    private static View withText(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && text.contentEquals(shown) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts a copy of an image file into the device's gallery through MediaStore, as a camera does. */
    public AppDriver gallery(String path) throws IOException {
        File file = new File(path);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            Files.copy(file.toPath(), out);
        }
        return this;
    }

    /**
     * Android's media scan of one file, which Robolectric's media store lacks: Android runs it when an
     * app of target SDK 29 or lower hands a camera a file Uri, and gives the camera the file's
     * media store Uri in its place. A test that takes a photo runs with this shadow.
     */
    @Implements(MediaStore.class)
    public static class MediaScan extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            values.clear();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            resolver.update(uri, values, null, null);
            return uri;
        }
    }

    /** Picks the options-menu item with this id name. */
    public AppDriver menu(String idName) {
        shadowOf(onScreen()).clickMenuItem(id(idName));
        return follow();
    }

    /** Delivers a push with these extras to the app's receiver, as the push service does. */
    public AppDriver push(Map<String, String> extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName());
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        app.sendBroadcast(intent);
        return follow();
    }

    /** Connects or drops wifi and mobile data, then sends the connectivity broadcast, as Android does. */
    public AppDriver network(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            active = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(manager).setNetworkInfo(type, active);
        }
        shadowOf(manager).setActiveNetworkInfo(up ? active : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
        return follow();
    }

    /** Gives the device this fix through Android's location service. */
    public AppDriver location(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        return follow();
    }

    /**
     * Answers the pending capture request as a camera app does: a copy of the image file where the
     * request's output points and RESULT_OK, or RESULT_CANCELED without a file.
     */
    public AppDriver camera(String path) throws IOException {
        if (asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            throw new IllegalStateException("no capture request is pending");
        }
        if (path != null) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(new File(path).toPath(), out);
            }
        }
        Intent request = asked;
        ActivityController<? extends Activity> back = asker;
        asked = null;
        // The other app's page closes: the page that asked comes back and takes the result first.
        if (stopped.remove(back.get())) {
            back.restart();
        }
        shadowOf(back.get()).receiveResult(request, path != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        back.resume();
        return follow();
    }

    /** The page the app asked of another app, while that page shows; else null. */
    public Intent asked() {
        return asked;
    }

    /** The texts of each notification the app has posted since the last call. */
    public List<String> newNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (seen.add(n)) {
                texts.add(n.contentView != null ? texts(n.contentView.apply(app, new FrameLayout(app))).trim()
                        : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return texts;
    }

    /** Taps the title bar's navigation button (back or the side menu). */
    public AppDriver nav() {
        ViewGroup bar = (ViewGroup) find("tool_bar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        return follow();
    }

    public AppDriver back() {
        onScreen().onBackPressed();
        return follow();
    }

    /** Runs the main looper while background answers arrive, and starts every page and service opened. */
    public AppDriver follow() {
        int quiet = 0;
        while (quiet < 4) {
            settle(150);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                start(service);
            }
            if (next != null) {
                quiet = 0;
                open(next);
            } else if (service != null || closeFinished()) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return this;
    }

    /** Creates the app's service and hands it the intent it was started with. */
    private static void start(Intent service) {
        try {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the page over the one on screen, which Android pauses, then stops once it is covered. */
    private void open(Intent next) {
        List<ActivityController<? extends Activity>> earlier = new ArrayList<>(started);
        ActivityController<? extends Activity> below = newestOpen();
        if (below != null) {
            below.pause();
        }
        if (next.getComponent() == null) {
            // Another app's page (a camera, the system settings) covers the app until it answers.
            asked = next;
            asker = below;
            if (below != null && stopped.add(below.get())) {
                below.stop();
            }
            return;
        }
        try {
            Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(clazz, next).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && stopped.add(below.get())) {
            below.stop();
        }
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // The new task replaces every page of the old one.
            for (ActivityController<? extends Activity> controller : earlier) {
                controller.get().finish();
            }
            end(earlier);
        }
    }

    /**
     * Ends every page that has finished, the one on top or one under it, and brings back the page
     * under the top if the top was among them, as Android does; false when none has finished.
     */
    private boolean closeFinished() {
        ActivityController<? extends Activity> top = null;
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                top = controller;
                if (controller.get().isFinishing()) {
                    finished.add(controller);
                }
            }
        }
        if (finished.isEmpty()) {
            return false;
        }
        end(finished);
        ActivityController<? extends Activity> under = newestOpen();
        if (finished.contains(top) && under != null && stopped.remove(under.get())) {
            under.restart().resume();
        }
        return true;
    }

    /** Lets ms pass on the app's clock as on the wall clock, running what falls due. */
    public static void settle(long ms) {
        for (long passed = 0; passed < ms; passed += 15) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    private ActivityController<? extends Activity> newestOpen() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return started.get(i);
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOnScreen() {
        ActivityController<? extends Activity> open = newestOpen();
        if (open == null) {
            throw new IllegalStateException("no activity on screen");
        }
        return open;
    }

    /** The newest activity that is neither finishing nor destroyed. */
    public Activity onScreen() {
        return controllerOnScreen().get();
    }

    /** Whether a page of the app is open; none is once the last one is closed. */
    public boolean isOpen() {
        return newestOpen() != null;
    }

    /** The popup window on top, when one is showing. */
    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The dialog on top, when one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The view with this id name, in the showing popup first, then the showing dialogs (newest
     * first), then on the screen.
     */
    public View find(String idName) {
        int id = id(idName);
        View view = popup() != null ? popup().getContentView().findViewById(id) : null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && view == null; i--) {
            view = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
        }
        if (view == null) {
            view = onScreen().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + onScreen().getClass().getName());
        }
        return view;
    }

    /** The app's id of this name, else Android's (a dialog's button1, custom, ...). */
    private static int id(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All the text shown under the view, for reading a dialog or a screen. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Draws the screen into a PNG file. */
    public File savePng(String path) throws IOException {
        View root = onScreen().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
