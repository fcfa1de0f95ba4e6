package org.galrafen.xml;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Sentence;

/**
 * Receives the parts of a corpus in the order {@link Parser} reads them.
 */
public interface CorpusListener {

	void startCorpus(Corpus corpus);

	/**
	 * Called before any of the document's sentences are processed.
	 */
	void startDocument(Document document);

	/**
	 * Called at the end of each sentence, with all its children attached.
	 */
	void processSentence(Sentence sentence);

	/**
	 * These end calls carry no argument, so keep the object from the matching start call if
	 * needed.
	 */
	void endDocument();

	void endCorpus();
}
