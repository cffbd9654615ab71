// Stand-in for AndroidX Collection (androidx.collection.LruCache): hands on to android.util.LruCache, sized by this sizeOf.
package androidx.collection;

public class LruCache<K, V> {
    private final android.util.LruCache<K, V> cache;

    public LruCache(int maxSize) {
        cache = new android.util.LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return LruCache.this.sizeOf(key, value);
            }
        };
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    public final V get(K key) {
        return cache.get(key);
    }

    public final V put(K key, V value) {
        return cache.put(key, value);
    }
}
