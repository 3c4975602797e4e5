/*
 * Interface only: the heap and index accessors that every ThreadSafeHeap element provides, with no
 * behavior of its own.
 */
package kotlinx.coroutines.internal;

/**
 * A node of a ThreadSafeHeap: getHeap/setHeap read and set the heap it is in, getIndex/setIndex read
 * and set its index there.
 */
public interface ThreadSafeHeapNode {
    ThreadSafeHeap<?> getHeap();

    void setHeap(ThreadSafeHeap<?> heap);

    int getIndex();

    void setIndex(int index);
}
