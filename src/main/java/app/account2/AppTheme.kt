/*
 * Chooses light or dark colors from the stored appearance mode and the system night setting. It
 * builds a matching Material color scheme from the same palette. The palette goes to the content
 * through LocalAppColors and the scheme through themedContent. In a running app it also runs a
 * window action keyed to the chosen mode. Components read the palette with currentAppColors().
 */
package app.account2

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import app.account.Appearance
import app.live.alerts.AppPalettes
import app.ui.themedContent
import app.ui.WindowInsetsAction

object AppTheme {
	val lightColors = AppPalettes.light
	val darkColors = AppPalettes.dark
	/**
	 * Static local whose default is the light palette, so a read outside Theme gets light colors.
	 */
	val LocalAppColors = staticCompositionLocalOf { lightColors }

	@Composable
	fun currentAppColors(): AppColors = LocalAppColors.current

	@Composable
	fun Theme() {
		// Collected as state, so a change of the stored mode recomposes the theme. Example: any
		// other mode with the system in night mode gives the dark palette.
		val themeRaw = Appearance.mode.collectAsState().value
		// "light" and "dark" force the mode, anything else follows the system setting
		val isSystemInDarkTheme = themeRaw == "dark" ||
			(themeRaw != "light" && (LocalConfiguration.current.uiMode and
				android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
				android.content.res.Configuration.UI_MODE_NIGHT_YES)
		val colors = if (isSystemInDarkTheme) darkColors else lightColors

		// Both branches map the same palette fields to the same slots; only the base scheme
		// differs, and it fills every slot not set here.
		val c = if (isSystemInDarkTheme) {
			darkColorScheme(
				primary = colors.accent,
				onPrimary = Color.White,
				secondary = colors.secondary,
				background = colors.background,
				onBackground = colors.textPrimary,
				surface = colors.card,
				onSurface = colors.textPrimary,
				onSurfaceVariant = colors.textSecondary,
				error = colors.error,
				outline = colors.border,
				outlineVariant = colors.divider,
				surfaceContainerHigh = colors.card,
				surfaceContainerHighest = colors.card,
				surfaceContainerLow = colors.surfaceLow
			)
		} else {
			lightColorScheme(
				primary = colors.accent,
				onPrimary = Color.White,
				secondary = colors.secondary,
				background = colors.background,
				onBackground = colors.textPrimary,
				surface = colors.card,
				onSurface = colors.textPrimary,
				onSurfaceVariant = colors.textSecondary,
				error = colors.error,
				outline = colors.border,
				outlineVariant = colors.divider,
				surfaceContainerHigh = colors.card,
				surfaceContainerHighest = colors.card,
				surfaceContainerLow = colors.surfaceLow
			)
		}

		// Skipped in previews (edit mode). The action object is rebuilt only when the view or the
		// mode changes, and SideEffect calls it after each successful composition.
		if (!LocalView.current.isInEditMode) {
			val view = LocalView.current
			val a = remember(view, isSystemInDarkTheme) {
				WindowInsetsAction(1, view, isSystemInDarkTheme)
			}
			SideEffect { a() }
		}

		CompositionLocalProvider(LocalAppColors provides colors) {
			themedContent(c)()
		}
	}
}
