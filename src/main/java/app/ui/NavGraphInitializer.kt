/*
 * Supplies one lambda body per variant for navigation setup: argument types and defaults,
 * transition offsets, and popUpTo options. The caller must pass the argument type that the variant
 * casts to; a mismatch throws ClassCastException.
 */
package app.ui

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

/**
 * Callbacks used while building and navigating the graph, chosen by [variant]:
 * argument declarations, offset functions for transitions and navigate options.
 */
class NavBuilderCallback(val variant: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (variant) {
        // Nullable string argument without a default value
        0, 13, 14, 22 -> with(arg as NavArgumentBuilder) {
            type = NavType.StringType
            nullable = true
            defaultValue = null
        }
        1, 3, 4, 5, 6, 8, 9, 10, 11, 12, 15, 21 -> with(arg as NavArgumentBuilder) {
            type = NavType.StringType
        }
        2, 20 -> with(arg as NavArgumentBuilder) {
            type = NavType.BoolType
            defaultValue = false
        }
        7 -> with(arg as NavArgumentBuilder) {
            type = NavType.StringType
            defaultValue = ""
        }
        // Returns minus a quarter of the offset: 400 gives -100, and integer division truncates
        // toward zero.
        16, 19 -> -(arg as Int) / 4
        17 -> arg as Int
        // Clears the whole back stack
        18, 23 -> with(arg as NavOptionsBuilder) {
            popUpTo(0)
        }
        24 -> with(arg as NavOptionsBuilder) {
            popUpTo("golive/{id}") { inclusive = true }
        }
        // inclusive also removes the popUpTo target itself.
        25, 27 -> with(arg as PopUpToBuilder) {
            inclusive = true
        }
        26 -> with(arg as NavOptionsBuilder) {
            popUpTo("welcome") { inclusive = true }
        }
        28 -> with(arg as NavOptionsBuilder) {
            popUpTo("r/{id}") { inclusive = true }
        }
        else -> with(arg as PopUpToBuilder) {
            inclusive = true
        }
    }
}
