package org.galrafen.api;

import java.util.List;

/**
 * The lists returned are the sentence's own and can be changed.
 */
public interface Sentence extends Element, CharOffsetProvider
{
  String getText ();

  void setText (String text);

  void setCharOffset (CharOffset charOffset);

  Document getDocument ();

  /**
   * Also adds this sentence to the document's sentences.
   */
  void setDocument (Document document);

  List<Entity> getEntities ();

  List<Pair> getAllPairs ();

  /**
   * Appends to the list getAllPairs returns, whether or not the pair interacts.
   */
  void addInteraction (Pair pair);

  List<Tokenization> getTokenizations ();

  /**
   * getParse matches the parser name exactly, and the first parse with that name wins.
   */
  List<Parse> getParses ();

  /**
   * @return the parse made by the named parser, or null
   */
  Parse getParse (String parser);
}
