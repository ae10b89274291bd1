/*
 * Error state that holds a nullable painter and a result, printed as Error(...).
 */
package app.weather.ui

data class ErrorState(
    override val painter: l0.b_2?,
    val result: V2.e,
) : UiState() {
    override fun toString(): String = "Error(painter=$painter, result=$result)"
}
