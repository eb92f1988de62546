/*
 * Turns a contact and its nested properties into plain maps and lists, key by key, so the whole
 * structure can cross over as nested maps; its load metadata is converted the same way.
 */
package contacts

import app.contacts.mapping.ContactDataMapper
import models.ContactOptions
import properties.AddressData
import properties.BirthdayData
import properties.ContactName
import properties.NoteData
import properties.OrganizationData
import properties.PhoneData
import properties.Photo
import properties.PostalAddressInput
import properties.RelationData
import properties.UsernameData
import properties.WebsiteData

/** A contact as the Dart side sees it; [toMap] gives the map ContactParser.parseContact reads. */
data class ContactDetails(
    val id: String?,
    val displayName: String?,
    val photo: Photo?,
    val name: ContactName?,
    val phones: List<PhoneData>,
    val emails: List<PostalAddressInput>,
    val addresses: List<AddressData>,
    val organizations: List<OrganizationData>,
    val websites: List<WebsiteData>,
    val socialMedias: List<UsernameData>,
    val events: List<BirthdayData>,
    val relations: List<RelationData>,
    val notes: List<NoteData>,
    val android: ContactOptions?,
    val metadata: ContactMetadata?,
) {
    fun toMap(): Map<String, Any?> = buildMap {
        // Nullable scalar fields are put only when set, so a missing id, name or photo means an
        // absent key rather than a null value.
        id?.let { put("id", it) }
        displayName?.let { put("displayName", it) }
        photo?.let { put("photo", it.toMap()) }
        name?.let { put("name", ContactDataMapper(18)(it)) }
        // Every list key is always present, empty when there are no entries; phones convert
        // through PhoneData.toMap, the rest through a ContactDataMapper of a fixed kind.
        put("phones", phones.map { it.toMap() })
        put("emails", emails.map(ContactDataMapper(20)))
        put("addresses", addresses.map(ContactDataMapper(21)))
        put("organizations", organizations.map(ContactDataMapper(22)))
        put("websites", websites.map(ContactDataMapper(23)))
        put("socialMedias", socialMedias.map(ContactDataMapper(24)))
        put("events", events.map(ContactDataMapper(25)))
        put("relations", relations.map(ContactDataMapper(26)))
        put("notes", notes.map(ContactDataMapper(27)))
        // android and metadata follow the same rule as the scalars: no key when null.
        android?.let { put("android", ContactDataMapper(19)(it)) }
        metadata?.let { put("metadata", it.toMap()) }
    }
}

/** Which properties the contact was loaded with. */
data class ContactMetadata(val properties: List<String>) {
    /**
     * The property list is stored as is, so an empty list still yields the key.
     */
    fun toMap(): Map<String, Any?> = mapOf("properties" to properties)
}
