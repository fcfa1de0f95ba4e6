/*
 * Tests the standoff Driver, which turns text files and their same-named .ann files of start, end,
 * type and id into corpus XML, and also tests StandoffParser's offset and error options. runDriver
 * adds a knowledge-base CSV and an output path, runs main, and reads the XML back. The last two
 * tests call the parser directly on a fixed two-line text.
 */
package org.galrafen.standoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.galrafen.api.Document;
import org.galrafen.api.Entity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriverTest {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(UTF8));
		return f;
	}

	/**
	 * The knowledge base lists Q2,Q1 under a header, and the first test expects exactly the pairs
	 * of entities Q2 and Q1 to be True.
	 */
	private String runDriver(String... args) throws IOException {
		File out = new File(tmp.getRoot(), "out.xml");
		// Four slots hold the fixed options, and the caller's arguments are copied in after them.
		String[] all = new String[args.length + 4];
		all[0] = "-p";
		all[1] = write("kb.csv", "a,b\nQ2,Q1\n").getPath();
		all[2] = "-o";
		all[3] = out.getPath();
		System.arraycopy(args, 0, all, 4, args.length);
		Driver.main(all);
		return new String(Files.readAllBytes(out.toPath()), UTF8);
	}

	@Test
	public void writesSentencesEntitiesAndClassifiedPairs() throws IOException {
		// .ann offsets count in the whole file and are end-exclusive: "Hi.\n\n" takes five
		// characters, so A is 5-6 and C is 19-20.
		File a = write("a.txt", "Hi.\n\nA binds B and C.\n");
		write("a.ann", "5\t6\tP\tQ1\n13\t14\tP\tQ2\n19\t20\tP\tQ3\n");
		File b = write("b.txt", "X Y\n");
		write("b.ann", "0\t1\tP\tQ1\n2\t3\tP\tQ2\n");
		String xml = runDriver("-c", "c", a.getPath(), b.getPath());

		// -c sets the id prefix, documents are numbered d0, d1 in argument order, and origId is
		// the file name without .txt.
		assertTrue(xml.contains("<document id=\"c.d0\" origId=\"a\">"));
		assertTrue(xml.contains("<sentence id=\"c.d0.s0\" text=\"Hi.\" charOffset=\"0-2\"/>"));
		// The sentence offset is end-inclusive in the document (5-20 for 16 characters), while
		// entity offsets are relative to the sentence: C at 19 becomes 14-14.
		assertTrue(xml.contains("<sentence id=\"c.d0.s1\" text=\"A binds B and C.\" charOffset=\"5-20\">"));
		assertTrue(xml.contains("<entity id=\"c.d0.s1.e0\" charOffset=\"0-0\" text=\"A\" type=\"P\" origId=\"Q1\"/>"));
		assertTrue(xml.contains("<entity id=\"c.d0.s1.e2\" charOffset=\"14-14\" text=\"C\" type=\"P\" origId=\"Q3\"/>"));
		// Each unordered entity pair appears once, with the later entity as e1: p0 (e1,e0), p1
		// (e2,e0), p2 (e2,e1).
		assertTrue(xml.contains("<pair id=\"c.d0.s1.p0\" e1=\"c.d0.s1.e1\" e2=\"c.d0.s1.e0\" interaction=\"True\"/>"));
		assertTrue(xml.contains("<pair id=\"c.d0.s1.p1\" e1=\"c.d0.s1.e2\" e2=\"c.d0.s1.e0\" interaction=\"False\"/>"));
		assertTrue(xml.contains("<pair id=\"c.d0.s1.p2\" e1=\"c.d0.s1.e2\" e2=\"c.d0.s1.e1\" interaction=\"False\"/>"));
		assertTrue(xml.contains("<document id=\"c.d1\" origId=\"b\">"));
		assertTrue(xml.contains("<pair id=\"c.d1.s0.p0\" e1=\"c.d1.s0.e1\" e2=\"c.d1.s0.e0\" interaction=\"True\"/>"));
		// Three pairs come from a.txt and one from b.txt; "Hi." has no entities and so no pairs.
		assertEquals(4, xml.split("<pair ").length - 1);
	}

	@Test
	public void fromSetsTheFirstDocumentIndex() throws IOException {
		File a = write("a.txt", "A\n");
		write("a.ann", "");
		// --from 7 starts the document numbering at d7 instead of d0.
		String xml = runDriver("--from", "7", a.getPath());
		assertTrue(xml.contains("<document id=\"out.d7\" origId=\"a\">"));
	}

	private Document parse(StandoffParser parser, String ann) throws IOException {
		// Offsets in this text: a0 b1 c3 d4, newline 5, e6 f7, so the second line starts at 6.
		write("d.txt", "ab cd\nef\n");
		write("d.ann", ann);
		return parser.fromStandoffFiles("s", tmp.getRoot(), "d", UTF8);
	}

	@Test
	public void convertsOneBasedEndInclusiveOffsets() throws IOException {
		StandoffParser parser = new StandoffParser();
		parser.setOffsetOneBased(true);
		parser.setOffsetEndInclusive(true);
		// One-based, end-inclusive 4-5 becomes zero-based 3-4, which is "cd".
		Entity e = parse(parser, "4\t5\tP\tQ\n").getSentences().get(0).getEntities().get(0);
		assertEquals("cd", e.getText());
		assertEquals("3-4", e.getCharOffset().toString());
	}

	@Test
	public void annotationAcrossLineEndIsSkippedOrFatal() throws IOException {
		StandoffParser parser = new StandoffParser();
		// 3-8 runs across the newline, so it is skipped. 6-8 is "ef" and lands at 0-1 in the
		// second sentence.
		Document d = parse(parser, "3\t8\tP\tQ\n6\t8\tP\tQ\n");
		assertEquals(0, d.getSentences().get(0).getEntities().size());
		assertEquals("0-1", d.getSentences().get(1).getEntities().get(0).getCharOffset().toString());
		parser.setStopOnError(true);
		try {
			parse(parser, "3\t8\tP\tQ\n");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("d.ann:1"));
		}
	}
}
