// Stand-in for Mapbox Maps' AttributionUtils (com.mapbox.maps.plugin.attribution): the MapView's
// attribution plugin.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView

val MapView.attribution: AttributionPlugin
    @JvmName("getAttribution") get() = getPlugin<AttributionPlugin>("MAPBOX_ATTRIBUTION_PLUGIN_ID")!!
