package top.talnevo.dokeep.util;

/**
 * Database settings shared across the app.
 */
public class DbConfig {
    /**
     * The version the database had before the last upgrade; DbHelper.onUpgrade sets it.
     */
    public static int oldVersion;
}
