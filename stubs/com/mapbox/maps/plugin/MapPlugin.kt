// Stand-in for Mapbox Maps (not served by Maven Central): called members only.
// MapPlugin: what every plugin of a MapView is.
package com.mapbox.maps.plugin

interface MapPlugin
