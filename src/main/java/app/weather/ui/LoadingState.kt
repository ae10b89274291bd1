/*
 * Loading state that holds only a nullable painter, printed as Loading(...).
 */
package app.weather.ui

data class LoadingState(
    override val painter: l0.b_2?,
) : UiState() {
    override fun toString(): String = "Loading(painter=$painter)"
}
