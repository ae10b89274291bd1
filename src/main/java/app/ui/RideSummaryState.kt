package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** The flyover's state checks and its effort colours. */
object RideSummary {
    /** True while the flyover plays. */
    fun isRunning(running: MutableState<Boolean>): Boolean = running.value

    /** True while the camera follows the rider. */
    fun isFollowing(following: MutableState<Boolean>): Boolean = following.value

    /** The colour of each effort key along a route. */
    val speedColors: Map<String, Color> = mapOf(
        "ideal" to Color(0xFF2FA884),
        "slower" to Color(0xFFE8B21E),
        "hard" to Color(0xFFEE7A1F),
        "veryhard" to Color(0xFFD3344A),
    )
}
