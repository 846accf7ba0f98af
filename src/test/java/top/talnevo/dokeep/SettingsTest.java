/*
 * Robolectric tests that reach the app's settings and service screens through MainActivity's menu
 * popup, as a user would. Most tests tap a menu entry, then build the started activity from the
 * intent MainActivity sent. They check the results in AcApp.db, YcPref, toasts, dialogs and the
 * main screen's colours. The helpers keep one order: click first, then idle the main looper so
 * posted work runs before any assert. The backup test runs AsyncTasks inline, while the update
 * check serves JSON from a local HttpServer and polls until its background request has finished.
 */
package top.talnevo.dokeep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.YcPref;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and app services, each opened from MainActivity's menu as the app does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by each test that needs the main screen; menu() reads it, so it must be assigned before
     * menu is called.
     */
    private MainActivity main;

    /**
     * Runs TestApp.newProcess() before every test; fontSizeAfterRestart calls it again mid-test to
     * start over with preferences already written.
     */
    @Before
    public void reset() {
        TestApp.newProcess();
    }

    /**
     * Runs only the main-looper tasks due now; delayed tasks need later(), which moves the clock.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps the main screen's menu button, then an entry of the menu. */
    private void menu(int id) {
        // The popup is looked up as the application's latest popup window, so this click has to
        // come first and the entry id must live in that popup's content view.
        main.findViewById(R.id.btnMenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /**
     * Takes the next started intent off from's queue, checks its target class, and builds the
     * activity from that same intent so any extras carry over; setup() drives it through create,
     * start and resume.
     */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Finds the view by its visible text through TestApp.byText, clicks it, then idles so the
     * click's posted work has run.
     */
    private static void click(Activity a, String text) {
        TestApp.byText(a.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * Presses the positive button of the most recent dialog; the cast needs it to be a framework
     * AlertDialog.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Valid only for views whose background is a plain ColorDrawable, as the main screen's toolbar
     * and rows are here.
     */
    private static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Returns the first column of the first row as text, so counts compare as strings such as "0".
     */
    private static String sql(String query) {
        return android.database.DatabaseUtils.stringForQuery(AcApp.db, query, null);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, such as a
     * delayed reload.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls at most 200 times, 50 ms apart (about 10 s), idling the main looper each round so
     * results posted from background threads reach the UI; the final assert turns a timeout into a
     * failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The id is bound as a parameter; every other column is fixed, and the user is always 'owner'.
     */
    private static void addItem(int id) {
        AcApp.db.execSQL("insert into item(userid, itemid, title, content, adddate, moddate, status)"
                + " values('owner', ?, 't', 'c', datetime('now'), datetime('now'), '')", new Object[]{id});
    }

    /**
     * Appends into the first field of the login's password grid; the tests expect the login to
     * decide once six digits are in.
     */
    private static void type(LoginActivity login, String text) {
        ((EditText) ((ViewGroup) login.findViewById(R.id.password)).getChildAt(0)).append(text);
        idle();
    }

    @Test
    public void colourSets() throws Exception {
        main = TestApp.startMain();
        // One item is added so the main list has a row whose background can be checked after the
        // colour set changes.
        addItem(1);
        menu(R.id.UImanage);
        UiActivity ui = open(main, UiActivity.class);
        click(ui, "修改配色方案");
        ColorPickerView picker = ui.findViewById(R.id.colorPicker);
        int[] parts = {R.id.mainBkColor, R.id.mainBkText, R.id.deepBkColor, R.id.deepBkText, R.id.weekEndText, R.id.deepBkText2};
        int[] picked = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};
        // Each part is selected first, then given its colour, so each picked value is paired with
        // one part.
        for (int i = 0; i < 6; i++) {
            ui.findViewById(parts[i]).performClick();
            picker.setColor(picked[i], true);      // as a touch on the pad reports it
        }
        ((EditText) ui.findViewById(R.id.newColorSetName)).setText("Mine");
        ui.findViewById(R.id.btnSaveColorSet).performClick();
        // The expected text is the six picked ARGB values as signed ints, e.g. 0xFFFF0000 is
        // -65536, joined in colorname order.
        assertEquals("-65536,-16711936,-16776961,-256,-16711681,-65281", sql("select group_concat(colorvalue)"
                + " from (select colorvalue from colorset where setname = 'Mine' order by colorname)"));
        assertEquals("Mine", YcPref.getString("curColorSet", null));      // the set the next start loads
        click(ui, "删除方案");
        ok();
        assertEquals("0", sql("select count(*) from colorset where setname = 'Mine'"));

        ((Spinner) ui.findViewById(R.id.tvColorSet)).setSelection(1);      // 活泼
        idle();
        assertEquals("活泼", YcPref.getString("curColorSet", null));
        assertEquals(-4696392, AcApp.deepBkColor);
        click(ui, "导出全部方案");
        String out = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "YcBackup/AppColorSet.txt").toPath()), UTF_8);
        assertEquals(36, out.split("\n").length);
        assertTrue(out.startsWith("宁静\n01.主背景色\n-15443075\n"));
        click(ui, "完成");
        // Mimics the return from UiActivity, so MainActivity applies the chosen set to its own
        // views.
        shadowOf(main).receiveResult(new Intent(main, UiActivity.class), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(-3841595, bg(main.findViewById(R.id.rl_tool)));
        assertEquals(-4696392, bg(((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0)));
        AcApp.db.execSQL("delete from colorset");      // every set deleted: the screen still opens, with none to choose
        menu(R.id.UImanage);
        assertEquals(0, ((Spinner) open(main, UiActivity.class).findViewById(R.id.tvColorSet)).getCount());
    }

    @Test
    public void mainScreenSwaps() {
        main = TestApp.startMain();
        // Each press moves to the next stored colour set; the second press below wraps around.
        main.findViewById(R.id.btnColorSet).performClick();
        assertEquals(-3841595, bg(main.findViewById(R.id.rl_tool)));
        main.findViewById(R.id.btnColorSet).performClick();      // past the last set: back to the first
        assertEquals(-15443075, bg(main.findViewById(R.id.rl_tool)));
        AcApp.db.execSQL("delete from colorset where setname = '活泼'");      // one set left: it stays
        main.findViewById(R.id.btnColorSet).performClick();
        assertEquals(-15443075, bg(main.findViewById(R.id.rl_tool)));
        // From BkNo 15, one click on the clock leaves 1 stored.
        YcPref.putInt("BkNo", 15);
        main.findViewById(R.id.llClock).performClick();
        assertEquals(1, YcPref.getInt("BkNo", 0));
    }

    @Test
    public void fontSize() {
        main = TestApp.startMain();
        menu(R.id.UImanage);
        UiActivity ui = open(main, UiActivity.class);
        SeekBar bar = ui.findViewById(R.id.barFontSize);
        // setProgress alone never calls onStopTrackingTouch, so the listener is called directly,
        // as when a finger lifts off.
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        // Progress 5 is stored as 1.3; in the next test progress 3 is stored as 1.1.
        assertEquals(1.3f, YcPref.getFloat("fontScale", 0), 1e-6);
        assertTrue(main.isDestroyed());      // recreated with the new scale
        assertEquals(1.3f, main.getResources().getConfiguration().fontScale, 1e-6);
        assertTrue(ui.isFinishing());
        open(ui, UiActivity.class);      // the screen restarts itself
    }

    @Test
    public void fontSizeAfterRestart() {
        // The first run is closed so the restart below builds a new MainActivity that reads the
        // stored scale.
        TestApp.startMain().finish();
        YcPref.putFloat("fontScale", 1.3f);      // chosen before
        ReflectionHelpers.setStaticField(AcApp.class, "fontScale", 1.1f);      // read at the next start, before the database opens
        TestApp.newProcess();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main = mc.get();
        assertEquals(1.3f, main.getResources().getConfiguration().fontScale, 1e-6);
        menu(R.id.UImanage);
        SeekBar bar = open(main, UiActivity.class).findViewById(R.id.barFontSize);
        bar.setProgress(3);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1.1f, YcPref.getFloat("fontScale", 0), 1e-6);
    }

    @Test
    public void ringtone() {
        main = TestApp.startMain();
        menu(R.id.UImanage);
        UiActivity ui = open(main, UiActivity.class);
        click(ui, "试听");      // no tone chosen, and the device has no ringtone set
        assertEquals("该铃声不存在，请重新选择", ShadowToast.getTextOfLatestToast());
        ui.findViewById(R.id.txtRingUrl).performClick();
        idle();
        // The picker is a DialogFragment found by its tag; its list's first entry is the default
        // tone.
        AlertDialog d = (AlertDialog) ((DialogFragment) ui.getSupportFragmentManager().findFragmentByTag("RingtonePickerDialog")).getDialog();
        assertEquals("默认铃声", d.getListView().getAdapter().getItem(0));
        shadowOf(d.getListView()).performItemClick(0);
        ok();
        String ring = "content://settings/system/notification_sound";
        assertEquals(ring, YcPref.getString("ringUrl", null));
        assertEquals(ring, ((TextView) ui.findViewById(R.id.txtRingUrl)).getText().toString());
        // Captures the MediaPlayer the app creates, so its playing state can be checked
        // afterwards.
        MediaPlayer[] made = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made[0] = mp);
        // ShadowMediaPlayer only prepares data sources it has media info for; this one is given a
        // 3000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ui, Uri.parse(ring)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(ui, "试听");
        assertTrue(made[0].isPlaying());

        // The system picker's choice is kept too; a tone that is gone is reported, not played.
        click(ui, "系统铃声");
        // "系统铃声" starts the system picker for a result; its intent is taken here so a reply can be
        // delivered.
        Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
        Uri gone = Uri.parse("content://media/internal/audio/media/99");
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, gone));
        assertEquals(gone.toString(), YcPref.getString("ringUrl", null));
        click(ui, "试听");
        assertEquals("该铃声不存在，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void password() {
        // Builds MainActivity through its controller instead of TestApp.startMain, so it can be
        // paused and resumed later.
        TestApp.prepareDevice();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        idle();
        menu(R.id.Password);
        SetPassActivity sp = open(main, SetPassActivity.class);
        ((CheckBox) sp.findViewById(R.id.cbUsePassword)).setChecked(true);
        ((EditText) sp.findViewById(R.id.txtPassword1)).setText("24681357");
        ((EditText) sp.findViewById(R.id.txtPassword2)).setText("2469");
        click(sp, "保存");      // the two entries differ: stays open
        assertEquals("密码2次输入不一致，请重输。", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.isFinishing());
        ((EditText) sp.findViewById(R.id.txtPassword2)).setText("24681357");      // the fields take as many as the login grid
        click(sp, "保存");
        assertTrue(sp.isFinishing());
        assertTrue(YcPref.getBoolean("usePassword", false));
        // Of the eight digits entered twice, only the first six are stored, the grid's length.
        assertEquals("246813", YcPref.getString("password", null));
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));      // the user leaves and comes back
        idle();
        // The screen-off broadcast, then pause and resume, makes MainActivity start LoginActivity.
        mc.pause().resume();
        LoginActivity login = open(main, LoginActivity.class);
        type(login, "246813");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void loginRules() {
        main = TestApp.startMain();
        // The password settings are set on AcApp directly, as the login reads them from there.
        AcApp.password = "2468";
        AcApp.usePassword = true;
        AcApp.useFinger = true;
        // No fingerprint hardware (none on Robolectric's device): the grid takes over, and a full grid with a wrong password is refused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(main, LoginActivity.class)).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
        assertTrue(((ViewGroup) login.findViewById(R.id.password)).getChildAt(0).isFocused());
        type(login, "135790");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertEquals("输入密码有误", ShadowToast.getTextOfLatestToast());
        // Fingerprint only, and no hardware: let in at once.
        AcApp.usePassword = false;
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(main, LoginActivity.class)).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void logView() {
        main = TestApp.startMain();
        menu(R.id.ViewLogs);
        LogActivity log = open(main, LogActivity.class);
        TextView text = log.findViewById(R.id.textView);
        // The log screen shows the log as it stood when it opened.
        assertTrue(text.getText().toString().contains("on create 1"));
        LogUtils.getInstance().e("t10 marker");
        // A line written later stays hidden until "刷新" reloads the text.
        assertFalse(text.getText().toString().contains("t10 marker"));
        click(log, "刷新");
        assertTrue(text.getText().toString().contains("t10 marker"));
    }

    @Test
    public void backupRestore() {
        // Runs every AsyncTask at once on the calling thread, so the export is complete when the
        // menu click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = TestApp.startMain();
        addItem(1);
        menu(R.id.ExportDb);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "YcBackup/DoKeep.db").length() > 0);
        assertEquals("备份在/YcBackup目录", ShadowToast.getTextOfLatestToast());
        addItem(2);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The main list is not refilled by a direct database insert; it shows nothing here.
        assertEquals(0, list.getAdapter().getItemCount());
        menu(R.id.ImportDb);
        ok();
        // The restore's reload runs on a delay, so the clock is advanced before checking.
        later(2000);
        // Item 2 was added after the backup, so restoring leaves only item 1.
        assertEquals("1", sql("select count(*) from item"));
        assertEquals(1, list.getAdapter().getItemCount());      // reloaded
    }

    @Test
    public void updateCheck() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts the requests, to show that each menu click fetches once.
        int[] asked = new int[1];
        String[] newest = {"4512"};      // the installed versionCode is 4511
        server.createContext("/update.json", ex -> {
            asked[0]++;
            // Builds the update JSON from newest[0], so one handler can serve both a newer version
            // and the installed one.
            byte[] b = ("{\"versionCode\":" + newest[0] + ",\"versionName\":\"1.6." + newest[0] + "\"}").getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            main = TestApp.startMain();
            // Writes update_url into the app's default shared preferences file, named after the
            // package.
            main.getSharedPreferences(main.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                    .putString("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json").commit();
            menu(R.id.CheckApkUpdate);
            // The delay runs the posted check, and waitFor covers the HTTP request made on a real
            // thread.
            later(1500);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertEquals(1, asked[0]);
            assertEquals("发现新版本 1.6.4512", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
            // Serving the installed versionCode makes the check end in the "已是最新版本" toast instead
            // of a dialog.
            newest[0] = "4511";
            menu(R.id.CheckApkUpdate);
            later(1500);
            waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, asked[0]);
        } finally {
            // Stopped in finally so a failed assert never leaves the port bound.
            server.stop(0);
        }
    }
}
