/*
 * Key-value cache contract: look up, store and remove a value by key.
 */
package com.privelio.zyfsdk.http.zhttp.cache;

public interface Cache<K, V> {
    V get(K k);

    void put(K k, V v);

    void remove(K k);
}
