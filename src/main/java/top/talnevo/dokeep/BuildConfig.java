package top.talnevo.dokeep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "top.talnevo.dokeep";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7";
  public static final int VERSION_CODE = 4511;
  public static final String VERSION_NAME = "1.6.4511";
  // Fields from build type: release
}
