/*
 * Runs the app's main screen: a calendar header, a keyword box with autocomplete, and a
 * RecyclerView of items read through the shared SQLite handle AcApp.db. Picking a day, typing,
 * sorting or coming back from the filter screen each builds a new ItemAdapter from a where/order
 * clause and passes it to setupAdapter, which binds the edit, attribute, archive and delete
 * buttons. Setup waits for storage permission: onCreate calls createInit at once when write access
 * is held, and otherwise onRequestPermissionsResult calls it after the grant; resetColor repaints
 * from colour values kept in AcApp statics. AcApp.loginPass is set before an inner screen opens so
 * that onResume on return skips the login screen, and onResume then clears it. On open, resume and
 * edit, an HttpAsyncTask saves a reply to DoKeep/DoKeepGrant.txt, which loadGrantFile reads into
 * the grant code and AcApp.licLines.
 */
package top.talnevo.dokeep;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.LunarCalendar;
import com.loveplusplus.update.AppUtils;
import com.loveplusplus.update.UpdateChecker;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.imknown.bettertextclockbackportlibrary.TextClock;

import org.acra.ACRA;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.talnevo.dokeep.util.DbBackupTask;
import top.talnevo.dokeep.util.DbContext;
import top.talnevo.dokeep.util.DbHelper;
import top.talnevo.dokeep.util.DevUiGen;
import top.talnevo.dokeep.util.HtmlUtil;
import top.talnevo.dokeep.util.LeakUtil;
import top.talnevo.dokeep.util.LoadingDialog;
import top.talnevo.dokeep.util.LogUtils;
import top.talnevo.dokeep.util.NetUtils;
import top.talnevo.dokeep.util.ScreenListener;
import top.talnevo.dokeep.util.SysUtil;
import top.talnevo.dokeep.util.ViewUtils;
import top.talnevo.dokeep.util.YcBtnUtil;
import top.talnevo.dokeep.util.YcClzUtil;
import top.talnevo.dokeep.util.YcCronUtil;
import top.talnevo.dokeep.util.YcDateUtil;
import top.talnevo.dokeep.util.YcDbUtil;
import top.talnevo.dokeep.util.YcPref;

/**
 * Implements the EasyPermissions callbacks used by the alarm permission request in initAlarmTask,
 * and the CalendarView listeners that initView registers for day selection and year changes.
 */
