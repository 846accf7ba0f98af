package top.talnevo.dokeep.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import top.talnevo.dokeep.AcApp;

/**
 * Copies DoKeep.db to the YcBackup folder of external storage ("backupDatabase"), or copies that
 * backup back over the database ("restroeDatabase"; the caller closes the database before and
 * reopens it after).
 */
public class DbBackupTask extends AsyncTask<String, Void, Boolean> {
    private static final String DB_NAME = "DoKeep.db";
    private final Context context;

    public DbBackupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File dbFile = new DbContext(context).getDatabasePath(DB_NAME);
        File backup = new File(new File(Environment.getExternalStorageDirectory(), "YcBackup"), DB_NAME);
        try {
            if ("backupDatabase".equals(params[0])) {
                // Writes pending write-ahead-log pages into the file before it is copied.
                if (AcApp.db != null && AcApp.db.isOpen()) {
                    Cursor c = AcApp.db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
                    c.moveToFirst();
                    c.close();
                }
                copy(dbFile, backup);
            } else if ("restroeDatabase".equals(params[0])) {
                copy(backup, dbFile);
                // A log left by the replaced file must not be replayed onto the restored one.
                new File(dbFile.getPath() + "-wal").delete();
                new File(dbFile.getPath() + "-shm").delete();
            }
            return true;
        } catch (IOException e) {
            Log.e("DbBackupTask", params[0] + ": " + e);
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            to.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
            }
        }
    }
}
