package org.galrafen.util;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the rows of a CSV file as maps from column name to value.
 */
public class CSVDictReader {

	private final CSVReader reader;
	private String[] header;

	public CSVDictReader(CSVReader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the first row as the column names.
	 * 
	 * @return this reader
	 */
	public CSVDictReader captureHeader() throws IOException {
		// Must run before readNext, which reads header. On an empty file, header becomes null.
		header = reader.readNext();
		return this;
	}

	/**
	 * @return the next row, its values in column order, or null at the end; a short row maps only
	 *         the columns it has
	 */
	public Map<String, String> readNext() throws IOException {
		final String[] row = reader.readNext();
		if (row == null)
			return null;
		// Keeps column order, which UndirectedKnowledgeBase relies on to take the first two
		// columns. A repeated column name keeps its first position but the later value.
		final Map<String, String> result = new LinkedHashMap<String, String>();
		// Values beyond the header's columns are dropped.
		for (int i = 0; i < row.length && i < header.length; i++)
			result.put(header[i], row[i]);
		return result;
	}
}
