/*
 * Turns six-field cron strings, whose first field is seconds, into upcoming run times and readable
 * Chinese descriptions, and picks the next alarm for the ItemCron rows in the app database.
 * getExeTime and both getNextTime overloads parse the expression and step forward with
 * getNextValidTimeAfter. setNextAlarmTime reads AcApp.db and writes recomputed next times back to
 * it. It keeps the earliest future time in the shared AcApp.nearestTime and passes it to
 * YcAlarmUtil. genCron4Man splits the expression on spaces and builds the description field by
 * field with tranMinus and tranWeek.
 */
package top.talnevo.dokeep.util;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

import top.talnevo.dokeep.AcApp;

public class YcCronUtil {
    /**
     * Indexes into the space-split expression: index 0 is seconds and 1 is minutes, so month sits
     * at 4 and weekday at 5.
     */
    public static final int POS_OF_MONTH = 4;
    public static final int POS_OF_WEEKDAY = 5;
    /**
     * Upper bound on how many times getExeTime lists.
     */
    public static final int EXE_TIME_DEMO_COUNT = 5;
    public static final String FLAG_OF_LAST_DAY_OF_MONTH = "L";
    /**
     * genCron4Man treats this string and EMPTY_CRON_STR2 as "no schedule" and describes them as
     * "".
     */
    public static final String EMPTY_CRON_STR1 = "* * * * * *";
    public static final String EMPTY_CRON_STR2 = "0 * * * * *";
    /**
     * genCron4Man strips every occurrence of this flag before splitting, so it may appear in any
     * field.
     */
    public static final String FLAG_OF_LUNAR_CALENDAR = "N";
    public static final String CHAR_OF_SLASH = "/";
    public static final String CHAR_OF_STAR = "*";
    // 分别代表5个字段的值：6个字段，因为第一个字段为秒，会被捨去
    public static final int POS_OF_HOUR = 2;
    public static final int POS_OF_MONTHDAY = 3;

    /**
     * 获取最近几次的执行时间
     * @param cron
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getExeTime(String cron, long startTime, long endTime){
        // Each listed time is followed by a newline; the result is "" if the first time is already
        // past the limit.
        StringBuilder sb = new StringBuilder();
        CronExpression cronParser = new CronExpression(cron);
        Date lastDate = YcDateUtil.longToDate(startTime,"yyyy-MM-dd HH:mm:ss");
        lastDate = cronParser.getNextValidTimeAfter(lastDate);

        // The limit is endTime plus 86,400,000 ms, so times during the whole day after endTime
        // still pass; with endTime at a midnight, times up to the next midnight are listed.
        long endLimit = 24 * 60 * 60 * 1000L + endTime;
        for(int i=0; i<EXE_TIME_DEMO_COUNT; i++) {
            // The test runs before appending, so the loop stops at the first time beyond the
            // limit.
            if (YcDateUtil.dateToLong(lastDate) > endLimit)
                break;

            sb.append(YcDateUtil.dateToString(lastDate,"yyyy-MM-dd HH:mm:ss"));
            sb.append("\n");
            lastDate = cronParser.getNextValidTimeAfter(lastDate);
        }
        return sb.toString();
    }

    /**
     * 获取下次执行时间
     * @param cron
     * @return
     */
    public static long getNextTime(String cron){
        // The base is the current time, so the result is the first match strictly after now, in
        // epoch milliseconds.
        CronExpression cronParser = new CronExpression(cron);
        Date lastDate = new Date();
        lastDate = cronParser.getNextValidTimeAfter(lastDate);
        return YcDateUtil.dateToLong(lastDate);
    }

    /**
     * 设置下次闹铃时间
     */
    public static int setNextAlarmTime(Context c, boolean isBootUp){
        // Counted only when not booting up, for rows whose stored next time falls within the due
        // window below.
        int remindCnt = 0;                  // 在狭小时间内将提示几个事项
        // Without a database no alarm is set and 0 is returned.
        if(AcApp.db == null){
            return remindCnt;
        }

        // A title is appended each time a row lowers nearestTime, so the tip holds every row that
        // was nearest at its turn, not only the final one.
        StringBuilder alarmTip = new StringBuilder("日程提醒");
        // Columns: 0 expression ('' if null), 1 userid, 2 itemId, 3 startTime, 4 enddate, 5
        // nexttime (falling back to starttime), 6 ring URL, 7 prompt type; rows are kept if they
        // end later than one day before now.
        Cursor cursor = AcApp.db.rawQuery("select ifnull(CronExpr,''), userid, itemId, startTime, enddate, ifnull(nexttime, starttime),ifnull(ringUrl,''), ifnull(prompttype,'') from ItemCron where endDate > ?", new String[]{String.valueOf(System.currentTimeMillis()-24 * 60 * 60 * 1000L)});

        if (isBootUp)
            LogUtils.getInstance().e("NEW Bootup : =====================================");

        LogUtils.getInstance().e("curtime :"+ YcDateUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));

