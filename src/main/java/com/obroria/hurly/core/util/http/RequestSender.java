/*
 * Sends JSON POST requests to the app's server and reacts to rejected sessions. post builds the
 * URL from the static server setting and attaches the JSON body. execute2 then adds the session
 * token as a Cookie header when logged in, and runs the request on a fresh client from
 * createClient. A 403 reply schedules a LogoutRunnable on the main handler, so the session is
 * ended on that thread rather than on the caller's. The static useDevServer flag selects both the
 * server URL and the kind of client built.
 */
package com.obroria.hurly.core.util.http;

import com.obroria.hurly.core.HurlyCore;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class RequestSender
{
    /**
     * Server address used when useDevServer is false; being static, one value serves every
     * RequestSender.
     */
    public static String baseUrl;
    public static boolean useDevServer = false;

    private static DateFormat dateFormat = null;

    /**
     * Read by LogoutRunnable: when false, a 403 reply does not log the session out. The Cookie
     * header in execute2 does not depend on it.
     */
    boolean sendCookies = true;

    public RequestSender()
    {
    }

    public static String getServerUrl()
    {
        return useDevServer ? "http://devserver.example:28080/hurly-server/" : baseUrl;
    }

    public String getBaseUrl()
    {
        return getServerUrl();
    }

    public void setSendCookies(boolean sendCookies)
    {
        this.sendCookies = sendCookies;
    }


    public HttpResponse post(String service, JSONObject message) throws IOException
    {
        HurlyCore.logInfo("[RequestSender] posting to url: " + getServerUrl() );
        HurlyCore.logInfo("[RequestSender] posting to service: " + service + " message: " + message);

        // The service name is appended directly, so baseUrl must end with the path separator.
        HttpPost req = new HttpPost(getBaseUrl() + service);
        setJsonBody(req, message);

        HttpResponse response = execute2(req);

        // A forbidden response ends the session on the main thread
        if (response.getStatusLine().getStatusCode() == 403)
        {
            HurlyCore.mainHandler.post(new LogoutRunnable(this));
        }

        HurlyCore.logInfo("[RequestSender] post to service: " + service + " responded " + response.getStatusLine().getStatusCode());
        return response;
    }



    private HttpResponse execute2(HttpUriRequest request) throws IOException
    {
        if (HurlyCore.session.isLoggedIn())
        {
            // Every call builds a new client, so the token has to be set on each request; no
            // cookie store carries over between calls.
            request.setHeader("Cookie", HurlyCore.session.getToken());
        }

        HttpClient client = createClient();
        return client.execute(request);
    }

    private void setJsonBody(HttpEntityEnclosingRequestBase request, JSONObject body) throws IOException
    {
        // A null body is sent as an empty string, still labelled application/json.
        String bodyString = body == null ? "" : body.toString();
        StringEntity bodyEntity = new StringEntity(bodyString, HTTP.UTF_8);
        bodyEntity.setContentType("application/json");
        request.setEntity(bodyEntity);
    }

    public HttpClient createClient()
    {
        HttpClient client;

        // The useDevServer branch uses the scheme-registry client, which sets no timeouts. The
        // other branch waits up to 15000 ms (15 seconds) to connect and for each socket read.
        if (useDevServer)
        {
            client = createSslClient();
        }
        else
        {
            HttpParams httpParams = new BasicHttpParams();
            client = new DefaultHttpClient(httpParams);
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
        }

        return client;
    }

    private HttpClient createSslClient()
    {
        DefaultHttpClient ret;

        try
        {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            ret = new DefaultHttpClient(ccm, params);
        }
        catch(Exception e)
        {
            // If building the configured client throws, a client with library defaults is
            // returned, so callers never receive null.
            ret = new DefaultHttpClient();
        }

        return ret;
    }

    public static DateFormat getDateFormat()
    {
        if (dateFormat == null)
        {
            // Created on first use and then shared by all callers. Locale.US keeps digits and
            // field text independent of the device locale, and ZZ writes a numeric zone offset
            // such as +0100.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZ", Locale.US);
        }

        return dateFormat;
    }
}
