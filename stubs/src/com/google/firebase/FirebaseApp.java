package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app: no Firebase project is reached.
 */
public final class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Never null here; the real initializeApp may return null.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