        // 初始化，有效期为一天（用于将提醒时间放到所有时间之后）
        AcApp.nearestTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        // Stays true unless some due row has a prompt type other than the sound-only label.
        AcApp.onlySound = true;

        while (cursor.moveToNext()) {
            // 只有表达式有意义才更新 nextTime
            // 同时，仅提醒最迫近的事项
            long newTime;
            LogUtils.getInstance().e("starttime :"+ YcDateUtil.longToString(cursor.getLong(3),"yyyy-MM-dd HH:mm:ss"));
            LogUtils.getInstance().e("enddate :"+ YcDateUtil.longToString(cursor.getLong(4),"yyyy-MM-dd HH:mm:ss"));
            LogUtils.getInstance().e("cronexpt :"+ cursor.getString(0));
            LogUtils.getInstance().e("nextTime :"+ YcDateUtil.longToString(cursor.getLong(5),"yyyy-MM-dd HH:mm:ss"));
            // By default the stored next time is kept; the branches below may replace it.
            newTime = cursor.getLong(5);

            if(isBootUp){
                LogUtils.getInstance().e("cronexpt 7:777");
                //  Boot up 设置闹钟，处理跨天和多天循环即可，对于单次日程直接设置为该日程
                //  判断是否空表达式
                if (cursor.getString(0).contains(" * * * * *")){
                    //  空表达式，判断当前时间跟startTime，大于则不处理
                    if(cursor.getLong(3) < System.currentTimeMillis())
                        continue;
                }else{
                    //  循环式，CRON下次时间
                    newTime = getNextTime(cursor.getString(0));
                }
            }else{
                LogUtils.getInstance().e("cronexpt 1:111");
                // The window runs from 300,000 ms before now to 180,000 ms after now, so a
                // reminder up to 5 minutes late or 3 minutes early counts as due.
                if (cursor.getLong(5) > System.currentTimeMillis() - 5 * 60 * 1000L
                        && cursor.getLong(5) < System.currentTimeMillis() + 3 * 60 * 1000L) {

                    LogUtils.getInstance().e("cronexpt 2:222");

                    //  非BootUp，提醒狭小时间内的项目
                    remindCnt++;

                    // The ring URL is saved only when longer than 15 characters; otherwise the
                    // previous curRingUrl stays.
                    if(cursor.getString(6).length()>15) {
                        YcPref.putString("curRingUrl",cursor.getString(6));
                    }

                    // One due row that is not sound-only is enough to clear onlySound for the
                    // whole run.
                    if(!"仅声音提示".equals(cursor.getString(7
                            //prompType
                    ))){
                        AcApp.onlySound = false;
                    }

                    //  非空表达式
                    if (!cursor.getString(0).contains(" * * * * *")) {
                        // The expression is advanced from the stored next time rather than from
                        // now, so the time just reminded is stepped past.
                        newTime = getNextTime(cursor.getString(0), cursor.getLong(5));
                    }
                    AcApp.db.execSQL("update ItemCron set promptStatus = '提醒中' where userid = ? " +
                            "and itemid = ? and trim(cronexpr) = ?", new Object[]{
                            cursor.getString(1), cursor.getLong(2), cursor.getString(0)});
                    LogUtils.getInstance().e("cronexpt 6:666");
                }
            }

            // 新的下次时间不能小于开始时间（主要防止秒数差）
            if (newTime < cursor.getLong(3))
                newTime = cursor.getLong(3);

            LogUtils.getInstance().e("next Time :"+ YcDateUtil.longToString(newTime,"yyyy-MM-dd HH:mm:ss"));

            // Only times strictly in the future and earlier than the current nearest win. Because
            // nearestTime starts a day ahead, a row due more than 24 hours away never sets it.
            if (newTime < AcApp.nearestTime && newTime > System.currentTimeMillis()) {
                LogUtils.getInstance().e("cronexpt 9:999");
                AcApp.nearestTime = newTime;

                Cursor cItem = AcApp.db.rawQuery("select title from item where userid = ? and itemid = ?",
                        new String[]{cursor.getString(1), cursor.getString(2)});
                if (cItem.moveToNext())
                    alarmTip.append( cItem.getString(0) ).append("\n");
                cItem.close();
            }

            // 更新nextTime
            if (newTime != cursor.getLong(5)) {
                LogUtils.getInstance().e("cronexpt 10:101010");
                AcApp.db.execSQL("update itemCron set nexttime = ? where userid = ? and itemid = ? " +
                                "and trim(cronexpr) = ?",
                        new Object[]{newTime, cursor.getString(1), cursor.getLong(2), cursor.getString(0)});

            }
        }
        cursor.close();

        LogUtils.getInstance().e("nearestTime :"+ YcDateUtil.longToString(AcApp.nearestTime,"yyyy-MM-dd HH:mm:ss"));

