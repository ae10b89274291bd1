/*
 * Loads a bitmap from the URI through LoadScaledBitmap on the IO dispatcher and stores the result,
 * which may be null, in loaded.
 */
package app.account2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadBitmapCoroutine(
    context: Context,
    uri: Uri,
    loaded: MutableState<Bitmap?>
) {
    // The unchecked cast passes the LoadScaledBitmap instance as the block withContext runs; the
    // assignment happens after the load, back in the caller's context.
    @Suppress("UNCHECKED_CAST")
    loaded.value = withContext(Dispatchers.IO, LoadScaledBitmap(context, uri, null) as suspend CoroutineScope.() -> Bitmap?)
}
