/*
 * Holds a sponsor's name, logo and url as parsed by SponsorCache.
 */
package app.account2

data class Brand(val name: String, val logo: String, val url: String)
