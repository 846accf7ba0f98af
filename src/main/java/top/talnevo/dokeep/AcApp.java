/*
 * Keeps process-wide state in static fields: the database handle, the theme colors, and the
 * reminder and password settings. It also applies one font scale to the activities it tracks. At
 * startup, attachBaseContext starts ACRA crash reporting, then onCreate loads the saved scale from
 * YcPref and registers this object for activity lifecycle callbacks. Each created activity is
 * added to activityList and given the stored scale, and each destroyed one is removed.
 * setAppFontSize saves a new scale and recreates the tracked activities so they pick it up.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.YcPref;

/**
 * ACRA reporting for this class only starts once ACRA.init runs in attachBaseContext.
 */
@SuppressWarnings("unused")
@ReportsCrashes(
        formUri = "http://crash.example/crashreportsviewer/www/submit.php")
public class AcApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared SQLite handle that AlarmItemAdapter and FilterActivity query directly; nothing in
     * this class opens it.
     */
    public static SQLiteDatabase db;
    public static long nearestTime;
    public static boolean useFinger;
    /**
     * Cached copy of the saved scale, set in init and changed only by setAppFontSize.
     */
    private static float fontScale;
    /**
     * Stays null until the first activity is created, which is why setAppFontSize checks it before
     * looping.
     */
    private static List<Activity> activityList;
    public static String curColorSet = "宁静";// "宁静" "活泼"
    public static String[] appColorSet = {"宁静", "活泼"};
    /**
     * Labels for the six columns of every appColors row, in the same order.
     */
    public static String[] appColorName = {"01.主背景色", "02.主文字色", "03.深背景色", "04.深背景主文字", "05.周末文字色", "06.深背景副文字"};
    /**
     * One row per entry of appColorSet, each with six ARGB colors in appColorName order.
     */
    public static int[][] appColors = {
            {0xFF145B7D, 0xFFFFFFFF, 0xFF124560, 0xFFFFFFFF, 0xFF489DFF, 0xFF489DFF}
            , {0xFFC561C5, 0xFFFFFFFF, 0xFFB856B8, 0xFFFFFFFF, 0xFFFFFF66, 0xFFFFFF66}
    };
    /**
     * The six color fields below start out equal to the second row of appColors, column by column,
     * from main background through deep-background secondary text.
     */
    public static int mainBkColor = 0xFFC561C5;
    public static int mainBkTextColor = 0xFFFFFFFF;
    public static int deepBkColor = 0xFFB856B8;
    public static int deepBkTextColor = 0xFFFFFFFF;
    public static int calWeekEndColor = 0xFFFFFF66;
    public static int deepBkTextColor2 = 0xFFFFFF66;

    public static PowerManager.WakeLock wakeLock;
    public static boolean onlySound = true;
    public static String password;
    public static String ringUrl;
    public static String imagePath = "";
    public static boolean usePassword;
    public static boolean loginPass = false;
    public static String grantCode;
    public static String[] licLines;
    public static String curRingUrl;

    /**
     * Reads the stored preference on every call and falls back to 1.1 when none is saved; it does
     * not read the fontScale cache.
     */
    public static float getFontScale() {
        return YcPref.getFloat("fontScale", 1.1F);
    }

    private void init() {
        fontScale = getFontScale();
        registerActivityLifecycleCallbacks(this);
    }

    @SuppressWarnings("deprecation")
    public static void setAppFontSize(Context context, float scale) {
        // The preference is rewritten only when the new scale differs from the cache by more than
        // 0.000001.
        if (Math.abs(scale - fontScale) > 0.000001) {
            fontScale = scale;
            YcPref.putFloat("fontScale", fontScale);
        }
        if (activityList != null) {
            for (Activity activity : activityList) {
                // UiActivity instances are skipped; every other tracked activity gets the new
                // scale in its Configuration and is recreated so its views are rebuilt with it.
                if (activity instanceof UiActivity) continue;
                Resources resources = activity.getResources();
                if (resources != null) {
                    Configuration config = resources.getConfiguration();
                    config.fontScale = scale;
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                    activity.recreate();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, so crash reporting is active before
        // onCreate.
        ACRA.init(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activityList == null)
            activityList = new ArrayList<>();
        Resources resources = activity.getResources();
        // Gives each new activity the app-wide scale, so screens opened after setAppFontSize match
        // the ones it recreated.
        if (resources != null && resources.getConfiguration().fontScale != fontScale) {
            Configuration config = resources.getConfiguration();
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        activityList.add(activity);
        StringBuilder str = new StringBuilder();
        // insert(0, ...) prepends each name, so the log lists the newest first: after creating A
        // then B it reads "B A ".
        for (Activity act : activityList)
            str.insert(0, act.getLocalClassName() + " ");
        LogUtils.getInstance().e("in AcApp created ActivityList.size = " + activityList.size() + " activities: " + str.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.getInstance().e("in AcApp destroyed ActivityList.size = " + activityList.size() + " destroyed = " + activity.toString());
        activityList.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Callbacks are registered here, so only activities created after this point enter
        // activityList.
        init();
    }

    public static boolean isBackground() {
        return true;
    }

}
