package app.ui

import androidx.compose.ui.graphics.Color

/** Shared UI values. */
object AppHelpers {
    /** The four confetti colours (DispatchFunction kind 9), the strand colours of the next-run card. */
    val confettiColors = listOf(Color(79, 211, 166), Color(242, 201, 76), Color(243, 146, 55), Color(240, 86, 107))
}
