/*
 * Keeps settings as name-keyed rows of the sysPara table, with separate valNum, valBool and valStr
 * columns. Each put first makes sure a row with that name exists and then updates the column for
 * its type. Each get reads that column and falls back to the caller's default when there is no
 * database or no row. Ints and floats share valNum.
 */
package top.talnevo.dokeep.util;

import android.database.Cursor;

import top.talnevo.dokeep.AcApp;

/**
 *  此类用于处理配置项
 */
public class YcPref {

    /**
     * Inserts a row holding only the name, so the update in each put has a row to change; it does
     * nothing when there is no database.
     */
    private static void makeFldExists(String fld){
        if(AcApp.db==null)
            return;
        Cursor cursor = AcApp.db.rawQuery("select valStr from sysPara where name = ?",new String[]{fld});
        if (!cursor.moveToNext())
            AcApp.db.execSQL("insert into syspara(name) values(?)",new Object[]{fld});
        cursor.close();
    }

    private static void askFldExists(String fld){
        if(AcApp.db==null)
            return;
        Cursor cursor = AcApp.db.rawQuery("select valStr from sysPara where name = ?",new String[]{fld});
        if (!cursor.moveToNext())
            AcApp.db.execSQL("insert into syspara(name) values(?)",new Object[]{fld});
        cursor.close();
    }

    public static void putInt(String name, int val){
        makeFldExists(name);
        // Shares valNum with putFloat, so a float stored under a name and read with getInt comes
        // back through cursor.getInt.
        AcApp.db.execSQL("update syspara set valNum = ? where name = ?",new Object[]{val,name});
    }

    public static void putFloat(String name, float val){
        makeFldExists(name);
        AcApp.db.execSQL("update syspara set valNum = ? where name = ?",new Object[]{val,name});
    }

    public static void putBoolean(String name, boolean val){
        makeFldExists(name);
        // Android's argument binding stores true as 1 and false as 0, which is what getBoolean
        // tests for.
        AcApp.db.execSQL("update syspara set valBool = ? where name = ?",new Object[]{val,name});
    }

    public static void putString(String name, String val){
        makeFldExists(name);
        AcApp.db.execSQL("update syspara set valStr = ? where name = ?",new Object[]{val,name});
    }

    public static int getInt(String name, int defaultVal){
        if(AcApp.db==null)
            return defaultVal;
        Cursor cursor = AcApp.db.rawQuery("select valNum from sysPara where name = ?",new String[]{name});
        int retVal = defaultVal;
        // If the row exists but this column is null, for example because only another type was
        // stored, Cursor.getInt returns 0 rather than the default.
        if (cursor.moveToNext())
            retVal = cursor.getInt(0);
        cursor.close();
        return retVal;
    }

    public static float getFloat(String name, float defaultVal){
        if(AcApp.db==null)
            return defaultVal;
        Cursor cursor = AcApp.db.rawQuery("select valNum from sysPara where name = ?",new String[]{name});
        float retVal = defaultVal;
        if (cursor.moveToNext())
            retVal = cursor.getFloat(0);
        cursor.close();
        return retVal;
    }

    public static boolean getBoolean(String name, boolean defaultVal){
        if(AcApp.db==null)
            return defaultVal;
        Cursor cursor = AcApp.db.rawQuery("select valBool from sysPara where name = ?",new String[]{name});
        boolean retVal = defaultVal;
        if (cursor.moveToNext())
            retVal = (cursor.getInt(0)==1)?true:false;
        cursor.close();
        return retVal;
    }

    public static String getString(String name, String defaultVal){
        if(AcApp.db==null)
            return defaultVal;
        Cursor cursor = AcApp.db.rawQuery("select valStr from sysPara where name = ?",new String[]{name});
        String retVal = defaultVal;
        if (cursor.moveToNext())
            retVal = cursor.getString(0);
        cursor.close();
        return retVal;
    }

}
