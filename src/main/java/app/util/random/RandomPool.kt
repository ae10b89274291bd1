/*
 * Supplies each random() call with randomPool's held object, cast to Random.
 */
package app.util.random

import app.util.holder.InstanceHolder
import java.util.Random

internal class RandomPool : RandomSource() {

    val randomPool = InstanceHolder(2)

    override fun random(): Random = randomPool.get() as Random
}
