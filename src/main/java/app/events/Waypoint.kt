package app.events

/** One point of a day's route: latitude, longitude and, when known, elevation. */
typealias Waypoint = List<Double>
