package app.account

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Object to handle distance/temperature unit conversion and display.
 * Raw data is always stored in metric.
 */
object Units {
    private val unitsFlow = MutableStateFlow(defaultUnits())
    val unitsState: StateFlow<UnitPrefs> = unitsFlow

    private val milesFlow = MutableStateFlow(false)
    val milesState: StateFlow<Boolean> = milesFlow

    var prefsSaved: Boolean = false

    /**
     * GB mixes miles with Celsius and millimetres.
     */
    fun defaultUnits(): UnitPrefs = when (Locale.getDefault().country) {
        "US" -> UnitPrefs("mi", "f", "in")
        "GB" -> UnitPrefs("mi", "c", "mm")
        else -> UnitPrefs("km", "c", "mm")
    }

    fun getDistanceUnitLabel() = if (milesFlow.value) "mph" else "km/h"

    /**
     * The cloud stores only the distance unit; "mi" implies f and in, anything else metric.
     */
    fun unitsFor(distanceValue: String): UnitPrefs = when (distanceValue) {
        "mi" -> UnitPrefs("mi", "f", "in")
        else -> UnitPrefs("km", "c", "mm")
    }

    /**
     * floor(x + 0.5) rounds halves up: 10 km gives 6.21 and shows 6.
     */
    fun toDisplayDistance(v: Double): Int = Math.floor((if (milesFlow.value) v * 0.621371 else v) + 0.5).toInt()

    /**
     * 20 °C shows 68; -17.5 °C gives 0.5 and shows 1.
     */
    fun toDisplayTemp(v: Double): Int = Math.floor((if (usesFahrenheit()) v * 9/5 + 32 else v) + 0.5).toInt()

    fun usesFahrenheit() = unitsFlow.value.temp == "f"
    fun usesInches() = unitsFlow.value.rain == "in"

    fun convertUnits(text: String): String {
        // Read once so every miles rule below sees the same setting.
        val miles = milesFlow.value
        // Fast-path: return input unchanged when every unit is metric.
        if (!miles && !usesFahrenheit() && !usesInches()) return text

        var r = text

        @Suppress("UNCHECKED_CAST")
        fun replace(pattern: String, convert: (Double) -> String?) {
            r = Regex(pattern).replace(r, CallbackAdapter(0, convert) as (MatchResult) -> CharSequence)
        }

        // km/h must run before the plain "km" rules, since "\bkm" also matches inside "21 km/h".
        if (miles) {
            // Replace wind speeds like "21 km/h" or "-5 km/h" with mph (preserve sign)
            replace("(-?\\d+(?:\\.\\d+)?) km/h") { v ->
                "${floor(0.621371 * v + 0.5).toInt()} mph"
            }

            // Wind gusts numeric only
            replace("gusts (\\d+)(?!\\d| (?:km/h|mph))") { v ->
                "gusts ${floor(0.621371 * v + 0.5).toInt()}"
            }

            // Unit written before the number, like "km 6"
            replace("\\bkm (\\d+(?:\\.\\d+)?)") { v ->
                "mi ${floor(0.621371 * v + 0.5).toInt()}"
            }

            // Unit written after the number, like "6 km"
            replace("(\\d+(?:\\.\\d+)?) km\\b") { v ->
                "${floor(0.621371 * v + 0.5).toInt()} mi"
            }
        }

        // "25 mm" becomes "0.98": rounded to two decimals, number only.
        if (usesInches()) {
            // mm -> inches
            replace("(\\d+(?:\\.\\d+)?) mm") { v ->
                ((v / 25.4 * 100).roundToInt() / 100.0).toString()
            }
        }

        if (usesFahrenheit()) {
            // °C -> °F, but only when no C/F unit letter follows the degree sign.
            // Accepts both U+2212 (MINUS SIGN) and ASCII '-' as the sign.
            replace("([\u2212-]?\\d+)°(?![CF])") { v ->
                "${floor(v * 9 / 5.0 + 32 + 0.5).toInt()}°"
            }
        }

        return r
    }

    fun saveUnits(context: Context, units: UnitPrefs) {
        // apply() writes in the background; the new units are published right after without
        // waiting.
        context.getSharedPreferences("runfast", Context.MODE_PRIVATE).edit()
            .putString("units.distance", units.distance)
            .putString("units.temp", units.temp)
            .putString("units.rain", units.rain)
            .apply()
        prefsSaved = true
        publishUnits(units)
    }

    fun readUsesMiles(context: Context): Boolean {
        val miles = context.getSharedPreferences("runfast", Context.MODE_PRIVATE)
            .getString("units.distance", null)
        // The stored value wins; with nothing stored the locale default decides.
        return miles ?: defaultUnits().distance == "mi"
    }

    fun saveUnitsToCloud(uid: String, units: UnitPrefs) {
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("units" to units.distance, "updated" to System.currentTimeMillis()), SetOptions.merge())
    }

    /**
     * The only place both flows are set, so milesState always matches the units.
     */
    fun publishUnits(units: UnitPrefs) {
        unitsFlow.value = units
        milesFlow.value = units.distance == "mi"
    }
}
