/*
 * Fetches a URL's body either as bytes or as a stream.
 */
package com.obnevia.core.http;

import java.io.InputStream;

public interface HttpClientI {
	public abstract byte[] get(String url);

	public InputStream getInputStream(String url);

}
