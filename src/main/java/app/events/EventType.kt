package app.events

/** The kind of an event: a ride repeats on upcoming starts of one day, a tour runs over its days. */
enum class EventType { Ride, Tour }
