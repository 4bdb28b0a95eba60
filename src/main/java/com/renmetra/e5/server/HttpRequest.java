package com.renmetra.e5.server;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.protocol.HTTP;

/**
 * Posts form pairs to the server and keeps its session: the cookie that the server sets goes back
 * with every later request, whichever host name it goes to. Requests go through the proxy that
 * http.proxyHost and http.proxyPort name, when they name one.
 */
public class HttpRequest
{
	private static final int TIME_OUT = 15000;

	private static HttpRequest instance = null;

	private volatile String sessionCookie = null;

	public static synchronized HttpRequest getInstance()
	{
		if (instance == null)
		{
			instance = new HttpRequest();
		}
		return instance;
	}

	/**
	 * Returns the body of the answer, or "" on any failure.
	 */
	public String sendRequestByPostAndSession(String url, List<NameValuePair> postParameters)
	{
		BasePostHttpRequest request = new BasePostHttpRequest(url);
		for (NameValuePair pair : postParameters)
		{
			request.addHttpPostParams(pair.getName(), pair.getValue());
		}
		request.setParamsEncodeFormEntity(HTTP.UTF_8);
		request.setTimeOut(TIME_OUT);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null)
		{
			ConnRouteParams.setDefaultProxy(request.httpParams,
					new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		}
		if (sessionCookie != null)
		{
			request.httpPost.setHeader("Cookie", sessionCookie);
		}
		request.sendPostRequest();
		if (!request.isResponstOK())
		{
			return "";
		}
		Header cookie = request.httpResponse.getFirstHeader("Set-Cookie");
		if (cookie != null)
		{
			sessionCookie = cookie.getValue().split(";")[0];
		}
		String result = request.getResString();
		return result == null ? "" : result;
	}
}
