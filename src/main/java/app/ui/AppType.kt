/*
 * Defines the app's fixed type scale as immutable TextStyle values that composables pick by name.
 * The display family carries the three largest styles, with slightly negative letter spacing. The
 * heading family carries only sectionTitle, and the text family all the rest. Each line height
 * exceeds its font size by 3 to 6 sp.
 */
package app.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.theme.AppFonts

/**
 * The app's text styles, each a size with a larger line height (app/account2/AccountItems.java is
 * the compiled form of this scale). Callers that named a style otherwise were pointed here.
 */
object AppType {
    /**
     * Letter spacing is in em, so it scales with the size: -0.02 em at 32 sp is about -0.64 sp.
     */
    val display = TextStyle(fontFamily = AppFonts.display, fontWeight = FontWeight.SemiBold, fontSize = 32.sp, lineHeight = 38.sp, letterSpacing = (-0.02).em)
    val screenTitle = TextStyle(fontFamily = AppFonts.display, fontWeight = FontWeight.SemiBold, fontSize = 28.sp, lineHeight = 34.sp, letterSpacing = (-0.02).em)
    val headline = TextStyle(fontFamily = AppFonts.display, fontWeight = FontWeight.SemiBold, fontSize = 22.sp, lineHeight = 28.sp, letterSpacing = (-0.018).em)
    val title = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 17.sp, lineHeight = 22.sp)
    val sectionTitle = TextStyle(fontFamily = AppFonts.heading, fontWeight = FontWeight.SemiBold, fontSize = 20.sp, lineHeight = 25.sp)
    /**
     * Styles that set no fontWeight take the regular face of AppFonts.text.
     */
    val subtitle = TextStyle(fontFamily = AppFonts.text, fontSize = 15.sp, lineHeight = 20.sp)
    val body = TextStyle(fontFamily = AppFonts.text, fontSize = 16.sp, lineHeight = 21.sp)
    val bodySmall = TextStyle(fontFamily = AppFonts.text, fontSize = 15.sp, lineHeight = 20.sp)
    val input = TextStyle(fontFamily = AppFonts.text, fontSize = 17.sp, lineHeight = 23.sp)
    val label = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 15.sp, lineHeight = 20.sp)
    val button = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, lineHeight = 21.sp)
    /**
     * emphasis, link and label hold equal values but are separate objects, so changing one leaves
     * the others as they are.
     */
    val emphasis = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 15.sp, lineHeight = 20.sp)
    val link = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 15.sp, lineHeight = 20.sp)
    val caption = TextStyle(fontFamily = AppFonts.text, fontSize = 13.sp, lineHeight = 18.sp)
    val footnote = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp)
    /**
     * badge is the only style with positive spacing: 0.06 em at 11 sp is about 0.66 sp.
     */
    val badge = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.SemiBold, fontSize = 11.sp, lineHeight = 14.sp, letterSpacing = 0.06.em)
}
