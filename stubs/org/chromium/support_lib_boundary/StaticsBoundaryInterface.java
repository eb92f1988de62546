// Stand-in for the WebView support-library boundary's statics interface (androidx.webkit); the
// proxy over it forwards to the provider's InvocationHandler.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
