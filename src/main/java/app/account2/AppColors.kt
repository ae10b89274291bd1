package app.account2

import androidx.compose.ui.graphics.Color

/**
 * The app's palette, one for light and one for dark (AppPalettes); screens read it through AppTheme.
 * Callers that named the same colour otherwise were pointed here: text, ink, heading, textStrong ->
 * textPrimary; body, bodyText, secondaryText, subtitle, neutral, soft -> textSecondary; muted, hint,
 * textTertiary, textHint, chevron, iconTint -> textMuted; surface, panel, sheet, dialog* -> card;
 * fieldBackground, chipBackground, surfaceVariant, sunken, avatarBackground -> surfaceLow; outline,
 * line, handle -> border; screenBackground -> background; danger, red, warningText -> error;
 * warning -> caution; badge -> accent; green -> secondary.
 */
data class AppColors(
    val isDark: Boolean,
    val accent: Color,
    val secondary: Color,
    val background: Color,
    val card: Color,
    val surfaceLow: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val border: Color,
    val divider: Color,
    val error: Color,
    val textMuted: Color,
    val caution: Color,
    val greenTint: Color,
)
