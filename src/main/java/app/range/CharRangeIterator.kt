/*
 * Walks characters from start toward end by step, working on Int char codes, and computes the
 * final value up front so next() stops exactly on it.
 */
package app.range

class CharRangeIterator(start: Char, end: Char, step: Int) : Iterator<Char> {
    private val step: Int
    private var nextValue: Int
    private var notDone: Boolean = false
    private val last: Int

    init {
        this.step = step
        // For a positive step, last is the greatest start + k*step not past end; e.g. 'a'..'h'
        // step 3 gives 104 - 7 % 3 = 103, 'g'.
        last = if (step > 0 && start <= end) end.code - (end.code - start.code) % step else end.code
        notDone = if (step > 0) start.compareTo(end) <= 0 else start.compareTo(end) >= 0
        // For an empty range nextValue equals last while notDone is false, so the first next()
        // throws.
        nextValue = if (!notDone) last else start.code
    }

    override fun hasNext(): Boolean = notDone

    override fun next(): Char {
        val value = nextValue
        // Reaching last clears notDone instead of advancing, so last is returned once and any
        // later call throws NoSuchElementException.
        if (value == last) {
            if (!notDone) {
                throw NoSuchElementException()
            }
            notDone = false
        } else {
            nextValue = value + step
        }
        return value.toChar()
    }

    fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
