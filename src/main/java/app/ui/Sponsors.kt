package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.account2.AppColors as Colors
import app.account2.AppTheme
import app.account2.Brand
import app.account2.SponsorCache

// The platform sponsor (moved here from app/ui/RunFastContent.kt, which is not built yet) and the line that shows it.

@Composable
internal fun SponsorsInfoRows(brand: Brand, colors: Colors) {
    val info = buildAnnotatedString {
        append("RunFast stays free for every runner thanks to ")
        pushStyle(SpanStyle(fontWeight = FontWeight.SemiBold))
        // The finally block keeps push and pop paired, so the bold style cannot leak into the text
        // that follows.
        try { append(brand.name) } finally { pop() }
        append(". Interested in sponsoring RunFast?")
    }
    Text(info, color = colors.accent, style = AppType.body)
}

@Composable
internal fun SponsorsCtaButton(context: Context, ko: MutableState<Boolean>) {
    // Keyed on context, the handler is rebuilt only when the context changes.
    val sponsorCta = remember(context) { { contactSponsors(context, ko) } }
    Button(onClick = sponsorCta) {
        Text("Get in touch", fontWeight = FontWeight.ExtraBold)
    }
}

/** Opens the sponsoring e-mail (HomeActions kind 0), clearing [ko]. */
internal fun contactSponsors(context: Context, ko: MutableState<Boolean>) {
    HomeActions(context, ko, 0)()
}

/** The sponsor line at the foot of a page, once SponsorCache has a sponsor: who keeps the app free, and "Get in touch". */
@Composable
internal fun SponsorFooter(modifier: Modifier = Modifier) {
    val brand = SponsorCache.sponsorState.collectAsState().value ?: return
    val ko = remember { mutableStateOf(false) }
    Column(modifier.padding(horizontal = 20.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SponsorsInfoRows(brand, AppTheme.currentAppColors())
        SponsorsCtaButton(LocalContext.current, ko)
    }
}
