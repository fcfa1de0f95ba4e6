/*
 * Serializes a Corpus tree into nested XML elements with the practicalxml builder and writes them
 * to a file or stream. toXml(Corpus) walks from the corpus to its documents and then to their
 * sentences. Each sentence adds its entities and pairs, and then its tokenizations and parses when
 * it has them. The static toElementNode overloads each build one childless element from one
 * object, and the instance toXml methods attach the children. The only state is the
 * sentencesWithPairsOnly flag, which must be set before toXml or toXMLFile runs for it to affect
 * the output.
 */
package org.galrafen.standoff;

import static net.sf.practicalxml.builder.XmlBuilder.element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import net.sf.practicalxml.builder.CommentNode;
import net.sf.practicalxml.builder.ElementNode;
import net.sf.practicalxml.builder.Node;
import net.sf.practicalxml.builder.XmlBuilder;

import org.galrafen.api.CharOffsetProvider;
import org.galrafen.api.Corpus;
import org.galrafen.api.Dependency;
import org.galrafen.api.Document;
import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Parse;
import org.galrafen.api.Sentence;
import org.galrafen.api.Token;
import org.galrafen.api.Tokenization;

/**
 * A writer of corpora in the Airola style.
 * 
 */
public class AirolaXmlWriter {

	/**
	 * When true, a sentence with no pairs is written as an XML comment instead of an element;
	 * false by default.
	 */
	private boolean sentencesWithPairsOnly;
	
	public void setSentencesWithPairsOnly(
			boolean sentencesWithPairsOnly) {
		this.sentencesWithPairsOnly = sentencesWithPairsOnly;
	}
	

	/**
	 * The whole tree is built before the file is opened, so a failure while building never opens
	 * or truncates the output file. A path ending in ".gz", such as "out.xml.gz", is
	 * gzip-compressed, and closing the stream in finally also finishes the gzip stream.
	 */
	public void toXMLFile(final Corpus corpus, final File outFile, final int indent)
			throws IOException {
		
		final ElementNode xml = toXml(corpus);
		final OutputStream out; 
		if(outFile.toString().endsWith(".gz")) {
			out = new GZIPOutputStream(new FileOutputStream(outFile));	
		} else {
			out = new FileOutputStream(outFile);
		}
		try {
			toXMLStream(xml,out,indent);
		} finally {
			out.close();
		}
	}

	/**
	 * Sentinel indent telling toXMLStream to stream the XML without pretty-printing; any other
	 * negative value is rejected.
	 */
	public final static int NO_INDENTATION = -1;

	public static void toXMLStream(final ElementNode xml,
			final OutputStream out) throws IOException {
		toXMLStream(xml, out, NO_INDENTATION);
	}

	public static void toXMLStream(final ElementNode xml,
			final OutputStream out, final int indent) throws IOException {
		if (xml == null)
			throw new IllegalArgumentException();
		if (out == null)
			throw new IllegalArgumentException();
		// A non-negative indent pretty-prints into a string that is encoded as UTF-8, as with the
		// indent of 2 the Driver passes; -1 lets the builder write straight to the stream.
		if (indent >= 0) {
			out.write(xml.toString(indent).getBytes(Charset.forName("UTF-8")));
		} else if (indent == NO_INDENTATION) {
			xml.toStream(out);
		} else {
			throw new IllegalArgumentException("Unrecognized indent: " + indent);
		}
	}

	// Header , Entity , Interaction , Sentence
	// Header: Corpus, Document

	private static ElementNode toElementNode(final Corpus corpus) {
		return element("corpus", attribute("source", corpus.getSource()));
	}

	private static ElementNode toElementNode(final Document d) {
		return element("document", attribute("id", d.getId()),
				attribute("origId", d.getOrigId())
		);
	}

	private static ElementNode toElementNode(final Pair p) {
		// The interaction flag is written as capitalized "True" or "False", not as Java's
		// lowercase boolean text.
		return element(
				"pair",
				attribute("id", p.getId()),
				attribute("e1", p.getE1().getId()),
				attribute("e2", p.getE2().getId()),
				attribute("interaction", p.isInteraction() ? "True" : "False"),
				attribute("type", p.getType()));
	}

	private static ElementNode toElementNode(final Entity e) {
		return element("entity", attribute("id", e.getId()),
				attribute("charOffset", charOffsetDescriptor(e)),
				attribute("text", e.getText()), attribute("type", e.getType()),
				attribute("origId", e.getOrigId())

		);
	}

