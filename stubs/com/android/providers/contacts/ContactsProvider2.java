// Stand-in for Android's contacts provider (com.android.providers.contacts.ContactsProvider2, the
// host's provider of the "com.android.contacts" authority), over SQLite: contacts, raw contacts,
// data rows (with the phone and email views), groups, name filter, lookup keys and photos. Each
// raw contact inserted without a contact_id gets a contact of its own; the structured name gives
// the contact its display name and a photo row its photo.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All rows live in an in-memory SQLite database, because the helper is given no file name, so
 * every contact is lost when the process ends, unlike the platform provider, which keeps its
 * database in a file. Queries and inserts share the one helper made in onCreate, and the URI
 * matcher routes each request to a table or to the joined view_data.
 */
public class ContactsProvider2 extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, FILTER = 3, LOOKUP = 4, PHOTO = 5, RAW_CONTACTS = 6,
            DATA = 7, PHONES = 8, EMAILS = 9, DISPLAY_PHOTO = 10, GROUPS = 11;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "contacts/filter/*", FILTER);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/#/photo", PHOTO);
        MATCHER.addURI(a, "contacts/#/display_photo", DISPLAY_PHOTO);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "groups", GROUPS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder dataColumns = new StringBuilder();
                for (int i = 1; i <= 14; i++) {
                    dataColumns.append(", data").append(i).append(" TEXT");
                }
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                        + " starred INTEGER DEFAULT 0, photo_id INTEGER, photo_thumb_uri TEXT, contact_last_updated_timestamp INTEGER,"
                        + " in_visible_group INTEGER DEFAULT 1, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, sourceid TEXT,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                        + " is_primary INTEGER DEFAULT 0" + dataColumns + ", data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                        + " contacts.in_visible_group AS in_visible_group, contacts.display_name AS display_name"
                        + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                        + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null;
        List<String> args = new ArrayList<>();
        switch (MATCHER.match(uri)) {
            case CONTACTS: table = "contacts"; break;
            case CONTACT: table = "contacts"; where = "_id = ?"; args.add(uri.getPathSegments().get(1)); break;
            case FILTER: table = "contacts"; where = "display_name LIKE ?"; args.add("%" + uri.getLastPathSegment() + "%"); break;
            case LOOKUP: table = "contacts"; where = "lookup = ?"; args.add(uri.getPathSegments().get(2)); break;
            case PHOTO:
                table = "view_data"; where = "contact_id = ? AND mimetype = ?";
                args.add(uri.getPathSegments().get(1));
                args.add(CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                break;
            case RAW_CONTACTS: table = "raw_contacts"; break;
            case DATA: table = "view_data"; break;
            case PHONES: table = "view_data"; where = "mimetype = ?"; args.add(CommonDataKinds.Phone.CONTENT_ITEM_TYPE); break;
            case EMAILS: table = "view_data"; where = "mimetype = ?"; args.add(CommonDataKinds.Email.CONTENT_ITEM_TYPE); break;
            case GROUPS: table = "groups"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null) {
            where = where == null ? selection : where + " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return helper.getReadableDatabase().query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                ContentValues raw = new ContentValues(values);
                if (!raw.containsKey(ContactsContract.RawContacts.CONTACT_ID)) {
                    ContentValues contact = new ContentValues();
                    contact.put("contact_last_updated_timestamp", now);
                    raw.put(ContactsContract.RawContacts.CONTACT_ID, db.insert("contacts", null, contact));
                }
                long id = db.insert("raw_contacts", null, raw);
                db.execSQL("UPDATE contacts SET lookup = ? WHERE _id = ? AND lookup IS NULL",
                        new Object[]{"r" + id, raw.getAsLong(ContactsContract.RawContacts.CONTACT_ID)});
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
            }
            case DATA: {
                long id = db.insert("data", null, values);
                String contactId = "(SELECT contact_id FROM raw_contacts WHERE _id = ?)";
                Object rawId = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                String mimeType = values.getAsString(ContactsContract.Data.MIMETYPE);
                db.execSQL("UPDATE contacts SET contact_last_updated_timestamp = ? WHERE _id = " + contactId, new Object[]{now, rawId});
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // The display name comes only from the first structured name row and is never
                    // recomputed, while the platform provider derives and updates it from the
                    // contact's data.
                    db.execSQL("UPDATE contacts SET display_name = ? WHERE display_name IS NULL AND _id = " + contactId,
                            new Object[]{values.getAsString(CommonDataKinds.StructuredName.DISPLAY_NAME), rawId});
                } else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    db.execSQL("UPDATE contacts SET photo_id = ?, photo_thumb_uri = 'content://" + ContactsContract.AUTHORITY
                            + "/contacts/' || _id || '/photo' WHERE _id = " + contactId, new Object[]{id, rawId});
                }
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            }
            case GROUPS:
                return ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, db.insert("groups", null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here; the platform provider applies them.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes always throw here; the platform provider performs them.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets a null type here, where the platform provider returns the contact and
        // data MIME types.
        return null;
    }

    /** The photo (thumbnail or display photo) of contacts/#, as a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match != PHOTO && match != DISPLAY_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        // Both photo URIs read the same data-row blob, so display_photo yields the thumbnail,
        // unlike the platform, which stores full display photos apart from thumbnails.
        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(uri.getPathSegments().get(1))), "photo");
        byte[] bytes = null;
        try (Cursor cursor = query(photoUri, new String[]{CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor.moveToFirst()) {
                bytes = cursor.getBlob(0);
            }
        }
        if (bytes == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            File file = File.createTempFile("photo", null, getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
