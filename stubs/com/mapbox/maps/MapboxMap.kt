// Stand-in for Mapbox Maps' MapboxMap (com.mapbox.maps): the map behind a MapView. Nothing is
// drawn: it keeps the camera and the loaded style, loads a style by posting its callbacks to the
// main thread, and converts between coordinates and pixels in plain web-mercator arithmetic
// (512-pixel world at zoom 0, bearing as a rotation, pitch not projected).
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

class MapboxMap internal constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private var width = 0
    private var height = 0

    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var padding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0

    private val cameraCallbacks = CopyOnWriteArrayList<CameraChangedCallback>()
    private var loadedStyle: Style? = null
    private var loadingStyle: Style? = null
    private val styleWaiters = ArrayList<Style.OnStyleLoaded>()

    private val cameraAnimations = object : CameraAnimationsPlugin {
        // No frames are drawn, so an animation lands on its end camera at once.
        override fun flyTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions?): Cancelable {
            setCamera(cameraOptions)
            return Cancelable { }
        }

        override fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions?): Cancelable {
            setCamera(cameraOptions)
            return Cancelable { }
        }
    }

    /** The loaded style, or null while none has loaded. */
    val style: Style?
        @JvmName("style") get() = loadedStyle

    fun getStyle(): Style? = loadedStyle

    /** Calls [onStyleLoaded] with the style once it has loaded (at once if it has). */
    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        val style = loadedStyle
        if (style != null) onStyleLoaded.onStyleLoaded(style) else styleWaiters.add(onStyleLoaded)
    }

    /**
     * Starts loading the style at [style]; the old one goes at once, and the new one is set and
     * [onStyleLoaded] called from the main thread's queue, unless another load came first.
     */
    @JvmOverloads
    fun loadStyle(style: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        val next = Style(style)
        loadedStyle = null
        loadingStyle = next
        handler.post {
            if (loadingStyle !== next) return@post
            loadingStyle = null
            loadedStyle = next
            onStyleLoaded?.onStyleLoaded(next)
            val waiters = ArrayList(styleWaiters)
            styleWaiters.clear()
            waiters.forEach { it.onStyleLoaded(next) }
        }
    }

    val cameraState: CameraState
        get() = CameraState(center, padding, zoom, bearing, pitch)

    /** Moves the camera at once; zoom is kept within 0..22 and pitch within 0..85. */
    fun setCamera(cameraOptions: CameraOptions) {
        cameraOptions.center?.let { center = it }
        cameraOptions.padding?.let { padding = it }
        cameraOptions.zoom?.let { zoom = it.coerceIn(MIN_ZOOM, MAX_ZOOM) }
        cameraOptions.bearing?.let { bearing = it }
        cameraOptions.pitch?.let { pitch = it.coerceIn(0.0, MAX_PITCH) }
        val event = CameraChanged(cameraState, Date())
        cameraCallbacks.forEach { it.run(event) }
    }

    fun subscribeCameraChanged(cameraChangedCallback: CameraChangedCallback): Cancelable {
        cameraCallbacks.add(cameraChangedCallback)
        return Cancelable { cameraCallbacks.remove(cameraChangedCallback) }
    }

    fun <T> cameraAnimationsPlugin(function: CameraAnimationsPlugin.() -> T): T = cameraAnimations.function()

    /** Where [coordinate] is on the view, in pixels from its top-left corner. */
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val scale = worldSize(zoom)
        val dx = (mercatorX(coordinate.longitude()) - mercatorX(center.longitude())) * scale
        val dy = (mercatorY(coordinate.latitude()) - mercatorY(center.latitude())) * scale
        val b = Math.toRadians(bearing)
        val rx = dx * cos(b) + dy * sin(b)
        val ry = -dx * sin(b) + dy * cos(b)
        return ScreenCoordinate(focalX(padding) + rx, focalY(padding) + ry)
    }

    /**
     * The camera that shows every one of [coordinates], with [coordinatesPadding] pixels around
     * them, inside the view less the camera's padding, at the camera's bearing and pitch (the
     * current ones where [camera] has none), zoomed in no further than [maxZoom]. The bounds'
     * centre sits [offset] pixels from the view's focal point. Empty while the view has no size.
     */
    fun cameraForCoordinates(
        coordinates: List<Point>,
        camera: CameraOptions,
        coordinatesPadding: EdgeInsets?,
        maxZoom: Double?,
        offset: ScreenCoordinate?,
    ): CameraOptions {
        val mapPadding = camera.padding ?: padding
        val pad = coordinatesPadding ?: EdgeInsets(0.0, 0.0, 0.0, 0.0)
        val availableWidth = width - mapPadding.left - mapPadding.right - pad.left - pad.right
        val availableHeight = height - mapPadding.top - mapPadding.bottom - pad.top - pad.bottom
        if (coordinates.isEmpty() || availableWidth <= 0.0 || availableHeight <= 0.0) {
            return CameraOptions.Builder().build()
        }
        val fitBearing = camera.bearing ?: bearing
        val b = Math.toRadians(fitBearing)
        var minX = Double.MAX_VALUE
        var minY = Double.MAX_VALUE
        var maxX = -Double.MAX_VALUE
        var maxY = -Double.MAX_VALUE
        for (point in coordinates) {
            val x = mercatorX(point.longitude())
            val y = mercatorY(point.latitude())
            val rx = x * cos(b) + y * sin(b)
            val ry = -x * sin(b) + y * cos(b)
            minX = min(minX, rx)
            maxX = max(maxX, rx)
            minY = min(minY, ry)
            maxY = max(maxY, ry)
        }
        val zoomX = log2(availableWidth / (TILE_SIZE * (maxX - minX)))
        val zoomY = log2(availableHeight / (TILE_SIZE * (maxY - minY)))
        val fitZoom = min(min(zoomX, zoomY), maxZoom ?: MAX_ZOOM).coerceIn(MIN_ZOOM, MAX_ZOOM)
        val scale = worldSize(fitZoom)
        val cx = (minX + maxX) / 2 + ((pad.right - pad.left) / 2 - (offset?.x ?: 0.0)) / scale
        val cy = (minY + maxY) / 2 + ((pad.bottom - pad.top) / 2 - (offset?.y ?: 0.0)) / scale
        val x = cx * cos(b) - cy * sin(b)
        val y = cx * sin(b) + cy * cos(b)
        return CameraOptions.Builder()
            .center(Point.fromLngLat(x * 360.0 - 180.0, Math.toDegrees(atan(sinh(PI * (1 - 2 * y))))))
            .padding(mapPadding)
            .zoom(fitZoom)
            .bearing(fitBearing)
            .pitch(camera.pitch ?: pitch)
            .build()
    }

    internal fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    internal fun onDestroy() {
        loadingStyle = null
        styleWaiters.clear()
        cameraCallbacks.clear()
    }

    private fun focalX(p: EdgeInsets) = p.left + (width - p.left - p.right) / 2
    private fun focalY(p: EdgeInsets) = p.top + (height - p.top - p.bottom) / 2

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_PITCH = 85.0
        const val MAX_LATITUDE = 85.051128779806

        fun worldSize(zoom: Double) = TILE_SIZE * 2.0.pow(zoom)

        /** Longitude as a share of the world's width, 0 at -180. */
        fun mercatorX(longitude: Double) = (longitude + 180.0) / 360.0

        /** Latitude as a share of the world's height, 0 at the top. */
        fun mercatorY(latitude: Double): Double {
            val s = sin(Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)))
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }
    }
}
