/*
 * Uploads one local file as the raw body of an HTTP PUT and reduces the server's reply to a status
 * string. doUpload streams the file, reads the response code after closing the body stream, and
 * closes both streams and disconnects in a finally block before mapping the code.
 */
package com.tool.voice.util;

import android.util.Log;

import com.pelredor.lib.SUtility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileUpload {
	private static final String TAG = "FileUpload";

	public static String doUpload(String actionUrl, Map<String, String> params,
			String filename, File file) throws IOException {
		URL url = new URL(actionUrl);
		HttpURLConnection myconnection = (HttpURLConnection) url
				.openConnection();
		myconnection.setRequestMethod("PUT");
		myconnection.setDoOutput(true);
		// The 5000 ms limit covers reads such as waiting for the response; no connect timeout is
		// set.
		myconnection.setReadTimeout(5000);
		myconnection.setDoInput(true);
		myconnection.setDoOutput(true);
		myconnection.setUseCaches(false);
		myconnection.setRequestProperty("Content-Type",
				"application/octet-stream");
		DataOutputStream outputStream = null;
		InputStream is = null;
		// The length is taken before reading, so the body matches it only if the file does not
		// change during the copy.
		myconnection.setRequestProperty("Content-Length",
				String.valueOf(file.length()));
		int res;
		try {
			outputStream = new DataOutputStream(myconnection.getOutputStream());
			is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			// Writing only len bytes means a short final read, for example 300 bytes, sends just
			// those 300.
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			is.close();
			outputStream.flush();
			outputStream.close();
			// An IOException here skips the status mapping and reaches the caller.
			res = myconnection.getResponseCode();
		} finally {
			// also when the connection fails partway
			if (is != null)
				is.close();
			if (outputStream != null)
				outputStream.close();
			myconnection.disconnect();
		}
		// "0" on success, "-1" on any other response code
		if (res != 200 && res != 201 && res != 204) {
			Log.v("Cache", "Upload response: " + res);
			SUtility.appendLog("actionUrl  failed: " + res);
			return "-1";

		}

		return "0";
	}


}
