package app.account

import kotlinx.coroutines.flow.MutableStateFlow

/** The chosen appearance: "system", "light" or "dark". */
object Appearance {
    val mode = MutableStateFlow("system")
}
