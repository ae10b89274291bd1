package app.ui

import androidx.compose.runtime.MutableState

// One class shared by several lambdas; caseIndex selects the body to run.
class StateSetter(
    val state: MutableState<Any>,
    val caseIndex: Int
) : h6.c_2 {
    override fun invoke(value: Any?): Any {
        // Every branch stores, then returns Unit; a null or mistyped value makes the cast throw
        // before the state changes.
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
                // Stores the string form of the converted input, not the input itself.
                state.value = q6.i_2.a1(value as String).toString()
                Unit
            }
            3 -> {
                // Only this case stores a PersonInfo.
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
