package app.ui

/** Heat exposure of a run, from the forecast's WBGT (HeatRiskCalculator) or the server's heat label. */
enum class ExposureLevel { Ideal, Low, Moderate, High, Extreme }
