package kotlinx.coroutines.j4;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The test context that b_2 runs a test body against: it keeps the exceptions that the body's
 * coroutines left unhandled, for b_2 to check once the body has returned.
 */
public final class a {
    private final List<Throwable> exceptions = new ArrayList<>();

    /**
     * The Kotlin default-argument form (bit 1 of mask: name left out); nothing reads the name.
     */
    public a(String name, int mask, DefaultConstructorMarker marker) {
    }

    /**
     * A copy of the recorded exceptions, in the order they were recorded.
     */
    public List<Throwable> J() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }
}
