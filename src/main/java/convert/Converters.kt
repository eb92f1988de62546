/*
 * Builds a Label; a missing or non-string customLabel becomes null.
 */
package convert

import properties.Label

object Converters {
    @JvmStatic
    fun toLabel(map: Map<*, *>): Label = Label(map["label"] as String, map["customLabel"] as? String)
}
