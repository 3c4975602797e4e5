/*
 * Groups the callbacks that return results: LoginCallBack reports a JSON result, an error message
 * or a cancel, and UserInfoCallBack delivers a LineUserInfo.
 */
package com.talvavia.dysdk.plugins.linesdk;

import com.talvavia.dysdk.common.entity.LineUserInfo;

import org.json.JSONObject;

public interface CallBack {
    interface LoginCallBack {
        void onSuccess(JSONObject object);

        void onError(String message);

        void onCancel();
    }

    interface UserInfoCallBack {
        void onCallBack(LineUserInfo lineUserInfo);
    }
}
