@file:JvmMultifileClass
@file:JvmName("AppHelpers")

package app.util

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.collectWhenStarted
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ui.Banner
import app.ui.BannerLinkOpener
import app.ui.RaceCardContent

/**
 * The announcement banners for one page ([where]): fetched for the device's country, each drawn as a
 * banner card whose button opens its link (an in-app route through [open], else a Custom Tab) and whose
 * close button hides it for good. An alert banner is the highlighted card. (Java sees it in the AppHelpers facade.)
 */
@Composable
fun ShowFollowerCard(where: String, open: (String) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("runfast", Context.MODE_PRIVATE) }
    val banners = remember(where) { mutableStateOf<List<Banner>?>(null) }
    var dismissed by remember { mutableStateOf(prefs.getStringSet("banners.dismissed", null).orEmpty()) }
    // The banners load again each time the screen starts (collectWhenStarted with loadItems).
    val owner = LocalLifecycleOwner.current
    LaunchedEffect(where, owner) { collectWhenStarted(owner, where, banners) }
    Column(modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        for (banner in banners.value.orEmpty().filter { it.id !in dismissed }) {
            RaceCardContent(
                banner,
                banner.kind == "alert",
                false,
                RoundedCornerShape(20.dp),
                banner.accent ?: Color(0xFF7F98FF),
                { BannerLinkOpener(banner, open, context)() },
                {
                    dismissed = dismissed + banner.id
                    prefs.edit().putStringSet("banners.dismissed", dismissed).apply()
                },
            )
        }
    }
}
