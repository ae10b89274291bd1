package app.ui

/** The heat along a route, from the WBGT: ideal, low, moderate, high or extreme. */
enum class ExposureLevel {
    Ideal, Low, Moderate, High, Extreme;

    companion object {
        /** The level the engine names ("low", "moderate", ..., any case); null for any other text. */
        fun parse(raw: String?): ExposureLevel? = entries.firstOrNull { it.name.equals(raw, ignoreCase = true) }
    }
}
