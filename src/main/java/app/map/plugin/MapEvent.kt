package app.map.plugin

/** Something that happened on the map, passed on to its plugins. */
class MapEvent
