/*
 * Fetches URLs with Commons HttpClient, reading each GET response body fully into a byte array.
 * Each instance builds one client backed by a multithreaded connection manager; being a singleton,
 * that client is reused across calls. getInputStream builds on get, so it also buffers the whole
 * body.
 */
package com.obnevia.core.http;

import com.obnevia.core.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

@Singleton
public class HttpClientImpl implements HttpClientI {
	HttpClient client;
	Logger logger = Logger.getLogger(getClass());
	@Inject
	public HttpClientImpl() {
		// The multithreaded manager lets concurrent get calls share the single client.
		final MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		client = new HttpClient(connectionManager);
	}
	
	@Override
	public byte[] get(String url) {
		HttpMethod get = new GetMethod(url);
		try {
			client.executeMethod(get);
			InputStream in = get.getResponseBodyAsStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtil.readInWriteOut(in, out);
			return out.toByteArray();
			
		} catch(IOException e) {
			// The IOException is logged with the URL but without its stack trace, then rethrown
			// wrapped in a RuntimeException.
			logger.error("Failed to get data from : " + url);
			throw new RuntimeException(e);
		} finally {
			// Returns the connection to the manager whether reading succeeded or failed, so later
			// calls can reuse it.
			get.releaseConnection();
		}
	}
	
	@Override
	public InputStream getInputStream(String url) {
		// The whole body is read into memory before the stream is returned.
		byte [] body = get(url);
		return new ByteArrayInputStream(body);
	}
	
}
