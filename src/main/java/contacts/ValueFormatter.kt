/*
 * Turns one decoded map into a contact property model: it reads the shared metadata and label
 * entries first, then builds the model kind asks for from the map's own keys.
 */
package contacts

import app.contacts.mapping.ContactDataMapper
import app.util.ContactFilter
import app.util.ContactMapHelper
import convert.Converters
import models.ContactOptions
import models.RawContactInput
import properties.AddressData
import properties.BirthdayData
import properties.ContactName
import properties.NoteData
import properties.OrganizationData
import properties.PhoneData
import properties.PostalAddressInput
import properties.PropertyMetadata
import properties.RelationData
import properties.WebsiteData

/** Parses one map from the Dart side into its model; [kind] selects the model. */
class ValueFormatter(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A non-map value fails here with a ClassCastException, before any field is read.
        val map = value as Map<*, *>
        // Metadata and label are read for every kind, even those whose model ignores them.
        val metadata = ContactMapHelper.parseOptional(map, "metadata", PropertyMetadata::fromJson) as PropertyMetadata?
        val label = (map["label"] as? Map<*, *>)?.let { Converters.toLabel(it) }
        return when (kind) {
            // Numbers arrive as any Number and are narrowed with toInt, so a Long month works; a
            // missing label map makes label!! throw. Example: {month: 3, day: 14, label: {label:
            // "birthday"}} gives BirthdayData(3, 14, null, that label, null).
            0 -> BirthdayData((map["month"] as Number).toInt(), (map["day"] as Number).toInt(), (map["year"] as Number?)?.toInt(), label!!, metadata)
            1 -> RelationData(map["name"] as String, label!!, metadata)
            2 -> NoteData(map["note"] as String, metadata)
            3 -> ContactOptions(
                map["isFavorite"] as Boolean?,
                map["customRingtone"] as String?,
                map["sendToVoicemail"] as Boolean?,
                (map["lastUpdatedTimestamp"] as Number?)?.toLong(),
                (map["identifiers"] as? Map<*, *>)?.let {
                    // identifiers is optional; when present, lookupKey may be null and each
                    // rawContacts entry is mapped by a ContactDataMapper.
                    RawContactInput(it["lookupKey"] as String?, ContactFilter.mapList(it, "rawContacts", ContactDataMapper(17)) as List<models.RawContactData>)
                },
                map["debugData"] as Map<*, *>?,
            )
            // A missing properties list becomes an empty one rather than failing.
            4 -> ContactMetadata((map["properties"] as List<*>?)?.map { it as String } ?: emptyList())
            5 -> ContactName(
                map["first"] as String?, map["middle"] as String?, map["last"] as String?, map["prefix"] as String?, map["suffix"] as String?,
                map["phoneticFirst"] as String?, map["phoneticMiddle"] as String?, map["phoneticLast"] as String?, map["nickname"] as String?, metadata,
            )
            // Required keys use a plain cast, so a missing number throws; isPrimary may be absent.
            6 -> PhoneData(map["number"] as String, label!!, map["isPrimary"] as Boolean?, metadata)
            7 -> PostalAddressInput(map["address"] as String, label!!, map["isPrimary"] as Boolean?, metadata)
            // Every address key is optional except the label.
            8 -> AddressData(
                label!!, map["formatted"] as String?, map["street"] as String?, map["city"] as String?, map["state"] as String?,
                map["postalCode"] as String?, map["country"] as String?, map["poBox"] as String?, map["neighborhood"] as String?, metadata,
            )
            9 -> OrganizationData(
                map["name"] as String?, map["jobTitle"] as String?, map["departmentName"] as String?, map["phoneticName"] as String?,
                map["jobDescription"] as String?, map["symbol"] as String?, map["officeLocation"] as String?, metadata,
            )
            else -> WebsiteData(map["url"] as String, label!!, metadata)
        }
    }
}
