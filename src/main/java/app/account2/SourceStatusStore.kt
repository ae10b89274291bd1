package app.account2

import kotlinx.coroutines.flow.MutableStateFlow

/** The weather data sources the forecasts credit, once loaded (null until then). */
object SourceStatusStore {
    val state = MutableStateFlow<List<String>?>(null)
}
