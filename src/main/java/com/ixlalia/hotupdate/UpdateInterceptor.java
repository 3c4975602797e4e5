/*
 * A single yes-or-no hook with no arguments, so a lambda can serve.
 */
package com.ixlalia.hotupdate;

/**
 * Asked when WthuActivity is created: false skips the update and starts the main class at once.
 */
public interface UpdateInterceptor {
    boolean needUpdate();
}
