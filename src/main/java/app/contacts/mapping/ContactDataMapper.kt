/*
 * Converts between contact models, plain string-keyed maps and short query text, with one integer
 * chosen at construction deciding which conversion every call performs. Model-to-map branches copy
 * required fields as they are and add optional fields only when they are non-null, so a missing
 * value means a missing key rather than a null entry. Map-to-model branches do the reverse for raw
 * contacts, photos and usernames. Some branches call one another, so converting contact options
 * also converts their identifiers and each raw contact inside them.
 */
package app.contacts.mapping

import account.Account
import android.util.Base64
import convert.Converters
import models.ContactOptions
import models.RawContactData
import models.RawContactInput
import properties.AddressData
import properties.BirthdayData
import properties.ContactName
import properties.NoteData
import properties.OrganizationData
import properties.Photo
import properties.PostalAddressInput
import properties.PropertyMetadata
import properties.RelationData
import properties.UsernameData
import properties.WebsiteData
import sort.SortOrder
import app.util.ContactMapHelper

/**
 * Groups several small conversions between contact models, plain maps and query
 * fragments; [id] selects which conversion [invoke] performs.
 */
class ContactDataMapper(val id: Int) : (Any?) -> Any? {
    /**
     * Each call picks a branch by id and casts value to the type that branch expects; a value of
     * another type makes the cast throw, except in branches that ignore value. The instance holds
     * no state besides id, so one instance can be reused for any number of calls.
     */
    override fun invoke(
        value: Any?,
    ): Any? =
        when (id) {
            // Ids 0 to 3 ignore the input and always yield null.
            0 -> null

            1 -> null

            2 -> null

            3 -> null

            // Ids 4, 7, 8, 9, 13 and 14 ignore the input and always return the single character
            // "?".
            4 -> "?"

            5 -> {
                // Direction words are lowercase here but uppercase in branch 6; for example column
                // "name" with isAsc false gives "name desc".
                val d = value as SortOrder
                "${d.column} ${if (d.isAsc) "asc" else "desc"}"
            }

            6 -> {
                // Both keys must be present with these types or a cast throws; {"column": "date",
                // "isAsc": true} gives "date ASC".
                val map = value as Map<*, *>
                "${map["column"] as String} ${if (map["isAsc"] as Boolean) "ASC" else "DESC"}"
            }

            7 -> "?"

            8 -> "?"

            9 -> "?"

            // An input of 3 gives "media_type = 3"; a non-Int input throws.
            10 -> "media_type = ${value as Int}"

            11 -> value as? g9.q_2

            // True when value is one less than a multiple of 100: 99 gives 100 % 100 = 0, so true;
            // 100 gives 101 % 100 = 1, so false; -1 gives 0, so true.
            12 -> ((value as Int) + 1) % 100 == 0

            13 -> "?"

            14 -> "?"

            15 -> {
                val d = value as RawContactInput
                buildMap<String, Any?> {
                    d.lookupKey?.let { put("lookupKey", it) }

                    // The list is passed to putList together with a mapper fixed to id 16, the
                    // raw-contact branch below.
                    ContactMapHelper.putList(this, "rawContacts", d.rawContacts, ContactDataMapper(16))
                }
            }

            16 -> {
                val d = value as RawContactData
                buildMap<String, Any?> {
                    // A null field produces no key at all, so a reader must treat a missing key as
                    // absent.
                    d.rawContactId?.let { put("rawContactId", it) }

                    d.sourceId?.let { put("sourceId", it) }

                    d.account?.let { put("account", it.toMap()) }
                }
            }

            17 -> {
                val map = value as Map<*, *>
                // The account is kept only when both name and type are non-empty strings; a
                // missing, non-map or incomplete account map yields a null account.
                val account =
                    (map["account"] as? Map<*, *>)?.let {
                        val name = it["name"] as? String
                        val type = it["type"] as? String
                        if (name.isNullOrEmpty() || type.isNullOrEmpty()) {
                            null
                        } else {
                            Account(type, name)
                        }
                    }
                // The as? casts turn a missing or non-String id into null instead of throwing.
                RawContactData(
                    rawContactId = map["rawContactId"] as? String,
                    sourceId = map["sourceId"] as? String,
                    account = account,
                )
            }

            18 -> {
                val d = value as ContactName
                // Entries keep the order they are put in, and the value type forbids null, which
                // the let calls guarantee.
                LinkedHashMap<String, Any>().apply {
                    d.first?.let { put("first", it) }

                    d.middle?.let { put("middle", it) }

                    d.last?.let { put("last", it) }

                    d.prefix?.let { put("prefix", it) }

                    d.suffix?.let { put("suffix", it) }

                    d.phoneticFirst?.let { put("phoneticFirst", it) }

                    d.phoneticMiddle?.let { put("phoneticMiddle", it) }

                    d.phoneticLast?.let { put("phoneticLast", it) }

                    d.nickname?.let { put("nickname", it) }

                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            19 -> {
                val d = value as ContactOptions
                buildMap<String, Any?> {
                    d.isFavorite?.let { put("isFavorite", it) }

                    d.customRingtone?.let { put("customRingtone", it) }

                    d.sendToVoicemail?.let { put("sendToVoicemail", it) }

                    d.lastUpdatedTimestamp?.let { put("lastUpdatedTimestamp", it) }

                    // Identifiers go through branch 15, which in turn uses branch 16, so the
                    // result nests maps two levels deep.
                    val identifiersMapper = ContactDataMapper(15)
                    d.identifiers?.let { put("identifiers", identifiersMapper(it)) }

                    d.debugData?.let { put("debugData", it) }
                }
            }

            20 -> {
                val d = value as PostalAddressInput
                // Address and label are always written, even when the address is null; isPrimary
                // and metadata appear only when set.
                mutableMapOf<String, Any?>("address" to d.address, "label" to d.label.toMap()).apply {
                    d.isPrimary?.let { put("isPrimary", it) }

                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            21 -> {
                val d = value as AddressData
                // Label is the only key every address map carries; each address part is added only
                // if present.
                mutableMapOf<String, Any?>("label" to d.label.toMap()).apply {
                    d.formatted?.let { put("formatted", it) }

                    d.street?.let { put("street", it) }

                    d.city?.let { put("city", it) }

                    d.state?.let { put("state", it) }

                    d.postalCode?.let { put("postalCode", it) }

                    d.country?.let { put("country", it) }

                    d.poBox?.let { put("poBox", it) }

                    d.neighborhood?.let { put("neighborhood", it) }

                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            22 -> {
                val d = value as OrganizationData
                LinkedHashMap<String, Any>().apply {
                    d.name?.let { put("name", it) }

                    d.jobTitle?.let { put("jobTitle", it) }

                    d.departmentName?.let { put("departmentName", it) }

                    d.phoneticName?.let { put("phoneticName", it) }

                    d.jobDescription?.let { put("jobDescription", it) }

                    d.symbol?.let { put("symbol", it) }

                    d.officeLocation?.let { put("officeLocation", it) }

                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            23 -> {
                val d = value as WebsiteData
                // Website, username and relation maps share one shape: the main value and label
                // always, metadata only when present.
                mutableMapOf<String, Any?>("url" to d.url, "label" to d.label.toMap()).apply {
                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            24 -> {
                val d = value as UsernameData
                mutableMapOf<String, Any?>("username" to d.username, "label" to d.label.toMap()).apply {
                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            25 -> {
                val d = value as BirthdayData
                // Month, day and label are always written; a birthday without a year simply has no
                // "year" key.
                mutableMapOf<String, Any?>("month" to d.month, "day" to d.day, "label" to d.label.toMap()).apply {
                    d.year?.let { put("year", it) }

                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            26 -> {
                val d = value as RelationData
                mutableMapOf<String, Any?>("name" to d.name, "label" to d.label.toMap()).apply {
                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            27 -> {
                val d = value as NoteData
                // Notes carry no label, unlike the other property maps.
                mutableMapOf<String, Any?>("note" to d.note).apply {
                    d.metadata?.let { put("metadata", it.toMap()) }
                }
            }

            28 -> {
                val map = value as Map<*, *>
                // Invalid Base64 input yields no image rather than an error.
                val thumbnail =
                    (map["thumbnail"] as? String)?.let {
                        try {
                            Base64.decode(it, Base64.DEFAULT)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    }
                // The full-size image is decoded on its own, so a bad thumbnail string does not
                // discard a valid full-size one.
                val fullSize =
                    (map["fullSize"] as? String)?.let {
                        try {
                            Base64.decode(it, Base64.DEFAULT)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    }
                // Missing or non-map metadata leaves the photo without metadata.
                val metadata = (map["metadata"] as? Map<*, *>)?.let { PropertyMetadata.fromJson(it) }
                Photo(thumbnail, fullSize, metadata)
            }

            else -> {
                // Reached for every id not listed above, including negative ids and ids above 28.
                val map = value as Map<*, *>
                // Username is required; a missing or non-String value makes this cast throw.
                val username = map["username"] as String
                // A missing or non-map label throws IllegalArgumentException with the message
                // "Missing label".
                val labelMap = requireNotNull(map["label"] as? Map<*, *>) { "Missing label" }
                val label = Converters.toLabel(labelMap)
                val metadata = ContactMapHelper.parseOptional(map, "metadata", PropertyMetadata::fromJson) as PropertyMetadata?
                UsernameData(username, label, metadata)
            }
        }
}
