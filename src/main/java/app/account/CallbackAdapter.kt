/*
 * Wraps a typed callback as a generic (Any?) -> Any? function, where kind decides how the argument
 * is unpacked and what is returned.
 */
package app.account

import android.net.Uri
import app.share.SharedRunFile

@Suppress("UNCHECKED_CAST")
internal class CallbackAdapter(
    private val kind: Int,
    callback: Function1<*, Any?>
) : (Any?) -> Any? {
    private val callback = callback as (Any?) -> Any?

    override fun invoke(globalLambda: Any?): Any? {
        return when (kind) {
            0 -> {
                // Converts the first group of a match; the match stays as it is
                // when the number doesn't parse or the callback gives no text.
                val m = globalLambda as MatchResult
                // The Unicode minus is mapped to ASCII first, so a group of "−5" parses as -5.0
                // instead of null.
                val value = m.groupValues[1].replace("\u2212", "-").toDoubleOrNull()
                if (value != null) {
                    val converted = callback(value) as String?
                    if (converted != null) {
                        return converted
                    }
                }
                m.value
            }
            1 -> {
                val uri = globalLambda as Uri?
                if (uri != null) {
                    // The uri is stored before the callback fires, so the "new-run" handler can
                    // read it.
                    SharedRunFile.uri = uri
                    callback("new-run")
                }
                Unit
            }
            // Kind 2 and every other kind behave alike: the text is cut to its first 40 characters
            // and Unit is returned.
            2 -> {
                callback((globalLambda as String).take(40))
                Unit
            }
            else -> {
                callback((globalLambda as String).take(40))
                Unit
            }
        }
    }
}
