package app.ui

// A found runner with their race; live tells whether that race is live.

data class Found(val pid: String, val name: String, val photo: String?,
                 val raceId: String, val raceName: String, val live: Boolean)
