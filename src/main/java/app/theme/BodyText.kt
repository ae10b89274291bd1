package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The app's body text: the text face at 13 sp on an 18 sp line (as MapTextStyles' body styles). */
val BodyLarge = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp)

val BodyMedium = TextStyle(fontFamily = AppFonts.text, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp)
