/*
 * Tests QGramExampleWriter, which writes one labelled line of q-gram dependency paths per entity
 * pair, and tests QPath normalization. readCorpus parses a resource corpus once into a static
 * sentence list. write renders one pair with a chosen line style and q, and paths and tokens take
 * the line apart so the tests can compare it. Paths alternate token and dependency numbers, so a
 * path of q tokens has 2q-1 slots.
 */
package org.galrafen.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Sentence;
import org.galrafen.transform.SvmLightTreeKernelConstants.LineStyle;
import org.galrafen.xml.CorpusListener;
import org.galrafen.xml.Parser;
import org.junit.BeforeClass;
import org.junit.Test;

public class QGramExampleWriterTest {

	/**
	 * One path: parenthesised, space-separated numbers that may be negative, then a colon, a count
	 * and a space.
	 */
	private static final Pattern PATH = Pattern.compile("\\(([-0-9 ]+)\\):(\\d+) ");
	/**
	 * Filled once by readCorpus and shared by every test, in corpus order.
	 */
	private static final List<Sentence> sentences = new ArrayList<Sentence>();

	@BeforeClass
	public static void readCorpus() throws Exception {
		InputStream in = QGramExampleWriterTest.class.getResourceAsStream("/qgram-corpus.xml");
		new Parser(new CorpusListener() {
			public void startCorpus(Corpus corpus) {
			}

			public void startDocument(Document document) {
			}

			public void processSentence(Sentence sentence) {
				sentences.add(sentence);
			}

			public void endDocument() {
			}

			public void endCorpus() {
			}
		}).process(in);
		in.close();
	}

	/**
	 * A new writer is built for each call, so the returned text is only this pair's line.
	 */
	private static String write(int sentence, int pair, LineStyle style, int q) throws Exception {
		Sentence s = sentences.get(sentence);
		StringBuilder out = new StringBuilder();
		new QGramExampleWriter("tok", "dep", style, q).write(s.getAllPairs().get(pair), s, out);
		return out.toString();
	}

	/**
	 * Paths as "slots:count", each path in the orientation that reads smaller, so lines whose
	 * paths were stored the other way round still compare equal.
	 */
	private static Set<String> paths(String line) {
		Set<String> result = new HashSet<String>();
		Matcher m = PATH.matcher(line);
		while (m.find()) {
			// For "(3 1 5)" the forward form is [3, 1, 5] and the backward form is [5, 1, 3], so
			// the kept key is "[3, 1, 5]". The forward string is taken before the in-place
			// reverse.
			List<String> slots = Arrays.asList(m.group(1).split(" "));
			String forward = slots.toString();
			Collections.reverse(slots);
			String backward = slots.toString();
			String min = forward.compareTo(backward) <= 0 ? forward : backward;
			// The assertion fails if a line holds the same path twice, in either direction.
			assertTrue(result.add(min + ":" + m.group(2)));
		}
		return result;
	}

	private static Set<String> tokens(Set<String> paths) {
		Set<String> result = new HashSet<String>();
		for (String path : paths) {
			// Slots at even positions are token numbers and odd ones are the dependencies between
			// them, so the loop collects every other slot, for example 3 and 5 from "[3, 1, 5]".
			String[] slots = path.substring(1, path.indexOf(']')).split(", ");
			for (int i = 0; i < slots.length; i += 2)
				result.add(slots[i]);
		}
		return result;
	}

	@Test
	public void writesLabelMarkersAndOnePathPerTokenChain() throws Exception {
		// sentence, pair, label, q, number of paths
		int[][] cases = { { 0, 0, 1, 2, 3 }, { 0, 0, 1, 3, 3 }, { 1, 0, -1, 2, 4 }, { 1, 0, -1, 3, 6 } };
		for (int[] c : cases) {
			for (LineStyle style : LineStyle.values()) {
				String line = write(c[0], c[1], style, c[3]);
				String label = c[2] > 0 ? "\\+1 " : "-1 ";
				String paths = "(\\([-0-9 ]+\\):\\d+ )+";
				// CUSTOM_KERNEL lines put '#' after the label; the other styles wrap the paths in
				// |BT| ... |ET|.
				if (style == LineStyle.CUSTOM_KERNEL)
					assertTrue(line, line.matches(label + "#" + paths + "\n"));
				else
					assertTrue(line, line.matches(label + "\\|BT\\| " + paths + " \\|ET\\|\n"));
				Set<String> found = paths(line);
				assertEquals(line, c[4], found.size());
				for (String path : found) {
					// Every path is expected once, with count 1.
					assertTrue(line, path.endsWith("]:1"));
					// q tokens joined by q-1 dependencies give 2q-1 slots, so q=3 means five slots
					// and four commas.
					assertEquals(line, 2 * c[3] - 1, path.split(",").length);
				}
			}
		}
	}

	@Test
	public void entityWordsBecomePlaceholders() throws Exception {
		Set<String> twoEntities = paths(write(0, 0, LineStyle.CUSTOM_KERNEL, 2));
		Set<String> threeEntities = paths(write(1, 0, LineStyle.CUSTOM_KERNEL, 2));
		// Same entities in the same places: the same paths, whatever the words.
		assertTrue(threeEntities.containsAll(twoEntities));
		// The third entity is one more token, neither a pair entity nor a plain word ...
		assertEquals(4, tokens(twoEntities).size());
		assertEquals(5, tokens(threeEntities).size());
		// ... and it is the same token whichever entity is left out of the pair.
		Set<String> otherPair = paths(write(1, 1, LineStyle.CUSTOM_KERNEL, 2));
		assertEquals(tokens(threeEntities), tokens(otherPair));
	}

	@Test
	public void normalizingKeepsTheTwoEntitiesApart() {
		// Both paths walk the same a, b, c chain (tokens 0, 1, 5, dependencies 2 and 3) from
		// opposite ends; normalize must print both from token 0.
		QPath forward = new QPath(3, "a", 0);
		forward.addDependency("b", 1, 2);
		forward.addDependency("c", 5, 3);
		QPath backward = new QPath(3, "c", 5);
		backward.addDependency("b", 1, 3);
		backward.addDependency("a", 0, 2);
		forward.normalize();
		backward.normalize();
		assertEquals("(0 2 1 3 5)", forward.toString());
		assertEquals("(0 2 1 3 5)", backward.toString());
	}
}
