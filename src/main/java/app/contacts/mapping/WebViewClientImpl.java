/*
 * Overrides four WebViewClient callbacks and hands each event to the main thread through the API's
 * registrar. Each event travels with its arguments and a kind number inside a CallbackRunnable.
 */
package app.contacts.mapping;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dispatch.CallbackRunnable;

/**
 * The WebViewClient that reports its events to the Dart side through its Pigeon API, each as a
 * CallbackRunnable (kinds 2 to 5) on the main thread.
 */
public class WebViewClientImpl extends WebViewClient {
    /**
     * Supplies the registrar whose runOnMainThread every callback uses.
     */
    public final WebViewClientApi api;

    public WebViewClientImpl(WebViewClientApi api) {
        this.api = api;
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Kind 2 marks form resubmission; the view and both messages travel with it.
        api.registrar.runOnMainThread(new CallbackRunnable(this, view, dontResend, resend, 2));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Kind 3 passes the SslErrorHandler along, so whether the load proceeds rests with the
        // runnable's handling.
        api.registrar.runOnMainThread(new CallbackRunnable(this, view, handler, error, 3));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This is the request-based onReceivedError overload, sent as kind 4.
        api.registrar.runOnMainThread(new CallbackRunnable(this, view, request, error, 4));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // Kind 5 carries the request and the HTTP response.
        api.registrar.runOnMainThread(new CallbackRunnable(this, view, request, response, 5));
    }
}
