// Stand-in for the Google and Apple sign-in services: the account that a provider offers on this device
// (none until whoever runs the app sets one) signs in and gets an ID token that the Auth stand-in takes.
package backend

import java.util.UUID

object SignInServices {
    class Identity(val email: String, val name: String?, val profile: Map<String, Any?>)

    /** The account each provider ("google.com", "apple.com") offers on this device. */
    val deviceAccounts = mutableMapOf<String, Identity>()

    private val issued = mutableMapOf<String, Identity>()

    /** The provider's sign-in: an ID token for the device's account, or null when there is none. */
    fun signIn(provider: String): String? = deviceAccounts[provider]?.let { identity ->
        "$provider.${UUID.randomUUID()}".also { issued[it] = identity }
    }

    fun identity(token: String?): Identity? = issued[token]
}
