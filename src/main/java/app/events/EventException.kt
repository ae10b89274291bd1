package app.events

/** An event that could not be loaded; the message is shown to the user as it is. */
class EventException(message: String) : Exception(message)
