/*
 * Wraps the Apache HttpClient for a single form POST. The constructor fixes the target URL, and
 * addHttpPostParams collects name/value pairs. setParamsEncodeFormEntity encodes the pairs as the
 * request body, and setTimeOut optionally sets the timeouts. sendPostRequest runs the POST with a
 * fresh client, then isResponstOK and getResString read the stored response. The encoding call
 * must come after the last parameter is added, and setTimeOut must come before the send. Failures
 * are printed, not thrown, so callers learn about them only through a null or non-200 response.
 */
package com.renmetra.e5.component;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BasePostHttpRequest {
    /**
     * Package-private state that is shared across calls. Each send replaces httpResponse only when
     * it succeeds.
     */
    HttpPost httpPost = null;
    HttpResponse httpResponse = null;
    List<NameValuePair> params = null;
    HttpParams httpParams = null;

    /**
     * HttpPost parses the string as a URI and throws IllegalArgumentException if it is malformed.
     */
    public BasePostHttpRequest(String serverURL) {
        httpPost = new HttpPost(serverURL);
    }

    /**
     * The list is created on the first call. Duplicate names become separate pairs and are sent in
     * insertion order.
     */
    public void addHttpPostParams(String name, String value) {
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * UrlEncodedFormEntity encodes the pairs when it is built, so pairs added later need another
     * call. With no pairs, no body is set. With an unknown encoding name, the trace is printed and
     * the body stays unset.
     */
    public void setParamsEncodeFormEntity(String encodeing) {
        if (httpPost != null && params != null) {
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params, encodeing));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same value in milliseconds sets both the connect timeout and the socket read timeout,
     * and 0 means wait indefinitely. Each call replaces the earlier settings.
     */
    public void setTimeOut(int time) {
        httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, time);
        HttpConnectionParams.setSoTimeout(httpParams, time);
    }

    /**
     * If it fails, httpResponse stays as it was, so the earlier response or null remains. The body
     * is read into memory before the connection is shut down.
     */
    public void sendPostRequest() {
        if (httpPost != null) {
            // A new client is created per send, and the finally block shuts down its connection
            // manager whether or not execute succeeds.
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            try {
                httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getEntity() != null) {
                    // A BufferedHttpEntity is repeatable, so getResString can read the body more
                    // than once.
                    httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Only an exact 200 counts as OK, so 201 or 204 returns false. A null response means no send
     * has succeeded yet.
     */
    public boolean isResponstOK() {
        if (httpResponse == null) {
            return false;
        } else if (httpResponse.getStatusLine().getStatusCode() == 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when there is no response or reading fails. With no charset in the response's
     * content type, EntityUtils decodes as ISO-8859-1.
     */
    public String getResString() {
        String resString = null;
        if (httpResponse != null) {
            try {
                resString = EntityUtils.toString(httpResponse.getEntity());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resString;
    }
}
