package app.sparse

/**
 * Holds up to ten int values; bit i of [presentMask] marks slot i as set.
 */
class SparseSlots {
    var presentMask: Int = 0
    public val slots = IntArray(10)

    fun getSlot7(): Int {
        // 0x80 is bit 7, matching slot 7.
        return if (0x80 and presentMask != 0) {
            slots[7]
        } else {
            65535 // default when slot 7 is unset
        }
    }

    fun copyFrom(src: SparseSlots) {
        for (i in 0..9) {
            // Only slots set in src are copied. Other slots here keep their value and mask bit.
            if ((1 shl i) and src.presentMask != 0) {
                put(i, src.slots[i])
            }
        }
    }

    fun put(i: Int, tile: Int) {
        // Out-of-range indices are silently ignored.
        if (i < 0 || i >= slots.size) return
        presentMask = presentMask or (1 shl i)
        slots[i] = tile
    }
}
