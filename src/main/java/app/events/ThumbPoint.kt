package app.events

/** One point of an event's route thumbnail. */
data class ThumbPoint(val lat: Double, val lon: Double)
