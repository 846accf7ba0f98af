package top.talnevo.dokeep.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * Context whose databases live in the DoKeep folder of external storage, beside the logs, so the
 * data survives a reinstall and can be backed up. Needs the storage permission.
 */
public class DbContext extends ContextWrapper {
    public DbContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DoKeep");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, name);
    }

    // Older SQLiteOpenHelper versions open the database through these instead of getDatabasePath.
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