	/**
	 * @param e
	 * @return the single covering character offset, or null if there are
	 *         no offsets
	 */
	private static String charOffsetDescriptor(final CharOffsetProvider e) {
		// An entity, sentence or token without offsets gets null, which attribute() turns into no
		// attribute node; otherwise StandoffParser collapses the offsets into one covering span.
		if (e.getCharOffset().getCharOffsets().length == 0)
			return null;
		return StandoffParser.toSingleCharOffset(e).toString();
	}

	private static ElementNode toElementNode(Sentence s) {
		return element("sentence", attribute("id", s.getId()),
				attribute("origId", s.getOrigId()),
				attribute("text", s.getText()),
				attribute("charOffset", charOffsetDescriptor(s)));
	}

	private static ElementNode toElementNode(Parse p) {
		return element("parse", attribute("parser", p.getParser()),
				attribute("tokenizer", p.getTokenization().getTokenizer()));
	}

	private static ElementNode toElementNode(Dependency d) {
		return element("dependency", attribute("id", d.getId()),
				attribute("t1", d.getT1().getId()),
				attribute("t2", d.getT2().getId()),
				attribute("type", d.getType()));
	}

	private static ElementNode toElementNode(Token t) {
		return element("token", attribute("POS", t.getPos()),
				attribute("charOffset",charOffsetDescriptor(t)),
				attribute("id", t.getId()),
				attribute("text", t.getText()));
	}

	private static ElementNode toElementNode(Tokenization t) {
		return element("tokenization", attribute("tokenizer",
				t.getTokenizer()));
	}
	
	private Node toXml(Parse p) {
		ElementNode parseNode = toElementNode(p);
		
		for (Dependency d : p.getDependencies()) {
			parseNode.addChild(toElementNode(d));
		}
		
		return parseNode;
	}
	private Node toXml(Tokenization t) {
		ElementNode tokenizationNode = toElementNode(t);
		
		for(Token n : t.getTokens()) {
			tokenizationNode.addChild(toElementNode(n));
		}
		
		return tokenizationNode;
	}

	// Header: Corpus, Document
	public ElementNode toXml(Corpus corpus) {
		final ElementNode root = toElementNode(corpus);

		for (Document d : corpus.getDocuments()) {
			Node documentNode = toXml(d);
			root.addChild(documentNode);
		}
		return root;
	}

	private Node toXml(Sentence s) {

		ElementNode sentenceNode = toElementNode(s);

		// The check runs before any child is added, so the comment holds only the sentence element
		// and its attributes, with surrounding whitespace trimmed.
		if(this.sentencesWithPairsOnly && s.getAllPairs().size() == 0)
			return new CommentNode(("skipped sentence without a pair: " + sentenceNode.toString(NO_INDENTATION)).trim());
		
		for (Entity e : s.getEntities()) {
			sentenceNode.addChild(toElementNode(e));
		}

		for (Pair ppi : s.getAllPairs()) {
			sentenceNode.addChild(toElementNode(ppi));
		}

		// Parses are written only inside sentenceanalyses, and that element exists only if the
		// sentence has at least one tokenization, so a sentence with parses but no tokenizations
		// gets no parses element.
		if (!s.getTokenizations().isEmpty()) {
			final ElementNode sentenceAnalysis = element("sentenceanalyses");
			final ElementNode tokenizations = element("tokenizations");

			for (Tokenization t : s.getTokenizations()) {
				tokenizations.addChild(toXml(t));
			}
			sentenceAnalysis.addChild(tokenizations);

			if (!s.getParses().isEmpty()) {
				final ElementNode parses = element("parses");
				for (Parse p : s.getParses()) {
					parses.addChild(toXml(p));
				}
				sentenceAnalysis.addChild(parses);
			}
			sentenceNode.addChild(sentenceAnalysis);
		}
		return sentenceNode;
	}

	// Header: Corpus, Document
	private Node toXml(Document d) {
		// A progress line for each document goes to standard error, never into the XML.
		System.err.println("INFO: Processing document '" + d.getId() + "' ("+d.getOrigId()+") ...");
		final ElementNode documentNode = toElementNode(d);

		for (Sentence s : d.getSentences()) {
			Node sentenceNode = this.toXml(s);
			documentNode.addChild(sentenceNode);
		}
		return documentNode;
	}

	/**
	 * A null value returns null instead of an attribute, so the element builders can pass optional
	 * fields such as origId without checks; a null key throws at once.
	 */
	private static Node attribute(final String key, final String value)
			throws NullPointerException {
		if (key == null)
			throw new NullPointerException();
		if (value != null)
			return XmlBuilder.attribute(key, value);
		else
			return null;
	}
}
