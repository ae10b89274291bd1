// Stand-in for Mapbox Maps' Style (com.mapbox.maps): a loaded map style. Nothing is drawn; the
// style keeps its sources, layers (in drawing order), terrain and atmosphere as JSON-like Values,
// so what the code adds and changes can be read back.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value

class Style internal constructor(val styleURI: String) {

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    private val sources = LinkedHashMap<String, HashMap<String, Value>>()
    private val layers = ArrayList<HashMap<String, Value>>()
    private var terrain: HashMap<String, Value>? = null
    private var atmosphere: HashMap<String, Value>? = null

    /** The layers, bottom first. */
    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(it.string("id"), it.string("type")) }

    val styleSources: List<StyleObjectInfo>
        get() = sources.map { (id, props) -> StyleObjectInfo(id, props.string("type")) }

    fun styleSourceExists(sourceId: String): Boolean = sources.containsKey(sourceId)

    fun styleLayerExists(layerId: String): Boolean = indexOfLayer(layerId) >= 0

    fun addStyleSource(sourceId: String, properties: Value): Expected<String, None> {
        val props = properties.asMap() ?: return Expected.error("Source properties must be an object")
        if (sources.containsKey(sourceId)) return Expected.error("Source $sourceId already exists")
        // Only checks that the type is a String, so any type name is accepted, unlike Mapbox,
        // which rejects source types it does not know.
        if (props["type"]?.contents !is String) return Expected.error("Source $sourceId has no type")
        sources[sourceId] = HashMap(props)
        return Expected.value(None.getInstance())
    }

    fun setStyleSourceProperty(sourceId: String, property: String, value: Value): Expected<String, None> {
        val props = sources[sourceId] ?: return Expected.error("Source $sourceId is not in style")
        props[property] = value
        return Expected.value(None.getInstance())
    }

    fun getStyleSourceProperties(sourceId: String): Expected<String, Value> {
        val props = sources[sourceId] ?: return Expected.error("Source $sourceId is not in style")
        return Expected.value(Value(HashMap(props)))
    }

    /** Adds a layer above [position]'s layer, below it, at its index, or on top when null. */
    fun addStyleLayer(parameters: Value, position: LayerPosition?): Expected<String, None> {
        val props = parameters.asMap() ?: return Expected.error("Layer parameters must be an object")
        val id = props["id"]?.contents as? String ?: return Expected.error("Layer has no id")
        if (props["type"]?.contents !is String) return Expected.error("Layer $id has no type")
        if (indexOfLayer(id) >= 0) return Expected.error("Layer $id already exists")
        val source = props["source"]?.contents as? String
        if (source != null && !sources.containsKey(source)) {
            return Expected.error("Source $source for layer $id is not in style")
        }
        val index = when {
            position == null -> layers.size
            position.above != null -> indexOfLayer(position.above).let { if (it < 0) -1 else it + 1 }
            position.below != null -> indexOfLayer(position.below)
            position.at != null -> position.at.takeIf { it in 0..layers.size } ?: -1
            else -> layers.size
        }
        if (index < 0) return Expected.error("Layer position for $id is not in style")
        layers.add(index, HashMap(props))
        return Expected.value(None.getInstance())
    }

    /**
     * Sets one layout or paint property of a layer: "visibility" and a property the layer's layout
     * already holds go to its layout, anything else to its paint.
     */
    fun setStyleLayerProperty(layerId: String, property: String, value: Value): Expected<String, None> {
        val index = indexOfLayer(layerId)
        if (index < 0) return Expected.error("Layer $layerId is not in style")
        val layer = layers[index]
        val layout = layer["layout"]?.asMap()
        // A layout property other than visibility that the layer does not hold yet is stored under
        // paint in this stub, unlike Mapbox, which knows from the style spec whether each property
        // is a layout or paint property.
        val group = if (property == "visibility" || layout?.containsKey(property) == true) "layout" else "paint"
        val props = HashMap(layer[group]?.asMap() ?: emptyMap())
        props[property] = value
        layer[group] = Value(props)
        return Expected.value(None.getInstance())
    }

    fun getStyleLayerProperties(layerId: String): Expected<String, Value> {
        val index = indexOfLayer(layerId)
        if (index < 0) return Expected.error("Layer $layerId is not in style")
        return Expected.value(Value(HashMap(layers[index])))
    }

    fun setStyleTerrain(properties: Value): Expected<String, None> {
        val props = properties.asMap() ?: return Expected.error("Terrain properties must be an object")
        val source = props["source"]?.contents as? String
        if (source == null || !sources.containsKey(source)) {
            return Expected.error("Terrain source $source is not in style")
        }
        terrain = HashMap(props)
        return Expected.value(None.getInstance())
    }

    fun setStyleAtmosphere(properties: Value): Expected<String, None> {
        val props = properties.asMap() ?: return Expected.error("Atmosphere properties must be an object")
        atmosphere = HashMap(props)
        return Expected.value(None.getInstance())
    }

    private fun indexOfLayer(layerId: String): Int = layers.indexOfFirst { it["id"]?.contents == layerId }

    @Suppress("UNCHECKED_CAST")
    private fun Value.asMap(): Map<String, Value>? = contents as? Map<String, Value>

    private fun Map<String, Value>.string(key: String): String = this[key]?.contents as? String ?: ""

    companion object {
        const val STANDARD = "mapbox://styles/mapbox/standard"
    }
}
