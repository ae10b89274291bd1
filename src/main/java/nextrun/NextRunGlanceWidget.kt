package nextrun

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import app.clubs.ClubUiUtils
import app.ui.NextRunWidget

/**
 * The next-run home-screen widget: the snapshot NextRunWorker last stored, drawn by
 * [NextRunWidget] at each placement's exact size. With nothing stored yet it shows the fallback
 * card.
 */
class NextRunGlanceWidget : GlanceAppWidget() {
    // The card is drawn to a bitmap of the tile's size, so each size gets its own composition.
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val snap = context.getSharedPreferences("runfast.widget", 0)
            .getString("snap", null)
            ?.let { ClubUiUtils.snapshotFromJson(it) }
        provideContent { NextRunWidget(snap) }
    }
}
