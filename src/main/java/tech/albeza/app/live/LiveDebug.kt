package tech.albeza.app.live

/** Debug switches for live tracking. */
object LiveDebug {
    /** When set, every `liveTrack` call fails as if there were no signal. */
    @Volatile
    var offline: Boolean = false
}
