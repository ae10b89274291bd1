/*
 * Success state that requires a non-null painter and holds a result, printed as Success(...).
 */
package app.weather.ui

data class SuccessState(
    override val painter: l0.b_2,
    val result: V2.o_2,
) : UiState() {
    override fun toString(): String = "Success(painter=$painter, result=$result)"
}
