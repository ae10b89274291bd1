package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import tech.albeza.app.R

/** The app's body text: the bundled text face at 13 sp on an 18 sp line (as MapTextStyles' body styles). */
private val bodyFamily = FontFamily(
    Font(R.font.text_regular, FontWeight.Normal),
    Font(R.font.text_semibold, FontWeight.SemiBold),
)

val BodyLarge = TextStyle(fontFamily = bodyFamily, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp)

val BodyMedium = TextStyle(fontFamily = bodyFamily, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp)
