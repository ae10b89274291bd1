/*
 * Builds the horizontal slide transitions for a NavHost, choosing by kind whether content slides
 * in or out and which SlideOffset supplies the distance; every branch shares the same tween spec.
 */
package app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavBackStackEntry

// Enter (kinds 0 and 2) and exit (kinds 1 and others) transitions for the NavHost.
class NavHostLambda(private val spec: TweenSpec<IntOffset>, private val kind: Int) : Function1<AnimatedContentTransitionScope<NavBackStackEntry>, Any> {
    /**
     * The result is typed Any, so it carries either an enter or an exit transition, depending on
     * kind.
     */
    override fun invoke(navHost: AnimatedContentTransitionScope<NavBackStackEntry>): Any {
        return when (kind) {
            0 -> {
            // Kind 0 and the fallback branch both use SlideOffset(17), one for entering and one
            // for leaving.
            slideInHorizontally(animationSpec = spec, initialOffsetX = SlideOffset(17))
        }
            1 -> {
                slideOutHorizontally(animationSpec = spec, targetOffsetX = SlideOffset(16))
            }
            2 -> {
                slideInHorizontally(animationSpec = spec, initialOffsetX = SlideOffset(19))
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here, including negative values.
                slideOutHorizontally(animationSpec = spec, targetOffsetX = SlideOffset(17))
            }
        }
    }
}
