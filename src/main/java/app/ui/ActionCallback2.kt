package app.ui

import android.content.Context

/**
 * Forwards a selected action id to [handleRunAction] together with the
 * captured screen state; all variants share the same body.
 */
class RunActionCallback(
    val item: DashItem,
    val callback: (String) -> Unit,
    val scope: x6.c_2,
    val context: Context,
    val firstState: N.d0_2,
    val secondState: N.i0_2,
    val variant: Int,
) : (String) -> Unit {
    override fun invoke(actionId: String) {
        // The variant never changes behaviour: every value, unknown ones included, makes the same
        // call.
        when (variant) {
            0 -> handleRunAction(callback, scope, context, firstState, secondState, item, actionId)
            1 -> handleRunAction(callback, scope, context, firstState, secondState, item, actionId)
            else -> handleRunAction(callback, scope, context, firstState, secondState, item, actionId)
        }
    }
}
