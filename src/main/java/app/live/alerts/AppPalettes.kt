/*
 * Holds two fixed AppColors sets, one per theme. Both fill the same fields, so any screen reading
 * a role such as textMuted gets a value in either mode.
 */
package app.live.alerts

import androidx.compose.ui.graphics.Color
import app.account2.AppColors

/** The light and dark palettes of the app. */
object AppPalettes {
    /**
     * Dark text on near-white surfaces; every color is an ARGB long with an FF alpha byte, so each
     * entry is fully opaque.
     */
    val light = AppColors(
        isDark = false,
        accent = Color(0xFFE8711C),
        secondary = Color(0xFF1E7A5C),
        background = Color(0xFFF5F6F8),
        card = Color(0xFFFFFFFF),
        surfaceLow = Color(0xFFECEFF3),
        textPrimary = Color(0xFF121820),
        textSecondary = Color(0xFF5A6573),
        border = Color(0xFFD5DBE2),
        divider = Color(0xFFE4E8ED),
        error = Color(0xFFC62828),
        textMuted = Color(0xFF8A94A1),
        caution = Color(0xFFB7791F),
        greenTint = Color(0xFFE3F2EC),
    )
    /**
     * Keeps every role of the light set but lifts text and accent brightness against deep
     * blue-grey surfaces.
     */
    val dark = AppColors(
        isDark = true,
        accent = Color(0xFFF39237),
        secondary = Color(0xFF4FD3A6),
        background = Color(0xFF0A141D),
        card = Color(0xFF152331),
        surfaceLow = Color(0xFF0E1B26),
        textPrimary = Color(0xFFF1F4F7),
        textSecondary = Color(0xFF9AA8B6),
        border = Color(0xFF2B3B4A),
        divider = Color(0xFF1E2C39),
        error = Color(0xFFFF7A6B),
        textMuted = Color(0xFF6E7C8A),
        caution = Color(0xFFF2B84B),
        greenTint = Color(0xFF163A30),
    )
}
