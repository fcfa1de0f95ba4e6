package org.galrafen.standoff;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.galrafen.api.CharOffset;
import org.galrafen.api.CharOffset.SingleCharOffset;
import org.galrafen.api.CharOffsetProvider;
import org.galrafen.api.Document;
import org.galrafen.api.Entity;
import org.galrafen.api.Sentence;
import org.galrafen.impl.DefaultDocument;
import org.galrafen.impl.DefaultEntity;
import org.galrafen.impl.DefaultSentence;
import org.galrafen.util.FileHelper;

/**
 * Reads a document from PREFIX.txt, one sentence a line, and its entities from PREFIX.ann, one a
 * line: start, end, type and identifier, separated by tabs. Input offsets are zero-based with the
 * end exclusive unless set otherwise; the elements made hold zero-based, end-inclusive offsets.
 */
public class StandoffParser {

	/**
	 * Both default to false, which means zero-based, end-exclusive input.
	 */
	private boolean offsetOneBased;
	private boolean offsetEndInclusive;
	private boolean stopOnError;
	/**
	 * Counts up for each document read, even when its annotations then throw.
	 */
	private int nextDocumentIndex = 0;

	public void setOffsetOneBased(boolean offsetOneBased) {
		this.offsetOneBased = offsetOneBased;
	}

	public void setOffsetEndInclusive(boolean offsetEndInclusive) {
		this.offsetEndInclusive = offsetEndInclusive;
	}

	/**
	 * With stopOnError a parse error throws; without, it is printed and the annotation skipped.
	 */
	public void setStopOnError(boolean stopOnError) {
		this.stopOnError = stopOnError;
	}

	/**
	 * The index of the next document made, counted up from here for each further document.
	 */
	public void setFirstDocumentIndex(int firstDocumentIndex) {
		this.nextDocumentIndex = firstDocumentIndex;
	}

	/**
	 * @return the document, in no corpus yet, with its sentences and their entities
	 * @throws IOException when a file cannot be read, or on a parse error with stopOnError
	 */
	public Document fromStandoffFiles(String corpusSource, File dir, String prefix, Charset charset) throws IOException {
		final File txtFile = new File(dir, prefix + ".txt");
		final File annFile = new File(dir, prefix + ".ann");
		final StringBuilder text = new StringBuilder();
		final BufferedReader txt = FileHelper.getBufferedFileReader(txtFile, charset);
		try {
			// Reads the whole file in chunks; read returns -1 at its end.
			final char[] buffer = new char[8192];
			for (int n; (n = txt.read(buffer)) != -1;)
				text.append(buffer, 0, n);
		} finally {
			txt.close();
		}

		final Document d = new DefaultDocument();
		// Gives ids such as "src.d0", then "src.d1" for the next document.
		d.setId(corpusSource + ".d" + nextDocumentIndex++);
		d.setOrigId(prefix);
		d.setText(text.toString());

		// an empty line is no sentence, but its characters count in the offsets
		int lineStart = 0;
		// split drops trailing empty strings. A "\r" before "\n" stays in the sentence text, and
		// the offsets still count it.
		for (String line : d.getText().split("\n")) {
			if (line.length() > 0) {
				final Sentence s = new DefaultSentence();
				// Sentence numbers count only non-empty lines: "a\n\nb" gives s0 at 0-0 and s1 at
				// 3-3.
				s.setId(d.getId() + ".s" + d.getSentences().size());
				s.setText(line);
				// The end is inclusive: a five-character line at 10 spans 10-14.
				s.setCharOffset(new CharOffset(new SingleCharOffset(lineStart, lineStart + line.length() - 1)));
				s.setDocument(d);
			}
			// The +1 covers the '\n' that split removed.
			lineStart += line.length() + 1;
		}

		final BufferedReader ann = FileHelper.getBufferedFileReader(annFile, charset);
		try {
			int lineNumber = 0;
			for (String line; (line = ann.readLine()) != null;) {
				lineNumber++;
				// Blank annotation lines are skipped but still counted, so reported line numbers
				// match the file.
				if (line.length() == 0)
					continue;
				final String error = addEntity(d, line);
				if (error == null)
					continue;
				// Reads like "dir/p.ann:7: offset is no number: '<line>'".
				final String message = annFile + ":" + lineNumber + ": " + error + ": '" + line + "'";
				if (stopOnError)
					throw new IOException(message);
				System.err.println("WARNING: " + message + " (skipped)");
			}
		} finally {
			ann.close();
		}
		return d;
	}

	/**
	 * Adds the entity of one annotation line to the sentence that holds it.
	 * 
	 * @return null, or what is wrong with the line
	 */
	private String addEntity(Document d, String line) {
		// The -1 keeps trailing empty fields, so a line ending in a tab still has four fields.
		final String[] fields = line.split("\t", -1);
		if (fields.length != 4)
			return "not four tab-separated fields";
		int start, end;
		try {
			start = Integer.parseInt(fields[0].trim());
			end = Integer.parseInt(fields[1].trim());
		} catch (NumberFormatException e) {
			return "offset is no number";
		}
		// Example: one-based, end-exclusive "1\t6" becomes 0-4.
		if (offsetOneBased) {
			start--;
			end--;
		}
		if (!offsetEndInclusive)
			end--;
		// With exclusive ends, "3\t3" gives end < start and is rejected. The bound is the whole
		// document text.
		if (start < 0 || end < start || end >= d.getText().length())
			return "offset outside the text";
		// The first sentence whose span holds the whole entity gets it. A span lying on a line end
		// gets the same message as one that crosses it.
		for (Sentence s : d.getSentences()) {
			final SingleCharOffset span = toSingleCharOffset(s);
			if (span.getStart() <= start && end <= span.getEnd()) {
				final Entity e = new DefaultEntity();
				// Entity ids number the sentence's entities in file order, e.g. "x.d0.s1.e0".
				e.setId(s.getId() + ".e" + s.getEntities().size());
				e.setType(fields[2]);
				e.setOrigId(fields[3]);
				// end is inclusive, hence the +1.
				e.setText(d.getText().substring(start, end + 1));
				// Shifts to sentence-relative offsets: document span 12-15 in a sentence starting
				// at 10 becomes 2-5.
				e.setCharOffset(new CharOffset(new SingleCharOffset(start - span.getStart(), end - span.getStart())));
				s.getEntities().add(e);
				return null;
			}
		}
		return "entity crosses a line end";
	}

	/**
	 * @return the one span from the first start to the last end of the provider's spans
	 */
	public static SingleCharOffset toSingleCharOffset(CharOffsetProvider p) {
		// With no spans the result is MAX_VALUE to MIN_VALUE, a span that contains nothing.
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (SingleCharOffset o : p.getCharOffset().getCharOffsets()) {
			start = Math.min(start, o.getStart());
			end = Math.max(end, o.getEnd());
		}
		return new SingleCharOffset(start, end);
	}
}
