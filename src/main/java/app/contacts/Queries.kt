package app.contacts

import account.Account
import android.content.ContentResolver
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import contacts.ContactDetails

/** A WHERE clause with its arguments. */
class Selection(val selection: String?, val args: Array<String>?)

object SelectionBuilder {
    /** Contacts whose _ID is one of [ids]; null ids select every contact, an empty list none. */
    fun fromIds(ids: List<String>?): Selection = when {
        ids == null -> Selection(null, null)
        ids.isEmpty() -> Selection("0", null)
        else -> Selection("${ContactsContract.Contacts._ID} IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())
    }
}

object ProjectionBuilder {
    /** The mimetype of the data rows each property is read from. */
    private val mimeTypes = mapOf(
        "name" to listOf(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE),
        "phones" to listOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
        "emails" to listOf(CommonDataKinds.Email.CONTENT_ITEM_TYPE),
        "addresses" to listOf(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE),
        "organizations" to listOf(CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
        "websites" to listOf(CommonDataKinds.Website.CONTENT_ITEM_TYPE),
        "events" to listOf(CommonDataKinds.Event.CONTENT_ITEM_TYPE),
        "notes" to listOf(CommonDataKinds.Note.CONTENT_ITEM_TYPE),
        "groups" to listOf(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE),
        "photo" to listOf(CommonDataKinds.Photo.CONTENT_ITEM_TYPE),
    )

    /** The columns of the contacts table; the thumbnail URI only when photos are loaded from it. */
    fun projection(properties: Set<String>, loadPhotos: Boolean): Array<String> = listOfNotNull(
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.STARRED,
        ContactsContract.Contacts.PHOTO_ID,
        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
        if (loadPhotos) ContactsContract.Contacts.PHOTO_THUMBNAIL_URI else null,
    ).toTypedArray()

    /** The data-row mimetypes of the requested properties. */
    fun propertySet(properties: Set<String>): Set<String> = properties.flatMap { mimeTypes[it] ?: emptyList() }.toSet()

    /** The columns of the data rows. */
    fun propertyColumns(properties: Set<String>): List<String> = listOf(
        ContactsContract.Data.CONTACT_ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID,
        ContactsContract.Data.MIMETYPE, ContactsContract.Data.IS_PRIMARY,
    ) + (1..10).map { "data$it" } + ContactsContract.Data.DATA15
}

/**
 * Loads one chunk of contact ids: their data rows, then (with "identifiers") their raw contacts,
 * and adds each contact's details to [results] in the chunk's order.
 */
class ContactRowLoader(
    val mimeTypes: Set<String>,
    val loadPhotos: Boolean,
    val resolver: ContentResolver,
    val account: Account?,
    val properties: Set<String>,
    val propertyColumns: List<String>,
    val contactMap: LinkedHashMap<String, Contact>,
    val results: MutableList<ContactDetails>,
) {
    fun load(ids: List<String>) {
        if (mimeTypes.isNotEmpty() && !loadPhotos) {
            ContactsLoader.loadContactDataParallel(resolver, null, ids, null, account, properties, propertyColumns, mimeTypes, contactMap)
        }
        if (properties.contains("identifiers")) ContactsLoader.loadRawContactIds(resolver, ids, contactMap)
        ids.forEach { id -> contactMap[id]?.let { results.add(it.toDetails(properties, resolver)) } }
    }
}
