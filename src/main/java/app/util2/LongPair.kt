/*
 * Wraps a ValuePair cast to nullable Longs, with equality and hashing over both values.
 */
package app.util2

import app.common.ValuePair

class LongPair(pair: ValuePair) {
    val first = pair.first as Long?
    val second = pair.second as Long?

    override fun equals(other: Any?) =
        other is LongPair && second == other.second
                && first == other.first

    override fun hashCode() = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
}
