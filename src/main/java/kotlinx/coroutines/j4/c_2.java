package kotlinx.coroutines.j4;

import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.internal.m0;
import kotlinx.coroutines.internal.o0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class c_2 implements Comparable<c_2>, Runnable, o0 {
    private final long d;
    private int b;
    @Nullable
    private m0<?> a;
    @JvmField
    public final long e;
    private final Runnable c;

    @Override
    @Nullable
    public m0<?> b() {
        return this.a;
    }

    @Override
    public void a(@Nullable m0<?> heap) {
        this.a = heap;
    }

    @Override
    public int c() {
        return this.b;
    }

    @Override
    public void d(int index) {
        this.b = index;
    }

    /**
     * Orders by e first; equal e values fall back to the sequence d, so entries with the same time
     * keep their sequence order.
     */
    @Override
    public int compareTo(@NotNull c_2 other) {
        long thisDelay = this.e;
        long otherDelay = other.e;

        if (thisDelay == otherDelay) {
            thisDelay = this.d;
            otherDelay = other.d;
        }

        // Compares rather than subtracts, so large or negative longs cannot overflow the result.
        return thisDelay < otherDelay ? -1 : (thisDelay == otherDelay ? 0 : 1);
    }

    @Override
    public void run() {
        this.c.run();
    }

    @Override
    @NotNull
    public String toString() {
        String description = "TimedRunnable(time=" + this.e + ", run=" + this.c + ")";
        return description;
    }



    public c_2(@NotNull Runnable runnable, long sequence, long time) {
        this.c = runnable;
        this.d = sequence;
        this.e = time;
    }

    public c_2(Runnable runnable, long sequence, long time, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask zeroes the sequence and bit 4 zeroes the time.
        this(runnable, (mask & 2) != 0 ? 0L : sequence, (mask & 4) != 0 ? 0L : time);
    }
}
