/*
 * Writes the value passed to invoke into one shared Compose state, and the variant number fixed at
 * construction decides how that value is checked or reshaped first. Most branches cast the
 * argument and throw ClassCastException when it has another type. Some cut strings to a length
 * cap, trim them, filter their characters or map text to a Boolean. Branches 7, 13, 17, 20 and 25
 * store the value unchanged.
 */
package app.ui

import java.time.LocalDate

internal class FieldUpdater(
    state: androidx.compose.runtime.MutableState<*>,
    private val variant: Int,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    private val state = state as androidx.compose.runtime.MutableState<Any?>

    override fun invoke(p1: Any?) {
        when (variant) {
            0 -> state.value = p1 as String
            1 -> {
                // Example: "12:30pm" filters to "12:30", and "1234567" is cut to "12345".
                val s = p1 as String
                // Keeps digits and the separators ':', 'h', 'H' and '.', at most 5 characters.
                state.value = s.filter { it.isDigit() || it == ':' || it == 'h' || it == 'H' || it == '.' }.take(5)
            }
            2 -> state.value = (p1 as String).take(80)
            3 -> state.value = p1 as LocalDate
            4 -> state.value = p1 as String
            5 -> {
                val s = p1 as String
                // Keeps digits and the separators ':', 'h', 'H' and '.', at most 5 characters.
                state.value = s.filter { it.isDigit() || it == ':' || it == 'h' || it == 'H' || it == '.' }.take(5)
            }
            6 -> state.value = (p1 as String).take(60)
            7 -> state.value = p1
            8 -> state.value = (p1 as String).take(60)
            // Only the exact string "weekly" stores true; "Weekly" or any other text stores false.
            9 -> state.value = (p1 as String) == "weekly"
            10 -> state.value = p1 as LocalDate
            11 -> state.value = p1 as String
            12 -> state.value = p1 as Boolean
            13 -> state.value = p1
            14 -> state.value = (p1 as String).take(140)
            15 -> state.value = (p1 as String).take(600)
            16 -> {
                val s = p1 as String
                // The state is written only when the text differs, so an equal string causes no
                // reassignment; the cast throws if the state currently holds a non-String.
                if (s != state.value as String?) {
                    state.value = s
                }
            }
            17 -> state.value = p1
            18 -> state.value = p1 as String
            19 -> state.value = p1 as String
            20 -> state.value = p1
            21 -> state.value = p1 as String
            22 -> state.value = p1 as List<*>
            // Leading whitespace is dropped, but trailing whitespace is kept.
            23 -> state.value = (p1 as String).trimStart()
            24 -> state.value = (p1 as String).take(1000)
            25 -> state.value = p1
            // Unlike branch 23, this removes whitespace from both ends.
            26 -> state.value = (p1 as String).trim()
            27 -> state.value = p1 as String
            28 -> state.value = p1 as String
            else -> state.value = p1 as String
        }
    }
}