        // The alarm is set even when no row qualified; it is then a day from now and carries only
        // the header text.
        YcAlarmUtil.getInstance(c).setAlarm(AcApp.nearestTime, alarmTip.toString());
        return remindCnt;
    }

    /**
     * 将农历标识转换为空，添加农历描述
     * @param cron
     * @return
     */
    public static String genCron4Man(String cron){
        // Both empty forms describe as "".
        if(EMPTY_CRON_STR1.equals(cron) )
            return "";

        if(EMPTY_CRON_STR2.equals(cron))
            return "";

        String lunarDesc = "";

        if(cron.contains(FLAG_OF_LUNAR_CALENDAR)) {
            lunarDesc = "农历";
            cron = cron.replace(FLAG_OF_LUNAR_CALENDAR,"");
        }

        // Needs at least six fields separated by single spaces; with fewer, the index reads below
        // throw ArrayIndexOutOfBoundsException.
        String[] fields = cron.split(" ");

        // Example "0 30 8 * * 2": month, 每天 and month-day parts are skipped, the weekday gives 周一,
        // the hour gives 8点 and the minute 30分, so the result is "周一8点30分".
        String rtnCron = "";
        // 仅按星期循环时不加农历描述
        if (!fields[POS_OF_MONTH].contains(CHAR_OF_STAR) || !fields[POS_OF_MONTHDAY].contains(CHAR_OF_STAR)
                || fields[POS_OF_WEEKDAY].contains(CHAR_OF_STAR))
            rtnCron = lunarDesc;
        if(!fields[POS_OF_MONTH].contains(CHAR_OF_STAR))
            rtnCron += tranMinus(fields[POS_OF_MONTH]) + "月";
        if(fields[POS_OF_WEEKDAY].contains(CHAR_OF_STAR)
                && fields[POS_OF_MONTHDAY].contains(CHAR_OF_STAR))
            rtnCron += "每天";
        if(!fields[POS_OF_MONTHDAY].contains(CHAR_OF_STAR)) {
            // "L-2" becomes "月底2天"; a bare "L" stays as "L天".
            if(fields[POS_OF_MONTHDAY].contains(FLAG_OF_LAST_DAY_OF_MONTH))
                rtnCron += fields[POS_OF_MONTHDAY].replace("L-","月底") + "天";
            else
                rtnCron += tranMinus(fields[POS_OF_MONTHDAY]) + "日";
        }
        if(!fields[POS_OF_WEEKDAY].contains(CHAR_OF_STAR))
            rtnCron += tranWeek(fields[POS_OF_WEEKDAY]);
        if(!fields[POS_OF_HOUR].contains(CHAR_OF_STAR)) {
            // "8/2" becomes "从8点开始每2小时".
            if(fields[POS_OF_HOUR].contains(CHAR_OF_SLASH))
                rtnCron += "从" + fields[POS_OF_HOUR].replace(CHAR_OF_SLASH,"点开始每") + "小时";
            else
                rtnCron += tranMinus(fields[POS_OF_HOUR]) + "点";
        }
        if(!fields[1].contains(CHAR_OF_STAR)){
            // With a fixed minute and any hour, "0 15 * * * *" yields "每天" then "每小时15分", giving
            // "每天每小时15分".
            if(fields[POS_OF_HOUR].contains(CHAR_OF_STAR))
                rtnCron += "每小时";
            if(fields[1].contains(CHAR_OF_SLASH))
                rtnCron += "从" + fields[1].replace(CHAR_OF_SLASH,"分钟开始每")+ "分钟";
            else
                rtnCron += tranMinus(fields[1]) + "分";
        }
        return rtnCron;
    }

    /**
     *  将减号变成波浪号，逗号变成顿号
     * @param value
     * @return
     */
    private static String tranMinus(String value){
        // "1-5,7" becomes "1~5、7".
        return value.replace("-","~").replace(",", "、");
    }

    /**
     * 将1-7变成周日、周一、周二...
     * @param value
     * @return
     */
    private static String  tranWeek(String value){
        // The replacement texts hold no digits, so no weekday is replaced twice; "-" and "," are
        // left as they are, so "2-6" becomes "周一-周五".
        return value.replace("1","周日").replace("2","周一")
                    .replace("3","周二").replace("4","周三")
                    .replace("5","周四").replace("6","周五")
                    .replace("7","周六");
    }

    /* 以 baseTime 为基准获取下次执行时间 */
    public static long getNextTime(String cron, Long baseTime){
        // Works like the one-argument overload but counts from baseTime instead of now.
        CronExpression cronParser = new CronExpression(cron);
        Date lastDate = YcDateUtil.longToDate(baseTime,"yyyy-MM-dd HH:mm:ss");
        lastDate = cronParser.getNextValidTimeAfter(lastDate);
        return YcDateUtil.dateToLong(lastDate);
    }

}
