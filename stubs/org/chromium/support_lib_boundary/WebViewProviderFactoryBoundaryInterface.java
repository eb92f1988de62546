// Stand-in for the WebView APK's support-library boundary (org.chromium.support_lib_boundary, shipped
// in androidx.webkit, which no registry here serves): the provider factory's raw side.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    InvocationHandler getWebkitToCompatConverter();

    InvocationHandler getStatics();

    String[] getSupportedFeatures();
}
