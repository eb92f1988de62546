package app.contacts.mapping

import J8.a_2
import J8.c
import J8.e0_2
import J8.f
import J8.i_2
import J8.n
import android.util.Log
import android.view.View
import android.webkit.WebStorage
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceListener
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.util.concurrent.Executor

// Shared callback implementation; callbacks that several uses share pick their behaviour by [type].
class WebViewHandler(val type: Int, val target: Any?) :
    x8.c,x8.b_2,K8.c,B.a_2,m.a_2,S0.o_2,
    X0.h_2,x.b0_2, T6.e_2,T6.d_2, T6.c,GeoFenceListener,O.k_2 {
    /**
     * This constructor fixes type at 20 and keeps only the surface producer as target, which i
     * then casts.
     */
    constructor (binding: g8.l_2, surfaceProducer: SurfaceProducer): this(20,surfaceProducer)
    /**
     * When localizedMessage is null, the exception's toString() is passed instead.
     */
    override fun A(e: Exception) {
        (target as g8.m_2).a(e.localizedMessage ?: e.toString())
    }

    override fun a(view: View?): Boolean {
        // The result is true only if view is an instance of one of the classes in target. An empty
        // array or a null view gives false.
        return (target as Array<Class<*>>).any { clazz -> clazz.isInstance(view) }
    }

    override fun apply(v: Any?): a7.b_2 {
        // This shares target.a with applyChain; only the cast on the result differs, so a
        // mismatched result throws ClassCastException.
        return (target as L.d_2).a(v) as a7.b_2
    }

    override fun b(capacity: Int, format: s0.Q_2, bins: IntArray): W6.Y_2<S0.h_2> {
        val parameters = target as S0.k_2
        return W6.G_2.t<S0.h_2>().also {
            // One entry is built per index below format.a. bins needs at least that many elements,
            // or the indexing throws.
            repeat(format.a) { index ->
                it.b(S0.h_2(capacity, format, index, parameters, bins[index]))
            }
        }.f()
    }

    override fun d(message: Any?) {
        // Type 21 goes to g8.f; every other type goes to N8.a_2.
        when(type){
            21->(target as g8.f).a(message)
            else -> {
                (target as N8.a_2).a(message)
            }
        }
    }

    override fun e(message: Any?, reply: q.C_2) {
        when(type){
            7->{
                val pigeonApiWebStorage = target as i_2
                // The message must be a list with a Long at index 0. The cast runs before the try,
                // so a bad message throws here and no reply is sent.
                val i = (message as List<Any?>)[0] as Long
                var r: List<Any?>
                try {
                    (pigeonApiWebStorage.a.b as c).a(i,
                        WebStorage.getInstance() )
                    // A success reply is a one-element list holding null.
                    r = listOf(null)
                } catch (exception: Throwable) {
                    // Every failure becomes a three-element list: code, message and details. For
                    // a_2 these come from its own fields; otherwise they are the class name,
                    // toString() and the cause with its stack trace.
                    r = when(exception){
                        is a_2 -> {
                            listOf(exception.a, exception.b, exception.c)
                        } else -> {
                            listOf(exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
                // The reply is sent exactly once, whether the call succeeded or failed.
                reply.f(r)
            }
            else->{
                val pigeonApi = target as n
                // The same message rule as the storage branch applies: a Long at index 0, read
                // before the try.
                val i = (message as List<Any?>)[0] as Long
                var r: List<Any?>
                try {
                    (pigeonApi.a.b as c).a(i,
                        e0_2(pigeonApi) )
                    r = listOf(null)
                } catch (exception: Throwable) {
                    r = when(exception){
                        is a_2 -> {
                            listOf(exception.a, exception.b, exception.c)
                        } else -> {
                            listOf(exception.javaClass.simpleName,
                                exception.toString(),
                                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    }
                }
                reply.f(r)
            }
        }
    }

    // Handles the reply to a pigeon_newInstance call: an error list is passed on,
    // a missing reply list is reported as a channel error.
    override fun f(message: Any?) {
        // A list of at most one element is success, for every type (each target is a J8.f).
        if (message is List<*> && message.size <= 1) { (target as f).b(Unit); return }
        // Types 7, 20 and 21 and any other unlisted type fall through to the X509Certificate
        // branch.
        when(type){
            0->{
                val callback = (target as f).b
                if (message is List<*>) {
                    // A list with more than one element is an error reply whose third element may
                    // be null.
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "SslErrorHandler", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslErrorHandler.pigeon_newInstance'.",
                        "", "SslErrorHandler", callback)
                }
            }
            1->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "View", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.View.pigeon_newInstance'.",
                        "", "View", callback)
                }
            }
            2->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceError", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceError.pigeon_newInstance'.",
                        "", "WebResourceError", callback)
                }
            }
            3->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceRequest", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceRequest.pigeon_newInstance'.",
                        "", "WebResourceRequest", callback)
                }
            }
            4->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebResourceResponse", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceResponse.pigeon_newInstance'.",
                        "", "WebResourceResponse", callback)
                }
            }
            5->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebSettings", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.",
                        "", "WebSettings", callback)
                }
            }
            6->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebStorage", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.",
                        "", "WebStorage", callback)
                }
            }
            8->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebView", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.",
                        "", "WebView", callback)
                }
            }
            9->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebViewClient", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.",
                        "", "WebViewClient", callback)
                }
            }
            11->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "WebViewPoint", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                        "", "WebViewPoint", callback)
                }
            }
            else->{
                val callback = (target as f).b
                if (message is List<*>) {
                    if (message.size > 1) {
                        D8.j_2.p(a_2(message[0] as String, message[1] as String, message[2] as String?),
                            "X509Certificate", callback)
                    }
                } else {
                    D8.j_2.r("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                        "", "X509Certificate", callback)
                }
            }
        }
    }

    /**
     * The value is ignored; receiving it closes target.
     */
    override fun g(value: T6.k_2) {
        (target as H7.c).close()
    }

    // Scales the given time by the stream's rate and clamps the result to the last valid index.
    override fun h(frameIndex: Long): Long =
        with(target as X0.u_2) { androidx.media3.common.util.Util.constrainValue(frameIndex * e / 1_000_000, 0, j- 1) }

    override fun i(request: x.k0_2) {
        (target as SurfaceProducer).run {
            // The callback is registered before sizing and fetching the surface.
            setCallback(T6.j_2(12, request))
            with(request.b){
                // The size is set from request.b before getSurface(), so the surface is produced
                // at the requested width and height.
                setSize(width,height)
            }
            val surface = getSurface()
            // The surface is released on the thread that is done with it, so no thread is left behind.
            request.a(surface, Executor { it.run() }, G.o_2(2, surface))
        }
    }

    override fun o(sessionConfig: O.j_2): Any? {
        val camera = target as q.k_2
        // The update runs later on camera.c. The returned string is a fixed tag, not the update's
        // result.
        camera.c.execute(V0.C_2(21, camera, sessionConfig))
        return "updateSessionConfigAsync"
    }

    override fun onGeoFenceCreateFinished(
        list: MutableList<GeoFence>?,
        i: Int,
        s: String?
    ) {
        (target as A1.h_2).result.b(
            mapOf(
                "customId" to s,
                "errorCode" to i,
                "geoFenceList" to list?.map { A1.h_2.m(it) }
            )
        )
    }

    override fun applyChain(v: Any?): L.f {
        return (target as L.d_2).a(v) as L.f
    }
}
