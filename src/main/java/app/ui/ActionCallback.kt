/*
 * Adapts an optional callback to a one-argument function: kind 0 wraps it in a DisposeHandle, kind
 * 1 calls it if non-null, other kinds call it unconditionally.
 */
package app.ui

private class ActionCallback(private val callback: (() -> Unit)?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                return DisposeHandle(callback)
            }

            1 -> {
                callback?.invoke()
            }

            else -> {
                callback!!.invoke()
            }
        }
        return Unit
    }
}
