/*
 * Tests ContactsLoader.INSTANCE against a real contacts provider registered in Robolectric. setUp
 * inserts a "Friends" group and three raw contacts, each with name, phone and email data rows and
 * an optional account and group membership. The tests then query by filter keys, account and
 * limit, and load single contacts by id or lookup key. The inserts must all happen before a query,
 * since the loader reads only what the provider holds.
 */
package app.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import account.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import com.android.providers.contacts.ContactsProvider2;
import contacts.ContactDetails;
import properties.Photo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsLoaderTest {
    private static final Account WORK = new Account("com.example", "work@example.com");
    /**
     * The properties asked for in queries; with "groups" in the set, group membership rows are
     * read too.
     */
    private static final Set<String> PROPS = new HashSet<>(Arrays.asList("name", "phones", "emails", "groups"));
    private ContentResolver resolver;
    /**
     * The group's row id as a string, taken from the insert URI; membership rows point at this id.
     */
    private String friends;

    @Before
    public void setUp() {
        // The host registers the contacts provider; here the test plays the host.
        Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues group = new ContentValues();
        group.put(ContactsContract.Groups.TITLE, "Friends");
        // The group is inserted before any contact because the membership rows below need its id.
        friends = resolver.insert(ContactsContract.Groups.CONTENT_URI, group).getLastPathSegment();
        addContact("Carol Jones", "555-0300", "carol@example.com", null, false);
        // Alice and Bob share the WORK account and only Alice is in Friends; Carol has no account,
        // which lets the account filter drop her.
        addContact("Alice Smith", "555-0100", "alice@example.com", WORK, true);
        addContact("Bob Brown", "555-0200", "bob@work.org", WORK, false);
    }

    /**
     * The name must be exactly two words split by one space; parts[0] becomes the given name and
     * parts[1] the family name, and a one-word name would throw.
     */
    private long addContact(String name, String phone, String email, Account account, boolean friend) {
        ContentValues raw = new ContentValues();
        if (account != null) {
            raw.put(RawContacts.ACCOUNT_TYPE, account.type);
            raw.put(RawContacts.ACCOUNT_NAME, account.name);
        }
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        String[] parts = name.split(" ");
        addData(rawId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, parts[0], parts[1]);
        // Type "2" is the platform's mobile phone type, which is why the loaded phone's label
        // reads "mobile"; type "1" on the email is the home type.
        addData(rawId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone, "2", null);
        addData(rawId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, "1", null);
        if (friend) {
            addData(rawId, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, friends, null, null);
        }
        return rawId;
    }

    /**
     * data1 to data3 are the generic data columns, and what they hold depends on the mimetype;
     * unused ones are stored as null.
     */
    private void addData(long rawId, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimeType);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        resolver.insert(Data.CONTENT_URI, values);
    }

    /**
     * Null filter, account and limit mean no restriction, so one helper covers every query shape.
     */
    private List<String> names(Map<String, Object> filter, Account account, Integer limit) {
        List<String> names = new ArrayList<>();
        for (ContactDetails details : ContactsLoader.INSTANCE.queryContacts(resolver, PROPS, filter, account, limit)) {
            names.add(details.getDisplayName());
        }
        return names;
    }

    @Test
    public void queryContactsFiltersByEachKey() {
        // Results come back alphabetical by display name here, not in insertion order, which began
        // with Carol.
        assertEquals(Arrays.asList("Alice Smith", "Bob Brown", "Carol Jones"), names(null, null, null));
        assertEquals(Arrays.asList("Bob Brown"), names(Map.of("name", "Bob"), null, null));
        // Phone and email filters match on part of the value: "0300" finds 555-0300 and "work.org"
        // finds only Bob.
        assertEquals(Arrays.asList("Carol Jones"), names(Map.of("phone", "0300"), null, null));
        assertEquals(Arrays.asList("Bob Brown"), names(Map.of("email", "work.org"), null, null));
        // The group filter names the group by its title.
        assertEquals(Arrays.asList("Alice Smith"), names(Map.of("group", "Friends"), null, null));
        // Passing the group's id instead of its title matches nothing.
        assertEquals(Arrays.asList(), names(Map.of("group", friends), null, null));
        assertEquals(Arrays.asList("Alice Smith", "Bob Brown"), names(null, WORK, null));
        // A limit of 1 keeps only the first of the two WORK contacts in the ordered results; a
        // limit of 0, below, gives an empty list.
        assertEquals(Arrays.asList("Alice Smith"), names(null, WORK, 1));
        // An account filter with no matching contacts looks the account's contacts up directly.
        assertEquals(Arrays.asList(), names(Map.of("name", "Nobody"), WORK, null));
        assertEquals(Arrays.asList(), names(null, null, 0));

        ContactDetails alice = ContactsLoader.INSTANCE.queryContacts(resolver, PROPS, Map.of("name", "Alice"), null, null).get(0);
        assertEquals("Smith", alice.getName().getLast());
        assertEquals("555-0100", alice.getPhones().get(0).getNumber());
        assertEquals("mobile", alice.getPhones().get(0).getLabel().getLabel());
        assertEquals("alice@example.com", alice.getEmails().get(0).getAddress());
    }

    @Test
    public void loadContactByIdAndLookupKey() {
        String id = ContactsLoader.INSTANCE.queryContacts(resolver, PROPS, Map.of("name", "Bob"), null, null).get(0).getId();
        Set<String> props = new HashSet<>(Arrays.asList("name", "phones", "identifiers"));
        // "identifiers" is requested so that the lookup key and the raw contacts' accounts come
        // back.
        ContactDetails bob = ContactsLoader.INSTANCE.loadContact(resolver, id, props, null, null, false);
        assertEquals("Bob Brown", bob.getDisplayName());
        assertEquals("555-0200", bob.getPhones().get(0).getNumber());
        String lookupKey = bob.getAndroid().getIdentifiers().getLookupKey();
        assertEquals(WORK, bob.getAndroid().getIdentifiers().getRawContacts().get(0).getAccount());

        // The last argument marks the id as a lookup key; with WORK as the account it resolves to
        // the same contact id and full name data.
        ContactDetails byKey = ContactsLoader.INSTANCE.loadContact(resolver, lookupKey, props, WORK, null, true);
        assertEquals(id, byKey.getId());
        assertEquals("Bob", byKey.getName().getFirst());

        // A photo row: photo alone comes through the thumbnail URI, with other properties from the data rows.
        ContentValues photo = new ContentValues();
        // The raw contact id comes from the phone's metadata, so the photo row joins Bob's
        // existing raw contact.
        photo.put(Data.RAW_CONTACT_ID, Long.parseLong(bob.getPhones().get(0).getMetadata().getRawContactId()));
        photo.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(CommonDataKinds.Photo.PHOTO, new byte[]{1, 2, 3});
        resolver.insert(Data.CONTENT_URI, photo);
        Photo thumb = ContactsLoader.INSTANCE.loadContact(resolver, id, Set.of("photo"), null, null, false).getPhoto();
        assertArrayEquals(new byte[]{1, 2, 3}, thumb.getThumbnail());
        // Both thumbnail and full size return the same three stored bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, thumb.getFullSize());
        Set<String> withName = Set.of("photo", "name");
        assertArrayEquals(new byte[]{1, 2, 3}, ContactsLoader.INSTANCE.loadContact(resolver, id, withName, null, null, false).getPhoto().getThumbnail());

        // An unknown id and an unknown lookup key both yield null rather than throwing.
        assertNull(ContactsLoader.INSTANCE.loadContact(resolver, "999", props, null, null, false));
        assertNull(ContactsLoader.INSTANCE.loadContact(resolver, "no-such-key", props, null, null, true));
    }
}
