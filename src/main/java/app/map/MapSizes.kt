package app.map

/** The height in px of the map left visible above the run page's sheet; never below zero. */
fun visibleMapHeight(px: Int): Int = px.coerceAtLeast(0)
