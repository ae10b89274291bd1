package app.account2

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.follow.AddRunScreen
import s0.G_2
import w.b1_2

/**
 * The scale and color states are written only through ScaleColorUpdater, never here.
 */
internal suspend fun G_2.collectProfileFlow(
    scale: MutableFloatState,
    colorState: MutableState<Int>
) {
    AddRunScreen.runWithContext(
        this,
        b1_2(
            false,
            ScaleColorUpdater(scale, colorState),
            null
        )
    )
}
