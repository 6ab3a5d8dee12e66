@file:JvmName("e0_2")

package j5

import i5.j_2

// Shared empty read-only map
fun <K, V> d(): Map<K, V> = y_2 as Map<K, V>

// Replaces an empty or single-entry map with a compact read-only one
fun <K, V> Map<K, V>.e(): Map<K, V> =
    when (size) {
        0 -> b0_2.d()
        1 -> d0_2.c(this)
        else -> this
    }

// Puts every pair into this map
fun <K, V> MutableMap<in K, in V>.f(pairs: Iterable<j_2<K, V>>) {
    for (pair in pairs) {
        // A later pair with an equal key replaces the earlier value.
        put(pair.a(), pair.b())
    }
}

// Builds a read-only map from pairs
fun <K, V> Iterable<j_2<K, V>>.g(): Map<K, V> {
    // A Collection's size is known, so the LinkedHashMap gets its initial capacity from
    // b0_2.a(size).
    if (this is Collection) {
        return when (size) {
            0 -> b0_2.d()
            // A List reads index 0 without creating an iterator.
            1 -> d0_2.b(if (this is List) this[0] else iterator().next())
            else -> h(LinkedHashMap<K, V>(b0_2.a(size)))
        }
    }
    // Without a known size the map is filled first, then e() replaces it when it holds 0 or 1
    // entry.
    return h(LinkedHashMap<K, V>()).e()
}

// Puts every pair into the destination and returns it
fun <K, V, M : MutableMap<in K, in V>> Iterable<j_2<K, V>>.h(destination: M): M {
    destination.f(this)
    return destination
}
