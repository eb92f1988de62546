/*
 * Reads the platform contacts provider into Contact objects and related id lists. CursorReader
 * turns a column that is absent from the projection, or a NULL cell, into a Kotlin null, so the
 * readers built on it never fail on a missing column. DataRowReader fills one Contact in two
 * passes: first from its contacts-table row, then from each of its data rows, dispatching on the
 * row's mimetype. ContentQuery collects the distinct values of one column. ContactExtras and
 * ContactIdCollector run their own queries: one for per-contact options, the other for raw
 * contacts filtered by account type and name.
 */
package app.util

import account.Account
import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.Contact
import app.contacts.ContactName
import app.contacts.Photo
import properties.AddressData
import properties.BirthdayData
import properties.Label
import properties.NoteData
import properties.OrganizationData
import properties.PhoneData
import properties.PostalAddressInput
import properties.PropertyMetadata
import properties.WebsiteData

/** Reads a column by name; a missing column or a null value gives null. */
object CursorReader {
    fun getString(cursor: Cursor, column: String): String? {
        // getColumnIndex gives -1 when the column is not in the cursor; isNull is checked before
        // reading, so a NULL cell comes back as null rather than as a value read from it.
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
    }

    fun getLong(cursor: Cursor, column: String): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) null else cursor.getLong(index)
    }
}

/** Reads contact rows and data rows into a [Contact]. */
object DataRowReader {
    /** The standard label names by type code, per mimetype; type 0 is "custom". */
    private val labels = mapOf(
        CommonDataKinds.Phone.CONTENT_ITEM_TYPE to listOf("custom", "home", "mobile", "work", "faxWork", "faxHome", "pager", "other"),
        CommonDataKinds.Email.CONTENT_ITEM_TYPE to listOf("custom", "home", "work", "other", "mobile"),
        CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE to listOf("custom", "home", "work", "other"),
        CommonDataKinds.Event.CONTENT_ITEM_TYPE to listOf("custom", "anniversary", "other", "birthday"),
        CommonDataKinds.Website.CONTENT_ITEM_TYPE to listOf("custom", "homepage", "blog", "profile", "home", "work", "ftp", "other"),
    )

    /** A row of the contacts table. */
    fun readRow(cursor: Cursor, properties: Set<String>, contact: Contact) {
        contact.displayName = CursorReader.getString(cursor, ContactsContract.Contacts.DISPLAY_NAME)
        contact.lookupKey = CursorReader.getString(cursor, ContactsContract.Contacts.LOOKUP_KEY)
        // Null when the column is missing; otherwise any nonzero value counts as starred.
        contact.starred = CursorReader.getLong(cursor, ContactsContract.Contacts.STARRED)?.let { it != 0L }
        // True whenever PHOTO_ID holds a non-null value, and false when the column is missing.
        contact.hasPhoto = CursorReader.getLong(cursor, ContactsContract.Contacts.PHOTO_ID) != null
        contact.lastUpdated = CursorReader.getLong(cursor, ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)
    }

    /** A data row: added to the contact's list for its mimetype; other mimetypes are skipped. */
    fun readContactRow(cursor: Cursor, properties: Set<String>, contact: Contact) {
        val mimeType = CursorReader.getString(cursor, ContactsContract.Data.MIMETYPE)
        // The generic columns data1, data2 and so on, read by name; what each holds depends on the
        // row's mimetype.
        fun data(i: Int) = CursorReader.getString(cursor, "data$i")
        val metadata = PropertyMetadata(
            CursorReader.getLong(cursor, ContactsContract.Data._ID)?.toString(),
            CursorReader.getLong(cursor, ContactsContract.Data.RAW_CONTACT_ID)?.toString(),
        )
        val isPrimary = CursorReader.getLong(cursor, ContactsContract.Data.IS_PRIMARY)?.let { it != 0L }
        // For example, a phone row whose data2 is "2" gives index 2, which is "mobile". A missing
        // or non-numeric data2 gives -1, which getOrNull turns into null, so the label falls back
        // to "other". The same happens for mimetypes with no label list, such as nicknames. data3
        // is passed as the custom label text.
        val label = Label(labels[mimeType]?.getOrNull(data(2)?.toIntOrNull() ?: -1) ?: "other", data(3))
        when (mimeType) {
            CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE ->
                contact.name = ContactName(data(1), data(2), data(3), data(4), data(5), data(6), data(7), data(8), data(9), data(10))
            CommonDataKinds.Nickname.CONTENT_ITEM_TYPE -> data(1)?.let { contact.nicknames.add(it) }
            // A phone row is added even when its number is null, with an empty string in its
            // place.
            CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> contact.phones.add(PhoneData(data(1) ?: "", label, isPrimary, metadata))
            CommonDataKinds.Email.CONTENT_ITEM_TYPE -> contact.emails.add(PostalAddressInput(data(1) ?: "", label, isPrimary, metadata))
            CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE -> contact.addresses.add(
                AddressData(label, data(1), data(4), data(7), data(8), data(9), data(10), data(5), data(6), metadata)
            )
            CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> contact.organizations.add(
                OrganizationData(data(1), data(4), data(5), data(8), data(6), data(7), data(9), metadata)
            )
            CommonDataKinds.Website.CONTENT_ITEM_TYPE -> contact.websites.add(WebsiteData(data(1) ?: "", label, metadata))
            CommonDataKinds.Note.CONTENT_ITEM_TYPE -> data(1)?.let { contact.notes.add(NoteData(it, metadata)) }
            CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE -> data(1)?.let { contact.groups.add(it) }
            // The photo bytes are read straight from DATA15 as a blob. A row with a NULL blob
            // leaves any earlier photo in place.
            CommonDataKinds.Photo.CONTENT_ITEM_TYPE -> {
                val index = cursor.getColumnIndex(ContactsContract.Data.DATA15)
                if (index >= 0 && !cursor.isNull(index)) contact.photo = Photo(cursor.getBlob(index))
            }
            CommonDataKinds.Event.CONTENT_ITEM_TYPE -> {
                // START_DATE is "yyyy-MM-dd", or "--MM-dd" when the year is unknown.
                val parts = (data(1) ?: "").removePrefix("--").split("-").mapNotNull { it.toIntOrNull() }
                // For example, "--12-25" becomes [12, 25], giving month 12, day 25 and no year.
                // "1990-04-07" becomes [1990, 4, 7], with year 1990. Non-numeric parts are
                // dropped, and a date with fewer than two numeric parts adds no event.
                if (parts.size >= 2) contact.events.add(
                    BirthdayData(parts[parts.size - 2], parts[parts.size - 1], if (parts.size == 3) parts[0] else null, label, metadata)
                )
            }
        }
    }
}

