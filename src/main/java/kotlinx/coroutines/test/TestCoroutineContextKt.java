/*
 * Runs a test body against a context, then throws an AssertionError if the context recorded any
 * exception that is not a CancellationException; cancellations alone let the test pass. The
 * $default form builds a fresh context when the caller left that argument out, then delegates.
 * Nothing here catches an exception thrown by the body itself, so such an exception propagates
 * before any check runs.
 */
package kotlinx.coroutines.test;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Deprecated;
import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Test helpers that run a body against a test context and then fail on exceptions the context
 * recorded.
 */
public final class TestCoroutineContextKt {
    @Deprecated(
            level = DeprecationLevel.WARNING,
            message = "This API has been deprecated to integrate with Structured Concurrency.",
            replaceWith = @ReplaceWith(
                    expression = "testContext.runBlockingTest(testBody)",
                    imports = "kotlin.coroutines.test"))

    public static final void withTestContext(@NotNull TestCoroutineContext testContext, @NotNull Function1<? super TestCoroutineContext, Unit> testBody) {
        // The body runs to completion first; exceptions are checked only after it returns.
        testBody.invoke(testContext);
        List<Throwable> exceptions = testContext.getExceptions();
        // fails when any recorded exception is not a cancellation
        boolean onlyCancellations;
        // An empty list counts as only cancellations, so the test passes.
        if(exceptions instanceof Collection && exceptions.isEmpty()) {
            onlyCancellations = true;
        } else {
            Iterator<Throwable> iterator = exceptions.iterator();
            onlyCancellations = true;

            // Stops at the first exception that is not a cancellation; for example, with
            // [CancellationException, IllegalStateException] the flag turns false on the second
            // element.
            while(iterator.hasNext()) {
                Throwable exception = iterator.next();
                if(!(exception instanceof CancellationException)) {
                    onlyCancellations = false;
                    break;
                }
            }
        }

        if(!onlyCancellations) {
            // getExceptions() is read again here, so the message lists every recorded exception, cancellations
            // included.
            throw new AssertionError("Coroutine encountered unhandled exceptions:\n" + testContext.getExceptions());
        }
    }

    /**
     * This is the Kotlin default-argument form, and marker is ignored. Only bit 1 of mask is
     * tested: mask 0 keeps the given context, and mask 1 discards whatever was passed, usually
     * null, and uses a new context.
     */
    public static void withTestContext$default(TestCoroutineContext testContext, Function1 testBody, int mask, Object marker) {
        // Bit 1 of mask means the caller left out testContext; a fresh default context is built.
        if((mask & 1) != 0) {
            testContext = new TestCoroutineContext(null, 1, null);
        }

        withTestContext(testContext, testBody);
    }
}
