/*
 * Robolectric tests for the reminder features, all writing to and reading from the shared
 * `AcApp.db`. They cover the item-attribute screen, the loop screen that builds a cron expression,
 * the parser's next-time rules, alarm scheduling with the receiver's playback, and the boot
 * receiver. Each test first prepares the device or starts the main screen through `TestApp` before
 * touching the database. The tests then drive views directly and check the result through the `q`
 * helper's SQL reads. `openAttr`, `row` and `pickTime` hold the screen steps the tests share, and
 * `millis` and `next` convert times with one formatter.
 */
package top.talnevo.dokeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import top.talnevo.dokeep.util.CronExpression;
import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.YcCronUtil;

/** Reminders: AttrActivity, LoopActivity, the cron parser, the alarm and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Shared by `millis` and `next`, so expected date strings and stored epoch millis both use the
     * JVM's default time zone.
     */
    private static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ExitApp and LoadingDialog are singletons that would keep the activities of an earlier test.
    @Before
    public void resetSingletons() {
        TestApp.newProcess();
    }

    /**
     * Drives `AttrActivity` for item 7 through tags, priority, status, reminder rows, times,
     * prompt type and tones, checking each change in the database as soon as it is made.
     */
    @Test
    public void attrScreenSavesTagsStateAndReminders() throws Exception {
        TestApp.startMain();
        // Tag 工作 gets ord 1 and 家庭 ord 2; the assertions below show 家庭 as chip index 1.
        AcApp.db.execSQL("insert into tag(tagId, ord) values('工作', 1), ('家庭', 2)");
        AcApp.db.execSQL("insert into item(userId, itemId, title) values('owner', 7, '周报')");
        AcApp.db.execSQL("insert into itemTag(userId, itemId, tagId) values('owner', 7, '家庭')");
        AttrActivity attr = openAttr(7).get();

        ViewGroup chips = attr.findViewById(R.id.dayMultiChoose);
        assertTrue(chips.getChildAt(1).isSelected());
        // Clicking chip 0 adds 工作 and clicking the selected chip 1 removes 家庭, so the
        // concatenation holds only 工作.
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        assertEquals("工作", q("select group_concat(tagId) from itemTag where itemId = 7"));

        ((RatingBar) attr.findViewById(R.id.rbPriority)).setRating(4.5f);
        attr.findViewById(R.id.cbFinished).performClick();
        // Priority and status are read in one query: the half-star rating is stored as 4.5, and
        // the checked box stores status 1.
        assertEquals("4.5|1", q("select priority || '|' || status from item where itemId = 7"));

        // Checking the box inserts one reminder row whose default expression fires every second,
        // and the list shows it.
        attr.findViewById(R.id.cbHasCron).performClick();
        assertEquals("* * * * * *", q("select group_concat(cronExpr) from itemCron where itemId = 7"));
        assertEquals(1, attr.lvCronList.getAdapter().getCount());
        // 试听 on a reminder without a tone plays the device's ringtone.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 1000 ms duration with no preparation delay, and each new
        // player's shadow is collected for inspection.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        Uri ringtone = Uri.parse("content://media/internal/audio/media/3");
        // The player's data source must equal this system setting, since the reminder has no tone
        // of its own.
        Settings.System.putString(attr.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        TestApp.byText(attr.getWindow().getDecorView(), "试听").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(attr, ringtone), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // Values fill the dialog's number pickers in view order (year, month, day, hour, minute);
        // month 3 is stored as March, so the month picker counts from 1.
        pickTime(attr, attr.tvStartTime, "StartTime", 2025, 3, 1, 9, 30);
        pickTime(attr, attr.tvEndDate, "EndDate", 2025, 12, 31);
        assertEquals("2025-03-01 09:30 2025-12-31", attr.tvStartTime.getText() + " " + attr.tvEndDate.getText());
        // Start time and end date are saved as epoch millis; the end date is kept at midnight.
        assertEquals(millis("2025-03-01 09:30:00") + "|" + millis("2025-12-31 00:00:00"),
                q("select startTime || '|' || endDate from itemCron where itemId = 7"));

        ((Spinner) attr.findViewById(R.id.tvColorSet)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("仅声音提示", q("select promptType from itemCron where itemId = 7"));

        TestApp.byText(attr.getWindow().getDecorView(), "系统铃声").performClick();
        // The system picker is never shown; its result is fed back with
        // `EXTRA_RINGTONE_PICKED_URI`, and the concatenation checks the label and the column in
        // one assertion.
        Intent picker = shadowOf(attr).getNextStartedActivity();
        String tone = "content://media/internal/audio/media/42";
        shadowOf(attr).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(tone)));
        assertEquals(tone + tone, attr.tvRingUrl.getText() + q("select ringUrl from itemCron where itemId = 7"));
        // The app's own picker stores its pick on the reminder too.
        TestApp.byText(attr.getWindow().getDecorView(), "选择铃声").performClick();
        ShadowLooper.idleMainLooper();
        // The app's own picker is a dialog fragment tagged `RingtonePickerDialog`; its first list
        // item is the notification-sound setting URI asserted below.
        AlertDialog ring = (AlertDialog) ((DialogFragment) attr.getSupportFragmentManager().findFragmentByTag("RingtonePickerDialog")).getDialog();
        shadowOf(ring.getListView()).performItemClick(0);
        ring.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        tone = "content://settings/system/notification_sound";
        assertEquals(tone + tone, attr.tvRingUrl.getText() + q("select ringUrl from itemCron where itemId = 7"));

        // Another reminder copies the shown end date and tone; selecting it shows them again.
        row(attr, 0);
        TestApp.byText(attr.getWindow().getDecorView(), "添加提醒").performClick();
        // a keyboard's page-down, before the next frame lays the screen out, pages through the list
        KeyEvent pageDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN);
        // Two page-down key presses are sent before the looper runs, while the list has not been
        // laid out again; after idling, the new row must still be counted.
        attr.lvCronList.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, pageDown);
        attr.lvCronList.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, pageDown);
        ShadowLooper.idleMainLooper();
        assertEquals(2, attr.lvCronList.getAdapter().getCount());
        // Newest row first (`rowid desc`): the new reminder copied the end date and the tone
        // chosen above.
        assertEquals(millis("2025-12-31 00:00:00") + "|" + tone,
                q("select endDate || '|' || ringUrl from itemCron where itemId = 7 order by rowid desc"));
        // Clicking the second row's expression loads that reminder into the fields, so the end
        // date shows again.
        row(attr, 1).findViewById(R.id.listCronExpr).performClick();
        assertEquals("2025-12-31", attr.tvEndDate.getText().toString());

        // Unchecking the box deletes every reminder of the item.
        attr.findViewById(R.id.cbHasCron).performClick();
        assertEquals("0", q("select count(*) from itemCron where itemId = 7"));
    }

    /**
     * Sends an existing daily 9:00 reminder to `LoopActivity`, builds a new expression there, and
     * checks that the result is saved and shown in the row.
     */
    @Test
    public void loopScreenBuildsExpressionAndSavesItOnTheReminder() throws Exception {
        TestApp.startMain();
        AcApp.db.execSQL("insert into item(userId, itemId, title) values('owner', 8, '年夜饭')");
        // The stored range covers all of 2025, so the execution times listed later fall within
        // that year.
        AcApp.db.execSQL("insert into itemCron(userId, itemId, cronExpr, startTime, endDate) values('owner', 8, '0 0 9 * * *', ?, ?)",
                new Object[]{millis("2025-01-01 00:00:00"), millis("2025-12-31 00:00:00")});
        ActivityController<AttrActivity> ctl = openAttr(8);
        AttrActivity attr = ctl.get();
        // The edit click posts the start of LoopActivity, which then covers (stops) this screen.
        row(attr, 0).findViewById(R.id.listEdit).performClick();
        // Runs main-looper tasks one at a time until the edit intent appears, bounded at 20 tasks
        // so a missing start cannot loop forever.
        for (int i = 0; i < 20 && shadowOf(attr).peekNextStartedActivity() == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        ctl.pause().stop();
        // The stop dismisses the loading dialog; Robolectric would still spin its endless animation.
        LoadingDialog.getInstance(attr).findViewById(R.id.iv_ing).clearAnimation();
        Intent edit = shadowOf(attr).getNextStartedActivity();
        // The edit intent carries the row's current expression, which `LoopActivity` parses to
        // preselect its choices.
        assertEquals("0 0 9 * * *", edit.getStringExtra("editCronExpr"));
        LoopActivity loop = Robolectric.buildActivity(LoopActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // The hour field `9` preselects hour index 9 only.
        assertEquals(List.of(9), loop.hourMultiChoose.getAllItemSelectedIndex());

        // Selections: the 12th month (index 11), last day, lunar calendar, weekdays, then hours
        // cycling from 8 every 4.
        loop.rbAssignMonth.performClick();
        loop.monthMultiChoose.getChildAt(11).performClick();
        loop.rbLastDay.performClick();
        loop.useLunarDay.performClick();
        loop.rbAssignWeek.performClick();
        TestApp.byText(loop.getWindow().getDecorView(), "工作日").performClick();
        loop.rbCycleHour.performClick();
        loop.hourStart.setValue(8);
        loop.hourSpan.setValue(4);
        TestApp.byText(loop.getWindow().getDecorView(), "生成表达式").performClick();

        // Fields are second, minute, hour, day, month, weekday: `8/4` is hours 8, 12, 16, 20;
        // `L-1N` is the lunar last day; `12N` is the lunar 12th month; `2-6` is Monday to Friday,
        // since weekday 1 is Sunday.
        assertEquals("0 0 8/4 L-1N 12N 2-6", loop.tvCronExpr.getText().toString());
        assertEquals("农历12月月底1天周一-周五从8点开始每4小时0分", loop.tvManExpr.getText().toString());
        // 2025-01-28 is a Tuesday and the lunar last day of the 12th month, so all four hours of
        // `8/4` are listed for it.
        assertEquals("2025-01-28 08:00:00\n2025-01-28 12:00:00\n2025-01-28 16:00:00\n2025-01-28 20:00:00\n",
                loop.tvExeTime.getText().toString());

        TestApp.byText(loop.getWindow().getDecorView(), "确定").performClick();
        // The screen is restarted, the result is delivered, and then it resumes, in the order the
        // framework uses when a covering screen returns a result.
        ctl.restart();
        shadowOf(attr).receiveResult(edit, Activity.RESULT_OK, shadowOf(loop).getResultIntent());
        ctl.resume();
        assertEquals("0 0 8/4 L-1N 12N 2-6", q("select cronExpr from itemCron where itemId = 8"));
        ShadowLooper.idleMainLooper();
        // After the looper runs, the row shows the readable text rather than the raw expression.
        assertEquals("农历12月月底1天周一-周五从8点开始每4小时0分",
                ((TextView) row(attr, 0).findViewById(R.id.listCronExpr)).getText().toString());
    }

    /**
     * Each case expects the first time strictly after `from`.
     */
    @Test
    public void cronParserNextTimes() throws Exception {
        // Examples: `15,45` at exactly 09:45 moves to the next day's 09:15; `8-18/5` gives hours
        // 8, 13 and 18, so 13:00 leads to 18:00; day 31 skips 30-day April and lands on May 31;
        // Feb 29 waits for leap year 2028; `L-1` means the month's last day.
        String[][] cases = { // expression, from, next
                {"0 15,45 9 * * *", "2025-03-10 09:45:00", "2025-03-11 09:15:00"},
                {"0 0 22-23 * * *", "2025-12-31 23:30:00", "2026-01-01 22:00:00"},
                {"*/20 * * * * *", "2025-03-10 10:00:45", "2025-03-10 10:01:00"},
                {"0 0 8-18/5 * * *", "2025-03-10 13:00:00", "2025-03-10 18:00:00"},
                {"0 0 9 * * 1", "2025-03-10 12:00:00", "2025-03-16 09:00:00"},
                {"0 0 9 * * 2-6,7", "2025-03-14 10:00:00", "2025-03-15 09:00:00"},
                {"0 0 18 L-1 * *", "2024-02-10 00:00:00", "2024-02-29 18:00:00"},
                {"0 0 18 L-1 * *", "2025-02-10 00:00:00", "2025-02-28 18:00:00"},
                {"0 0 0 31 * *", "2025-04-01 00:00:00", "2025-05-31 00:00:00"},
                {"0 0 0 29 2 *", "2025-01-01 00:00:00", "2028-02-29 00:00:00"},
                {"0 0 20 L-1N 12N *", "2026-12-18 00:00:00", "2027-02-05 20:00:00"}, // lunar New Year's Eve (ICU had 02-06)
                {"0 0 9 15N 8N *", "2025-01-01 00:00:00", "2025-10-06 09:00:00"}, // Mid-Autumn
                {"0 0 7 1N *N *", "2027-01-08 07:00:00", "2027-02-06 07:00:00"}};
        for (String[] c : cases) assertEquals(c[0], c[2], next(c[0], c[1]));
        // Rejected in turn: an hour above 23, only five fields, weekday 0, and `L-0`.
        for (String bad : new String[]{"0 0 25 * * *", "0 0 8 * *", "0 0 8 * * 0", "0 0 8 L-0 * *"}) {
            try {
                new CronExpression(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /**
     * February 31 never occurs, so the expression has no execution time even across 400 days.
     */
    @Test
    public void expressionWithNoNextTimeListsNoTimeAndNeverRings() throws Exception {
        Application app = TestApp.startMain().getApplication();
        String never = "0 30 8,20 31 2 *";
        long now = System.currentTimeMillis();
        assertEquals("", YcCronUtil.getExeTime(never, now, now + 400 * 86400000L));
        AcApp.db.execSQL("insert into itemCron(userId, itemId, cronExpr, startTime, endDate) values('owner', 10, ?, ?, ?)",
                new Object[]{never, now - 3600000L, now + 400 * 86400000L});
        // An alarm is still scheduled, at least one day ahead and less than a minute past that.
        YcCronUtil.setNextAlarmTime(app, true);
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= now + 86400000L && at < now + 86400000L + 60000L);
    }

    /**
     * Schedules a daily reminder due two minutes from now, fires its alarm, and follows the ring
     * screen, the sound-only path and a missing tone.
     */
    @Test
    public void alarmRingsTheDueReminderAndMovesItOn() throws Exception {
        Application app = TestApp.startMain().getApplication();
        Calendar due = Calendar.getInstance();
        // Seconds and milliseconds are cleared, so the due time is a whole minute and the cron
        // minute and hour fields match it exactly.
        due.add(Calendar.MINUTE, 2);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        String cron = "0 " + due.get(Calendar.MINUTE) + " " + due.get(Calendar.HOUR_OF_DAY) + " * * *";
        long now = System.currentTimeMillis();
        String tone = "content://media/internal/audio/media/7";
        AcApp.db.execSQL("insert into item(userId, itemId, title) values('owner', 9, '交周报')");
        // The reminder started an hour ago and ends in ten days, so today's due time lies inside
        // its range.
        AcApp.db.execSQL("insert into itemCron(userId, itemId, cronExpr, startTime, endDate, promptType, ringUrl) values('owner', 9, ?, ?, ?, '默认', ?)",
                new Object[]{cron, now - 3600000L, now + 10 * 86400000L, tone});

        YcCronUtil.setNextAlarmTime(app, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, set at the due time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(due.getTimeInMillis(), alarm.triggerAtTime);

        // The device has the tone; the receiver plays it through a MediaPlayer.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // After ringing, the next time moves exactly one day (86400000 ms) ahead and the status
        // becomes 提醒中.
        assertEquals(due.getTimeInMillis() + 86400000L + "|提醒中",
                q("select nextTime || '|' || promptStatus from itemCron where itemId = 9"));
        // The 默认 prompt type opens `RingActivity`.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(RingActivity.class.getName(), ring.getComponent().getClassName());

        ActivityController<RingActivity> rc = Robolectric.buildActivity(RingActivity.class, ring).setup();
        RingActivity ringScreen = rc.get();
        RecyclerView items = ringScreen.findViewById(R.id.itemList);
        assertEquals(1, items.getAdapter().getItemCount());
        // Rung again while it shows, a tap on the item still opens one editor.
        rc.newIntent(ring);
        TestApp.layOut(ringScreen.getWindow().getDecorView());
        TestApp.tap(items, 100, items.getChildAt(0).getTop() + 10, 1000);
        assertEquals(EditActivity.class.getName(), shadowOf(ringScreen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(ringScreen).getNextStartedActivity());
        // Stop finishes the screen and clears the status to the empty string.
        ringScreen.findViewById(R.id.btnStop).performClick();
        assertTrue(ringScreen.isFinishing());
        assertEquals("", q("select promptStatus from itemCron where itemId = 9"));

        // A sound-only reminder without a tone rings without the screen, with the default sound.
        AcApp.db.execSQL("update itemCron set promptType = '仅声音提示', ringUrl = null, nextTime = ?", new Object[]{now + 60000L});
        // An explicit broadcast runs the receiver directly, without the alarm.
        app.sendBroadcast(new Intent(app, YcAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals("提醒中", q("select promptStatus from itemCron where itemId = 9"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // With no tone set, the default notification sound is played.
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                players.get(1).getDataSource());

        // A tone that is gone from the device rings with the default sound too.
        Uri gone = Uri.parse("content://media/internal/audio/media/99");
        // Setting this source on any player throws an `IOException`, as a deleted file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new java.io.IOException("gone"));
        AcApp.db.execSQL("update itemCron set ringUrl = ?, nextTime = ?", new Object[]{gone.toString(), now + 60000L});
        app.sendBroadcast(new Intent(app, YcAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        // The last created player is checked instead of a fixed index.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), last.getDataSource());
    }

    /**
     * Boot with no screen running starts `MainActivity` in a new task and sends it to the back; a
     * second boot while it exists starts nothing.
     */
    @Test
    public void bootStartsMainInTheBackgroundWhenNotRunning() throws Exception {
        Application app = TestApp.prepareDevice();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("isBootComplete", false));
        // Masks the flags so that only the new-task bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertTrue(shadowOf(main).isTaskMovedToBack());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Main now exists, so this boot must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // AttrActivity as EditActivity's menu opens it.
    private static ActivityController<AttrActivity> openAttr(long itemNo) {
        // Opens `AttrActivity` for one item after preparing the device without launching the main
        // screen, then runs the looper so posted loading work finishes before the caller inspects
        // views.
        Intent i = new Intent(TestApp.prepareDevice(), AttrActivity.class)
                .putExtra("editItemNo", itemNo).putExtra("callFromSameProcess", true);
        ActivityController<AttrActivity> ctl = Robolectric.buildActivity(AttrActivity.class, i).setup();
        ShadowLooper.idleMainLooper();
        return ctl;
    }

    /**
     * Measures the list 1080 px wide and at most 1920 px tall, then lays it out, so the adapter
     * creates child views; `pos` indexes visible children, so it works only for rows on the first
     * screen.
     */
    private static View row(AttrActivity attr, int pos) {
        ListView lv = attr.lvCronList;
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 1080, 1920);
        return lv.getChildAt(pos);
    }

    /**
     * Opens the dialog fragment tagged `tag`, sets the first `values.length` number pickers in
     * view order, and confirms; pickers beyond the given values keep their shown values.
     */
    private static void pickTime(AttrActivity attr, View field, String tag, int... values) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ((DialogFragment) attr.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, pickers);
        for (int i = 0; i < values.length; i++)
            pickers.get(i).setValue(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, parents before children, so pickers are collected in layout order.
     */
    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Returns the first column of the first row, or null if there are no rows; an aggregate such
     * as `group_concat` over no rows gives one row holding null.
     */
    private static String q(String sql) {
        try (Cursor c = AcApp.db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /**
     * Parses with the shared formatter in the default time zone, for example midnight of a date
     * for stored end dates.
     */
    private static long millis(String s) throws Exception {
        return F.parse(s).getTime();
    }

    /**
     * Formats the parser's next time after `from` back into the same pattern, so a case compares
     * as plain strings.
     */
    private static String next(String cron, String from) throws Exception {
        return F.format(new CronExpression(cron).getNextValidTimeAfter(F.parse(from)));
    }
}