/** Runs a query and gives the distinct non-null values of one column, in row order. */
object ContentQuery {
    fun query(resolver: ContentResolver, uri: Uri, column: String, selection: String?, projection: Array<String>, args: Array<String>?): List<String> {
        // The LinkedHashSet drops repeated values but keeps the order in which each first
        // appeared.
        val values = LinkedHashSet<String>()
        // A null cursor yields an empty list; use closes the cursor once the rows are read.
        resolver.query(uri, projection, selection, args, null)?.use {
            while (it.moveToNext()) CursorReader.getString(it, column)?.let { value -> values.add(value) }
        }
        return values.toList()
    }
}

/** Reads what the data rows don't hold: the contact's options, and its raw contacts in an account. */
object ContactExtras {
    /** The contact's custom ringtone and send-to-voicemail setting. */
    fun load(resolver: ContentResolver, contactId: String): Map<String, Any?> {
        // toLong throws NumberFormatException when contactId is not numeric.
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLong())
        val columns = arrayOf(ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.SEND_TO_VOICEMAIL)
        resolver.query(uri, columns, null, null, null)?.use {
            // Only the first row is read. Returning from inside use still closes the cursor.
            if (it.moveToFirst()) return mapOf(
                "customRingtone" to CursorReader.getString(it, columns[0]),
                "sendToVoicemail" to CursorReader.getLong(it, columns[1])?.let { v -> v != 0L },
            )
        }
        // Reached when the query gives no cursor or no row.
        return emptyMap()
    }

    /** The ids of the contact's raw contacts that belong to [account]. */
    fun loadForAccount(resolver: ContentResolver, account: Account, contactId: String): List<Number> {
        val ids = mutableListOf<Number>()
        // Kind 2 makes the collector add raw contact ids as Longs.
        ContactIdCollector(account, resolver, ids, 2).add(listOf(contactId))
        return ids
    }
}

/**
 * Collects, for chunks of contact ids, the raw contacts that belong to [account]: kind 1 adds
 * their contact ids (strings) to [target], kind 2 their raw contact ids (numbers).
 */
class ContactIdCollector(val account: Account, val resolver: ContentResolver, val target: MutableCollection<*>, val kind: Int) {
    fun add(contactIds: List<String>) {
        // An empty list returns without querying and leaves target unchanged.
        if (contactIds.isEmpty()) return
        // One "?" per id. For ids ["5", "9"], this gives "contact_id IN (?,?) AND account_type = ?
        // AND account_name = ?". The args below are ordered to match: the ids, then the account
        // type, then the account name.
        val selection = "${ContactsContract.RawContacts.CONTACT_ID} IN (${contactIds.joinToString(",") { "?" }}) AND " +
            "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ? AND ${ContactsContract.RawContacts.ACCOUNT_NAME} = ?"
        val projection = arrayOf(ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts._ID)
        // The cast is unchecked: target must accept Strings for kind 1, and Longs for every other
        // kind.
        @Suppress("UNCHECKED_CAST") val sink = target as MutableCollection<Any>
        resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, (contactIds + account.type + account.name).toTypedArray(), null)?.use {
            while (it.moveToNext()) {
                // Any kind other than 1 reads the raw contact _ID. Null values are skipped.
                val value: Any? = if (kind == 1) CursorReader.getString(it, projection[0]) else CursorReader.getLong(it, projection[1])
                value?.let { v -> sink.add(v) }
            }
        }
    }
}
