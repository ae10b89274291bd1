/*
 * Wraps a space's transfer functions as a one-argument function. Kind 0 clamps the input to
 * min..max before encoding; any other kind decodes first and then clamps the output.
 */
package app.color

import kotlin.jvm.internal.Lambda

class TransferLambda(private val space: RgbColorSpace, private val kind: Int) :
    Lambda<Double>(1),
    (Double) -> Double {
    override fun invoke(from: Double): Double {
        return when (kind) {
            0 -> with(space) { encode.apply(from.coerceIn(min.toDouble(), max.toDouble())) }
            else -> with(space) { decode.apply(from).coerceIn(min.toDouble(), max.toDouble()) }
        }
    }
}
