package tech.albeza.app.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.work.WorkManager
import helpers.AppHelpers
import nextrun.NextRunGlanceWidget

/**
 * Home-screen receiver for the next-run Glance widget.
 */
class NextRunWidgetReceiver : GlanceAppWidgetReceiver() {
    /**
     * This one widget instance serves every placement of the widget.
     */
    override val glanceAppWidget = NextRunGlanceWidget()

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // onEnabled fires when the first instance is placed, which is when refresh work starts.
        AppHelpers.scheduleNextRunWidget(context)
    }

    /** Last widget removed: cancel the "next-run-widget" unique work. */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // This only cancels work enqueued under exactly this unique name.
        WorkManager.getInstance(context).cancelUniqueWork("next-run-widget")
    }
}
