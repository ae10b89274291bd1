package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class DigitCodeLambda(private val code: MutableState<String>, private val scope: CoroutineScope, private val stateC: MutableState<String?>, private val stateD: MutableState<Boolean>, private val stateE: MutableState<Boolean>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Keep only the digits, at most six, so pasted codes with spaces or hyphens still work.
        val digits = value.filter { it.isDigit() }.take(6)
        // "12 34-56 7" becomes "123456".
        code.value = digits
        // Submit as soon as all six digits are in.
        if (code.value.length == 6) submitForm(scope, stateC, stateD, stateE, { verifyCode(code.value) }, { code.value = "" })
    }
}
