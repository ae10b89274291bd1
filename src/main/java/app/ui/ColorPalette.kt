package app.ui

import androidx.compose.ui.graphics.Color

/** The fixed colours of the RunFast 200 pieces: the dark ink of their text and the card screen behind the picture. */
internal object ColorPalette {
    val Text = Color(0xFF0E1B26)
    val Background = Color(0xFF0E1B26)
}
