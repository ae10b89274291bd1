/*
 * Extension on s0.G_2 that hands itself and a wrapped callback to w.a1_2.d.
 */
package app.ui

internal suspend fun s0.G_2.refreshCoroutine(callback: () -> Unit) {
    w.a1_2.d(this, CallbackInvoker(callback, 2))
}
