/*
 * Contract for building a LoaderRegistration for a target id, given a VersionProvider.
 */
package app.loader;

import android.content.Context;

import app.registration.LoaderRegistration;

public interface LoaderFactory {

    LoaderRegistration createLoader(Context context, String targetId, VersionProvider delegate);
}
