package app.ui

import androidx.compose.ui.graphics.Color

/** The wide translucent rim of a route drawn at this level: its chip colour. */
fun HeatLevel.rimColor(): Color = Color(chip)

/** The thin core line of a route drawn at this level: its line colour. */
fun HeatLevel.coreColor(): Color = Color(line)
