package app.ui

/** How hard the heat on a run is, mildest first. */
enum class ExposureLevel { Ideal, Low, Moderate, High, Extreme }
