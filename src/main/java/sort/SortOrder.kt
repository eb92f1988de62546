package sort

/** An ORDER BY term. */
data class SortOrder(val column: String, val isAsc: Boolean)
