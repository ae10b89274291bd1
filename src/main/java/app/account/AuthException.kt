package app.account

/** A failure whose message is ready to show to the user. */
class AuthException(message: String) : Exception(message)
