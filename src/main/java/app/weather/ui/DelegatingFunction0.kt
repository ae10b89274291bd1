/*
 * Adapts a no-argument lambda to a function object whose invoke returns block's result.
 */
package app.weather.ui

class DelegatingFunction0(
    private val block: () -> Any?,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = block()
}
