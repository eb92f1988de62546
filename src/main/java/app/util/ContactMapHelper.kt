package app.util

/** Reads and writes the optional entries of contact maps. */
object ContactMapHelper {
    /** Puts the mapped list under [key]; a null list puts nothing. */
    @JvmStatic
    fun putList(map: MutableMap<String, Any?>, key: String, list: List<*>?, mapper: (Any?) -> Any?) {
        list?.let { map[key] = it.map(mapper) }
    }

    /** Parses the map under [key], or gives null when there is none. */
    @JvmStatic
    fun parseOptional(map: Map<*, *>, key: String, parse: (Map<*, *>) -> Any?): Any? = (map[key] as? Map<*, *>)?.let(parse)
}

/** Reads the entries of a contact map for ContactParser. */
object ContactFilter {
    @JvmStatic
    fun getValue(key: String, map: Map<*, *>): Any? = map[key]

    /** The entry under [key] parsed by [parse], or null when it is missing or not a map. */
    @JvmStatic
    fun mapObject(map: Map<*, *>, key: String, parse: (Any?) -> Any?): Any? = (map[key] as? Map<*, *>)?.let(parse)

    /** Each entry of the list under [key] parsed by [parse]; a missing list gives an empty one. */
    @JvmStatic
    fun mapList(map: Map<*, *>, key: String, parse: (Any?) -> Any?): List<Any?> = (map[key] as? List<*>)?.map(parse) ?: emptyList()
}
