package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Facebook's callback manager: the login, share and game request stand-ins register a
 * handler under their request code, and the host activity's results reach it here.
 */
public final class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
