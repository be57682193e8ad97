package free.ca.us.gold.com.clashroyale;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.free.ca.us.cash.clashroyale";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cashRoyale";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
}
