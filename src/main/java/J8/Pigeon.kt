package J8

/** The webview plugin's Pigeon classes under the names WebViewHandler uses. */
typealias a_2 = errors.PigeonError
typealias c = app.contacts.mapping.InstanceManager
typealias n = app.contacts.mapping.WebViewClientApi
typealias e0_2 = app.contacts.mapping.WebViewClientImpl
