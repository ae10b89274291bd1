package app.events

import app.account.Units

/** Climb and heights, in metres or (with miles) feet: "120 m", "394 ft". */
object Elevation {
    fun format(meters: Double): String =
        if (Units.milesState.value) "${Math.round(meters * 3.28084)} ft" else "${Math.round(meters)} m"
}
