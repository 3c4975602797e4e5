/*
 * Holds relative endpoint paths as string constants with no logic, so changing a value changes the
 * path a request uses with no compile-time check. The group headers are only comments and do not
 * tie a path to any service interface. Some values are repeated under different names.
 */
package com.talvavia.dysdk.business;

/**
 * Each value is a path string. The groups are by area and do not say which service interface uses
 * a path. All are relative to the base URL. The two legal paths end in '?' so
 * a query string can follow directly.
 */
public final class ApiPaths {

    // ========================================================
    // account
    // ========================================================

    // 账号激活统计数据上报
    public static final String reportUserActive = "sdk/reportUserActive";
    // 获取礼包信息
    public static final String gift = "gift";
    // 获取礼包信息
    public static final String giftList = "gift/list";
    public static final String giftPositive = "gift/positive";

    // 用户协议
    public static final String legalTerms = "webview/legalv2/terms?";
    // 隐私协议
    public static final String legalPrivacy = "webview/legalv2/privacy?";
    //naver登录接入
    public static final String naverLogin = "login/naver";
    //sdkInit
    public static final String sdkInit = "sdk/sdkinit";
    /**
     * The path segment is all lowercase even though the constant name is camel case.
     */
    public static final String forceAppay = "sdk/forceappay";

    // ========================================================
    // payment
    // ========================================================
            public static final String googlePayParams = "payment/google/payParamsWithRole";

    /**
     * Differs from googlePayParams only in the 'googleassist' segment; both end in
     * 'payParamsWithRole'.
     */
    public static final String googleAssistPayParams = "payment/googleassist/payParamsWithRole";

    public static final String onestorePayParams = "payment/onestore/payParamsWithRole";

    public static final String googleSuccessPay = "payment/google/successpay";

    public static final String onestoreSuccessPay = "payment/onestore/successpay";

    /**
     * Unlike the other payment paths, this segment is mixed case ('SaveBuyIntent').
     */
    public static final String googleSaveBuyIntent = "payment/google/SaveBuyIntent";

    // ========================================================
    // ad source
    // ========================================================

    //adtrce
    public static final String facebookAdtrace = "adtrace/facebook";
    //adtrce
    public static final String facebookInstall = "adtrace/facebook/install";

    /**
     * Same value as giftDetail at the end of the class, so both names resolve to 'gift/info'.
     */
    public static final String giftInfo = "gift/info";

    //获取adSource
    public static final String adSource = "sdk/adSource";

    //===========================================================
    // User
    //===========================================================


    public static final String register = "user/register";
            public static final String login = "user/login";
            public static final String loginByToken = "user/loginByToken";
            public static final String facebookLogin = "login/facebook";
            public static final String googleLogin = "login/google";
            /**
             * A mixed-case segment, 'GetByOauthToken', under the lowercase 'user/' prefix.
             */
            public static final String getByOauthToken = "user/GetByOauthToken";
            public static final String lineLogin = "login/line";
            public static final String twitterLogin = "login/twitter";
            public static final String getMobileCode = "user/getMobileCode";
            public static final String sdkLoginRole = "role/sdkLoginRole";


            /**
             * These three start with 'User/' with a capital U, which is a different prefix string
             * from the lowercase 'user/' entries above.
             */
            public static final String forgetPassword = "User/forgetPwdByUsernameAndEmail";
            public static final String checkCode = "User/checkCode";
            public static final String changePassword = "User/changePassword";
    /**
     * Repeats giftInfo's value; editing one constant does not change the other.
     */
    public static final String giftDetail = "gift/info";

}
