package org.galrafen.api;

/**
 * An element that covers spans of its sentence's text.
 */
public interface CharOffsetProvider
{
  /**
   * In StandoffParser's output a sentence's spans count from its document's start, and an entity's
   * from its sentence's start.
   */
  CharOffset getCharOffset ();
}
