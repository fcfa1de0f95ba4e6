/*
 * Tests the corpus XML Parser in three ways. Reading the resource corpus and writing it again with
 * AirolaXmlWriter must reproduce the text exactly. Dependency links between tokens must be
 * rebuilt. A pair that names an unknown entity must fail without error recovery and be dropped
 * with it. read keeps only the corpus handed to startCorpus, and the tests read its documents
 * after process returns.
 */
package org.galrafen.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.galrafen.api.Corpus;
import org.galrafen.api.DependencyToken;
import org.galrafen.api.Document;
import org.galrafen.api.Pair;
import org.galrafen.api.Sentence;
import org.galrafen.api.Token;
import org.galrafen.standoff.AirolaXmlWriter;
import org.junit.Test;
import org.xml.sax.SAXException;

public class ParserTest {

	/** The text of the test corpus, as the writer wrote it. */
	public static String corpusText() {
		InputStream in = ParserTest.class.getResourceAsStream("/corpus.xml");
		// The "\\A" delimiter makes the Scanner return the whole stream as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	static Corpus read(String xml, boolean recover) throws Exception {
		// A one-element array lets the anonymous listener store the corpus, since it cannot assign
		// a local variable.
		final Corpus[] corpus = new Corpus[1];
		Parser parser = new Parser(new CorpusListener() {
			public void startCorpus(Corpus c) {
				corpus[0] = c;
			}

			public void startDocument(Document d) {
			}

			public void processSentence(Sentence s) {
			}

			public void endDocument() {
			}

			public void endCorpus() {
			}
		});
		parser.setTryToRecoverFromErrors(recover);
		parser.process(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return corpus[0];
	}

	@Test
	public void writesWhatItReadAgain() throws Exception {
		String xml = corpusText();
		Corpus corpus = read(xml, false);
		// Exact equality with two-space indentation, so any change in order or spacing fails.
		assertEquals(xml, new AirolaXmlWriter().toXml(corpus).toString(2));

		List<Token> tokens = corpus.getDocuments().get(0).getSentences().get(0).getTokenizations().get(0)
				.getTokens();
		// binds (token 1) governs two tokens and has no governor, and token 2's first governor
		// link has binds as T1.
		DependencyToken binds = (DependencyToken) tokens.get(1);
		assertEquals(2, binds.getDependentsCount());
		assertEquals(0, binds.getGovernorsCount());
		assertEquals(binds, ((DependencyToken) tokens.get(2)).getGovernors().get(0).getT1());
		assertTrue(tokens.get(0).isEntity() && !binds.isEntity());
	}

	@Test
	public void pairWithUnknownEntity() throws Exception {
		// Pair d1.s1.p3 now names an entity id the parse is expected to reject.
		final String xml = corpusText().replace("e1=\"d1.s1.e2\"", "e1=\"d1.s1.e9\"");
		SAXException e = assertThrows(SAXException.class, () -> read(xml, false));
		// The error message quotes the offending pair element.
		assertTrue(e.getMessage(), e.getMessage().contains("<pair id=\"d1.s1.p3\""));

		// With recovery the bad pair is left out, so two pairs remain and d1.s1.p2 is last.
		List<Pair> pairs = read(xml, true).getDocuments().get(0).getSentences().get(0).getAllPairs();
		assertEquals(2, pairs.size());
		assertEquals("d1.s1.p2", pairs.get(1).getId());
	}
}
