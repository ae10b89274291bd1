// Stand-in for Mapbox Maps' MapAnimationOptions (com.mapbox.maps.plugin.animation): how long a
// camera animation lasts.
package com.mapbox.maps.plugin.animation

class MapAnimationOptions private constructor(val duration: Long?) {

    class Builder {
        private var duration: Long? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }
        fun build(): MapAnimationOptions = MapAnimationOptions(duration)
    }

    companion object {
        inline fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions =
            Builder().apply(block).build()
    }
}
