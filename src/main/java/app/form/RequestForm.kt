package app.form

import androidx.compose.runtime.mutableStateOf

/** The "add your club" request form: what it holds while typed, and the request it makes. */
class RequestForm {
    val club = mutableStateOf("")
    val area = mutableStateOf("")
    val website = mutableStateOf("")
    val role = mutableStateOf("")

    /** The form as it stands; [request] is what is sent. */
    class State(val request: Map<String, Any?>, val complete: Boolean)

    fun state(): State = State(
        mapOf("club" to club.value.trim(), "area" to area.value.trim(), "website" to website.value.trim(), "role" to role.value.trim()),
        club.value.isNotBlank() && area.value.isNotBlank(),
    )
}
