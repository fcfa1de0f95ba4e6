/*
 * Streams a corpus XML file through SAX and builds each element when its start tag arrives,
 * attaching it to the open element one level up. The listener hears startCorpus and startDocument
 * at their start tags, and endDocument and endCorpus at their end tags. It hears processSentence
 * at each sentence end tag, once entities, pairs, tokenizations and parses are attached and entity
 * tokens are flagged. Pairs resolve entity ids within the current sentence, and dependencies
 * resolve token ids within the current parse's tokenization, so the referenced elements must come
 * first. An error in the content either aborts the whole parse or skips that element together with
 * its children.
 */
package org.galrafen.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.galrafen.api.CharOffset;
import org.galrafen.api.Corpus;
import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;
import org.galrafen.api.Document;
import org.galrafen.api.ElementFactory;
import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Parse;
import org.galrafen.api.Sentence;
import org.galrafen.api.Token;
import org.galrafen.api.Tokenization;
import org.galrafen.impl.DefaultElementFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a corpus in the format that {@link org.galrafen.standoff.AirolaXmlWriter} writes and hands
 * its parts to a {@link CorpusListener} while reading.
 */
public class Parser {

	private final CorpusListener listener;
	private final ElementFactory factory = new DefaultElementFactory();
	/**
	 * False by default, so the first error in the content aborts the parse.
	 */
	private boolean tryToRecoverFromErrors;

	public Parser(CorpusListener listener) {
		this.listener = listener;
	}

	/**
	 * @param tryToRecoverFromErrors
	 *            true to print an error in the content on standard error and skip the element
	 *            holding it, false to throw a {@link SAXException}; malformed XML always throws
	 */
	public void setTryToRecoverFromErrors(boolean tryToRecoverFromErrors) {
		this.tryToRecoverFromErrors = tryToRecoverFromErrors;
	}

	public void process(InputStream in) throws SAXException, IOException, ParserConfigurationException {
		// A SAXParserFactory is not namespace-aware by default, so the handler matches tag names
		// through qName.
		SAXParserFactory.newInstance().newSAXParser().parse(in, new Handler());
	}

	/**
	 * @return the offset the attribute gives, or the empty offset when it is absent
	 */
	private static CharOffset charOffset(Attributes a) {
		final String s = a.getValue("charOffset");
		// CharOffset.parse throws IllegalArgumentException, including NumberFormatException, for
		// bad text; startElement catches this as a content error.
		return s == null ? CharOffset.EMPTY_CHAR_OFFSET : CharOffset.parse(s);
	}

	/**
	 * Throws IllegalArgumentException for an unknown or null id, so a dangling reference counts as
	 * a content error rather than leaving a null link.
	 */
	private static <T> T lookUp(Map<String, T> map, String what, String id) {
		final T t = map.get(id);
		if (t == null)
			throw new IllegalArgumentException("no " + what + " with id '" + id + "'");
		return t;
	}

	/**
	 * Builds the elements one level at a time; the fields hold the open element of each level.
	 */
	private class Handler extends DefaultHandler {

		/**
		 * SAX hands this over before the first element, so error messages can carry the line and
		 * column.
		 */
		private Locator locator;
		/** Open elements inside a skipped one, counting the skipped one itself. */
		private int skipDepth;
		/**
		 * Each field holds the open element of its level and is set back to null at the matching
		 * end tag.
		 */
		private Corpus corpus;
		private Document document;
		private Sentence sentence;
		private Tokenization tokenization;
		private Parse parse;
		/** The sentence's entities by id. */
		private final Map<String, Entity> entities = new HashMap<String, Entity>();
		/** The tokens of the parse's tokenization by id. */
		private final Map<String, DependencyToken> tokens = new HashMap<String, DependencyToken>();

		@Override
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes a)
				throws SAXException {
			// Within a skipped element only the depth is counted, so none of its children are
			// built.
			if (skipDepth > 0) {
				skipDepth++;
				return;
			}
			// Only IllegalArgumentException is treated as a content error; any other exception
			// ends the parse.
			try {
				start(qName, a);
			} catch (IllegalArgumentException e) {
				// The message repeats the start tag with all its attributes, for example <pair
				// id="p1" e1="x">: no entity with id 'x'.
				final StringBuilder sb = new StringBuilder("<").append(qName);
				for (int i = 0; i < a.getLength(); i++)
					sb.append(' ').append(a.getQName(i)).append("=\"").append(a.getValue(i)).append('"');
				final SAXParseException error = new SAXParseException(sb.append(">: ").append(e.getMessage())
						.toString(), locator, e);
				if (!tryToRecoverFromErrors)
					throw error;
				System.err.println("ERROR: skipped " + error);
				// For example, a skipped parse with two dependency children moves the depth 1, 2,
				// 1, 2, 1 and back to 0 at its own end tag.
				skipDepth = 1;
			}
		}

