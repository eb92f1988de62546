// Stand-in for the AMap SDK's HTTP sender (obfuscated name s8_2): it hands each j4_2 request to
// the location SDK's own HTTP client (AppContext.http()) and returns the reply as an m9.
package com.amap.api.col._3sl;

import dispatch.AppContext;

import request.HttpClient;
import request.HttpRequest;
import response.HttpResponse;

import java.io.IOException;

public class s8_2 {
    /** Whether this sender was made for HTTPS. */
    public final boolean a;

    private s8_2(boolean https) {
        this.a = https;
    }

    /** A sender. */
    public static s8_2 k(boolean https) {
        return new s8_2(https);
    }

    /** Sends the request; throws e2_2 when no reply comes or the reply is an error status. */
    public static m9 n(j4_2 request) throws e2_2 {
        String url = request.z;
        if (request.protocol != null && url != null) {
            String rest = url.substring(url.indexOf("://") + 3);
            url = (request.protocol == R8_2.HTTPS ? "https://" : "http://") + rest;
        }
        HttpRequest http = new HttpRequest(Math.max(1, (Math.max(request.connectionTimeout, request.soTimeout) + 999) / 1000));
        http.url = url;
        if (request.y != null) {
            http.headers.putAll(request.y);
        }
        http.body = request.B;
        HttpResponse reply;
        try {
            reply = AppContext.http().execute(http);
        } catch (IOException e) {
            throw new e2_2(String.valueOf(e.getMessage()), "no response", 0, 1);
        }
        if (reply.statusCode >= 400) {
            throw new e2_2("http status " + reply.statusCode, new String(reply.body), reply.statusCode, 2);
        }
        m9 response = new m9();
        response.a = reply.body;
        response.b = reply.headers;
        response.c = HttpClient.header(reply, "csid");
        response.d = url;
        return response;
    }
}
