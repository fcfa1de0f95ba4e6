package org.galrafen.api;

import java.util.List;

import org.galrafen.api.CharOffset.SingleCharOffset;

/**
 * A bracketed parse of a sentence with the map between its offsets and the sentence's.
 */
public interface Bracketing
{
  String getBracketing ();

  void setBracketing (String bracketing);

  String getParser ();

  void setParser (String parser);

  Tokenization getTokenization ();

  void setTokenization (Tokenization tokenization);

  /**
   * These entries are the map between the two texts' offsets.
   */
  List<CharOffsetMapEntry> getCharOffsetMapEntries ();

  void addCharOffsetMapEntry (CharOffsetMapEntry charOffsetMapEntry);

  void removeCharOffsetMapEntry (CharOffsetMapEntry charOffsetMapEntry);

  /**
   * Maps one span of the sentence's text to the bracketing's; toSentenceTextCharOffset maps the
   * other way.
   */
  SingleCharOffset toBracketingCharOffset (SingleCharOffset sentenceTextCharOffset);

  SingleCharOffset toSentenceTextCharOffset (SingleCharOffset bracketingCharOffset);
}
