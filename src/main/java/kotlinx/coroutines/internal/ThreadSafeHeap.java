package kotlinx.coroutines.internal;

/**
 * A heap of nodes (ThreadSafeHeapNode) ordered by their compareTo; each node records the heap it is in and its
 * index there.
 */
public class ThreadSafeHeap<T> {
}
