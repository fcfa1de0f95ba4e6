/*
 * Tests the command-line filter that keeps only the pairs listed in a CSV of pair id and
 * annotation code, and writes them back into corpus XML. It runs main twice. The first run gets
 * only the CSV, so the corpus comes from standard input and the output goes to the CSV path plus
 * ".xml". The second run uses annotator, empty-filter and output-file options, and its output is
 * compared with the resource corpus's own analyses.
 */
package org.galrafen.charite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.galrafen.xml.ParserTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilterCorpusListenerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsAndAnnotatesTheListedPairs() throws Exception {
		File csv = tmp.newFile("annotations.csv");
		// Each row is a pair id then a code; d1.s1.p3 is not listed, so it must be dropped.
		Files.write(csv.toPath(), "d1.s1.p1,-->\nd1.s1.p2,n\nd9.s1.p1,-->\n".getBytes(StandardCharsets.UTF_8));
		File corpus = new File(getClass().getResource("/corpus.xml").toURI());
		File out = new File(tmp.getRoot(), "out.xml");

		// With the CSV alone the corpus is read from standard input, the output written beside the CSV.
		InputStream stdin = System.in;
		// System.in is swapped for the resource and restored in finally, so later code never reads
		// the consumed resource.
		System.setIn(getClass().getResourceAsStream("/corpus.xml"));
		try {
			FilterCorpusListener.main(new String[] { csv.getPath() });
		} finally {
			System.setIn(stdin);
		}
		String beside = new String(Files.readAllBytes(new File(csv.getPath() + ".xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(beside, beside.contains("<pair id=\"d1.s1.p1\"") && !beside.contains("d1.s1.p3"));

		FilterCorpusListener.main(new String[] { "--annotator", "charite", "--filter-empty", "--out-file",
				out.getPath(), csv.getPath(), corpus.getPath() });

		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// With the charite annotator, "-->" becomes True/InteractionKnown and "n" becomes
		// False/Negation. The exact whitespace also checks that the kept pairs sit directly before
		// the sentence analyses.
		assertTrue(xml, xml.contains("<pair id=\"d1.s1.p1\" e1=\"d1.s1.e1\" e2=\"d1.s1.e2\" interaction=\"True\""
				+ " type=\"InteractionKnown\"/>\n      <pair id=\"d1.s1.p2\" e1=\"d1.s1.e1\" e2=\"d1.s1.e3\""
				+ " interaction=\"False\" type=\"Negation\"/>\n      <sentenceanalyses>"));
		// With --filter-empty, the sentences and documents left with no listed pair disappear.
		assertFalse(xml, xml.contains("d1.s1.p3") || xml.contains("d1.s2") || xml.contains("\"d2"));
		String in = ParserTest.corpusText();
		// The first sentence's analyses must come through unchanged, text for text.
		String analyses = in.substring(in.indexOf("<sentenceanalyses>"), in.indexOf("</sentence>"));
		assertTrue(xml, xml.contains(analyses));
	}
}
