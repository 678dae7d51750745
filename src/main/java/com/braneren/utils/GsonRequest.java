/*
 * Sends a Volley request and decodes the reply body as UTF-8 JSON into an instance of clazz.
 * Volley calls getParams to build the form body for methods that carry one. It then runs
 * parseNetworkResponse on its worker thread and deliverResponse on the main thread with the parsed
 * object. A decoding failure becomes a ParseError, which Volley routes to the error listener
 * instead of the listener.
 */
package com.braneren.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley request whose reply is parsed with Gson into clazz. POST sends params as a form body
 * (application/x-www-form-urlencoded, UTF-8); a null params map sends no body.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        this(method, url, clazz, null, listener, errorListener);
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        if (params == null) {
            return null;
        }
        // Volley refuses null values, so a null value (e.g. no location yet) is sent empty
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            // The cache entry is built from the response headers, so Volley caches the reply as
            // the server's caching headers allow.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Runs on the main thread; listener must be non-null here.
        listener.onResponse(response);
    }
}
