package q

/** The message reply, under the name its handlers use. */
typealias C_2 = x8.b_2
