package org.galrafen.api;

public interface Token extends Element, CharOffsetProvider
{
  void setCharOffset (CharOffset charOffset);

  String getText ();

  void setText (String text);

  String getPos ();

  void setPos (String pos);

  /**
   * @return true when the token covers part of an entity of its sentence
   */
  boolean isEntity ();

  /**
   * Parser sets this at each sentence's end from overlaps with the sentence's entities.
   */
  void setEntity (boolean entity);
}
