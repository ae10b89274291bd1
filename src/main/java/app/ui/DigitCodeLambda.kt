package app.ui

import androidx.compose.runtime.MutableState
import app.account.AuthManager.verifyCode
import kotlinx.coroutines.CoroutineScope

class DigitCodeLambda(private val code: MutableState<String>, private val scope: CoroutineScope, private val stateC: MutableState<Boolean>, private val stateD: MutableState<String?>, private val stateE: MutableState<String?>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        // Keep only the digits, at most six, so pasted codes with spaces or hyphens still work.
        val digits = value.filter { it.isDigit() }.take(6)
        // "12 34-56 7" becomes "123456".
        code.value = digits
        // Submit as soon as all six digits are in.
        if (code.value.length == 6) submitForm(scope, stateC, stateD, stateE, { verifyCode(code.value) }, { code.value = "" })
    }
}
