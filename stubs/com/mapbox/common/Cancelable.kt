// Stand-in for Mapbox Common's Cancelable (com.mapbox.common): the handle a subscription or an
// animation returns, to stop it.
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
