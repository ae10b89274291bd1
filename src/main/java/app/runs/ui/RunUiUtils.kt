package app.runs.ui

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.updateAll
import nextrun.WidgetSnapshot

object RunUiUtils {
    // -- Next-run widget (widget helper) ---------------------------------------

    /** Redraws every placed instance of [widget]. */
    suspend fun refreshAllGlance(widget: GlanceAppWidget, context: Context) {
        widget.updateAll(context)
    }

    /** A widget snapshot that shows [message] in place of a run. */
    fun emptyRunState(message: String): WidgetSnapshot = WidgetSnapshot(
        id = null, name = "", whenText = "", meta = "", race = false, goal = null, live = false,
        club = null, clubColour = null, cost = null, opens = false, failed = false, level = null,
        start = "", feels = "", dew = "", rain = "", bands = emptyList(), route = emptyList(),
        routeLevels = emptyList(), updated = System.currentTimeMillis(), empty = message,
    )
}
