/*
 * Checks ContactParser against map-shaped contact data under Robolectric, which lets
 * android.util.Base64 run on a plain JVM. One test fills many contact sections, parses the map
 * into ContactDetails and requires toMap to give back an equal map, so parsing and serialising
 * must undo each other for this input. The other test covers a null map, a photo string that
 * cannot be decoded, list sections that are absent and a social media entry that has no label.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import account.Account;
import android.util.Base64;
import contacts.ContactDetails;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactParserTest {
    /**
     * NO_WRAP keeps line breaks out of the encoded string. toMap must later return these exact
     * strings for the equality at the end of the round-trip test to hold.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void mapToDetailsToMapKeepsEveryField() {
        // One metadata map is shared by several sections and must come back in each of them. The
        // emails, social media and events entries carry no metadata, and they must come back
        // without it.
        Map<String, Object> meta = Map.of("dataId", "3", "rawContactId", "2");
        Map<String, Object> map = Map.ofEntries(
                Map.entry("id", "7"),
                Map.entry("displayName", "Ann Lee"),
                Map.entry("photo", Map.of("thumbnail", b64("thumb"), "fullSize", b64("full"), "metadata", meta)),
                Map.entry("name", Map.of("first", "Ann", "middle", "M", "last", "Lee", "prefix", "Dr", "suffix", "Jr",
                        "phoneticFirst", "an", "phoneticMiddle", "em", "phoneticLast", "li", "nickname", "Annie", "metadata", meta)),
                Map.entry("phones", List.of(Map.of("number", "555", "label", Map.of("label", "mobile"), "isPrimary", true, "metadata", meta))),
                Map.entry("emails", List.of(Map.of("address", "a@x.org", "label", Map.of("label", "custom", "customLabel", "school"), "isPrimary", false))),
                Map.entry("addresses", List.of(Map.of("label", Map.of("label", "home"), "formatted", "1 Main St, Town", "street", "1 Main St",
                        "city", "Town", "state", "ST", "postalCode", "100", "country", "NZ", "poBox", "9", "neighborhood", "Hill", "metadata", meta))),
                Map.entry("organizations", List.of(Map.of("name", "Acme", "jobTitle", "Engineer", "departmentName", "R&D", "phoneticName", "akmi",
                        "jobDescription", "builds", "symbol", "ACM", "officeLocation", "B2", "metadata", meta))),
                Map.entry("websites", List.of(Map.of("url", "https://x.org", "label", Map.of("label", "blog"), "metadata", meta))),
                Map.entry("socialMedias", List.of(Map.of("username", "ann", "label", Map.of("label", "custom", "customLabel", "mastodon")))),
                Map.entry("events", List.of(Map.of("month", 5, "day", 4, "year", 1990, "label", Map.of("label", "birthday")),
                        Map.of("month", 6, "day", 1, "label", Map.of("label", "anniversary")))),
                Map.entry("relations", List.of(Map.of("name", "Bo", "label", Map.of("label", "brother"), "metadata", meta))),
                Map.entry("notes", List.of(Map.of("note", "hi", "metadata", meta))),
                Map.entry("android", Map.of("isFavorite", true, "customRingtone", "ring", "sendToVoicemail", false, "lastUpdatedTimestamp", 123L,
                        "identifiers", Map.of("lookupKey", "k", "rawContacts", List.of(Map.of("rawContactId", "2", "sourceId", "s",
                                "account", Map.of("type", "com.example", "name", "ann@example.com")))),
                        "debugData", Map.of("x", 1))),
                Map.entry("metadata", Map.of("properties", List.of("name", "phones"))));

        ContactDetails details = ContactParser.parseContact(map);
        // The account of the first raw contact must equal an Account built directly from the same
        // type and name, so Account equality compares values.
        assertEquals(new Account("com.example", "ann@example.com"),
                details.getAndroid().getIdentifiers().getRawContacts().get(0).getAccount());
        // Map.equals compares every entry. Any key the parser drops, renames or adds fails here,
        // and so does any change of value type, such as the Long 123L, the int event fields or the
        // nested debugData map.
        assertEquals(map, details.toMap());

        // Account.toMap is also checked on its own, with exactly the keys type and name.
        assertEquals(Map.of("type", "t", "name", "n"), new Account("t", "n").toMap());
    }

    @Test
    public void parseErrorsAndMissingParts() {
        // A null map is refused with NullPointerException rather than turned into an empty
        // contact.
        assertThrows(NullPointerException.class, () -> ContactParser.parseContact(null));
        // Bad Base64 gives no image; a social media entry without a label fails.
        ContactDetails details = ContactParser.parseContact(Map.of("photo", Map.of("thumbnail", "A")));
        assertNull(details.getPhoto().getThumbnail());
        // A section that is absent from the input comes back as an empty list, not as null.
        assertEquals(List.of(), details.getPhones());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ContactParser.parseContact(Map.of("socialMedias", List.of(Map.of("username", "ann")))));
        assertEquals("Missing label", e.getMessage());
    }
}
