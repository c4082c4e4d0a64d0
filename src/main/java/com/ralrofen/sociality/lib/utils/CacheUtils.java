package com.ralrofen.sociality.lib.utils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.db.UniversalDao;

/**
 * Holds the signed-in user in memory and keeps it in the database through UniversalDao, so a new
 * process starts with the user of the last one. Also remembers whom the user reported.
 */
public class CacheUtils {

    /** A user can be reported again this many seconds after the last report. */
    private static final int REPORT_INTERVAL_SECONDS = 24 * 60 * 60;

    private static CacheUtils instance;

    private UserBean userBean;
    private boolean loaded;

    public static synchronized CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils();
        }
        return instance;
    }

    /**
     * The signed-in user, or null; read from the database on first use.
     */
    public synchronized UserBean getUserBean() {
        if (!loaded) {
            userBean = new UniversalDao(BaseApplication.getInstance()).queryUser();
            loaded = true;
        }
        return userBean;
    }

    /**
     * Replaces the signed-in user and stores it; null signs out and deletes the stored user.
     */
    public synchronized void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        loaded = true;
        UniversalDao dao = new UniversalDao(BaseApplication.getInstance());
        if (userBean == null) {
            dao.deleteAllUser();
        } else {
            dao.addUser(userBean);
        }
    }

    /**
     * Stores the changes made on the user that getUserBean returned.
     */
    public synchronized void updateUserBean() {
        new UniversalDao(BaseApplication.getInstance()).addUser(getUserBean());
    }

    /**
     * True when the signed-in user has not reported this user within the last day.
     */
    public boolean getReportState(String userId) {
        return reportCache().getAsObject(reportKey(userId)) == null;
    }

    /**
     * Records a report about this user by the signed-in user.
     */
    public void putReportState(String userId) {
        reportCache().put(reportKey(userId), Boolean.TRUE, REPORT_INTERVAL_SECONDS);
    }

    private ACache reportCache() {
        return ACache.get(BaseApplication.getInstance(), "report_state");
    }

    private String reportKey(String userId) {
        return getUserBean().getUsr_id() + "_" + userId;
    }
}
