// Stand-in for Mapbox bindgen's None (com.mapbox.bindgen): the empty value of an Expected that
// carries only success or an error.
package com.mapbox.bindgen

class None private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): None = INSTANCE
        private val INSTANCE = None()
    }
}
