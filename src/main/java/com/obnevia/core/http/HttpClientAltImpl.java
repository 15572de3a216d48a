/*
 * Fetches a URL with HttpURLConnection and returns the whole response body as a byte array;
 * getInputStream wraps that array in a stream.
 */
package com.obnevia.core.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.apache.log4j.lf5.util.StreamUtils;

public class HttpClientAltImpl implements HttpClientI{
	Logger logger = Logger.getLogger(getClass());
	
	@Inject
	public HttpClientAltImpl() {
	}
	
	@Override
	public byte[] get(String urlString) {
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			try {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				StreamUtils.copyThenClose(in, out);
				return out.toByteArray();
			} finally {
				// Runs whether the copy succeeds or fails, so the connection is released in both
				// cases.
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			// Any failure, including a malformed URL, is logged with the URL and its stack trace
			// and rethrown as a RuntimeException, so callers see no checked exception.
			logger.error("Failed to get. " + urlString, e);
			throw new RuntimeException(e);
		}
	}
	@Override
	public InputStream getInputStream(String url) {
		byte [] body = get(url);
		return new ByteArrayInputStream(body);
	}
}
