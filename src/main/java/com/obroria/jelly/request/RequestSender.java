/*
 * Builds and sends HTTP requests to servers whose base URLs come from remote config. Each request
 * uses a new Apache client with 15-second connect and read timeouts. The verb methods join the
 * base URL with a service path and attach a UTF-8 JSON body where they take one. They then pass
 * through execute, which logs the call and adds the session cookie when a user is logged in.
 */
package com.obroria.jelly.request;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.session.CredentialStore;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class RequestSender {

    public static boolean useTestServer = false;

    public RequestSender() {
    }

    public String getServletsBaseUrl() {
        return withSlash(AppServices.getRemoteConfig().getJson().optString("servlets_base_url"));
    }

    /**
     * The request methods append the service name directly to this value. Since withSlash gives it
     * a trailing slash, a service of "login" lands right after that slash.
     */
    public String getBaseUrl() {
        return getServletsBaseUrl();
    }

    /**
     * Falls back to the servlets URL when uploads_base_url is missing or empty, and ends with a
     * slash like the servlets URL.
     */
    public static String getUploadsBaseUrl() {
        String url = AppServices.getRemoteConfig().getJson().optString("uploads_base_url", "");
        if (url.isEmpty()) {
            url = new RequestSender().getServletsBaseUrl();
        }
        return withSlash(url);
    }

    public static String getAnalyticsBaseUrl() {
        String url = AppServices.getRemoteConfig().getJson().optString("analytics_base_url", "");
        if (url.isEmpty()) {
            url = new RequestSender().getServletsBaseUrl();
        }
        // Unlike the other getters, this strips every trailing slash, so a value ending in two
        // slashes loses both.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public HttpResponse get(String service, List<NameValuePair> params) throws IOException {
        String url = getBaseUrl() + service;
        // Query parameters are URL-encoded as UTF-8 and added after "?". A null or empty list
        // leaves the URL without a query.
        if (params != null && !params.isEmpty()) {
            url += "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
        }
        return execute(new HttpGet(url));
    }

    public HttpResponse getWithBody(String service, JSONObject message) throws IOException {
        // HttpGet cannot carry an entity, so BodyRequest is used to send a GET with a JSON body.
        // delete does the same for DELETE.
        return execute(withBody(new BodyRequest("GET", getBaseUrl() + service), message));
    }

    public HttpResponse post(String service, JSONObject message) throws IOException {
        return execute(withBody(new HttpPost(getBaseUrl() + service), message));
    }

    public HttpResponse put(String service, JSONObject message) throws IOException {
        return execute(withBody(new HttpPut(getBaseUrl() + service), message));
    }

    public HttpResponse delete(String service, JSONObject message) throws IOException {
        return execute(withBody(new BodyRequest("DELETE", getBaseUrl() + service), message));
    }

    private HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, JSONObject body) throws IOException {
        // A null body is sent as an empty string that is still labelled application/json.
        StringEntity entity = new StringEntity(body == null ? "" : body.toString(), HTTP.UTF_8);
        entity.setContentType("application/json");
        request.setEntity(entity);
        return request;
    }

    private HttpResponse execute(HttpUriRequest request) throws IOException {
        AppServices.logInfo("[RequestSender] " + request.getMethod() + " " + request.getURI());
        CredentialStore credentials = AppServices.getServerManager();
        if (credentials != null && credentials.isLoggedIn()) {
            // The cookie is attached only when a credential store exists and reports a logged-in
            // session. Otherwise the request goes out without it.
            request.setHeader("Cookie", credentials.getCookie());
        }
        return createClient().execute(request);
    }

    public HttpClient createClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * Entity-enclosing request whose verb is whatever string it was built with, which lets GET and
     * DELETE carry a body.
     */
    static class BodyRequest extends HttpEntityEnclosingRequestBase {
        private final String method;

        BodyRequest(String method, String url) {
            this.method = method;
            setURI(java.net.URI.create(url));
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
