package app.ui

/** The taps on the back a live runner has had. */
data class TapInfo(val count: Int)
