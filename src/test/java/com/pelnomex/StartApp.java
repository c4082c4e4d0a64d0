package com.pelnomex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The README's start: the real application under Robolectric launches the manifest's launcher
 * activity and follows each page it opens, then prints the activity on screen and saves a PNG of
 * it. Optional steps (-Dstart.steps, separated by ';') try the app as a user would, each followed
 * the same way: click:id, type:id=text, pick:text (what shows or describes the text: a list row, a
 * dialog's button, a gallery image; a showing popup's rows too), draw:id=cells (a lock pattern,
 * cells row * 3 + column, e.g. 0,1,2,5), menu:id (an options-menu item), gallery:file (a copy of an
 * image into the device's gallery), push:key=value,... (a push to the app's receiver),
 * network:off|on (the connection drops or comes back), camera:file|cancel (answers the app's
 * capture request), location:lat,lng (a fix for the device), nav (the title bar's navigation
 * button), back, background (to the background and back), restart (the next launch), wait:ms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = AppDriver.MediaScan.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String png = System.getProperty("start.png", "target/start.png");
        AppDriver app = new AppDriver().launch();
        int n = 0;
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            if (verb.equals("click")) {
                app.click(arg);
            } else if (verb.equals("type")) {
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (verb.equals("pick")) {
                app.pick(arg);
            } else if (verb.equals("gallery")) {
                app.gallery(arg);
            } else if (verb.equals("push")) {
                Map<String, String> extras = new LinkedHashMap<>();
                for (String pair : arg.split(",")) {
                    extras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                app.push(extras);
            } else if (verb.equals("network")) {
                app.network(arg.equals("on"));
            } else if (verb.equals("camera")) {
                app.camera(arg.equals("cancel") ? null : arg);
            } else if (verb.equals("location")) {
                app.location(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]));
            } else if (verb.equals("draw")) {
                String[] cells = arg.substring(arg.indexOf('=') + 1).split(",");
                int[] pattern = new int[cells.length];
                for (int i = 0; i < cells.length; i++) {
                    pattern[i] = Integer.parseInt(cells[i].trim());
                }
                app.draw(arg.substring(0, arg.indexOf('=')), pattern);
            } else if (verb.equals("background")) {
                app.backgroundAndReturn();
            } else if (verb.equals("menu")) {
                app.menu(arg);
            } else if (verb.equals("nav")) {
                app.nav();
            } else if (verb.equals("back")) {
                app.back();
            } else if (verb.equals("restart")) {
                app.restart();
            } else if (verb.equals("wait")) {
                AppDriver.settle(Long.parseLong(arg));
                app.follow();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            report(app, "after " + step, png.replace(".png", "-" + (++n) + ".png"));
        }
        report(app, "on screen", png);
    }

    private static void report(AppDriver app, String when, String png) throws Exception {
        System.out.println("[start] " + when + ": " + (app.isOpen() ? app.onScreen().getClass().getName() : "no page of the app is open"));
        for (String text : app.newNotifications()) {
            System.out.println("[start] notification: " + text);
        }
        if (!app.isOpen()) {
            return;
        }
        if (app.asked() != null) {
            System.out.println("[start] asked of another app, waiting: " + app.asked().getAction());
        }
        if (AppDriver.popup() != null) {
            System.out.println("[start] popup: " + AppDriver.texts(AppDriver.popup().getContentView()));
        }
        if (AppDriver.dialog() != null) {
            System.out.println("[start] dialog: " + AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("[start] screen saved: " + app.savePng(png));
    }
}
