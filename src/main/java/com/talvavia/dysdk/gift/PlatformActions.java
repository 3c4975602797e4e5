/*
 * Contract for third-party platform work: Facebook and Twitter login, event and purchase tracking,
 * link and image sharing, activity-result handling and logout.
 */
package com.talvavia.dysdk.gift;

import android.app.Activity;
import android.content.Intent;

import com.talvavia.dysdk.plugins.facebook.CallBack;

public interface PlatformActions {
    void initialize();

    void startLogin(Activity activity);

    void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void loginWithFacebook(Activity activity, CallBack.LoginCallBack callBack);

    /**
     * The Twitter CallBack is written fully qualified because the Facebook CallBack import already
     * owns the simple name.
     */
    void loginWithTwitter(Activity activity, com.talvavia.dysdk.plugins.twitter.CallBack.LoginCallBack callBack);

    void trackEvent(String eventName);

    void trackPurchase(String currency, String price);

    void trackQuestEvent(String quest_name, String quest_id, String condition);

    void trackValueEvent(String eventName, String eventId, String value_to_sum);

    /**
     * Takes separate titles for the Facebook and Twitter posts in one call, plus an action string.
     */
    void shareLink(String url, String fbTitle, String twTitle, String action);

    void shareImage(String fbTitle, String fbImageUrl, String twTitle, String action);

    void trackContent(String contentType, String contentId, boolean fromFingerprint, boolean fromFacebook);

    void trackCustomEvent(String eventName);

    void trackQuestComplete(String quest_name, String quest_id);

    void trackQuestStart(String quest_name, String quest_id);

    void trackResult(String success, String null_success);

    void logout(Activity activity);
}
