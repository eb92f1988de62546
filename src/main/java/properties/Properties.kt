/*
 * Holds a contact's property values and turns several of them into maps. Each toMap always puts
 * the required fields and adds an optional one only when it is non-null, so an absent value is a
 * missing key, not a null entry. PropertyMetadata can also be built back from such a map. Photo
 * turns its bytes into Base64 text. Types without toMap only carry data.
 */
package properties

import android.util.Base64

/** A property's label: one of the standard names, or "custom" with [customLabel]. */
data class Label(val label: String, val customLabel: String? = null) {
    /**
     * Label("custom", "Gym") gives {label=custom, customLabel=Gym}; Label("home") gives just
     * {label=home}.
     */
    fun toMap(): Map<String, Any?> = buildMap {
        put("label", label)
        customLabel?.let { put("customLabel", it) }
    }
}

/** Where a property's row lives in the contacts provider. */
data class PropertyMetadata(val dataId: String?, val rawContactId: String?) {
    /**
     * Both keys are optional, so PropertyMetadata(null, null) gives an empty map.
     */
    fun toMap(): Map<String, Any?> = buildMap {
        dataId?.let { put("dataId", it) }
        rawContactId?.let { put("rawContactId", it) }
    }

    companion object {
        @JvmStatic
        fun fromJson(map: Map<*, *>): PropertyMetadata = PropertyMetadata(map["dataId"] as? String, map["rawContactId"] as? String)
    }
}

/**
 * Every part of the name is optional and defaults to null.
 */
data class ContactName(
    val first: String? = null,
    val middle: String? = null,
    val last: String? = null,
    val prefix: String? = null,
    val suffix: String? = null,
    val phoneticFirst: String? = null,
    val phoneticMiddle: String? = null,
    val phoneticLast: String? = null,
    val nickname: String? = null,
    val metadata: PropertyMetadata? = null,
)

/** The photo's bytes; [toMap] gives them as Base64, the form ContactDataMapper(28) reads. */
class Photo(val thumbnail: ByteArray?, val fullSize: ByteArray?, val metadata: PropertyMetadata?) {
    /**
     * Photo is a plain class, so two photos are equal only when they are the same object.
     */
    fun toMap(): Map<String, Any?> = buildMap {
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        thumbnail?.let { put("thumbnail", Base64.encodeToString(it, Base64.NO_WRAP)) }
        fullSize?.let { put("fullSize", Base64.encodeToString(it, Base64.NO_WRAP)) }
        // The metadata is nested as its own map, with only its set keys.
        metadata?.let { put("metadata", it.toMap()) }
    }
}

data class PhoneData(val number: String, val label: Label, val isPrimary: Boolean? = null, val metadata: PropertyMetadata? = null) {
    /**
     * number and a nested label map are always present; PhoneData("12", Label("mobile")) gives
     * {number=12, label={label=mobile}}.
     */
    fun toMap(): Map<String, Any?> = mutableMapOf<String, Any?>("number" to number, "label" to label.toMap()).apply {
        // isPrimary is added only when it was set, so a false value is still written.
        isPrimary?.let { put("isPrimary", it) }
        metadata?.let { put("metadata", it.toMap()) }
    }
}

/** An email address (ContactDataMapper(20) writes it with its "address" key). */
data class PostalAddressInput(val address: String, val label: Label, val isPrimary: Boolean? = null, val metadata: PropertyMetadata? = null)

/**
 * Only the label is required; every address part defaults to null.
 */
data class AddressData(
    val label: Label,
    val formatted: String? = null,
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val postalCode: String? = null,
    val country: String? = null,
    val poBox: String? = null,
    val neighborhood: String? = null,
    val metadata: PropertyMetadata? = null,
)

/**
 * All organization fields are optional and default to null.
 */
data class OrganizationData(
    val name: String? = null,
    val jobTitle: String? = null,
    val departmentName: String? = null,
    val phoneticName: String? = null,
    val jobDescription: String? = null,
    val symbol: String? = null,
    val officeLocation: String? = null,
    val metadata: PropertyMetadata? = null,
)

/**
 * A website needs its url and label; metadata is optional.
 */
data class WebsiteData(val url: String, val label: Label, val metadata: PropertyMetadata? = null)

/** A social media account (the "socialMedias" list). */
data class UsernameData(val username: String, val label: Label, val metadata: PropertyMetadata? = null)

/** An event; the year may be unknown. */
data class BirthdayData(val month: Int, val day: Int, val year: Int?, val label: Label, val metadata: PropertyMetadata? = null)

/**
 * A relation needs a name and a label.
 */
data class RelationData(val name: String, val label: Label, val metadata: PropertyMetadata? = null)

/**
 * The note text is required; metadata is optional.
 */
data class NoteData(val note: String, val metadata: PropertyMetadata? = null)
