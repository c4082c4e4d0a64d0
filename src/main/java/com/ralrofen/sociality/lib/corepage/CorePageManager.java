/*
 * Maps page names to classes and opens those pages as Activities or as Fragments placed in a
 * container. init must run first: it loads a JSON array of name and class entries from an asset
 * into mPageMap, and until then every lookup finds nothing. Each open resolves its name through
 * getPageByName, which loads the class by reflection on every call. The Activity paths share
 * intentFor and throw on an unknown name, while the Fragment paths return null.
 */
package com.ralrofen.sociality.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens pages by name. The names and their classes come from a JSON array in the assets, read
 * once by init.
 */
public class CorePageManager {

    private static final CorePageManager mInstance = new CorePageManager();
    private final Map<String, CorePage> mPageMap = new HashMap<>();

    public static CorePageManager getInstance() {
        return mInstance;
    }

    public void init(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1, so the whole file is in
            // out before parsing.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            List<CorePage> pages = JSON.parseArray(out.toString("UTF-8"), CorePage.class);
            // The map is cleared only after parsing succeeds, so calling init again replaces the
            // table; when two entries share a name, the later one wins.
            mPageMap.clear();
            for (CorePage page : pages) {
                mPageMap.put(page.getName(), page);
            }
        } catch (IOException e) {
            // An unreadable asset is rethrown as an unchecked exception, so the caller sees the
            // failure instead of getting an empty table.
            throw new IllegalStateException("page config " + assetName + " unreadable", e);
        }
    }

    public Map<String, CorePage> getPageMap() {
        return mPageMap;
    }

    /**
     * The class registered under the name, or null when there is none.
     */
    public Class<?> getPageByName(String name) {
        CorePage page = mPageMap.get(name);
        if (page == null) {
            return null;
        }
        try {
            // A name whose class cannot be loaded is treated like an unknown name and yields null.
            return Class.forName(page.getClazz());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Intent intentFor(Context context, String name, Bundle bundle) {
        Class<?> clazz = getPageByName(name);
        if (clazz == null) {
            throw new IllegalArgumentException("no page named " + name);
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an Activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void openPage(Context context, String name, Bundle bundle) {
        context.startActivity(intentFor(context, name, bundle));
    }

    public void openPage(Context context, String name, Bundle bundle, int flag) {
        Intent intent = intentFor(context, name, bundle);
        // addFlags ORs the flag into the flags already set, so any NEW_TASK added by intentFor
        // stays.
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    public void openPageForResult(Activity activity, String name, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intentFor(activity, name, bundle), requestCode);
    }

    /**
     * Puts the fragment page into the container, replacing what is there.
     */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle,
                             int[] animationIds, boolean isAddToBackStack) {
        Class<?> clazz = getPageByName(name);
        if (clazz == null) {
            return null;
        }
        Fragment fragment;
        try {
            // The class needs a public no-argument constructor; a class that is not a Fragment
            // fails the cast, and either failure becomes an IllegalStateException.
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create page " + name, e);
        }
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations apply only when at least four ids are given, in the order enter, exit,
        // pop enter, pop exit; a shorter array is ignored.
        if (animationIds != null && animationIds.length >= 4) {
            transaction.setCustomAnimations(animationIds[0], animationIds[1], animationIds[2], animationIds[3]);
        }
        transaction.replace(containerId, fragment, name);
        if (isAddToBackStack) {
            transaction.addToBackStack(name);
        }
        // Commits even after the host has saved its state, in which case the change can be lost
        // when that state is restored.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Shows the fragment page already in the container under this name, or opens it.
     */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle,
                             int[] animationIds) {
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            return openPage(containerId, fragmentManager, name, bundle, animationIds, false);
        }
        // An existing fragment is only shown: the new bundle and animations are ignored, and
        // nothing goes on the back stack.
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }
}
