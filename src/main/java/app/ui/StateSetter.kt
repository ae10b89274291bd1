/*
 * Writes an incoming value into one shared MutableState; caseIndex picks the cast, with case 3
 * expecting a PersonInfo, case 2 trimming a String, and every other index storing a String
 * unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableState

// One class shared by several lambdas; caseIndex selects the body to run.
class StateSetter(
    val state: MutableState<Any>,
    val caseIndex: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        // A value of the wrong type throws ClassCastException before the state is touched.
        return when (caseIndex) {
            0 -> {
                state.value = value as String
                Unit
            }
            1 -> {
                state.value = value as String
                Unit
            }
            2 -> {
                // For example " abc " is stored as "abc".
                state.value = (value as String).trim().toString()
                Unit
            }
            3 -> {
                state.value = value as PersonInfo
                Unit
            }
            4 -> {
                state.value = value as String
                Unit
            }
            5 -> {
                state.value = value as String
                Unit
            }
            else -> {
                state.value = value as String
                Unit
            }
        }
    }
}
