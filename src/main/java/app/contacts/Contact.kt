/*
 * Holds a contact while it is read from the contacts provider and turns it into a ContactDetails.
 * The fields start empty or null and are filled from the contact row and its data rows. toDetails
 * copies each list with toList, so rows added later do not reach details already returned. It
 * builds the name, photo and options parts only when their inputs are present.
 */
package app.contacts

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.ContactsContract
import contacts.ContactDetails
import contacts.ContactMetadata
import models.ContactOptions
import models.RawContactData
import models.RawContactInput
import properties.AddressData
import properties.ContactName as NameData
import properties.Photo as PhotoData
import properties.BirthdayData
import properties.NoteData
import properties.OrganizationData
import properties.PhoneData
import properties.PostalAddressInput
import properties.WebsiteData

/** A photo read from the provider: the thumbnail bytes. */
class Photo(val data: ByteArray?) {
    /** Keeps this photo's bytes and takes [other]'s only when this has none. */
    fun merge(other: Photo): Photo = Photo(data ?: other.data)
}

/** The structured name row of a contact, in the provider's terms. */
data class ContactName(
    val displayName: String? = null,
    val givenName: String? = null,
    val familyName: String? = null,
    val prefix: String? = null,
    val middleName: String? = null,
    val suffix: String? = null,
    val phoneticGivenName: String? = null,
    val phoneticMiddleName: String? = null,
    val phoneticFamilyName: String? = null,
    val nameStyle: String? = null,
)

/** A contact being read from the provider: the contact row, then its data rows. */
class Contact(val id: String) {
    var displayName: String? = null
    var photo: Photo? = null
    var name: ContactName? = null
    val phones = mutableListOf<PhoneData>()
    val emails = mutableListOf<PostalAddressInput>()
    val addresses = mutableListOf<AddressData>()
    val organizations = mutableListOf<OrganizationData>()
    val events = mutableListOf<BirthdayData>()
    val websites = mutableListOf<WebsiteData>()
    /**
     * Only the first nickname reaches the details, inside the name part.
     */
    val nicknames = mutableListOf<String>()
    val notes = mutableListOf<NoteData>()
    val groups = mutableListOf<String>()
    var starred: Boolean? = null
    var lookupKey: String? = null
    /**
     * Together with photo, this decides whether toDetails asks the provider for a full-size image.
     */
    var hasPhoto: Boolean? = null
    var lastUpdated: Long? = null
    /**
     * toDetails reads only the customRingtone entry (as String) and the sendToVoicemail entry (as
     * Boolean); other keys are carried but unused.
     */
    var extras: Map<String, Any?> = emptyMap()
    val rawContacts = mutableListOf<RawContactData>()

    /**
     * The Dart-side model. A requested photo takes the full-size image through [resolver], which
     * falls back to the thumbnail.
     */
    fun toDetails(properties: Set<String>, resolver: ContentResolver): ContactDetails {
        val n = name
        // A name part exists when there is a structured name row or at least one nickname; with
        // only the nickname "Bo", every name field is null and "Bo" is passed last.
        val fullName = if (n != null || nicknames.isNotEmpty()) NameData(
            n?.givenName, n?.middleName, n?.familyName, n?.prefix, n?.suffix,
            n?.phoneticGivenName, n?.phoneticMiddleName, n?.phoneticFamilyName, nicknames.firstOrNull(),
        ) else null
        // The full-size read runs only when "photo" is requested and either hasPhoto is true or a
        // thumbnail is held; id must parse as a Long. When there is no photo the stream is null,
        // and use closes it after reading.
        val fullSize = if (properties.contains("photo") && (hasPhoto == true || photo != null)) {
            ContactsContract.Contacts.openContactPhotoInputStream(resolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.toLong()), true)
                ?.use { it.readBytes() }
        } else null
        // The photo part exists if either image is present, so its thumbnail bytes may be null
        // while the full-size bytes are set.
        val image = if (photo != null || fullSize != null) PhotoData(photo?.data, fullSize, null) else null
        // The raw-contact part is built only when a lookup key or at least one raw contact is
        // known; otherwise it is null.
        val options = ContactOptions(
            starred, extras["customRingtone"] as String?, extras["sendToVoicemail"] as Boolean?, lastUpdated,
            if (lookupKey != null || rawContacts.isNotEmpty()) RawContactInput(lookupKey, rawContacts.toList()) else null,
        )
        // Two list slots are always passed empty, and the metadata records which properties were
        // requested.
        return ContactDetails(
            id, displayName, image, fullName, phones.toList(), emails.toList(), addresses.toList(), organizations.toList(),
            websites.toList(), emptyList(), events.toList(), emptyList(), notes.toList(), options, ContactMetadata(properties.toList()),
        )
    }
}
