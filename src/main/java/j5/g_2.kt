@file:JvmName("g_2")

package j5

// Creates an array of nulls with the same component type as the reference array
fun <T> a(reference: Array<T>, size: Int): Array<T> = java.lang.reflect.Array.newInstance(
    reference.javaClass.componentType, size
) as Array<T>
