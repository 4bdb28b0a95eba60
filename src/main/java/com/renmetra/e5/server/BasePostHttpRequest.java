/*
 * Builds and sends one form-encoded HTTP POST with the Apache client and keeps the response for
 * later reading. The expected order is: construct with the URL, add parameters, call
 * setParamsEncodeFormEntity to turn them into the body, optionally setTimeOut, then
 * sendPostRequest, then isResponstOK and getResString. Encoding, sending and reading failures are
 * printed and swallowed. Callers see them only as a missing body, a null string or a false status
 * check.
 */
package com.renmetra.e5.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class BasePostHttpRequest
{
	HttpPost httpPost = null;

	HttpResponse httpResponse = null;

	List<NameValuePair> params = null;

	HttpParams httpParams = null;

	public BasePostHttpRequest(String url)
	{
		httpPost = new HttpPost(url);
	}

	/**
	 * Parameters keep their insertion order, and duplicate names are all sent.
	 */
	public void addHttpPostParams(String name, String value)
	{
		if (params == null)
		{
			params = new ArrayList<NameValuePair>();
		}
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Parameters added after this call are not in the body unless it is called again. With no
	 * parameters, no entity is set.
	 */
	public void setParamsEncodeFormEntity(String encode)
	{
		if (httpPost != null)
		{
			if (params != null)
			{
				try
				{
					httpPost.setEntity(new UrlEncodedFormEntity(params,
							encode));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * One value in milliseconds serves as both the connect timeout and the socket read timeout.
	 * Without this call, httpParams is still null when the client is built.
	 */
	public void setTimeOut(int time)
	{
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, time);
		HttpConnectionParams.setSoTimeout(httpParams, time);
	}
	
	/**
	 * Send once at a time: the response field is overwritten by each call. The body is read into
	 * memory before the connection is shut down.
	 */
	public void sendPostRequest()
	{
		if(httpPost != null)
		{
			// A new client is built on each call, and the finally block shuts its connection
			// manager down whether or not the request succeeded.
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			try
			{
				httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getEntity() != null)
				{
					httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	public boolean isResponstOK()
	{
		if(httpResponse != null)
		{
			// Only status 200 counts as success, so other 2xx codes return false.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public String getResString()
	{
		String resString = null;
		if (httpResponse != null)
		{
			try
			{
				// The body was buffered in sendPostRequest, so it can still be read here after the
				// connection is shut down, and read again on a later call.
				resString = EntityUtils.toString(httpResponse.getEntity());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return resString;
	}
}
