package app.contacts.mapping

import errors.PigeonError
import registrar.ApiRegistrar

// The Pigeon members under the short names WebViewHandler calls them by.

/** addDartCreatedInstance, identifier first. */
fun InstanceManager.a(identifier: Long, instance: Any) = addDartCreatedInstance(instance, identifier)

val WebViewClientApi.a: ApiRegistrar get() = registrar

val ApiRegistrar.b: Any get() = instanceManager

val PigeonError.a: String get() = code

val PigeonError.b: String? get() = message

val PigeonError.c: Any? get() = details
