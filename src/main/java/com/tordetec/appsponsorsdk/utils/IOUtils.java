/*
 * Holds one helper that reads a stream to its end as UTF-8 text through Guava.
 */
package com.tordetec.appsponsorsdk.utils;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stream helpers; reading is handed on to Guava.
 */
public class IOUtils {

	/**
	 * Reads the rest of the stream as UTF-8 text.
	 */
	public static String toString(InputStream in) throws IOException {
		// The stream is not closed here; the caller still owns it.
		return CharStreams.toString(new InputStreamReader(in, Charsets.UTF_8));
	}
}
