/*
 * Copies the body of a URL into a given file over a blocking HTTP connection, so it has to run off
 * the main thread. Errors are printed and then swallowed, and the method returns normally whether
 * or not the file was written.
 */
package com.ixbetec.studeasepallavi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {

	public static final int MEGABYTE = 1024 * 1024;

	public static void downloadFile(String fileUrl, File fileTo) {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			// get inputstream
			inputStream = urlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(fileTo);
			urlConnection.getContentLength();

			// One-megabyte chunks; the loop writes each chunk and stops once read returns 0 or -1.
			byte[] buffer = new byte[MEGABYTE];
			int size = 0;

			while ((size = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, size);
			}
			fileOutputStream.close();
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The file stream, the input stream and the connection are each closed here on every
			// path, including after an exception part way through the copy.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
