package kotlinx.coroutines.internal;

/**
 * A node of an m0 heap: b/a read and set the heap it is in, c/d read and set its index there.
 */
public interface o0 {
    m0<?> b();

    void a(m0<?> heap);

    int c();

    void d(int index);
}
