/*
 * Build-time settings: build type, package names, service endpoints, and SDK and UI version
 * strings, some of which SdkConstants re-exports.
 */
package com.talvavia.dysdk;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.talvavia.dysdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LINE_API_URL = "https://api.line.me/";
  public static final String API_BASE_URL = "https://api.sdkservice.example/";
  public static final String LINE_PACKAGE = "jp.naver.line.android";
  public static final String OPENID_CONFIG_URL = "https://access.line.me/.well-known/openid-configuration";
  public static final String OAUTH_URL = "https://access.line.me/oauth2";
  public static final String UI_VERSION = "UI1_2.20.0812_20221009";
  public static final String SDK_VERSION = "2.20.0812";
  /**
   * TEST_MODE is set in a static block from Boolean.parseBoolean, so it is false but, unlike the
   * other fields, not a compile-time constant: classes read it at run time instead of having it
   * inlined.
   */
  public static final boolean TEST_MODE;
  static {
  TEST_MODE = Boolean.parseBoolean("false");
  }
}
