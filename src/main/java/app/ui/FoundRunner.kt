package app.ui

/** A runner found by name: someone findable who is live, or a runner of a race. */
data class FoundRunner(val pid: String, val name: String, val photoUrl: String?, val isLive: Boolean, val detail: String, val code: String?, val raceId: String?)
