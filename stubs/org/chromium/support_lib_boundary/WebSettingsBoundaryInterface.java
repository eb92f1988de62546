// Stand-in for the Chromium WebView support-library boundary interface of WebSettings (no jar is
// served): the WebView provider implements it, androidx.webkit calls it.
package org.chromium.support_lib_boundary;

public interface WebSettingsBoundaryInterface {
    void setPaymentRequestEnabled(boolean enabled);
}
