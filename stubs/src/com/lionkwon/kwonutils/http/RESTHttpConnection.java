/*
 * Stand-in for the kwonutils utility library (not served by any registry): one HTTP request over
 * HttpURLConnection; the answer's body is read as UTF-8 text.
 */
package com.lionkwon.kwonutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RESTHttpConnection {
	final HttpURLConnection connection;
	String body;
	int status;
	byte[] response = new byte[0];

	public RESTHttpConnection(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
	}

	public void setTimeOut(int millis) {
		connection.setConnectTimeout(millis);
		connection.setReadTimeout(millis);
	}

	public void setMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public void setInOutput(boolean input, boolean output) {
		connection.setDoInput(input);
		connection.setDoOutput(output && !"GET".equals(connection.getRequestMethod()));
	}

	public void setHttpHeader(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	public void requestData(String body) {
		this.body = body;
	}

	public void sendExecute() throws IOException {
		try {
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				for (int n; (n = in.read(chunk)) != -1; ) {
					buffer.write(chunk, 0, n);
				}
				in.close();
				response = buffer.toByteArray();
			}
		} finally {
			connection.disconnect();
		}
	}

	public int getStatus() {
		return status;
	}

	public String responseDataEncoding() throws IOException {
		return new String(response, "UTF-8");
	}
}
