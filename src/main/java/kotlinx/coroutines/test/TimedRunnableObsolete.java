/*
 * A runnable tagged with a time and a sequence number, kept as a node of a ThreadSafeHeap. The
 * heap and index fields are read and written only through the ThreadSafeHeapNode accessors, and
 * compareTo gives the heap its order, earliest time first. run simply calls the wrapped runnable.
 */
package kotlinx.coroutines.test;

import kotlin.jvm.JvmField;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.internal.ThreadSafeHeap;
import kotlinx.coroutines.internal.ThreadSafeHeapNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TimedRunnableObsolete implements Comparable<TimedRunnableObsolete>, Runnable, ThreadSafeHeapNode {
    /**
     * The tie-breaker for equal times; only compareTo reads it.
     */
    private final long count;
    private int index;
    @Nullable
    private ThreadSafeHeap<?> heap;
    @JvmField
    public final long time;
    private final Runnable run;

    @Override
    @Nullable
    public ThreadSafeHeap<?> getHeap() {
        return this.heap;
    }

    @Override
    public void setHeap(@Nullable ThreadSafeHeap<?> heap) {
        this.heap = heap;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Orders by time first; equal times fall back to the sequence count, so entries with the same time
     * keep their sequence order.
     */
    @Override
    public int compareTo(@NotNull TimedRunnableObsolete other) {
        long thisDelay = this.time;
        long otherDelay = other.time;

        // Example: times 5 and 5 with counts 2 and 7 are compared as 2 against 7, which gives -1.
        if (thisDelay == otherDelay) {
            thisDelay = this.count;
            otherDelay = other.count;
        }

        // Compares rather than subtracts, so large or negative longs cannot overflow the result.
        return thisDelay < otherDelay ? -1 : (thisDelay == otherDelay ? 0 : 1);
    }

    @Override
    public void run() {
        this.run.run();
    }

    @Override
    @NotNull
    public String toString() {
        return "TimedRunnable(time=" + this.time + ", run=" + this.run + ")";
    }



    public TimedRunnableObsolete(@NotNull Runnable runnable, long sequence, long time) {
        this.run = runnable;
        this.count = sequence;
        this.time = time;
    }

    /**
     * The Kotlin default-argument constructor; marker is ignored. Example: mask 6 builds the
     * runnable with sequence 0 and time 0, whatever values were passed.
     */
    public TimedRunnableObsolete(Runnable runnable, long sequence, long time, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask zeroes the sequence and bit 4 zeroes the time.
        this(runnable, (mask & 2) != 0 ? 0L : sequence, (mask & 4) != 0 ? 0L : time);
    }
}
