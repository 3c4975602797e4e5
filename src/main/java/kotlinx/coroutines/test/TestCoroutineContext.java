/*
 * Holds a list of throwables behind its own lock and hands out copies, so a reader such as
 * withTestContext gets a snapshot that later additions do not change.
 */
package kotlinx.coroutines.test;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The test context that withTestContext runs a test body against: it keeps the exceptions that the
 * body's coroutines left unhandled, for withTestContext to check once the body has returned.
 */
public final class TestCoroutineContext {
    /**
     * The list is also the lock: getExceptions synchronizes on it, so any code that adds to it
     * must hold the same lock.
     */
    private final List<Throwable> exceptions = new ArrayList<>();

    /**
     * The Kotlin default-argument form (bit 1 of mask: name left out); nothing reads the name.
     */
    public TestCoroutineContext(String name, int mask, DefaultConstructorMarker marker) {
    }

    /**
     * A copy of the recorded exceptions, in the order they were recorded.
     */
    public List<Throwable> getExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}
