/*
 * An identified, typed span of sentence text together with that text.
 */
package org.galrafen.api;

public interface Entity extends Element, CharOffsetProvider
{
  void setCharOffset (CharOffset charOffset);

  String getText ();

  void setText (String text);
}
