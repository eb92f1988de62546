package O

/** The future's completer, under the name its resolvers use. */
typealias j_2 = concurrent.Completer
