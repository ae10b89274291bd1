/*
 * DispatchLambda is a no-argument function whose behaviour is picked at call time by an integer
 * kind, with the two captured values cast to whatever that branch needs. The branches settle
 * pending script requests in a QuickJS engine, copy text to the clipboard, build navigation paths,
 * set or clear Compose state, forward values to callbacks and launch coroutines. Each branch
 * returns Unit, and a value of the wrong type fails with ClassCastException only when the lambda
 * runs.
 */
package app.engine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.account2.runAfterSync
import kotlinx.coroutines.CoroutineScope as ReportRepository
import app.ui.Follower
import app.account2.SponsorCache
import app.ui.LiveTarget
import app.ui.MainTab
import app.ui.Ask as AskData
import app.ui.Person
import app.ui.PersonInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import tech.albeza.app.live.LiveTracker

// JsonRequest, which kind 4 only casts to and hands on, is declared in no file: taken as Any.
private typealias JsonRequest = Any

/**
 * Shared body for several no-argument lambdas; [kind] selects the branch and
 * [first] / [second] are the captured values it works on.
 */
class DispatchLambda(val kind: Int, val first: Any?, val second: Any?) :
    Function0<Any?> {
    /**
     * Any kind outside 0 to 12 falls to the else branch, which clears the state in second and then
     * calls first.
     */
    override fun invoke(): Any? { when (kind) {
        // Settles each pending script request: status and body on success, -1 and the error text on failure.
        0 -> for ((code, result) in first as List<Pair<Int, Result<Pair<Int, String>>>>) {
            val err = result.exceptionOrNull()
            // The cast is inside the loop, so an empty list never reads second.
            val js = second as Checkpoint
            // JSONObject.quote makes the text a JS string literal, so quotes or newlines in it
            // cannot break the evaluated call; a null error message is sent as "network".
            if (err != null) js.quickJs.evaluate(
                "__wlSettle($code, -1, ${JSONObject.quote(err.message ?: "network")})")
            else {
                val (status, body) = result.getOrNull() as Pair<Int, String>
                js.quickJs.evaluate("__wlSettle($code, $status, ${JSONObject.quote(body)})")
            }
        }
        1 -> { val c = first as Context; val cb = c.getSystemService(ClipboardManager::class.java)
            // Only the pair's second element is used, and it must be a CharSequence.
            val (_, out) = second as Pair<*, *>
            cb.setPrimaryClip(ClipData.newPlainText("Stridely link", out as CharSequence))
            Toast.makeText(c, "Copied: paste it anywhere", Toast.LENGTH_SHORT).show() }
        2 -> { val tgt = second as LiveTarget
            // For example, club true with key "42" gives "club-entry/42", and club false gives
            // "edit/42".
            val path = buildString { append(if (tgt.club) "club-entry/" else "edit/"); append(tgt.key) }
            @Suppress("UNCHECKED_CAST") (first as (String) -> Unit).invoke(path) }
        // Navigates only when a ride exists and its dayId is non-empty; dayId "d7" routes to
        // "taps?sid=d7".
        3 -> (first as MutableState<LiveTracker.State>).value.ride?.dayId?.takeIf { it.isNotEmpty() }
            ?.let { @Suppress("UNCHECKED_CAST") (second as (String) -> Unit).invoke("taps?sid=$it") }
        4 -> { @Suppress("UNCHECKED_CAST")
            val onRequest = first as (JsonRequest?) -> Unit
            onRequest.invoke(second as JsonRequest) }
        // If the clipboard holds no text, the state is left unchanged.
        5 -> { val r = (first as androidx.compose.ui.platform.ClipboardManager).getText()
            r?.text?.let { @Suppress("UNCHECKED_CAST")
                (second as MutableState<String?>).value = it.trim() } }
        6 -> { @Suppress("UNCHECKED_CAST")
            (second as MutableState<String?>).value = first as String? }
        7 -> { @Suppress("UNCHECKED_CAST")
            (first as (MainTab) -> Unit).invoke(second as MainTab) }
        // The callback runs before the ask's yes action.
        8 -> { @Suppress("UNCHECKED_CAST")
            (first as () -> Unit).invoke()
            (second as AskData).yes.invoke() }
        9 -> { @Suppress("UNCHECKED_CAST")
            (first as (PersonInfo?) -> Unit).invoke(second as PersonInfo) }
        // launch returns at once, so initSponsor runs in the scope after invoke has already
        // returned.
        10 -> { @Suppress("UNCHECKED_CAST")
            (first as ReportRepository).launch { SponsorCache.initSponsor(second as Context) } }
        11 -> { val p = (first as Follower).p
            @Suppress("UNCHECKED_CAST")
            (second as MutableState<Person>).value = p }
        12 -> { @Suppress("UNCHECKED_CAST")
            (first as CoroutineScope).launch { runAfterSync(second as () -> Unit) } }
        else -> { @Suppress("UNCHECKED_CAST")
            (second as MutableState<Any?>).value = null
            (first as () -> Unit).invoke() }
    } ; return Unit }
}
