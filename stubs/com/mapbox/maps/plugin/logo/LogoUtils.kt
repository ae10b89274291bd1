// Stand-in for Mapbox Maps' LogoUtils (com.mapbox.maps.plugin.logo): the MapView's logo plugin.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

val MapView.logo: LogoPlugin
    @JvmName("getLogo") get() = getPlugin<LogoPlugin>("MAPBOX_LOGO_PLUGIN_ID")!!
