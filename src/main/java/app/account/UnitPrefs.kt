package app.account

/**
 * Unit preferences for the user.
 * @param distance Distance unit: "km" or "mi"
 * @param temp Temperature unit: "c" or "f"
 * @param rain Rainfall unit: "mm" or "in"
 */
data class UnitPrefs(
    val distance: String,
    val temp: String,
    val rain: String)
{
    /**
     * Fixed format labelled "Prefs"; lists all three units.
     */
    override fun toString(): String = "Prefs(distance=$distance, temp=$temp, rain=$rain)"
}
