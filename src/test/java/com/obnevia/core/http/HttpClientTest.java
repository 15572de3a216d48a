/*
 * Serves one fixed body from a local HTTP server and checks that both the graph's default
 * HttpClientI and HttpClientImpl read it, through get and through getInputStream. Once the server
 * is stopped, each client must throw an unchecked exception.
 */
package com.obnevia.core.http;

import static org.junit.Assert.*;

import com.obnevia.core.TestApp;
import com.obnevia.core.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.inject.Inject;

import org.junit.Test;

public class HttpClientTest {
	@Inject HttpClientI client;
	@Inject HttpClientImpl commonsClient;

	@Test
	public void getReturnsTheBodyAndFailsOnceTheServerIsGone() throws Exception {
		TestApp.graph().inject(this);
		// Port 0 makes the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "hello drone".getBytes("UTF-8");
			// The length is given up front from the byte count, so clients read exactly the body
			// and the stream then ends.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			for (HttpClientI http : new HttpClientI[] {client, commonsClient}) {
				assertEquals("hello drone", new String(http.get(url), "UTF-8"));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileUtil.readInWriteOut(http.getInputStream(url), out);
				assertEquals("hello drone", out.toString("UTF-8"));
			}
		} finally {
			// Stops in finally so the port is freed even if an assertion fails, and the later
			// calls find nothing listening.
			server.stop(0);
		}
		for (HttpClientI http : new HttpClientI[] {client, commonsClient}) {
			try {
				http.get(url);
				fail();
			} catch (RuntimeException expected) {
			}
		}
	}
}
