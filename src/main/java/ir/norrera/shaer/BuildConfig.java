package ir.norrera.shaer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.norrera.roodaki.demo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Roodaki_demo";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "3.3.3";
}
