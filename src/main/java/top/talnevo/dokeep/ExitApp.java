/*
 * Lazily created singleton that records open activities so that all of them can be finished and
 * the process ended in one call. Activities add themselves in onCreate and delete themselves in
 * onDestroy, as FilterActivity does. Only one activity per local class name is kept. exit finishes
 * each listed activity in insertion order and then ends the process.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ExitApp extends Application {
    private List<Activity> activityList = new LinkedList<Activity>();
    private static ExitApp instance;

    private ExitApp() {
    }

    // 单例模式中获取唯一的ExitApp实例
    public static ExitApp getInstance() {
        if (null == instance) {
            instance = new ExitApp();
        }
        return instance;
    }

    // 添加Activity到容器中
    public boolean addActivity(Activity activity) {
        // Duplicates are detected by class name, so a second instance of an already listed class
        // is not recorded and returns false.
        String className = activity.getLocalClassName();
        boolean exist = false;
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i).getLocalClassName().equals(className)) {
                exist = true;
                break;
            }
        }
        if (exist) {
            return false;
        } else {
            activityList.add(activity);
            return true;
        }
    }

    public void deleteActivity(Activity activity) {
        // indexOf uses equals, so an activity that was rejected as a duplicate is simply ignored
        // here.
        int index = activityList.indexOf(activity);
        if (index >= 0) {
            activityList.remove(index);
        }
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // finish only queues each teardown; System.exit(0) then ends the process at once.
        System.exit(0);
    }

    public String getActivityNames() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < activityList.size(); i++) {
            str.append(" ").append(activityList.get(i).getLocalClassName());
        }
        return str.toString();
    }
    public boolean isRunning() {
        return activityList.size() > 0;
    }
    public void showTopActivity() {
        // The most recently added activity is taken as the top one.
        if (activityList.size() > 0)
            activityList.get(activityList.size()-1).setVisible(true);
    }
}
