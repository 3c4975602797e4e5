package kotlinx.coroutines.internal;

/**
 * A heap of nodes (o0) ordered by their compareTo; each node records the heap it is in and its
 * index there.
 */
public class m0<T> {
}
