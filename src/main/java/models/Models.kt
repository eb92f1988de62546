package models

import account.Account

/** One raw contact of a contact: its id, its sync source id and its account. */
data class RawContactData(val rawContactId: String? = null, val sourceId: String? = null, val account: Account? = null)

/** The ids that identify a contact: its lookup key and its raw contacts. */
data class RawContactInput(val lookupKey: String?, val rawContacts: List<RawContactData>)

/** The Android-only options of a contact (the "android" map). */
data class ContactOptions(
    val isFavorite: Boolean? = null,
    val customRingtone: String? = null,
    val sendToVoicemail: Boolean? = null,
    val lastUpdatedTimestamp: Long? = null,
    val identifiers: RawContactInput? = null,
    val debugData: Map<*, *>? = null,
)
