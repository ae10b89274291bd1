package app.ui

import app.navigation.Destination

/** A club's live map: the club [slug], shown under [name]. */
data class RideRoute(val slug: String, val name: String) : Destination()
