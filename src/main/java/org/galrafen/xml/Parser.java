package org.galrafen.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * SKELETON, to be written.
 */
public class Parser {

	private final CorpusListener listener;
	private boolean tryToRecoverFromErrors;

	public Parser(CorpusListener listener) {
		this.listener = listener;
	}

	public void setTryToRecoverFromErrors(boolean tryToRecoverFromErrors) {
		this.tryToRecoverFromErrors = tryToRecoverFromErrors;
	}

	public void process(InputStream in) throws SAXException, IOException, ParserConfigurationException {
		throw new UnsupportedOperationException("not written yet");
	}
}
