package app.ui

/** Navigates to the route given as a string; kind 3 opens "mylive" directly. */
class StringActionHandler(
    private val kind: Int,
    private val target: k2.D_2,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            3 -> {
                // Only kind 3 with exactly "mylive" skips navigateSafely; every other value goes
                // through it.
                if (value == "mylive") {
                    target.l("mylive") { launchSingleTop = true }
                } else {
                    LiveRideScreens.navigateSafely(target, value)
                }
            }
            else -> LiveRideScreens.navigateSafely(target, value)
        }
    }
}
