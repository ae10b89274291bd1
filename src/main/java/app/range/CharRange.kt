/*
 * Gives a character range value equality, hashing and an "a..b" string on top of a_2. Every range
 * whose a exceeds its b counts as one single empty value.
 */
package app.range

import app.range.a_2

class CharRange(start: Char, endInclusive: Char) : a_2(start, endInclusive) {
    override fun equals(other: Any?): Boolean {
        return if (other is CharRange) {
            // Ends are compared if either range is non-empty; two ranges that both have a greater
            // than b match whatever their ends, e.g. 'c'..'a' equals 'z'..'b'.
            if (this.a <= this.b || other.a <= other.b) {
                this.a == other.a && this.b == other.b
            } else {
                true
            }
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Every range with a above b returns -1, matching equals, which treats all such ranges as
        // equal.
        return if (this.a > this.b) {
            -1
        } else {
            (this.a.code * 31) + this.b.code
        }
    }

    override fun toString(): String {
        return "" + this.a + ".." + this.b
    }

    companion object {
        init {
            // An empty range: the start lies after the end.
            CharRange('\u0001', '\u0000')
        }
    }
}
