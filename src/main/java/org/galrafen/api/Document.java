/*
 * A document element with its text, its corpus and its sentences.
 */
package org.galrafen.api;

import java.util.List;

public interface Document extends Element
{
  String getText ();

  void setText (String text);

  Corpus getCorpus ();

  void setCorpus (Corpus corpus);

  List<Sentence> getSentences ();

  void addSentence (Sentence s);
}
