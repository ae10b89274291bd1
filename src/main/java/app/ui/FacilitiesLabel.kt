package app.ui

/** The meeting place under a run, unless it is hidden (show == false) or empty. */
fun facilitiesLabel(show: Boolean?, place: String): String? =
    place.trim().takeIf { show != false && it.isNotEmpty() }