public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
	EasyPermissions.RationaleCallbacks,
	CalendarView.OnCalendarSelectListener,
	CalendarView.OnYearChangeListener {
	/**
	 * All three must be held before alarms are scheduled; initAlarmTask requests them together
	 * under RC_ALARM_PERM, and hasAlarmPermission checks them one by one.
	 */
	private static final String[] ALARMPERMS = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
		"com.android.alarm.permission.SET_ALARM"};
	/**
	 * Requested in onCreate when write access is missing; the answer is recognised in
	 * onRequestPermissionsResult by the presence of WRITE_EXTERNAL_STORAGE in the permission list,
	 * not by request code.
	 */
	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Appended to HTTP_HOST for every grant request; HttpAsyncTask.onPostExecute also searches the
	 * fetched URL for this name to decide whether to reload the grant file.
	 */
	public static final String DO_KEEP_GRANT_CODE_PHP_PAGE = "DoKeepGrantCode.php";
	static final String HTTP_HOST = "http://www.grant-server.example/";
	private static final String TAG = "perms";
    private static final int RC_ALARM_PERM = 0x7d;
    private static final int RC_INSTALL_PERM = 0x7e;
  	private static final int REQ_UI = 6;
  	private static final int REQUEST_FILTER = 5;
  	private static final int REQUEST_EDIT = 1;
  	private static final int REQUEST_ATTR = 2;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * With RESULT_OK the login sets loginPass; any other result clears it and sends the task to
	 * the background.
	 */
	private static final int REQUEST_LOGIN = 0x80;

	private RecyclerView mRecyclerView;
	private CalendarLayout mCalendarLayout;
	private LinearLayout  llContent;
	private LinearLayout  llContentOther;
	/**
	 * Replaced by a new instance on every refresh instead of being updated in place; setupAdapter
	 * attaches whichever instance is current and rebinds its buttons.
	 */
	private static ItemAdapter itemAdapter;
	private EditText mKeyWord;
	private CalendarView mCalendarView;
	private TextView mTextMonthDay;
	private TextView mTextLunar;
  	private FloatingActionMenu mnQuick;
  	private Autocomplete keyWordAutocomplete;
  
	private int mYear;
	/**
	 * SQL order clause built by sortBy, such as "modDate desc"; superRefreshList uses it, and a
	 * calendar selection clears it.
	 */
	private String listOrder = "";
	/**
	 * Set from the filter screen's "isDeleted" extra (1 means true) and passed only to the adapter
	 * built for that filter result.
	 */
	private boolean showDeleted = false;
	/**
	 * Where clause from genFullFilter, already stripped of its leading " and "; empty means no
	 * filter, which makes superRefreshList fall back to refreshList.
	 */
	private String listWhere = "";
	/**
	 * Today's net change, the sum of chgIncCnt minus chgDecCnt over itemhis rows since the start
	 * of the day; shown in floatPrg.
	 */
	private int todayIncSum = 0;
	/**
	 * Read from the launch intent in createInit; onResume sends the task to the background once
	 * when it is set and then clears it.
	 */
	private boolean isBootComplete = false;
  
	public static TextView floatPrg;
 	public static DisplayMetrics dm=new DisplayMetrics();
 	private long preClickTime;
	private int clickCount;

	private Bitmap baseBitmap;
	private Bitmap afterBitmap;
	private Canvas canvas;
	private android.graphics.Paint paint;

	private PopupMenu popupMenu;
	/**
	 * Built once by initPopWin, shown under the menu button by onBtnMenu, and dismissed by
	 * onOptionsItemSelected before acting on a choice.
	 */
	private PopupWindow popupWindow;
	private View vPopupWindow;
	/**
	 * Device UUID from DevUiGen, sent as the uid parameter of every grant request.
	 */
	public static String deviceID;
	 
	/**
	 * Signature hash of the installed package as text, sent as the sid parameter.
	 */
	static String sID;
	/**
	 * onCreate reloads the saved grant file only when the stored grant code is longer than this
	 * many characters.
	 */
	public static final int GRANTCODE_LEN = 90;
	/**
	 * Number of leading bytes loadGrantFile skips before it applies the XOR step to the rest of
	 * the file.
	 */
	public static final int GRANTCODE_FILE_HEAD_SKIP_LEN = 95;
	private ScreenListener listener;
	/**
	 * Every text line of the grant file; the first one becomes AcApp.grantCode.
	 */
	private ArrayList<String> grantLine;
	
	/**
	 * Shared by the seven floating buttons registered in createInit; an id not listed below, which
	 * here is fabsortfreq, falls to the default branch and sorts by modCnt. After every branch
	 * mnQuick.toggle(true) flips the quick menu with animation.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				// sortBy flips or sets the order, then superRefreshList reapplies it together with
				// any active filter.
				sortBy("modCnt");
				superRefreshList();
				break;
			case R.id.fabsortsize:
				sortBy("length(content)");
				superRefreshList();
				break;
			case R.id.fabsorttime:
				sortBy("modDate");
				superRefreshList();
				break;
			case R.id.fabfilter:
				try {
					// The target class name comes from YcClzUtil.getClz at run time; if the class
					// is not found, only the stack trace is printed and nothing opens. loginPass
					// lets the return through onResume skip the login screen.
					Class c = Class.forName(YcClzUtil.getClz(2));
					Intent intent = new Intent(MainActivity.this, c);
					AcApp.loginPass = true;
					// The filter screen's result comes back in onActivityResult as extras that
					// genFullFilter turns into listWhere.
					startActivityForResult(intent, REQUEST_FILTER);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case R.id.fabadd:
				// isFastDoubleClick drops a quick second tap so that two editors are not opened;
				// -1 is passed as the item number instead of the id of a listed item.
				if(!YcBtnUtil.isFastDoubleClick(R.id.fabadd))
					openEditor(-1);
				break;
			case R.id.fabupgrade:
				if(!YcBtnUtil.isFastDoubleClick(R.id.fabupgrade))
					checkForUpdate(false);
				break;
			case R.id.fabQuitApp:
				ExitApp.getInstance().exit();
				break;
			}
			
			mnQuick.toggle(true);
	    }
	};
	
	// for init
	private void createInit() {
		openDb(getApplicationContext());
		// Only now can the stored font scale be read: the screen is made again once with it.
		float fontScale = AcApp.getFontScale();
		if(fontScale != getResources().getConfiguration().fontScale)
			AcApp.setAppFontSize(this, fontScale);
		llContent = findViewById(R.id.llContent);
		llContentOther = findViewById(R.id.llcontent_other);
		try {
			// Recreates ItemCron with the current columns; if it throws, the cleanup and
			// today's-sum queries below are skipped.
			reBuildDb();

			// Drops history rows whose item no longer exists, so that today's sum counts only
			// items still present.
			AcApp.db.execSQL("delete from itemhis where not exists(select 1 from item where userid = itemhis.userid and itemid = itemhis.itemid)"); // 清理旧的
			// Sums changes since the start of the day as SQLite computes 'now'; onResume
			// recomputes the same total with local-time conversion.
			Cursor cc1 = AcApp.db.rawQuery("select ifnull(sum(chgIncCnt - chgDecCnt),0) from itemhis where chgTime >= datetime('now','start of day','+0 day')", null);
			if(cc1.moveToNext()) {
				todayIncSum = cc1.getInt(0);
			}
			cc1.close();

			// 做一次数据清理, 清理无主的cron
			AcApp.db.execSQL("delete from itemcron where not exists(select 1 from item where itemid = itemcron.itemid)");

			AcApp.db.execSQL("alter table itemCron add ringUrl varchar(128)");

			onResume();
		}  
		catch(Exception e) {}

		// floatPrg is looked up again here because onRequestPermissionsResult can call this method
		// after onCreate has set it.
		floatPrg = findViewById(R.id.floatPrg);
		floatPrg.bringToFront();

		LinearLayout llClock = findViewById(R.id.llClock);
		// The clock view is added in code into llClock; resetColor later sets its text colour, so
		// it must exist before the first repaint that gets past the mKeyWord check.
		ycClock = new TextClock(getApplicationContext());
  		ycClock.setFormat24Hour("HH:mm:ss");
		// API 17 gets the "kk" hour pattern instead of "HH".
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
  			ycClock.setFormat24Hour("kk:mm:ss");

  		ycClock.setTextSize(12);
  		ycClock.setTextColor(Color.WHITE);
  		llClock.addView(ycClock);
		// Tapping the clock hides the keyboard and moves to the next background picture through
		// onSwapSplash.
		ycClock.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				hideKeyBoard();
				onSwapSplash(v);
			}
		});

		FloatingActionButton sortfreq = findViewById(R.id.fabsortfreq);
		FloatingActionButton sortsize = findViewById(R.id.fabsortsize);
		FloatingActionButton sorttime = findViewById(R.id.fabsorttime);
		FloatingActionButton filter = findViewById(R.id.fabfilter);

		sortfreq.setOnClickListener(clickListener);
		sortsize.setOnClickListener(clickListener);
		sorttime.setOnClickListener(clickListener);
		filter.setOnClickListener(clickListener);
	   
	    // initView must run before initData and setupKeyWordAutocomplete, because it assigns
	    // mKeyWord, mCalendarView and the header text views they use.
	    initView();
	    initData();
  	  
		mnQuick = findViewById(R.id.mnQuick);
		mnQuick.setClosedOnTouchOutside(true); 
		FloatingActionButton fabQuitApp = findViewById(R.id.fabQuitApp);
		FloatingActionButton fabupgrade = findViewById(R.id.fabupgrade);
		FloatingActionButton fabadd = findViewById(R.id.fabadd);
		fabQuitApp.setOnClickListener(clickListener);  
		fabupgrade.setOnClickListener(clickListener);  
		fabadd.setOnClickListener(clickListener); 
	  
		// The popup must exist before onBtnMenu can show it.
		initPopWin();

		// Either asks for the alarm permissions or schedules the next alarm on a worker thread.
		initAlarmTask();

		// curColorSet must be set before initColorSet below, which loads the colours of that set;
		// the default is the name of a set in the colorset table.
		AcApp.ringUrl = YcPref.getString("ringUrl", null);
		AcApp.curColorSet = YcPref.getString("curColorSet", "宁静");
		isBootComplete = getIntent().getBooleanExtra("isBootComplete", false);

		try {
			// create fails when the table already exists, and the exception is swallowed, so these
			// lines run harmlessly on every start.
			AcApp.db.execSQL("create table KeyWord(keyword varchar(30),cnt int)");
			AcApp.db.execSQL("create table ColorSet(setName varchar(30), colorName varchar(30), colorValue )");
		}
        catch(Exception e) {}
		// Fills the AcApp colour statics that resetColor and every screen launch read.
		initColorSet();

		setupKeyWordAutocomplete();
		
		// Any touch on the keyword box opens the suggestion list with a single-space query;
		// returning false lets the box still take focus and the cursor.
		mKeyWord.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				keyWordAutocomplete.showPopup(" ");
				return false;
			}
		});

	}

	/**
	 * Scales the drawable to the screen width while keeping its aspect ratio, then tints it: the
	 * colour matrix multiplies red, green and blue by the matching channel of color divided by 255
	 * and keeps alpha. For example, a 720x300 picture on a 1080 px wide screen becomes 1080x450,
	 * and color 0x336699 scales the channels by 0.2, 0.4 and 0.6. The result is left in
	 * afterBitmap for getLayerDrawable.
	 */
	private void changeBmpColor(int color, int id) {
		baseBitmap = BitmapFactory.decodeResource(getResources(), id);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;  
		// A zero width from the display metrics falls back to the picture's own width, so the
		// scale factor is 1 and the divisions below do not collapse the height.
		if(w == 0) w = baseBitmap.getWidth();
		int sacle = w/baseBitmap.getWidth();
		afterBitmap = Bitmap.createBitmap(w,
										  baseBitmap.getHeight() * w / baseBitmap.getWidth(), baseBitmap.getConfig());
		canvas = new Canvas(afterBitmap);
		paint = new android.graphics.Paint();
		// SRC mode writes the filtered pixels straight over the new bitmap instead of blending
		// them.
		paint.setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Only the RGB bits of color are used; its alpha byte is ignored, and alpha stays at
		// factor 1.
		int red = (color & 0xff0000) >> 16;  
		int green = (color & 0x00ff00) >> 8;  
		int blue = (color & 0x0000ff);  
		float colorA = (float) 1;  
		float colorR = (float) (red) / (float) 255;  
		float colorG = (float) (green) / (float) 255;  
		float colorB = (float) (blue) / (float) 255;  
		ColorMatrix cMatrix = new ColorMatrix();  
		float[] matrixValues = new float[]{colorR, 0, 0, 0, 0,  
								0, colorG, 0, 0, 0,  
								0, 0, colorB, 0, 0,  
								0, 0, 0, colorA, 0,  
								};  
		cMatrix.set(matrixValues);  
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));  
		canvas.drawBitmap(baseBitmap, new Rect(
											   0,
											   0,
											   baseBitmap.getWidth(),
											   baseBitmap.getHeight()),
											new Rect(
													0,
													0,
													afterBitmap.getWidth(),
													afterBitmap.getHeight()
													),
										 paint);
	}

	/**
	 * Does nothing when offline; otherwise UpdateChecker runs after 1.5 s on a Handler of the
	 * calling thread, with force passed through from the caller.
	 */
	private void checkForUpdate(boolean force) {
		if(NetUtils.isConnected(getApplicationContext())) {
			new Handler().postDelayed(() -> UpdateChecker.check(this, true, force), 1500L);
		}
	}

	/**
	 * The last constructor argument makes the popup focusable, so it takes key events while shown;
	 * onBtnMenu gives it its background just before each show.
	 */
	private void initPopWin() {
		vPopupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_popwin, null, false);
		popupWindow = new PopupWindow(
				vPopupWindow,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
	}
	
	/**
	 * Turns the filter screen's extras into a where clause for queries that alias the item table
	 * as a, where -1 in isFinished or hasCron means "any". Each condition starts with " and ", and
	 * the return drops the first five characters. For example, isFinished 1 with priority 2 gives
	 * "status = '归档' and priority >= 2". startDate, endDate and tag are read without null checks,
	 * so the filter screen must always send them.
	 */
	private String genFullFilter(Intent data) {
		int isFinished = data.getIntExtra("isFinished", -1);
		int hasCron = data.getIntExtra("hasCron", -1);
		int priority = data.getIntExtra("priority", 0);
		String startDate = data.getStringExtra("startDate");
		String endDate = data.getStringExtra("endDate");
		String keyword = data.getStringExtra("keyword");
		ArrayList<Integer> tag = data.getIntegerArrayListExtra("tag");
		
		String filter = "";
		
		// 1 keeps only items with the '归档' status, and any other value except -1 keeps every item
		// without it.
		if(isFinished != -1) {
			if(isFinished == 1)
				filter += " and status = '归档'";
			else
				filter += " and status != '归档'";
		}
		
		if(priority > 0)
			filter += " and priority >= " + priority;

		// Without a cron filter, the dates match an item by its own add and modify dates, or by an
		// ItemCron row whose window overlaps the range; the cron times are compared as longs from
		// YcDateUtil.stringToLong.
		if(hasCron == -1) {
			if (startDate.length() > 0) {
				filter += " and (adddate >= '" + startDate + "'" +
						" or exists(select 1 from itemCron" +
						" where userid = a.userid and itemid = a.itemid and endDate >=" + YcDateUtil.stringToLong(startDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss") + "))";
			}
			if (endDate.length() > 0) {
				filter += " and (moddate <= '" + endDate + " 23:59:59'" +
						" or exists(select 1 from itemCron" +
						" where userid = a.userid and itemid = a.itemid and starttime <=" + YcDateUtil.stringToLong(endDate + " 23:59:59", "yyyy-MM-dd HH:mm:ss") + "))";
			}
		}

		// hasCron 1 needs a cron row, narrowed to the date range when one is given; hasCron 0
		// needs the item to have no cron row at all.
		if(hasCron != -1) {
			filter += " and " + (hasCron == 1 ? "exists(select 1 from itemcron " +
					"where userid = a.userid and itemid = a.itemid" +
					(endDate.length() > 0 ? " and starttime <= " + YcDateUtil.stringToLong(endDate + " 23:59:59", "yyyy-MM-dd HH:mm:ss") : "") +
					(startDate.length() > 0 ? " and enddate >= " + YcDateUtil.stringToLong(startDate + " 00:00:00", "yyyy-MM-dd HH:mm:ss") : "") +
					")" : " not exists(select 1 from itemcron where userid = a.userid and itemid = a.itemid)");
		}

		// The extras hold zero-based tag positions, so position n is matched against tag.ord = n +
		// 1.
		if(tag.size() > 0) {
			String tagids = String.valueOf(tag.get(0));
			for(int i = 1; i< tag.size(); i++)
				tagids += "," + tag.get(i);
			
			filter += " and exists(select 1 from ItemTag where userid = a.userid and itemId = a.itemId and tagid in (select tagid from tag where ord - 1 in ("+tagids+")))";
		}
		
		if(keyword != null && keyword.length() > 0) {
			filter += YcDbUtil.genCond(keyword);
		}

		LogUtils.getInstance().e(filter);

		return filter.length() > 0 ? filter.substring(5) : "";
	}
 
	/**
	 * peekDecorView returns null before the window has a decor view; in that case there is no
	 * keyboard to hide and nothing is done.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getWindow().peekDecorView();
		if (null != v) {
		   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * Reads AppColorSet.txt from assets as groups of three lines (set name, colour name, colour
	 * value) and inserts one colorset row per group. Read errors are ignored. Closing the
	 * BufferedReader also closes the underlying stream.
	 */
	private void importColorSet() {
		// 读出assets里的配色文件
		InputStream is = null;
		BufferedReader br = null;
		try {
			is = this.getApplicationContext().getAssets().open("AppColorSet.txt");
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while((line = br.readLine()) != null) {
				String setName = line;
				line = br.readLine();
				String colorName = line;
				line = br.readLine();
				String colorValue = line;
				AcApp.db.execSQL("insert into colorset(setname, colorname, colorvalue) " +
						"values(?,?,?)",
						new Object[]{setName, colorName, colorValue});
			}
		}
		catch(IOException e) {
		}
		finally {
			if(br != null)
				try {
					br.close();
				} catch (IOException e) {
				}
		}

	}

	/**
	 * Imports the asset colour sets only when colorset is empty, then loads the current set's
	 * values ordered by colour name into AcApp.appColors[0]. The six named colours are taken by
	 * that sort position, so the colour names in a set decide which value becomes the background,
	 * the text colour and so on.
	 */
	private void initColorSet() {
		Cursor c = AcApp.db.rawQuery("select * from colorset", null);
		if(!c.moveToNext()) {
			importColorSet();
		}
		c.close();

		Cursor cc = AcApp.db.rawQuery("select colorvalue from colorset where setname = ? order by colorname", new String[]{AcApp.curColorSet});
		int i = 0;
		while(cc.moveToNext()) {
			AcApp.appColors[0][i++] = cc.getInt(0);
		}
		cc.close();
		AcApp.mainBkColor = AcApp.appColors[0][0];
		AcApp.mainBkTextColor = AcApp.appColors[0][1];
		AcApp.deepBkColor = AcApp.appColors[0][2];
		AcApp.deepBkTextColor = AcApp.appColors[0][3];
		AcApp.calWeekEndColor = AcApp.appColors[0][4];
		AcApp.deepBkTextColor2 = AcApp.appColors[0][5];
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing, so the activity and
		// its state remain for the next launch.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			moveTaskToBack(true);

		if(keyCode == KeyEvent.KEYCODE_MENU) {
			onBtnMenu(null);
		}
		return false;
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

		// When Android will no longer show the request dialog, the user is sent to the app's
		// settings screen instead.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.build()
					.show();
		}
	}

	@Override
	public void onRationaleAccepted(int requestCode) {
		Log.d(TAG, "onRationaleAccepted:" + requestCode);
	}

	@Override
	public void onRationaleDenied(int requestCode) {
		Log.d(TAG, "onRationaleDenied:" + requestCode);
	}
 
	// permission check
 	@Override
 	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		// Only the storage request's answer sets up the screen; the phone-state and alarm answers do not.
		boolean storageAnswer = Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	// Without write access the database cannot be created on storage, so the activity closes
    	// after a message.
    	if(storageAnswer && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
    		Toast.makeText(this, "读写权限被拒绝, 数据库无法创建。", Toast.LENGTH_LONG).show();
    		finish();
    	}
		else if(storageAnswer) {
    		// createInit must run before resetColor, because resetColor stops early while the
    		// views it sets up are still missing.
    		createInit();
    		resetColor();
    	}
		
 		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 		// Forwarding to EasyPermissions lets it call the @AfterPermissionGranted method
 		// initAlarmTask again once every alarm permission is granted.
 		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
 	}

    /**
     * When any alarm permission is missing, it shows the rationale and requests all of them;
     * EasyPermissions calls this method again after a full grant. With the permissions held,
     * YcCronUtil.setNextAlarmTime runs on a new thread so the database work stays off the UI
     * thread.
     */
    @AfterPermissionGranted(RC_ALARM_PERM)
    private void initAlarmTask() {
    	if(!hasAlarmPermission()) {
			EasyPermissions.requestPermissions(
					this,
					getString(R.string.rationale_alarm),
					RC_ALARM_PERM,
					ALARMPERMS);
    	}
    	else {
			new Thread(() -> YcCronUtil.setNextAlarmTime(MainActivity.this, true)).start();
    	}
    }
   
	private boolean hasAlarmPermission() {
		return EasyPermissions.hasPermissions(this, "com.android.alarm.permission.SET_ALARM") &&
				EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALENDAR) &&
				EasyPermissions.hasPermissions(this, Manifest.permission.READ_CALENDAR);
    }

    /**
     * Dispatches on which screen returned: attributes reschedule alarms, login sets or clears
     * loginPass, and the remaining codes refresh the list or the colours after a
     * garbage-collection hint.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(requestCode == REQUEST_ATTR) {
    		// Runs on the UI thread and regardless of the result code, since the attribute screen
    		// may have changed an item's cron rows.
    		YcCronUtil.setNextAlarmTime(getApplicationContext(), true);
    	}
		else if(requestCode == REQUEST_LOGIN) {
    		if(resultCode == RESULT_OK) {
    			AcApp.loginPass = true;
    		}
    		else {
    			AcApp.loginPass = false;
    			moveTaskToBack(true);
    		}
    	}
    	else {
    		Runtime.getRuntime().gc();
    		System.runFinalization();

			if (requestCode == REQUEST_EDIT) {
				LogUtils.getInstance().e("edit refresh list");
				superRefreshList();
			} else if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
				showDeleted = data.getIntExtra("isDeleted", -1) == 1;
				listWhere = genFullFilter(data);

				itemAdapter = new ItemAdapter(MainActivity.this, showDeleted, listWhere);
				setupAdapter();
			} else if (requestCode == REQ_UI) {
				resetColor();
				refreshList("");
			}
    	}
	}
   
	/**
	 * Registers with ExitApp, listens for the screen, starts or defers createInit, then sets up
	 * the device id, signature hash and grant code, and loads the lock settings that onResume
	 * reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When ExitApp refuses a second instance, super.onCreate is still called before finish, as
		// Android requires of every onCreate.
		if(!ExitApp.getInstance().addActivity(this)) {
			super.onCreate(savedInstanceState);
			LogUtils.getInstance().e("on create 2" + this);
			finish();
			return;
		}

		// The theme must be set before super.onCreate and setContentView inflate the layout.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		LogUtils.getInstance().e("on create 1" + this);
		setContentView(R.layout.activity_main);
		LogUtils.getInstance().e("on create 3" + this);

		//注册监听屏幕事件
		listener=new ScreenListener(this);
		listener.register(new ScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				LogUtils.getInstance().e("1MainActivity --> onScreenOn--> ");
			}

			@Override
			public void onScreenOff() {
				// Turning the screen off clears the one-time login pass and hides the task, so the
				// next resume asks for login when a lock is enabled.
				AcApp.loginPass = false;
				LogUtils.getInstance().e("1MainActivity --> onScreenOff--> ");
				moveTaskToBack(true);
			}

			@Override
			public void onUserPresent() {
				LogUtils.getInstance().e("1MainActivity --> onUserPresent--> ");
			}
		});

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		floatPrg = findViewById(R.id.floatPrg);
		floatPrg.bringToFront();

      	try {
      		// Without write access, setup is deferred to onRequestPermissionsResult; the result of
      		// checkCrc only decides whether "welcome" is printed.
      		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
  	        	ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
      		}
      		else {
      			createInit();
      		}
      		
		  	if(checkCrc())
		  		System.out.println("welcome");
		} catch (Exception e) {
			e.printStackTrace();
		}

      	// Without phone-state permission this returns early, so the device id, signature hash,
      	// grant code, colours and lock settings below are set only on a later onCreate. The answer
      	// to this request does not start setup, because onRequestPermissionsResult looks only for
      	// the storage permission.
      	if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
  	        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_EXTERNAL_STORAGE);
  	        return;
      	}
      	deviceID = new DevUiGen(this).getDeviceUuid().toString();
  	    try {  
  	        @SuppressLint("PackageManagerGetSignatures")
			PackageInfo packageInfo = getPackageManager().  
  	                getPackageInfo("top.talnevo.dokeep", PackageManager.GET_SIGNATURES);  
  	        // Only the first signing certificate is used; its hash is logged here, and
  	        // getSignature computes the same value for sID.
  	        Signature[] signs = packageInfo.signatures;  
  	        Signature sign = signs[0];  
  	        Log.i("test", "hashCode : " + sign.hashCode());  
  	    } catch (Exception e) {  
  	        e.printStackTrace();  
  			ACRA.getErrorReporter().handleException(e);
  	    }  
  	    sID = String.valueOf(getSignature(getPackageName()));
  	    
  	    // The stored grant code is normalised to an empty string so that later length checks do
  	    // not meet null.
  	    AcApp.grantCode = YcPref.getString("grantCode", "");
  	    if(AcApp.grantCode == null) AcApp.grantCode = "";

		// The grant request is sent only when online and the host name resolves; each value has
		// spaces replaced by underscores and is then URL-encoded. The second task parameter is an
		// empty suffix appended to the URL, and the third is the file name written under DoKeep.
		if(NetUtils.isConnected(this)) {
			if(NetUtils.getDomainAddress(HTTP_HOST) == null)
				Toast.makeText(this, "请允许《正点广积》的网络访问权限", Toast.LENGTH_SHORT).show();
			else
				new HttpAsyncTask().execute(HTTP_HOST + DO_KEEP_GRANT_CODE_PHP_PAGE
						+ "?uid=" + deviceID + "&sid=" + sID
						+ "&op=open"
						+ "&andver=" + Uri.encode(SysUtil.getSystemVersion().replace(" ", "_"))
						+ "&appver=" + Uri.encode(AppUtils.getVersionName(this.getApplicationContext()).replace(" ", "_"))
						+ "&mchmodel=" + Uri.encode(SysUtil.getSystemModel().replace(" ", "_"))
						+ "&mchbrand=" + Uri.encode(SysUtil.getDeviceBrand().replace(" ", "_"))
						, "", "DoKeepGrant.txt");
		}
	    
  	    // A stored code longer than GRANTCODE_LEN means a grant file was loaded before, so it is
  	    // read again from storage without waiting for the network.
  	    if(AcApp.grantCode.length() > GRANTCODE_LEN) {
  	    	final File file = new File(Environment.getExternalStorageDirectory().toString() + "/DoKeep/" + "DoKeepGrant.txt");
  	    	if(file.exists()) {
	  	    	loadGrantFile(Environment.getExternalStorageDirectory().toString() + "/DoKeep/" + "DoKeepGrant.txt");
  	    	}
	    } 
  	  resetColor();
  		  	// These settings must be loaded before onResume, which follows onCreate and uses them
  		  	// to decide whether to open LoginActivity.
  		  	AcApp.password = YcPref.getString("password", "");
  		  	AcApp.useFinger = YcPref.getBoolean("useFinger", false);
  		  	AcApp.usePassword = YcPref.getBoolean("usePassword", false);
	}
	
	// 比较classes.dex的CRC与randSeed资源值，不同时返回true
	private boolean checkCrc() throws IOException { 
		long bv = Long.parseLong(getString(R.string.randSeed));
		ZipFile zf = null;
		try { 
	        zf = new ZipFile(getApplicationContext().getPackageCodePath());
	        ZipEntry ze = zf.getEntry("classes.dex"); 
			Log.d("top.talnevo.dokeep", String.valueOf(ze.getCrc()));
			if(ze.getCrc() != bv) {
				return true;
			}
	    } catch (IOException e) {
	        e.printStackTrace();
			ACRA.getErrorReporter().handleException(e);
	    } finally {
	    	if (zf != null) 
	    		zf.close();
	    }
		return false;
	}
  	
	/**
	 * Downloads the URL built from params[0] + params[1] on a background thread into the file
	 * params[2] under DoKeep on external storage, and then, on the UI thread, reloads the grant
	 * file when the URL was a grant request. Every caller in this class passes the grant page with
	 * an empty second parameter.
	 */
	class HttpAsyncTask extends AsyncTask<String, String, String> {
       private String tmpUrl;

	   @Override
	   protected void onPreExecute() {
	       super.onPreExecute();
	   }
	
	   @Override
	   protected String doInBackground(String... params) {
	       try {
	     	  // The URL is kept for onPostExecute, which runs on another thread and has no other
	     	  // access to the parameters.
	     	  tmpUrl = params[0] + params[1];
	     	  URL url = new URL(params[0] + params[1]);
	     	  if(AcApp.grantCode == null)
	     		 AcApp.grantCode = "";
	     	  
          	  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
       	      conn.setRequestMethod("GET");
       	      conn.connect();
       	      InputStream is = conn.getInputStream();
       	      
       	      FileOutputStream fos = null;
       	      try {
           	      fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory().toString()+"/DoKeep", params[2]));
       	      }
       	      catch(IOException e) {
       	    	  // A Toast needs a Looper on the calling thread, so this background thread
       	    	  // prepares one and runs its loop to show the message.
       	    	  Looper.prepare(); 
       	    	  Toast.makeText(getApplicationContext(), "创建文件出错，可能没有读写权限。", Toast.LENGTH_SHORT).show(); 
       	    	  Looper.loop(); 
       	      }
       	      try {
           	      byte[] buffer = new byte[1*1024*1024];
           	      int len = 0;
           	      int down = 0;
           	      // read returns -1 at the end of the stream, which stops the loop; each chunk is
           	      // written at once, so at most one buffer of 1 MiB is held.
           	      while ((len = is.read(buffer)) > 0) {
           	        down = down + len;
           	        System.out.println("down: " + down);
           	        fos.write(buffer, 0, len);
           	      }
       	      }
       	      finally {
           	      is.close();
	              fos.flush();
 	              fos.close();
       	      }
	       } 
	       catch (IOException e) {
	           e.printStackTrace(); 
			   ACRA.getErrorReporter().handleException(e);
	       }
		   // The result is always null; onPostExecute ignores it and uses tmpUrl instead.
		   return null;
	   }
	
	   @Override
	   protected void onProgressUpdate(String... progress) {
	   }
	
	   @Override
	   protected void onPostExecute(String result) {
		   if(tmpUrl.contains(DO_KEEP_GRANT_CODE_PHP_PAGE))
		   	   loadGrantFile(Environment.getExternalStorageDirectory().toString() + "/DoKeep/" + "DoKeepGrant.txt");
		   
		   super.onPostExecute(result);
	   }
	}
  	
  	/**
  	 * 获取签名
  	 */
  	private int getSignature(String pkgName) {  
  	    PackageManager pm = this.getPackageManager();  
  	    try {
  	        @SuppressLint("PackageManagerGetSignatures")
			PackageInfo packageInfo = pm  
  	                .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);  
  	        Signature[] signs = packageInfo.signatures;  
  	        return signs[0].hashCode();  
  	    } catch (Exception e) {  
  	        e.printStackTrace();
  			ACRA.getErrorReporter().handleException(e);
  	    }
  	    
  	    return 0;
  	} 
  	
	/**
	 * Steps the stored background number through 1..15 and repaints: 9, the default, becomes 10,
	 * and 15 becomes 0 and then 1. getLayerDrawable turns the number into the drawable name
	 * splash1 to splash15.
	 */
	public void onSwapSplash(View v) {
		int i = YcPref.getInt("BkNo", 9);
		i = i % 15;
		i++;
		YcPref.putInt("BkNo", i);
		resetColor();
	}

 	/**
 	 * Reads the grant file twice: first as text lines, where line one becomes AcApp.grantCode and
 	 * is saved to preferences, then as bytes. After skipping GRANTCODE_FILE_HEAD_SKIP_LEN bytes,
 	 * each remaining byte is XORed with the grant code's bytes repeated in turn (with a 4-byte
 	 * code, byte i uses key byte i % 4), and the text is split on newlines into AcApp.licLines. A
 	 * missing file changes nothing, and read errors are ignored.
 	 */
 	private void loadGrantFile(String path) {
  		File file = new File(path);

  		if (file.exists()) {
  			InputStream instream = null;
  			InputStreamReader inputreader = null;
  			BufferedReader buffreader = null;
  			BufferedInputStream bufferedInputStream = null;
  			try {
  				grantLine = new ArrayList<>();
  				String line = "";
  				instream = new FileInputStream(file);
  				inputreader = new InputStreamReader(instream);
  				buffreader = new BufferedReader(inputreader);
  				while ((line = buffreader.readLine()) != null)
  					grantLine.add(line);
  				if(grantLine.size() > 0) {
  					int keyLen = 0;
  					AcApp.grantCode = grantLine.get(0);
  					YcPref.putString("grantCode", AcApp.grantCode);

  					bufferedInputStream= new BufferedInputStream(new FileInputStream(path));
					// available() is used as the file length, so the byte array holds everything
					// after the skipped header.
					int allStringbuffer = bufferedInputStream.available();
					bufferedInputStream.skip(GRANTCODE_FILE_HEAD_SKIP_LEN);//跳过文件头

					byte[] stringbuffer = new byte[allStringbuffer-GRANTCODE_FILE_HEAD_SKIP_LEN];
					bufferedInputStream.read(stringbuffer, 0, allStringbuffer-GRANTCODE_FILE_HEAD_SKIP_LEN);

					byte[] bkeys = AcApp.grantCode.getBytes();
					keyLen = bkeys.length;

					for(int i = 0; i<stringbuffer.length;i++){
						stringbuffer[i] = (byte) (stringbuffer[i] ^ bkeys[i%keyLen]);
					}

					AcApp.licLines = (new String(stringbuffer)).split("\n");

				}

  			} 
			catch (IOException e) {
  			} 
			finally {
  				try {
					if(inputreader != null) 
						inputreader.close();
					if(buffreader != null) 
						buffreader.close();
					if(instream != null) 
						instream.close();
					if(bufferedInputStream != null) 
						bufferedInputStream.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
  			}
  		}
  	}
 	
  	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    LogUtils.getInstance().e("onConfigurationChanged: " + newConfig.orientation);
	}
 	
  	/**
  	 * Runs from createInit on each start: the rows are copied to t2, ItemCron is dropped and
  	 * recreated with its current columns, foreign key and three indexes, and the rows are copied
  	 * back. Each statement depends on the previous one, so a failure part way leaves the data only
  	 * in t2 or only in the new table.
  	 */
  	private void reBuildDb() {
    	AcApp.db.execSQL("create table t2 as select * from itemcron");
    	// An older table has no ringUrl yet: t2 gets it last, as in the new table, so the copy back fits.
    	try { AcApp.db.execSQL("alter table t2 add ringUrl varchar(128)"); } catch (SQLException e) {}
    	AcApp.db.execSQL("drop table itemcron");
    	AcApp.db.execSQL(
    			"create table ItemCron\n" +
    	      	"(\n" +
    	     	"   userId               char(32),\n" +
    	     	"   itemId               integer,\n" +
    	      	"   cronExpr             char(255),\n" +
    	      	"   lastTime             long,\n" +
    	      	"   nextTime             long,\n" +
    	      	"   promptType           char(32),\n" +
    	      	"   promptUnit           char(8),\n" +
    	      	"   promptPre            integer,\n" +
    	      	"   promptStatus         char(8),\n" +
			  	"   startTime            long,\n" +
    	      	"   endDate              long,\n" +
				" ringUrl varchar(128), " +
    	      	"   constraint FK_07 foreign key (userId, itemId)\n" +
    	      	"      references Item (userId, itemId) on delete restrict on update restrict\n" +
    	      	")");
    	AcApp.db.execSQL(
    			"create index Index_itemID on ItemCron\n" +
    	      	"(\n" +
    	      	"   userId,\n" +
    	      	"   itemId\n" +
    	      	")");
    	AcApp.db.execSQL(
    			"create index Index_nextTime on ItemCron\n" +
    	      	"(\n" +
    	      	"   nextTime\n" +
    	      	")");
    	AcApp.db.execSQL(
    			"create index Index_endDate on ItemCron\n" +
    	      	"(\n" +
    	      	"   endDate\n" +
    	      	")");
    	// insert ... select * copies by column position, so t2 must end with ringUrl in the same
    	// twelfth place as the new table.
    	AcApp.db.execSQL("insert into itemcron  select * from t2");
    	AcApp.db.execSQL("drop table t2");
   }
   
   /**
    * Reapplies the AcApp colours to the header, calendar, list background and clock. floatPrg is
    * handled first because it exists before setup; the early return covers the time before
    * createInit has run initView.
    */
   private void resetColor() {
	   floatPrg.setTextColor(Color.BLACK);
	   floatPrg.setText(String.valueOf(todayIncSum));

	   if(mKeyWord == null)
	   	return;

	   mKeyWord.setTextColor(AcApp.deepBkTextColor);

	   mCalendarView.setWeeColor(AcApp.mainBkColor, AcApp.mainBkTextColor);
	   mCalendarView.setWeekBarTextColor(AcApp.mainBkTextColor);
	   mCalendarView.setSchemeColor(AcApp.mainBkTextColor, AcApp.calWeekEndColor, AcApp.calWeekEndColor);
	   mCalendarView.updateWeekBar();
	   mCalendarView.updateCurrentDate();
	   mCalendarView.setBackgroundColor(AcApp.mainBkColor);
	   mCalendarView.update();
	   llContentOther.setBackgroundColor(AcApp.mainBkColor);
	   // The list background is rebuilt each time, decoding and tinting the current splash
	   // picture, so a background or colour change shows without a restart.
	   llContent.setBackgroundDrawable(getLayerDrawable(AcApp.mainBkColor));
	 
	   findViewById(R.id.rl_tool).setBackgroundColor(AcApp.mainBkColor);
	   mTextMonthDay.setTextColor(AcApp.mainBkTextColor);
	   mTextLunar.setTextColor(AcApp.mainBkTextColor);
	   ycClock.setTextColor(AcApp.mainBkTextColor);
	   
	    ((EditText) findViewById(R.id.txtKeyword)).setHintTextColor(AcApp.deepBkTextColor);
   }

	// real clock
	private TextClock ycClock;

	/**
	 * Stacks two layers: a solid fill in color, and on top the tinted splash picture, anchored to
	 * the bottom and stretched to the full width. The stored background number is folded into
	 * 1..15 by (i - 1) % 15 + 1, so 9 gives splash9 and 16 gives splash1.
	 */
	private Drawable getLayerDrawable(int color) {
		ShapeDrawable background = new ShapeDrawable();//定义一个图形对象　　
		background.setPadding(0, 0, 0, 0);
		background.getPaint().setStyle(Paint.Style.FILL);//设置填充
		background.getPaint().setColor(color);//设置画笔颜色

		int i = YcPref.getInt("BkNo", 9);
		i = (i - 1) % 15 + 1;
		int resId = getResources().getIdentifier("top.talnevo.dokeep:drawable/splash" + Integer.toString(i), null, null);

		changeBmpColor(color, resId);
		BitmapDrawable pic = new BitmapDrawable(getResources(), afterBitmap);
		pic.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);  //底部横向填充

		Drawable[] layers = new Drawable[2];
		layers[0] = background;
		layers[1] = pic;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		return layerDrawable;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		LogUtils.getInstance().e("edit into init data");

		mRecyclerView = findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		refreshList("");
		clickCount = 0;
		
        // Returning false lets the list still scroll and deliver item clicks after the keyboard is
        // hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent ev) {  
            	hideKeyBoard();
            	return false;
            }  
        });
        
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getBaseContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				hideKeyBoard();
				saveKeyWord();
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
			
			@Override
			public void onItemDblClick(View view, int position) {
				// The row's item id comes from its view holder, which must be on screen at that
				// adapter position.
				ItemAdapter.ArticleViewHolder holder = (ItemAdapter.ArticleViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
				openEditor(holder.getArticleId());
			}

		}));
	}
	
    /**
     * Click target for every entry in the popup menu layout; the popup is dismissed first so it
     * does not stay over the screen that opens.
     */
    public void onOptionsItemSelected(View v) {
    	popupWindow.dismiss();
    	switch (v.getId()) {
        	case R.id.UImanage:
				uiMan();
        		break;
        		
        	case R.id.ViewLogs:
        		showLog();
        		break;
        		
        	case R.id.ItemTagJoin:
        		itemTagJoin();
        		break;
        		
        	case R.id.DoWordStats:
        		statsWords();
        		break;
        		
        	case R.id.GenerateReport:
        		merge2Pdf();
        		break;
        		
        	case R.id.ExportDb:
        		// The backup runs as a background task, so the message is shown while it may still
        		// be running.
        		new DbBackupTask(this).execute("backupDatabase");
        		Toast.makeText(this, "备份在/YcBackup目录", Toast.LENGTH_LONG).show();
        		break;
        	case R.id.ImportDb:
				new android.app.AlertDialog.Builder(this)
						.setTitle("此功能未开放，请关注后续升级！")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", (dialog, which) -> {
                            // The confirm button closes AcApp.db, starts the restore task, and
                            // reopens the database and reloads the list two seconds later; that
                            // fixed delay is the only thing ordering the reopen after the restore.
                            Log.e("restore", "before call");
                            AcApp.db.close();
                            new DbBackupTask(MainActivity.this).execute("restroeDatabase");
                            new Handler().postDelayed(() -> {
                                openDb(MainActivity.this);
                                refreshList("");
                            }, 2000);
                            Log.e("restore", "after call");
                        })
						.setNegativeButton("取消", (dialog, which) -> {

                        }).show();
        		break;
        		
        	case R.id.CheckApkUpdate:
        		checkForUpdate(true);
        		break;
        	
        	case R.id.about:
        		showAppAbout();
        		break;
        
        	case R.id.Password:
        		setupPassword();
        		break;

        	default:
        		break;
        }
    }

	/**
	 * Attaches a suggestion popup to the keyword box with a white background and an elevation of
	 * 6, filled by KeyWordPresenter. Choosing a suggestion replaces the whole text, which fires
	 * the box's TextWatcher and reloads the list for that keyword.
	 */
	private void setupKeyWordAutocomplete() {
		int ACCENT_COLOR = Color.WHITE;

		Drawable backgroundDrawable = new ColorDrawable(ACCENT_COLOR);
		KeyWordPresenter presenter = new KeyWordPresenter(this);
		AutocompleteCallback<KeyWord> callback = new AutocompleteCallback<KeyWord>() {
			@Override
			public boolean onPopupItemClicked(Editable editable, KeyWord item) {
				editable.clear();
				editable.append(item.getKeyword());
				hideKeyBoard();
				return true;
			}

			@Override
			public void onPopupVisibilityChanged(boolean shown) {}
		};
		Autocomplete.Builder<KeyWord> builder = Autocomplete.on(mKeyWord);
				builder.with(6f);
				builder.with(backgroundDrawable);
				builder.with(presenter);
				builder.with(callback);
		keyWordAutocomplete = builder.build();
	}

    /**
     * The password screen's class name comes from YcClzUtil.getClz; if it is missing, only the
     * stack trace is printed.
     */
    private void setupPassword() {
		try {
			Class c = Class.forName(YcClzUtil.getClz(4));
			Intent intent = new Intent(MainActivity.this, c);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Builds the about dialog without a title: version, device UUID and stored grant code in the
     * current colours, plus buttons to copy the id, open the purchase page and close. The dialog
     * is widened to the full screen width through its window attributes.
     */
    private void showAppAbout() {
		final Dialog dialog = new Dialog(this);

		Window window = dialog.getWindow();
		if(window != null)
			window.requestFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.dialog_about);

    	dialog.findViewById(R.id.topAbout).setBackgroundColor(AcApp.mainBkColor);
    	((TextView) dialog.findViewById(R.id.lb01)).setTextColor(AcApp.mainBkTextColor);
    	((TextView) dialog.findViewById(R.id.lb02)).setTextColor(AcApp.mainBkTextColor);
    	((TextView) dialog.findViewById(R.id.lb03)).setTextColor(AcApp.mainBkTextColor);
    	((TextView) dialog.findViewById(R.id.softversion)).setTextColor(AcApp.mainBkTextColor);
    	((TextView) dialog.findViewById(R.id.deviceID)).setTextColor(AcApp.mainBkTextColor);
		((EditText) dialog.findViewById(R.id.grantCode)).setTextColor(AcApp.mainBkTextColor);
    	((TextView) dialog.findViewById(R.id.softversion)).setText(AppUtils.getVersionName(this.getApplicationContext()));
        final TextView deviceId = (TextView) dialog.findViewById(R.id.deviceID);
    	deviceId.setText(new DevUiGen(this).getDeviceUuid().toString());
    	((TextView) dialog.findViewById(R.id.grantCode)).setText(AcApp.grantCode);

    	Button btncpy = (Button) dialog.findViewById(R.id.btnCopyID);
		Button btnbuy = (Button) dialog.findViewById(R.id.btnBuyGrant);
		ImageButton btncls = (ImageButton) dialog.findViewById(R.id.btnClose);
    	btncpy.setOnClickListener(v -> {
            ClipboardManager cmb =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //noinspection ConstantConditions
            cmb.setPrimaryClip(ClipData.newPlainText(null, deviceId.getText().toString()));
        });

    	// Without an app that can view the link, the exception is ignored and the dialog still
    	// closes.
    	btnbuy.setOnClickListener(v -> {
			try {
				Uri uri = Uri.parse("https://shop.example/item.htm?id=000000000000");
				startActivity(new Intent("android.intent.action.VIEW", uri));
			} catch (ActivityNotFoundException anfe) {}
    		dialog.dismiss();
        });

    	// The keyboard is hidden through the dialog's own window token, since the grant code box
    	// in the dialog may hold focus.
    	btncls.setOnClickListener(v -> {
            InputMethodManager inputManager = (InputMethodManager)
                    dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = dialog.getWindow().getDecorView().getWindowToken();
            inputManager.hideSoftInputFromWindow(binder, 0);
            dialog.dismiss();
        });

    	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 

    	Window dialogWindow = dialog.getWindow();  
    	dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	dialogWindow.setAttributes(lp);

    	dialogWindow.getDecorView().setBackgroundColor(0xff00ff00);
    	dialog.show();
	}
    
    @Override
	protected void onPause() {
		LogUtils.getInstance().e("MainActivity onPause and taskId = " + this.getTaskId() + " activity = " + this.toString());
		overridePendingTransition(0, 0);
		super.onPause();
	}
	@Override
	protected void onStart() {
		LogUtils.getInstance().e("MainActivity onStart and taskId = " + this.getTaskId() + " activity = " + this.toString());
		super.onStart();
	}
	@Override
	public void onStop() {
		LogUtils.getInstance().e("MainActivity onStop and taskId = " + this.getTaskId() + " activity = " + this.toString());
		super.onStop();
		// Dismisses the loading dialog that openEditor and the other launchers show just before
		// another screen covers this one.
		LoadingDialog.getInstance(this).dismiss();
	}
	/**
	 * Unregisters the screen listener, removes this instance from ExitApp and releases view and
	 * input-method references before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		//解除屏幕监听事件
		if (listener!=null){
			listener.unregister();
		}
		ExitApp.getInstance().deleteActivity(this);
		ViewUtils.get().gcViews(getWindow().getDecorView());
		LeakUtil.fixInputMethodManagerLeak(this);
		
		super.onDestroy();
	}
   
	/**
	 * Refreshes the calendar's today mark and today's net change, then decides on login. The early
	 * return covers a resume before createInit has built the views, which happens while storage
	 * permission is pending.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mCalendarView == null) {
			Toast.makeText(getApplicationContext(), "请允许必须的权限，以正确运行。", Toast.LENGTH_LONG).show();
			return;
		}
		mCalendarView.updateCurrentDate();
	    LogUtils.getInstance().e("MainActivity onResume and taskId = " + this.getTaskId() + " activity = " + this.toString());

	    getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    keyWordAutocomplete.dismissPopup();
	    
	    // Both chgTime and the start of the day are converted to local time, so "today" follows
	    // the device's time zone.
	    Cursor cc = AcApp.db.rawQuery("select ifnull(sum(chgIncCnt - chgDecCnt),0) from itemhis where datetime(chgTime, 'localtime') >= datetime(datetime('now','localtime'),'start of day','+0 day')", null);
		if(cc.moveToNext()) {
		    todayIncSum = cc.getInt(0);
		}	
		cc.close();
		floatPrg.setText(String.valueOf(todayIncSum));
		
		// Login is needed only when no inner screen has just returned and a lock is on:
		// fingerprint from API 23, or a password.
		if (!AcApp.loginPass &&
				(
						((AcApp.useFinger && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || AcApp.usePassword)
				)
		) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
		}
		// The pass is cleared on every resume, so the flag set before opening an inner screen
		// covers only the next return.
		AcApp.loginPass = false;
		
		// A launch at boot shows nothing: the task goes to the background once, and the flag is
		// cleared so later resumes show the screen.
		if(isBootComplete) {
			isBootComplete = false;
			moveTaskToBack(true);
		}
		
		if(NetUtils.isConnected(this) && NetUtils.getDomainAddress(HTTP_HOST) != null) {
			new HttpAsyncTask().execute(HTTP_HOST + DO_KEEP_GRANT_CODE_PHP_PAGE
			+ "?uid=" + deviceID + "&sid=" + sID
			+ "&op=show"
			+ "&andver=" + Uri.encode(SysUtil.getSystemVersion().replace(" ", "_"))
			+ "&appver=" + Uri.encode(AppUtils.getVersionName(this.getApplicationContext()).replace(" ", "_"))
			+ "&mchmodel=" + Uri.encode(SysUtil.getSystemModel().replace(" ", "_"))
			+ "&mchbrand=" + Uri.encode(SysUtil.getDeviceBrand().replace(" ", "_"))
			, "", "DoKeepGrant.txt");
		}
	}

 	/**
 	 * Lists items for the typed keyword only; listWhere and listOrder are not used, unlike in
 	 * superRefreshList.
 	 */
 	private void refreshList(String keyword) {
		itemAdapter = new ItemAdapter(this, keyword);
		setupAdapter();
	}
    
 	/**
 	 * Installs the current itemAdapter and binds its row buttons, each finding the item id through
 	 * the view holder at the tapped position.
 	 */
 	private void setupAdapter() {
		mRecyclerView.setAdapter(itemAdapter);
		itemAdapter.btnEditSetOnclick((view, position) -> {
			ItemAdapter.ArticleViewHolder holder = (ItemAdapter.ArticleViewHolder) mRecyclerView
					.findViewHolderForAdapterPosition(position);
			openEditor(holder.getArticleId());
		});
		
		itemAdapter.btnAttrSetOnclick((view, position) -> {
			ItemAdapter.ArticleViewHolder holder = (ItemAdapter.ArticleViewHolder) mRecyclerView
					.findViewHolderForAdapterPosition(position);
			openAttr(holder.getArticleId());
		});
		
		itemAdapter.btnFinishSetOnclick((view, position) -> {
			ItemAdapter.ArticleViewHolder holder = (ItemAdapter.ArticleViewHolder) mRecyclerView
					.findViewHolderForAdapterPosition(position);
			// Sets the '归档' status for the owner's item; the list is not reloaded here.
			AcApp.db.execSQL("update item set status = '归档' where userid = 'owner' and itemid = " + holder.getArticleId());
		});
		
		// After confirmation, deletion first records a 'del' row in itemHis whose chgDecCnt is the
		// item's plain-text length, then deletes the item and reloads the list. Deleting a
		// 120-character note therefore lowers the next computed today's total by 120.
		itemAdapter.btnDeleteSetOnclick((view, position) -> {
			AlertDialog.Builder customizeDialog =
					new AlertDialog.Builder(MainActivity.this);
			customizeDialog.setTitle("真的删除吗？");
			customizeDialog.setIcon(android.R.drawable.ic_dialog_info);
			customizeDialog.setPositiveButton("确定",
					(dialog, which) -> {
						ItemAdapter.ArticleViewHolder holder = (ItemAdapter.ArticleViewHolder) mRecyclerView
								.findViewHolderForAdapterPosition(position);
						int iTextLen = 0;
						Cursor c = AcApp.db.rawQuery("select content from item where userid = 'owner' and itemid = ?", new String[]{String.valueOf(holder.getArticleId())});
						if(c.moveToNext()) {
							iTextLen = HtmlUtil.getTextFromHtml(c.getString(0)).length();
						}
						c.close();
						AcApp.db.execSQL("insert into itemHis(userid,itemid,pitemid,status,priority,adddate,moddate,title,content,chgtime,chgcause,chguserid,chginccnt,chgdeccnt) " +
										" select userid,itemid,pitemid,status,priority,adddate,moddate,title,content, datetime('now'),'del', 'owner',0," + iTextLen +
										" from item where userid = 'owner' and itemid = ?", new Object[]{holder.getArticleId()});
						AcApp.db.execSQL("delete from item  where userid = 'owner' and itemid = ?", new Object[]{holder.getArticleId()});
						refreshList("");
					});
			customizeDialog.setNegativeButton("取消",
					(dialog, which) -> {
					});
			customizeDialog.show();
		});
		
		// Forces a full rebind; scrollBy(0, 0) makes the list lay out again without moving.
		mRecyclerView.getAdapter().notifyDataSetChanged();
		mRecyclerView.scrollBy(0, 0);
		
	}

 	/**
 	 * Posting the launch lets the loading dialog appear and the current event finish first; onStop
 	 * closes that dialog. REQUEST_EDIT makes onActivityResult reload the list on return, and an
 	 * op=edit grant request is sent when online.
 	 */
 	private void openEditor(long itemId) {
		new Handler().post(() -> {
			Intent intent = new Intent(MainActivity.this, EditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("editItemNo", itemId);

			bundle.putInt("mainBkColor", AcApp.mainBkColor);
			bundle.putInt("deepBkColor", AcApp.deepBkColor);
			bundle.putInt("mainBkTextColor", AcApp.mainBkTextColor);
			intent.putExtras(bundle);
			AcApp.loginPass = true;
			startActivityForResult(intent, REQUEST_EDIT);
		});
		LoadingDialog.getInstance(this).show();
		
		if(NetUtils.isConnected(this) && NetUtils.getDomainAddress(HTTP_HOST) != null) {
			new HttpAsyncTask().execute(HTTP_HOST + DO_KEEP_GRANT_CODE_PHP_PAGE
			 					+ "?uid=" + deviceID + "&sid=" + sID
			 					+ "&op=edit"
			 					+ "&andver=" + Uri.encode(SysUtil.getSystemVersion().replace(" ", "_"))
			 					+ "&appver=" + Uri.encode(AppUtils.getVersionName(this.getApplicationContext()).replace(" ", "_"))
			 					+ "&mchmodel=" + Uri.encode(SysUtil.getSystemModel().replace(" ", "_"))
			 					+ "&mchbrand=" + Uri.encode(SysUtil.getDeviceBrand().replace(" ", "_"))
			 					, "", "DoKeepGrant.txt");
		}
	}

 	private void openAttr(long itemId) {
		new Handler().post(() -> {
			Intent intent = new Intent(MainActivity.this, AttrActivity.class);
			Bundle bundle = new Bundle();
			// The Bundle keeps only the last value for a key, so editItemNo carries itemId, not
			// AcApp.nearestTime.
			bundle.putBoolean("callFromSameProcess", false);
			bundle.putLong("editItemNo", AcApp.nearestTime);
			bundle.putLong("editItemNo", itemId);   
			bundle.putInt("mainBkColor", AcApp.mainBkColor);
			bundle.putInt("deepBkColor", AcApp.deepBkColor);
			bundle.putInt("mainBkTextColor", AcApp.mainBkTextColor);

			intent.putExtras(bundle);
			AcApp.loginPass = true;
			// REQUEST_ATTR makes onActivityResult reschedule the next alarm when this screen
			// returns.
			startActivityForResult(intent, REQUEST_ATTR);
		});
		LoadingDialog.getInstance(this).show();
	}
 
	/**
	 * 刷新列表
	 */
 	private void superRefreshList() {
		if(listWhere.length() > 0 || listOrder.length() > 0) {
			itemAdapter = new ItemAdapter(this, listWhere, listOrder);
			setupAdapter();
		}
		else 
			refreshList("");
	}

 	private void uiMan() {
		Intent intent = new Intent(MainActivity.this, UiActivity.class);
		AcApp.loginPass = true;
		// REQ_UI makes onActivityResult reapply the colours and reload the list on return.
		startActivityForResult(intent, REQ_UI);
	}

 	private void merge2Pdf() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// The report screen's class name comes from YcClzUtil.getClz; it returns under
					// REQUEST_EDIT, so the list reloads afterwards.
					Class c = Class.forName(YcClzUtil.getClz(1));
					Intent intent = new Intent(MainActivity.this, c);
					Bundle bundle = new Bundle();
					bundle.putInt("mainBkColor",  AcApp.mainBkColor);
					bundle.putInt("deepBkColor", AcApp.deepBkColor);
					bundle.putInt("mainBkTextColor", AcApp.mainBkTextColor);
					intent.putExtras(bundle);
					AcApp.loginPass = true;
					startActivityForResult(intent, REQUEST_EDIT);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		LoadingDialog.getInstance(this).show();
	}

 	private void statsWords() {
 		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.this, StatsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("mainBkColor", AcApp.mainBkColor);
				bundle.putInt("deepBkColor", AcApp.deepBkColor);
				bundle.putInt("mainBkTextColor", AcApp.mainBkTextColor);
				// The statistics screen also gets the weekend colour, which the other launchers do
				// not pass.
				bundle.putInt("calWeekEndColor", AcApp.calWeekEndColor);
				intent.putExtras(bundle);
				AcApp.loginPass = true;
				startActivity(intent);
			}
		});
 		LoadingDialog.getInstance(this).show();
	}

 	private void itemTagJoin() {
		try {
			// The tag screen's class name comes from YcClzUtil.getClz, and it is started without
			// waiting for a result.
			Class c = Class.forName(YcClzUtil.getClz(3));
			Intent intent = new Intent(MainActivity.this, c);
			AcApp.loginPass = true;
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

 	/**
 	 * Repeated taps on the same column alternate between descending and ascending, starting with
 	 * descending; another column starts again at descending. For example, "" becomes "modDate
 	 * desc", then "modDate", then "modDate desc" again.
 	 */
 	private void sortBy(String column) {
		if(listOrder.contains(column)) {
			if(!listOrder.contains(column + " desc"))
				listOrder = column + " desc";
			else
				listOrder = column;
		}
		else {
			listOrder = column + " desc";
		}
	}
   
	 /**
	  * Counts each non-empty keyword in the KeyWord table: an existing row's cnt grows by 1, and a
	  * new keyword is inserted with cnt 1.
	  */
	 private void saveKeyWord() {
		 if(mKeyWord.getText().toString().length() > 0) {
			 hideKeyBoard();

			 Cursor c = AcApp.db.rawQuery("select keyword from keyword where keyword = ?", new String[]{mKeyWord.getText().toString()});
			 if(c.moveToNext())
				 AcApp.db.execSQL("update keyword set cnt = cnt + 1 where keyword = ?", new Object[]{mKeyWord.getText().toString()});
			 else
				 AcApp.db.execSQL("insert into keyword(keyword, cnt) values(?, 1)", new Object[]{mKeyWord.getText().toString()});
			 c.close();
		 }
	}
   
   /**
    * Called with the menu button as v; a null view shows nothing. The item texts are recoloured on
    * every open because the colour set can change between openings.
    */
   public void onBtnMenu(View v) {
		if (v == null) {
			return;
		}

		popupWindow.setBackgroundDrawable(new ColorDrawable(AcApp.mainBkColor));
		((TextView) vPopupWindow.findViewById(R.id.about)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.UImanage)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.ViewLogs)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.ItemTagJoin)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.DoWordStats)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.CheckApkUpdate)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.GenerateReport)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.ExportDb)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.ImportDb)).setTextColor(AcApp.mainBkColor);
		((TextView) vPopupWindow.findViewById(R.id.Password)).setTextColor(AcApp.mainBkColor);

		// 显示的坐标
		int[] inLoc = new int[2];
		v.getLocationOnScreen(inLoc);
		// The popup is placed right of the button by the popup view's width, which is 0 before it
		// has been laid out once, and 10 px above the button's bottom edge.
		int x = vPopupWindow.getWidth();
		int y = v.getHeight()-10;

		View llpopContent = vPopupWindow.findViewById(R.id.pmMainPad);
		llpopContent.setBackgroundColor(AcApp.mainBkTextColor);

		View llpopBorder = vPopupWindow.findViewById(R.id.pmBackPad);
		llpopBorder.setBackgroundColor(AcApp.deepBkTextColor);

		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, inLoc[0] + x, inLoc[1] + y);
	}

   /**
    * Opens DoKeep.db through DbHelper with a DbContext wrapper and stores the writable handle in
    * AcApp.db, which every query here uses.
    */
   public void openDb(Context context) {
   	DbContext contex = new DbContext(context);
	DbHelper helper = new DbHelper(contex, "DoKeep.db");
	AcApp.db = helper.getWritableDatabase();
   }

    /**
     * Moves to the next colour set by name, or back to the first when the current one is last:
     * with sets A, B and C and C current, no name is greater, so A is chosen. With a single set
     * nothing changes. The new colours are applied, the list is reloaded and the choice is saved.
     */
    public void swapColorSet(View v) {
		Cursor c = AcApp.db.rawQuery("select distinct setname from colorset where setname > ? order by setname", new String[]{AcApp.curColorSet});
		if(c.moveToNext()) {
			AcApp.curColorSet = c.getString(0);
		}
		else {
			c.close();
			c = AcApp.db.rawQuery("select distinct setname from colorset where setname < ? order by setname", new String[]{AcApp.curColorSet});
			if(c.moveToNext())
				AcApp.curColorSet = c.getString(0);
		}
		c.close();

		c = AcApp.db.rawQuery("select colorValue, colorname from colorSet where setname = ? order by colorname", new String[]{AcApp.curColorSet});
		int i = 0;
		while(c.moveToNext()) {
			AcApp.appColors[0][i++] = c.getInt(0);
		}
		c.close();
		
		AcApp.mainBkColor 			=	 AcApp.appColors[0][0];
		AcApp.mainBkTextColor 		=	 AcApp.appColors[0][1];
		AcApp.deepBkColor 			=	 AcApp.appColors[0][2];
		AcApp.deepBkTextColor		=	 AcApp.appColors[0][3];
		AcApp.deepBkTextColor2		=	 AcApp.appColors[0][5];
		AcApp.calWeekEndColor		=	 AcApp.appColors[0][4];

		
		resetColor();

		superRefreshList();
		
		hideKeyBoard();
		YcPref.putString("curColorSet", AcApp.curColorSet);
   }   

   @SuppressLint("SetTextI18n")
   @Override
   public void onCalendarSelect(Calendar calendar, boolean isClick) {
		try {
			hideKeyBoard();
			saveKeyWord();

			mTextLunar.setVisibility(View.VISIBLE);
			mKeyWord.setVisibility(View.VISIBLE);

			// Year and month come from the event's calendar, but the day comes from the view's
			// current selection, formatted as yyyy-MM-dd.
			String monthDay = String.format("%4d-%02d-%02d", calendar.getYear(), calendar.getMonth(), mCalendarView.getSelectedCalendar().getDay());

			mTextMonthDay.setText(monthDay);
			mTextLunar.setText(LunarCalendar.getGanZhi(calendar.getLunarCalendar().getYear(),
					calendar.getLunarCalendar().getMonth(),
					calendar.getLunarCalendar().getDay()));
			mYear = calendar.getYear();

			// 数据库不支持自动时区转换. 需要在所有日期加上localtime转化才可以
			final String tmpFilter = " (datetime(adddate, 'localtime') <= '" + monthDay + " 23:59:59' and datetime(moddate, 'localtime') >='" + monthDay + "')" +
					" or (exists(select 1 from itemcron where userid = a.userid and itemid = a.itemid" +
					" and starttime <= " + YcDateUtil.stringToLong(monthDay + " 23:59:59", "yyyy-MM-dd HH:mm:ss") +
					" and enddate >= " + YcDateUtil.stringToLong(monthDay + " 00:00:00", "yyyy-MM-dd HH:mm:ss") + "))";
			listWhere = "";
			listOrder = "";

			// The adapter is built on a worker thread so its query does not block the UI; only
			// setupAdapter, which touches views, goes back to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					itemAdapter = new ItemAdapter(MainActivity.this, false, tmpFilter);
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setupAdapter();
						}
					}); }
			}).start();
		}
	   catch(Exception e) {}
	}
  
   @Override
   public void onCalendarOutOfRange(Calendar calendar) {
	}
   
	@Override
	public void onYearChange(int year) {
		mTextMonthDay.setText(String.valueOf(year));
	}
	
	/**
	 * Looks up the header views and the calendar, reloads the list on every keystroke, and wires
	 * header clicks and a double-click on the calendar to return to today.
	 */
	@SuppressLint("SetTextI18n")
	private void initView() {
		mTextMonthDay = findViewById(R.id.tv_month_day);
	    
	    mKeyWord = findViewById(R.id.txtKeyword);
		mKeyWord.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	refreshList(s.toString());
		    }
		    
		});
		
		mTextLunar = findViewById(R.id.tv_lunar);
		mCalendarView = findViewById(R.id.calendarView);
		// The first tap on a collapsed calendar only expands it; once expanded, a tap opens the
		// year picker and hides the lunar text and keyword box until onCalendarSelect shows them
		// again.
		mTextLunar.setOnClickListener(v -> {
			if(!mCalendarLayout.isExpand()) {
				mCalendarLayout.expand();
				return;
			}
			mCalendarView.showYearSelectLayout(mYear);
			mTextLunar.setVisibility(View.GONE);
			mKeyWord.setVisibility(View.GONE);
			mTextMonthDay.setText(String.valueOf(mYear));
		});
		mTextMonthDay.setOnClickListener(v -> {
				if (!mCalendarLayout.isExpand()) {
					mCalendarLayout.expand();
					return;
				}
				mCalendarView.showYearSelectLayout(mYear);
				mTextLunar.setVisibility(View.GONE);
				mKeyWord.setVisibility(View.GONE);
				mTextMonthDay.setText(String.valueOf(mYear));
		});
		
		mCalendarLayout = findViewById(R.id.calendarLayout);
		mCalendarView.setOnCalendarSelectListener(this);
		mCalendarView.setOnYearChangeListener(this);
		mCalendarView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				return false;
			}
		});

		// 双击日历回到今天
		mCalendarView.setOnClickListener(new BaseDoubleClickListener(){
			@Override
			protected void onDoubleClick() {
				mCalendarView.scrollToCurrent();
			}
		});
    	
		mYear = mCalendarView.getCurYear();
    	// The first header uses year.month.day without zero padding; after a selection,
    	// onCalendarSelect switches to the padded dash form.
    	mTextMonthDay.setText(mCalendarView.getCurYear() + "." + mCalendarView.getCurMonth() + "." + mCalendarView.getCurDay());
    	
    	mTextLunar.setText(LunarCalendar.getGanZhi(mCalendarView.getCurCalendar().getLunarCalendar().getYear(),
    			mCalendarView.getCurCalendar().getLunarCalendar().getMonth(),
    			mCalendarView.getCurCalendar().getLunarCalendar().getDay()));
	}
  
	/**
	 * Opens today's log file, DoKeep/logs/log followed by yyyyMMdd and .txt, in LogActivity; the
	 * pass skips the login screen on return.
	 */
	public void showLog() {
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoKeep/logs/" + "log" + YcDateUtil.longToString(System.currentTimeMillis(), "yyyyMMdd")  + ".txt";
    	Intent i = new Intent(this, LogActivity.class);
    	i.putExtra("FilePath", path);
    	AcApp.loginPass = true;
		startActivity(i); 
    }
    
	/**
	 * Fires onDoubleClick when a click comes less than 1000 ms after the previous one.
	 * lastClickTime moves on every click, so clicks at 0, 600 and 1100 ms fire twice, at 600 and
	 * at 1100.
	 */
	abstract class BaseDoubleClickListener implements View.OnClickListener {
		private long lastClickTime = 0;
		@Override
		public void onClick(View v) {
			long currentClickTime = System.currentTimeMillis();
			if (currentClickTime -lastClickTime< 1000) {
				onDoubleClick();
			}
			lastClickTime = currentClickTime;
		}
		/**
		 * 双击事件
		 */
		protected abstract void onDoubleClick();
	}
}
