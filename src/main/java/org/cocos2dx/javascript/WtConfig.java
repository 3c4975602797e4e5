/*
 * Holds static settings read across the package, such as the SDK switch, the log tag and the
 * server and CDN addresses. A static block derives the base and H5 URLs from the two fixed
 * addresses when the class loads.
 */
package org.cocos2dx.javascript;

import org.json.JSONObject;

public class WtConfig {

    static boolean debugMode = false;
    static boolean sdkDebug = true;
    /**
     * Returned to JS by JsInterface.isOpenSdk.
     */
    static boolean openSdk = true;
    static boolean realNameEnabled = false;
    static boolean permissionsEnabled = false;
    static boolean notifyEnabled = false;
    static boolean firstViewEnabled = true;
    static boolean hotUpdateDebug = false;
    static String gameId = "143";
    static String resPath = "HANGUP_SANGUOVIET";
    static String cdnUrl = "https://cdn.gamehost.example";
    static String serverUrl = "https://gamehost.example";
    static String defaultVersion = "1.0.0";
    /**
     * The shared tag for JsInterface's log and logError output.
     */
    static String logTag = "IxlaLia";
    static String resDirName = "GameRes";
    static String channelName = "";
    static String sdkVersion = "".equals("test") ? "1.0.0" : defaultVersion;
    static String cdnBaseUrl = "";
    static String serverBaseUrl = "";
    static String remoteServerUrl = "";
    static String h5ResDirName = "H5Res";
    static String h5ClientVersion = "";
    static String h5CdnUrl = "";
    static String h5ComDirName = "H5COM";
    static String h5ConfigVersion = "";
    static String h5ServerUrl = "";
    static JSONObject newVerJson = null;
    static JSONObject localVerJson = null;

    static {
        // cdnBaseUrl, h5CdnUrl and h5ServerUrl all take cdnUrl, while serverBaseUrl and
        // remoteServerUrl take serverUrl.
        cdnBaseUrl = cdnUrl;
        serverBaseUrl = serverUrl;
        remoteServerUrl = serverUrl;
        h5CdnUrl = cdnUrl;
        h5ServerUrl = cdnUrl;
    }
}
