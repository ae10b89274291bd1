package app.account

/** How the user signs in. */
enum class ProviderType { Email, Google, Apple }
