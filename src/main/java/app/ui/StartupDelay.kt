/*
 * Holds a context and offers a suspend run that returns immediately.
 */
package app.ui

import android.content.Context

class StartupDelay(private val context: Context) {
    suspend fun run() {
    }
}
