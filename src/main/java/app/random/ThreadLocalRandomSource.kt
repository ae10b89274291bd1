/*
 * Supplies the calling thread's ThreadLocalRandom as the RandomSource's Random.
 */
package app.random

import app.util.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {

	override fun getRandom(): Random = ThreadLocalRandom.current()
}
