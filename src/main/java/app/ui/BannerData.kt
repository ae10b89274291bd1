/*
 * Banner carries one banner's identity, texts, optional link, image and accent, and whether it can
 * be dismissed.
 */
package app.ui

import androidx.compose.ui.graphics.Color

data class Banner(
    val id: String,
    val kind: String,
    val title: String,
    val line: String,
    val label: String?,
    val url: String?,
    val image: String?,
    val accent: Color?,
    val dismissible: Boolean,
)
