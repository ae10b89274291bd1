// Stand-in for Mapbox Maps' ScaleBarSettings (com.mapbox.maps.plugin.scalebar.generated): whether
// the scale bar shows, with a builder.
package com.mapbox.maps.plugin.scalebar.generated

class ScaleBarSettings(val enabled: Boolean) {
    fun toBuilder(): Builder = Builder().also { it.enabled = enabled }

    class Builder {
        var enabled = true
        fun build(): ScaleBarSettings = ScaleBarSettings(enabled)
    }
}
