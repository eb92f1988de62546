/*
 * Loads contacts from the Android contacts provider into Contact objects keyed by contact id and
 * turns them into ContactDetails. queryContacts turns an optional filter into contact ids, reads
 * matching Contacts rows sorted by display name, optionally narrows them to an account, then hands
 * batches of ids to ContactRowLoader. loadContact does the same for one id or lookup key through
 * loadContactsById and loadContactDataParallel. That method splits the requested mimetypes into at
 * most four groups, queries Data for each group on a shared thread pool, and folds each partial
 * map into one shared LinkedHashMap through mergeContacts. Only the calling thread touches that
 * shared map.
 */
package app.contacts

import account.Account
import app.util.ContactExtras
import app.util.ContactIdCollector
import app.util.ContentQuery
import app.util.DataRowReader
import app.util.CursorReader
import contacts.ContactDetails
import models.RawContactData
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ContactsLoader {

    /**
     * Shared by every call of loadContactDataParallel; one call submits no more than four tasks,
     * because that method caps its mimetype groups at four.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(4)

    /**
     * Queries the Contacts table with the id selection from SelectionBuilder and reads each row
     * into a Contact in cursor order. A null cursor yields an empty map.
     */
    fun loadContactsById(resolver: ContentResolver, ids: List<String>, properties: Set<String>, loadPhotos: Boolean): LinkedHashMap<String, Contact> {
        val contactMap = LinkedHashMap<String, Contact>()
        val where = SelectionBuilder.fromIds(ids)
        val cursor = resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            ProjectionBuilder.projection(properties, loadPhotos), where.selection, where.args, null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    // A null id becomes the empty string, and getOrCreateContact returns null for
                    // it, so that row is skipped.
                    val contactId = CursorReader.getString(it, ContactsContract.Contacts._ID) ?: ""
                    val contact = getOrCreateContact(contactMap, contactId)
                    if (contact != null) {
                        DataRowReader.readRow(it, properties, contact)
                        // Reads the thumbnail for each row only when the caller asked for the
                        // photo-only case.
                        if (loadPhotos) loadPhoto(contact, resolver, CursorReader.getString(it, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                    }
                } while (it.moveToNext())
            }
        }
        return contactMap
    }

    /**
     * Adds raw contact records only to contacts already in contactMap; rows for other contact ids
     * are ignored. Returning on empty ids avoids building an empty IN list.
     */
    fun loadRawContactIds(resolver: ContentResolver, ids: List<String>, contactMap: LinkedHashMap<String, Contact>) {
        if (ids.isEmpty()) return
        // One placeholder per id, so three ids give "?,?,?". The ids themselves are bound as
        // selection args.
        val placeholders = ids.joinToString(",") { "?" }
        val where = "${ContactsContract.RawContacts.CONTACT_ID} IN ($placeholders)"
        val projection = arrayOf(
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.SOURCE_ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME
        )
        resolver.query(ContactsContract.RawContacts.CONTENT_URI, projection, where, ids.toTypedArray(), null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // In a Kotlin do-while, continue jumps to the loop condition, so moveToNext
                    // still runs and the loop advances past the skipped row.
                    val contactId = CursorReader.getString(cursor, ContactsContract.RawContacts.CONTACT_ID) ?: continue
                    val contact = contactMap[contactId] ?: continue
                    val rawId = CursorReader.getLong(cursor, ContactsContract.RawContacts._ID)?.toString()
                    val sourceId = CursorReader.getString(cursor, ContactsContract.RawContacts.SOURCE_ID)
                    val type = CursorReader.getString(cursor, ContactsContract.RawContacts.ACCOUNT_TYPE)
                    val name = CursorReader.getString(cursor, ContactsContract.RawContacts.ACCOUNT_NAME)
                    // An Account is built only when both type and name are non-empty; otherwise
                    // the record carries no account.
                    val account = if (!type.isNullOrEmpty() && !name.isNullOrEmpty()) Account(type, name) else null
                    // A row with no raw id, no source id and no account adds nothing.
                    if (rawId != null || sourceId != null || account != null) {
                        contact.rawContacts.add(RawContactData(rawContactId = rawId, sourceId = sourceId, account = account))
                    }
                } while (cursor.moveToNext())
            }
        }
    }

    /**
     * Returns ContactDetails for contacts matched by at most one filter key, ordered by display
     * name, optionally limited to an account and cut to limit entries.
     */
    fun queryContacts(resolver: ContentResolver, properties: Set<String>, filter: Map<String, Any>?, account: Account?, limit: Int?): List<ContactDetails> {
        var targetIds: List<String>? = null

        // Keys are tried in the order id, name, phone, email, group, and only the first present
        // one applies. If none is present, targetIds stays null.
        when {
            // With as?, a non-list value gives null. Element types are not checked at runtime
            // because of generic erasure.
            filter != null && filter["id"] != null -> targetIds = filter["id"] as? List<String>
            filter != null && filter["name"] != null -> {
                // A non-String value here throws ClassCastException; the same holds for phone,
                // email and group below.
                val name = filter["name"] as String
                // Uri.encode keeps a name containing spaces or slashes as a single path segment of
                // the filter URI.
                val filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(name))
                targetIds = ContentQuery.query(resolver, filterUri, ContactsContract.Contacts._ID, "${ContactsContract.Contacts.IN_VISIBLE_GROUP} = 1", arrayOf(ContactsContract.Contacts._ID), null)
            }
            filter != null && filter["phone"] != null -> {
                val q = filter["phone"] as String
                // For q = "555" the pattern is "%555%", a substring match anywhere in the number.
                // It is bound twice, once for NUMBER and once for NORMALIZED_NUMBER. Any % or _
                // inside q also acts as a LIKE wildcard.
                val pattern = "%$q%"
                targetIds = ContentQuery.query(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    "${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ? OR ${ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER} LIKE ?",
                    arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID), arrayOf(pattern, pattern))
            }
            filter != null && filter["email"] != null -> {
                val q = filter["email"] as String
                val pattern = "%$q%"
                targetIds = ContentQuery.query(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                    "${ContactsContract.CommonDataKinds.Email.ADDRESS} LIKE ?",
                    arrayOf(ContactsContract.CommonDataKinds.Email.CONTACT_ID), arrayOf(pattern))
            }
            filter != null && filter["group"] != null -> {
                val groupName = filter["group"] as String
                val groupTitles = listOf(groupName)
                // Membership rows hold the group's row id, so the titles are looked up in the groups first.
                val groupIds = ContentQuery.query(resolver, ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups._ID,
                    "${ContactsContract.Groups.TITLE} IN (${groupTitles.joinToString(",") { "?" }})", arrayOf(ContactsContract.Groups._ID), groupTitles.toTypedArray())
                // One placeholder per group id found for the title.
                val placeholders = groupIds.joinToString(",") { "?" }
                val selection = "${ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID} IN ($placeholders)"
                val selArgs = ArrayList<String>()
                selArgs.addAll(groupIds)
                selection.let { s ->
                    val s2 = "$s AND ${ContactsContract.Data.MIMETYPE} = ?"
                    // Appended after the group ids so the argument order matches the placeholders
                    // in s2: group ids first, then the mimetype.
                    selArgs.add(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                    targetIds = ContentQuery.query(resolver, ContactsContract.Data.CONTENT_URI, ContactsContract.Data.CONTACT_ID, s2, arrayOf(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID), selArgs.toTypedArray())
                }
            }
        }

        val where = SelectionBuilder.fromIds(targetIds)
        val mimeTypes = ProjectionBuilder.propertySet(properties)
        // True only when the photo mimetype is the sole requested kind. In that case thumbnails
        // are read here and ContactRowLoader is told so.
        val loadPhotos = isPhotoOnly(mimeTypes)
        val projection = ProjectionBuilder.projection(properties, loadPhotos)
        val propertyColumns = ProjectionBuilder.propertyColumns(properties)

        val contactMap = LinkedHashMap<String, Contact>()
        val idList = ArrayList<String>()
        // Cursor order decides idList order, so the final list and the limit follow display name
        // under Unicode collation.
        val sortOrder = "${ContactsContract.Contacts.DISPLAY_NAME} COLLATE UNICODE ASC"

        resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, where.selection, where.args, sortOrder)?.use {
            if (it.moveToFirst()) {
                do {
                    val contactId = CursorReader.getString(it, ContactsContract.Contacts._ID) ?: ""
                    val contact = getOrCreateContact(contactMap, contactId)
                    if (contact != null) {
                        DataRowReader.readRow(it, properties, contact)
                        if (loadPhotos) loadPhoto(contact, resolver, CursorReader.getString(it, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                        // idList keeps only rows with a non-empty id, in sort order.
                        idList.add(contact.id)
                    }
                } while (it.moveToNext())
            }
        }

        // Resolve the set of ids to return: if an account filter is given, narrow down to that account.
        val finalIds: List<String> = if (account != null) {
            val filteredIds = mutableSetOf<String>()
            if (idList.isEmpty()) {
                // No contacts matched -- look up the account's contacts directly.
                val rawSelection = "${ContactsContract.RawContacts.ACCOUNT_TYPE} = ? AND ${ContactsContract.RawContacts.ACCOUNT_NAME} = ?"
                val rawResults = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    arrayOf(ContactsContract.RawContacts.CONTACT_ID),
                    rawSelection,
                    arrayOf(account.type, account.name),
                    null
                )?.use { rawCursor ->
                    val result = mutableListOf<String?>()
                    if (rawCursor.moveToFirst()) {
                        do {
                            result.add(CursorReader.getString(rawCursor, ContactsContract.RawContacts.CONTACT_ID))
                        } while (rawCursor.moveToNext())
                    }
                    // One contact can have several raw contacts in the same account, so ids are
                    // deduplicated.
                    result.filterNotNull().toSet().toList()
                } ?: emptyList()
                filteredIds.addAll(rawResults)
            } else {
                // Collect the account's contact ids in chunks of 900
                val chunkSize = 900
                // For example, 2000 ids are passed to the collector as slices of 900, 900 and 200.
                ContactIdCollector(account, resolver, filteredIds, 1).also { collector -> idList.chunked(chunkSize).forEach { collector.add(it) } }
            }
            // Filters idList rather than filteredIds, so the display-name order survives the
            // account check.
            idList.filter { it in filteredIds }
        } else idList
        // The limit counts contacts that survived the account filter. A limit above the size keeps
        // all of them, and a negative limit makes take throw IllegalArgumentException.
        val contacts = if (limit != null) finalIds.take(limit) else finalIds
        // Returns before ContactRowLoader is built when nothing remains.
        if (contacts.isEmpty()) return emptyList()

        val results = mutableListOf<ContactDetails>()

        // Load contact data in chunks of 900 ids
        val chunkSize = 900
        // One loader serves every batch. It gets contactMap, filled by the Contacts query above,
        // and results, the list returned below.
        val loader = ContactRowLoader(mimeTypes, loadPhotos, resolver, account, properties, propertyColumns, contactMap, results)
        contacts.chunked(chunkSize).forEach { loader.load(it) }

        return results
    }

    /**
     * When isLookupKey is set, id is first resolved to a contact id. Returns null if the key or
     * the contact cannot be found.
     */
    fun loadContact(resolver: ContentResolver, id: String, properties: Set<String>, account: Account?, rawIds: List<Number>?, isLookupKey: Boolean): ContactDetails? {
        var lookupId = id
        if (isLookupKey) {
            val contactUri = ContactsContract.Contacts.lookupContact(resolver, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupId)) ?: return null
            // The contact URI returned by lookupContact ends in the numeric contact id, which is
            // used as the key from here on.
            lookupId = contactUri.lastPathSegment ?: return null
        }
        val mimeTypes = ProjectionBuilder.propertySet(properties)
        val loadPhotos = isPhotoOnly(mimeTypes)
        val cache = loadContactsById(resolver, listOf(lookupId), properties, loadPhotos)
        val contact = cache[lookupId]
        if (contact != null) {
            val propertyColumns = ProjectionBuilder.propertyColumns(properties)
            // Data rows are loaded only when some mimetype is requested and it is not the
            // photo-only case, which loadContactsById already covered through the thumbnail.
            if (mimeTypes.isNotEmpty() && !loadPhotos) loadContactDataParallel(resolver, lookupId, null, rawIds, account, properties, propertyColumns, mimeTypes, cache)
            // Runs after the data load, so extras set during merging are replaced.
            contact.extras = ContactExtras.load(resolver, lookupId)
            // Raw contact ids are read only when "identifiers" is among the requested properties.
            if (properties.contains("identifiers")) loadRawContactIds(resolver, listOf(lookupId), cache)
            return contact.toDetails(properties, resolver)
        }
        return null
    }

    /**
     * Returns null for an empty id. Otherwise it returns the existing entry or inserts a new one,
     * so repeated rows for one id fill the same Contact.
     */
    fun getOrCreateContact(contactMap: LinkedHashMap<String, Contact>, contactId: String): Contact? {
        if (contactId.isEmpty()) return null
        return contactMap.getOrPut(contactId) { Contact(id = contactId) }
    }

    /**
     * Folds partial results into contactMap. For each scalar field the existing non-null value
     * wins. Photos and names are combined, and each collection field receives all new entries
     * through addAll.
     */
    fun mergeContacts(contactMap: LinkedHashMap<String, Contact>, additional: Map<String, Contact>) {
        for ((id, newContact) in additional) {
            // Ids missing from contactMap are inserted; empty ids are skipped.
            val existing = getOrCreateContact(contactMap, id) ?: continue
            existing.displayName = existing.displayName ?: newContact.displayName
            val existingPhoto: Photo? = existing.photo
            val newPhoto: Photo? = newContact.photo
            // A missing photo takes the new one, two photos are merged, and a missing new photo
            // leaves the existing one as it is.
            existing.photo = if (existingPhoto == null) newPhoto else if (newPhoto != null) existingPhoto.merge(newPhoto) else existingPhoto
            val existingName: ContactName? = existing.name
            val newName: ContactName? = newContact.name
            // Both names present: fill each missing field of the existing name from the new one
            existing.name = if (existingName == null) newName else if (newName != null) ContactName(
                existingName.displayName ?: newName.displayName,
                existingName.givenName ?: newName.givenName,
                existingName.familyName ?: newName.familyName,
                existingName.prefix ?: newName.prefix,
                existingName.middleName ?: newName.middleName,
                existingName.suffix ?: newName.suffix,
                existingName.phoneticGivenName ?: newName.phoneticGivenName,
                existingName.phoneticMiddleName ?: newName.phoneticMiddleName,
                existingName.phoneticFamilyName ?: newName.phoneticFamilyName,
                existingName.nameStyle ?: newName.nameStyle
            ) else existingName
            existing.phones.addAll(newContact.phones)
            existing.emails.addAll(newContact.emails)
            existing.addresses.addAll(newContact.addresses)
            existing.organizations.addAll(newContact.organizations)
            existing.events.addAll(newContact.events)
            existing.websites.addAll(newContact.websites)
            existing.nicknames.addAll(newContact.nicknames)
            existing.notes.addAll(newContact.notes)
            existing.groups.addAll(newContact.groups)
            // First non-null wins. Calls happen in future order, so earlier mimetype groups take
            // precedence.
            existing.starred = existing.starred ?: newContact.starred
            existing.lookupKey = existing.lookupKey ?: newContact.lookupKey
            existing.hasPhoto = existing.hasPhoto ?: newContact.hasPhoto
            existing.lastUpdated = existing.lastUpdated ?: newContact.lastUpdated
            // Extras are copied only when the existing map is empty.
            if (existing.extras.isEmpty()) existing.extras = newContact.extras
        }
    }

    /**
     * Loads data rows for the given mimetypes and merges them into contactMap, running the queries
     * in parallel when there is more than one group.
     */
    fun loadContactDataParallel(resolver: ContentResolver, contactId: String?, contactIds: List<String>?, rawIds: List<Number>?, account: Account?, properties: Set<String>, propertyColumns: List<String>, mimeTypes: Set<String>, contactMap: LinkedHashMap<String, Contact>) {
        val mimetypeGroups: List<Set<String>> = when {
            mimeTypes.isEmpty() -> emptyList()
            else -> {
                val allMimeTypes = mimeTypes.toList()
                // Example: 6 mimetypes give numThreads 4 and chunkSize (6+3)/4 = 2, so three
                // groups of 2. With 9 mimetypes, chunkSize is 3, again three groups. There are
                // never more than four groups.
                val numThreads = minOf(4, allMimeTypes.size)
                val chunkSize = (allMimeTypes.size + numThreads - 1) / numThreads
                allMimeTypes.chunked(chunkSize).map { it.toSet() }
            }
        }
        if (mimetypeGroups.isEmpty()) return
        // A single group runs on the calling thread without using the executor.
        if (mimetypeGroups.size == 1) { mergeContacts(contactMap, loadDataRows(resolver, contactId, contactIds, rawIds, account, properties, propertyColumns, mimetypeGroups[0])); return }

        val futures = mimetypeGroups.map { group ->
            executor.submit(Callable {
                loadDataRows(resolver, contactId, contactIds, rawIds, account, properties, propertyColumns, group)
            })
        }

        for (future in futures) {
            // get blocks until that task finishes and rethrows a task failure as
            // ExecutionException. Groups merged before the failure stay applied.
            val result = future.get()
            mergeContacts(contactMap, result)
        }
    }

    /**
     * Builds an AND-joined selection over the Data table and returns a new map of the rows read. A
     * single contactId takes precedence over contactIds.
     */
    fun loadDataRows(resolver: ContentResolver, contactId: String?, contactIds: List<String>?, rawIds: List<Number>?, account: Account?, properties: Set<String>, propertyColumns: List<String>, mimeTypes: Set<String>?): LinkedHashMap<String, Contact> {
        val contactMap = LinkedHashMap<String, Contact>()
        val whereParts = mutableListOf<String>()
        val whereArgs = mutableListOf<String>()
        if (contactId != null) {
            whereParts.add("${ContactsContract.Data.CONTACT_ID} = ?")
            whereArgs.add(contactId)
        } else if (!contactIds.isNullOrEmpty()) {
            val placeholders = contactIds.joinToString(",") { "?" }
            whereParts.add("${ContactsContract.Data.CONTACT_ID} IN ($placeholders)")
            whereArgs.addAll(contactIds)
        }
        // Every query is limited to rows in visible groups.
        whereParts.add("${ContactsContract.Data.IN_VISIBLE_GROUP} = 1")
        if (mimeTypes != null && mimeTypes.isNotEmpty()) {
            val placeholders = mimeTypes.joinToString(",") { "?" }
            whereParts.add("${ContactsContract.Data.MIMETYPE} IN ($placeholders)")
            whereArgs.addAll(mimeTypes)
        }
        // Explicit rawIds override the account. The account is used only when rawIds is null.
        val effectiveRawIds = rawIds ?: if (account != null) {
            if (!contactIds.isNullOrEmpty()) {
                val rawIdsForAccount = mutableListOf<Number>()
                ContactIdCollector(account, resolver, rawIdsForAccount, 2).also { collector -> contactIds.chunked(900).forEach { collector.add(it) } }
                rawIdsForAccount
            } else if (contactId != null) {
                ContactExtras.loadForAccount(resolver, account, contactId)
            } else null
        } else null
        // A null or empty raw id list adds no raw contact clause.
        if (!effectiveRawIds.isNullOrEmpty()) {
            val placeholders = effectiveRawIds.joinToString(",") { "?" }
            whereParts.add("${ContactsContract.Data.RAW_CONTACT_ID} IN ($placeholders)")
            // Any Number is bound as a whole number, so a Double 12.0 becomes "12".
            whereArgs.addAll(effectiveRawIds.map { it.toLong().toString() })
        }
        // Example: "contact_id = ? AND in_visible_group = 1 AND mimetype IN (?,?)" with args [id,
        // type1, type2].
        val where = whereParts.joinToString(" AND ")
        // Passes null when the selection has no placeholders.
        val argsArr = if (whereArgs.isNotEmpty()) whereArgs.toTypedArray() else null

        resolver.query(ContactsContract.Data.CONTENT_URI, propertyColumns.toTypedArray(), where, argsArr, null)?.use {
            if (it.moveToFirst()) {
                do {
                    val cid = CursorReader.getString(it, ContactsContract.Data.CONTACT_ID) ?: ""
                    val contact = getOrCreateContact(contactMap, cid)
                    // Rows with a missing contact id are skipped by getOrCreateContact.
                    if (contact != null) DataRowReader.readContactRow(it, properties, contact)
                } while (it.moveToNext())
            }
        }
        return contactMap
    }

    fun loadPhoto(contact: Contact, resolver: ContentResolver, photoUriStr: String?) {
        if (photoUriStr.isNullOrEmpty()) return
        // Any failure to open or read the stream yields null, so that contact simply gets no new
        // photo.
        val bytes = try { resolver.openInputStream(Uri.parse(photoUriStr))?.use { it.readBytes() } } catch (e: Exception) { null }
        val photo = if (bytes != null) Photo(data = bytes) else null
        // A photo already set on the contact is merged with the new one rather than replaced.
        if (photo != null) contact.photo = if (contact.photo != null) contact.photo!!.merge(photo) else photo
    }

    /**
     * True only for a set holding exactly one element, the photo mimetype.
     */
    fun isPhotoOnly(mimeTypes: Set<String>) = mimeTypes.count() == 1 && mimeTypes.contains(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
}
