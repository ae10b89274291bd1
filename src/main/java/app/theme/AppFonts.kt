package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import tech.albeza.app.R

/** The app's font families (res/font): display for big numbers and titles, heading, and text. */
object AppFonts {
    val display = FontFamily(Font(R.font.display))
    val heading = FontFamily(Font(R.font.heading))
    val text = FontFamily(Font(R.font.text_regular), Font(R.font.text_semibold, FontWeight.SemiBold))
}
