/*
 * Makes System.exit throw an ExitCalled exception while one action runs, so a test can check that
 * the app ends its process. assertExits installs this manager and runs the action. It then
 * searches the cause chain of whatever was thrown for the exit status. The previous manager is
 * always put back afterwards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * Turns System.exit into an exception for one action, so a test can see the app end its process
 * (and the test JVM lives on). Every other permission is granted.
 */
public class ExitTrap extends SecurityManager {
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @Override
    public void checkExit(int status) {
        throw new ExitCalled(status);
    }

    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    /** Runs the action and fails unless it ends the process with status 0. */
    public static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            // fail throws an AssertionError, which is not a RuntimeException, so it passes the
            // catch below and fails the test.
            fail("the process did not end");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // Code between the action and System.exit may wrap the exit, so the whole cause chain
            // is searched, and any unrelated exception is rethrown unchanged.
            while (cause != null && !(cause instanceof ExitCalled)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw e;
            }
            assertEquals(0, ((ExitCalled) cause).status);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
