/*
 * pPars and getSourceCode share open, which escapes spaces in the address and sets 15-second
 * connect and 30-second read timeouts, and read, which drains the body in 8192-byte chunks and
 * decodes it as UTF-8. Any exception, including one rethrown after disconnect, is printed and
 * turned into the empty result.
 */
package com.ixbetec.studeasepallavi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP calls: pPars posts the map as a form, getSourceCode gets a page. Each returns
 * the body, or "" when the call fails.
 */
public class ClsSrvMth {

	public static String pPars(String url, HashMap<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) form.append('&');
				// Keys and values are URL-encoded and null values sent empty, e.g. a mapped to "x
				// y" becomes a=x+y; pairs follow HashMap iteration order.
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection c = open(url);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			try {
				out.write(form.toString().getBytes("UTF-8"));
			} catch (Exception ex) {
				c.disconnect();
				throw ex;
			} finally {
				out.close();
			}
			return read(c);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSourceCode(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSourceCode2(String url) {
		return getSourceCode(url);
	}

	private static HttpURLConnection open(String url) throws Exception {
		// Only spaces are escaped; other characters pass through as given.
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		// HttpURLConnection throws here for status 400 and above, so error replies also come back
		// as "".
		InputStream in = c.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
			return body.toString("UTF-8");
		} catch (Exception e) {
			c.disconnect();
			throw e;
		} finally {
			in.close();
		}
	}
}
