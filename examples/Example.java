/*
 * Command-line demo with two modes. "qgrams" streams a corpus XML file through Parser and prints
 * one QGramExampleWriter example for every pair of each sentence that has a parse by the named
 * parser. "dependencies" converts one bracketed parse given as an argument into typed dependencies
 * and prints each one. Any other argument shape prints the usage and exits with status 1.
 */
import java.io.FileInputStream;
import java.io.InputStream;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Pair;
import org.galrafen.api.Sentence;
import org.galrafen.transform.QGramExampleWriter;
import org.galrafen.transform.StanfordConverter;
import org.galrafen.transform.SvmLightTreeKernelConstants.LineStyle;
import org.galrafen.xml.CorpusListener;
import org.galrafen.xml.Parser;

import edu.stanford.nlp.trees.TypedDependency;

/**
 * Usage:
 *   java -cp "target/classes:target/lib/*" examples/Example.java qgrams corpus.xml PARSER [CUSTOM_KERNEL|MOSCHITTI] [Q]
 *   java -cp "target/classes:target/lib/*" examples/Example.java dependencies "(ROOT (S ...))"
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length >= 3 && args.length <= 5 && args[0].equals("qgrams")) {
			// LineStyle.valueOf accepts only the exact constant names, so any other word throws
			// IllegalArgumentException; the default is CUSTOM_KERNEL.
			LineStyle style = args.length > 3 ? LineStyle.valueOf(args[3]) : LineStyle.CUSTOM_KERNEL;
			// For example, "qgrams c.xml P MOSCHITTI 2" gives MOSCHITTI with q 2, and "qgrams
			// c.xml P" gives CUSTOM_KERNEL with q 3.
			int q = args.length > 4 ? Integer.parseInt(args[4]) : 3;
			qgrams(args[1], args[2], style, q);
		} else if (args.length == 2 && args[0].equals("dependencies")) {
			// Each dependency is printed as its type, then governor word-index, then dependent
			// word-index, separated by tabs.
			for (TypedDependency td : new StanfordConverter(false).convertPrbToDependencies(args[1]))
				System.out.println(StanfordConverter.getDependencyType(td) + "\t"
						+ StanfordConverter.getWord(td.gov()) + "-" + StanfordConverter.getTokenIndex(td.gov()) + "\t"
						+ StanfordConverter.getWord(td.dep()) + "-" + StanfordConverter.getTokenIndex(td.dep()));
		} else {
			System.err.println("usage: qgrams corpus.xml PARSER [CUSTOM_KERNEL|MOSCHITTI] [Q]");
			System.err.println("       dependencies \"(ROOT (S ...))\"");
			// A non-zero status lets scripts detect a wrong call.
			System.exit(1);
		}
	}

	private static void qgrams(String file, final String parser, LineStyle style, int q) throws Exception {
		// The writer reads the tokens from the parse, so it needs no tokenizer name.
		final QGramExampleWriter writer = new QGramExampleWriter(null, parser, style, q);
		// Only processSentence does work, because each example needs just one sentence with its
		// pairs and parse.
		CorpusListener listener = new CorpusListener() {
			public void startCorpus(Corpus corpus) {
			}

			public void startDocument(Document document) {
			}

			public void processSentence(Sentence sentence) {
				// getParse returns null when this sentence has no parse by that parser, so the
				// sentence yields no examples.
				if (sentence.getParse(parser) == null)
					return;
				for (Pair pair : sentence.getAllPairs()) {
					// A fresh builder per pair is printed once the whole example has been written,
					// with no line end added here.
					StringBuilder line = new StringBuilder();
					try {
						writer.write(pair, sentence, line);
					} catch (java.io.IOException e) {
						// The listener method cannot declare checked exceptions, so the error is
						// wrapped and ends Parser.process.
						throw new IllegalStateException(e);
					}
					System.out.print(line);
				}
			}

			public void endDocument() {
			}

			public void endCorpus() {
			}
		};
		// The stream is closed even when parsing throws.
		try (InputStream in = new FileInputStream(file)) {
			new Parser(listener).process(in);
		}
	}
}