		/**
		 * Creates the element and attaches it to its parent.
		 * 
		 * @throws IllegalArgumentException
		 *             for an error in the content, before anything is attached
		 */
		private void start(String name, Attributes a) {
			if ("corpus".equals(name)) {
				corpus = factory.createCorpus();
				corpus.setSource(a.getValue("source"));
				listener.startCorpus(corpus);
			} else if ("document".equals(name)) {
				document = factory.createDocument();
				document.setId(a.getValue("id"));
				document.setOrigId(a.getValue("origId"));
				document.setCorpus(corpus);
				listener.startDocument(document);
			} else if ("sentence".equals(name)) {
				final Sentence s = factory.createSentence();
				s.setCharOffset(charOffset(a));
				s.setId(a.getValue("id"));
				s.setOrigId(a.getValue("origId"));
				s.setText(a.getValue("text"));
				// setDocument also adds the sentence to the document's list.
				s.setDocument(document);
				sentence = s;
				// Cleared for each sentence, so pair references resolve only to entities of this
				// sentence.
				entities.clear();
			} else if ("entity".equals(name)) {
				final Entity e = factory.createEntity();
				e.setCharOffset(charOffset(a));
				e.setId(a.getValue("id"));
				e.setText(a.getValue("text"));
				e.setType(a.getValue("type"));
				e.setOrigId(a.getValue("origId"));
				sentence.getEntities().add(e);
				entities.put(e.getId(), e);
			} else if ("pair".equals(name)) {
				final Pair p = factory.createInteraction();
				p.setE1(lookUp(entities, "entity", a.getValue("e1")));
				p.setE2(lookUp(entities, "entity", a.getValue("e2")));
				p.setId(a.getValue("id"));
				// Only the exact value "True" marks an interaction; "true", a missing value or any
				// other text gives false.
				p.setInteraction("True".equals(a.getValue("interaction")));
				p.setType(a.getValue("type"));
				sentence.addInteraction(p);
			} else if ("tokenization".equals(name)) {
				tokenization = factory.createTokenization();
				tokenization.setTokenizer(a.getValue("tokenizer"));
				sentence.getTokenizations().add(tokenization);
			} else if ("token".equals(name)) {
				final Token t = factory.createDependencyToken();
				t.setCharOffset(charOffset(a));
				t.setId(a.getValue("id"));
				t.setPos(a.getValue("POS"));
				t.setText(a.getValue("text"));
				tokenization.getTokens().add(t);
			} else if ("parse".equals(name)) {
				// A null tokenizer never matches and therefore throws below; if several
				// tokenizations share the name, the last one wins.
				final String tokenizer = a.getValue("tokenizer");
				Tokenization found = null;
				for (Tokenization t : sentence.getTokenizations())
					if (tokenizer != null && tokenizer.equals(t.getTokenizer()))
						found = t;
				if (found == null)
					throw new IllegalArgumentException("no tokenization by '" + tokenizer + "'");
				// The tokenization is found before anything is created, so a failure leaves the
				// sentence unchanged.
				parse = factory.createParse();
				parse.setParser(a.getValue("parser"));
				parse.setTokenization(found);
				sentence.getParses().add(parse);
				// Cleared for each parse, so dependencies resolve only against the tokens of this
				// parse's own tokenization.
				tokens.clear();
				// The cast holds for tokens read here, since every token is created as a
				// DependencyToken.
				for (Token t : found.getTokens())
					tokens.put(t.getId(), (DependencyToken) t);
			} else if ("dependency".equals(name)) {
				final Dependency d = factory.createDependency();
				// Both lookups run before the dependency is added anywhere, so a missing token
				// attaches nothing.
				d.setT1(lookUp(tokens, "token", a.getValue("t1")));
				d.setT2(lookUp(tokens, "token", a.getValue("t2")));
				d.setId(a.getValue("id"));
				d.setType(a.getValue("type"));
				parse.getDependencies().add(d);
				// t1 is the governor, so the dependency is recorded as its dependent and as t2's
				// governor.
				d.getT1().addDependent(d);
				d.getT2().addGovernor(d);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// End tags inside a skipped element only count down, so the fields of the open
			// elements are left untouched.
			if (skipDepth > 0) {
				skipDepth--;
			} else if ("corpus".equals(qName)) {
				listener.endCorpus();
				corpus = null;
			} else if ("document".equals(qName)) {
				listener.endDocument();
				document = null;
			} else if ("sentence".equals(qName)) {
				// a token is an entity token when it overlaps any entity of the sentence
				for (Tokenization t : sentence.getTokenizations())
					for (Token token : t.getTokens())
						for (Entity e : sentence.getEntities())
							if (token.getCharOffset().overlaps(e.getCharOffset()))
								token.setEntity(true);
				// The listener gets the sentence only after the entity flags are set.
				listener.processSentence(sentence);
				// Cleared so that any later child element outside a sentence is not attached to
				// this one.
				sentence = null;
			} else if ("tokenization".equals(qName)) {
				tokenization = null;
			} else if ("parse".equals(qName)) {
				parse = null;
			}
		}
	}
}
