package app.actions

import androidx.compose.runtime.MutableState

/** Asks to block [follower]: puts them in [pending], where the screen confirms. */
class PairAction(private val kind: Int, private val follower: Any?, private val pending: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        pending.value = follower
    }
}
