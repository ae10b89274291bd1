// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// LogoPlugin: the MapView's logo ornament plugin.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.plugin.MapPlugin

interface LogoPlugin : MapPlugin
