package com.talvavia.dysdk.ui.dialog;

/**
 * Resolves resource ids by name.
 */
class ResUtils {
    /**
     * Declared native, so the library holding it must be loaded before the first call.
     */
    static native int getId(String name);
}
