/*
 * Builds a ContactDetails from a JSON object held as a Map. It reads id and displayName directly
 * and passes every nested key to ContactFilter together with a mapper that converts that key's
 * object or array. The map must be non-null, but the key lookups and any handling of missing keys
 * are left to ContactFilter.
 */
package app.util;

import app.contacts.mapping.ContactDataMapper;
import checks.NullChecks;
import properties.ContactName;
import properties.Photo;
import contacts.ContactDetails;
import contacts.ContactMetadata;
import models.ContactOptions;
import contacts.ValueFormatter;
import java.util.List;
import java.util.Map;

public abstract class ContactParser {
    public static ContactDetails parseContact(Map map) {
        // Fails fast on a null map and reports the parameter as "json", so no key lookup is
        // attempted.
        NullChecks.requireNonNullParam(map, "json");
        String id = (String) ContactFilter.getValue("id", map);
        String displayName = (String) ContactFilter.getValue("displayName", map);
        // Each key gets its own mapper instance built with a fixed number. ContactDataMapper and
        // ValueFormatter are reused with different numbers, so keep every key paired with its
        // number when editing.
        Photo photo = (Photo) ContactFilter.mapObject(map, "photo", new ContactDataMapper(28));
        ContactName contactName = (ContactName) ContactFilter.mapObject(map, "name", new ValueFormatter(5));
        // mapObject handles keys that hold one nested object, and mapList handles keys that hold
        // an array of them.
        List phones = ContactFilter.mapList(map, "phones", new ValueFormatter(6));
        List emails = ContactFilter.mapList(map, "emails", new ValueFormatter(7));
        List addresses = ContactFilter.mapList(map, "addresses", new ValueFormatter(8));
        List organizations = ContactFilter.mapList(map, "organizations", new ValueFormatter(9));
        List websites = ContactFilter.mapList(map, "websites", new ValueFormatter(10));
        List socialMedias = ContactFilter.mapList(map, "socialMedias", new ContactDataMapper(29));
        List events = ContactFilter.mapList(map, "events", new ValueFormatter(0));
        List relations = ContactFilter.mapList(map, "relations", new ValueFormatter(1));
        List notes = ContactFilter.mapList(map, "notes", new ValueFormatter(2));
        // Arguments must follow the ContactDetails constructor order. The "android" and "metadata"
        // objects are mapped inline as the last two arguments.
        return new ContactDetails(id, displayName, photo, contactName, phones, emails, addresses, organizations, websites, socialMedias, events, relations, notes, (ContactOptions) ContactFilter.mapObject(map, "android", new ValueFormatter(3)), (ContactMetadata) ContactFilter.mapObject(map, "metadata", new ValueFormatter(4)));
    }
}
