package org.galrafen.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class FileHelper {

	/**
	 * Accepts the file names that match a regular expression as a whole.
	 */
	public static class IncludePatternFilenameFilter implements FilenameFilter {

		private final Pattern pattern;

		public IncludePatternFilenameFilter(String regex) {
			// Compiled once; an invalid expression throws PatternSyntaxException here.
			this.pattern = Pattern.compile(regex);
		}

		@Override
		public boolean accept(File dir, String name) {
			// The whole name must match, so "txt" does not accept "a.txt".
			return pattern.matcher(name).matches();
		}
	}

	/**
	 * @throws FileNotFoundException if the file is missing, is no file or cannot be read
	 */
	public static void checkFile(File file) throws FileNotFoundException {
		// A directory or an unreadable file fails the same way as a missing one.
		if (!file.isFile() || !file.canRead())
			throw new FileNotFoundException("Cannot read file: '" + file + "'");
	}

	public static BufferedReader getBufferedFileReader(File file, Charset charset)
			throws FileNotFoundException {
		// The caller must close the reader. Decoding uses the given charset, not the platform
		// default.
		return new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
	}
}
