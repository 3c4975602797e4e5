package kotlinx.coroutines.j4;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The test context that b_2 runs a test body against: it keeps the exceptions that the body's
 * coroutines left unhandled, for b_2 to check once the body has returned.
 */
public final class a {
    private final String name;
    private final List<Throwable> exceptions = new ArrayList<>();

    /**
     * Bit 1 of mask means the caller left out name.
     */
    public a(String name, int mask, DefaultConstructorMarker marker) {
        this.name = (mask & 1) != 0 ? null : name;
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
