package app.compose.helpers

import androidx.compose.runtime.MutableIntState

/** Small shared helpers of the screens. */
object CommonHelpers {

    /** Sets [state] to [value]. */
    fun updateIntState(state: MutableIntState, value: Int) {
        state.intValue = value
    }
}
