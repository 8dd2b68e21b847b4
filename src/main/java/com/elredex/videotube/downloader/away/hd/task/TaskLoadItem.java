/*
 * Does one blocking HTTP request with HttpURLConnection and reads the whole body into memory. The
 * method argument is never read, so the request is GET whatever value is passed.
 */
package com.elredex.videotube.downloader.away.hd.task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body. Must run off the UI thread.
 */
public class TaskLoadItem {
	/**
	 * The method code for GET, the only request the app makes.
	 */
	public static final int GET = 1;

	/**
	 * Makes a GET request and returns the body as UTF-8 text, or null when the request fails or
	 * the server answers with an error status.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// getInputStream throws an IOException for HTTP error statuses (400 and above), and
			// the catch turns that into a null result.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The bytes are gathered first and decoded once, so a multi-byte character split
			// across two reads is still decoded whole.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// connection is null here only when the URL could not be parsed or opened.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
