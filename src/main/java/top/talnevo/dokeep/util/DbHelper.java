/*
 * Builds and upgrades an SQLite database from SQL scripts in the app's assets. Creation runs
 * crebas.sql, and an upgrade runs one step script per version, in order. executeAssetsSql splits
 * each script into statements and runs them one at a time on the database that SQLiteOpenHelper
 * passes in.
 */
package top.talnevo.dokeep.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DbHelper extends SQLiteOpenHelper {
	private Context mContext;

	public DbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSql(db, "crebas.sql");
		System.out.println("创建表");
	}

	/**
	 * 升级时执行assets目录下的SQL文件：update old_new.sql(1_2,2_3,3_4)
	 * 如果升级两个版本就自动调用两次（从1_2,再到2_3）
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion <= oldVersion) return;
		DbConfig.oldVersion = oldVersion;
		int sum = newVersion - oldVersion;
		for (int i = 0; i < sum; i++) {
			// Going from version 1 to 3 runs update1_2.sql and then update2_3.sql, and a step that
			// throws stops the rest.
			executeAssetsSql(db, "update" + (oldVersion + i) + "_" + (oldVersion + 1 + i) + ".sql");
		}
	}

	// 执行assets的sql
	private void executeAssetsSql(SQLiteDatabase db, String sqlName) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(sqlName)));
			System.out.println("路径:" + sqlName);

			// 将SQL文件的每一条语句拼凑成一个完整的SQL
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				if (!line.contains("/*") || !line.contains("*/")) {
					sb.append(line);
				}

				if (line.trim().endsWith(";")) {
					// 去除语句中的";"
					String temp = sb.toString().replace(";", "");
					db.execSQL(temp);
					sb.delete(0, sb.length());// 清空StringBuilder对象
				}
			}
		} catch (IOException e) {
			// A missing or unreadable script fails the create or upgrade, so the version is not
			// committed and the step runs again at the next open.
			Log.e("db-error", e.toString());
			throw new SQLException(sqlName, e);
		} finally {
			try {
				if(br != null) {
					br.close();
				}
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}
	}

	public DbHelper(Context context, String name) {
		this(context, name, 1);
	}

	public DbHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

}
