@file:JvmName("CollectionToArray")

package b.d.b

/**
 * Shared zero-length result for every empty collection; it has no slots to mutate.
 */
private val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

fun toArray(collection: Collection<*>) : Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        return EMPTY
    }
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if will not be too many elements
            if (!it.hasNext()) {
                return result
            }
            // over allocate by about 50% to avoid too many copies
            var newSize = (i * 3 + 1).ushr(1)
            // For i = 10 the array grows to 15. If i * 3 overflows, newSize can fall to i or
            // below, so it is clamped to Integer.MAX_VALUE - 2, with an OutOfMemoryError once i
            // reaches that.
            if (newSize <= i) {
                if (i >= java.lang.Integer.MAX_VALUE - 2) {
                    throw java.lang.OutOfMemoryError()
                }
                newSize = java.lang.Integer.MAX_VALUE - 2
            }

            result = java.util.Arrays.copyOf(result, newSize)
            continue
        }
        // check if has enough elements, as collections are racy
        if (!it.hasNext()) {
            return java.util.Arrays.copyOf(result, i)
        }
    }
}

fun toArray(collection: Collection<*>, array: Array<Any?>?) : Array<Any?>{
    if (array == null) {
        throw NullPointerException()
    }
    val size = collection.size
    if (size == 0) {
        return if (array.isNotEmpty()) {
            array[0] = null
            array
        } else {
            array
        }
    }

    val it = collection.iterator()
    if (!it.hasNext()) {
        return if (array.isNotEmpty()) {
            array[0] = null
            array
        } else array
    }

    var result = if (size <= array.size) {
        array
    } else {
        // Same component type as the argument, so the result keeps its runtime element type.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            // check if will not be too many elements
            if (!it.hasNext()) {
                return result
            }
            // over allocate by about 50% to avoid too many copies
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Integer.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newSize = Integer.MAX_VALUE - 2
            }

            result = java.util.Arrays.copyOf(result, newSize)
            continue
        }
        // check if has enough elements, as collections are racy
        if (!it.hasNext()) {
            // The caller's array is never shrunk; a null after the last element marks the end
            // instead.
            if (result === array) {
                array[i] = null
                return array
            }
            return java.util.Arrays.copyOf(result, i)
        }
    }

}
