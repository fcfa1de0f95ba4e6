/*
 * An entity with a character offset and its text. The offset starts as
 * CharOffset.EMPTY_CHAR_OFFSET instead of null, so getCharOffset returns a value even before
 * setCharOffset is called.
 */
package org.galrafen.impl;

import org.galrafen.api.CharOffset;
import org.galrafen.api.Entity;

/**
 * Implementation of {@link Entity}
 */
public class DefaultEntity extends DefaultElement implements Entity
{
  protected CharOffset charOffset = CharOffset.EMPTY_CHAR_OFFSET;
  protected String text;

  @Override
  public CharOffset getCharOffset ()
  {
    return charOffset;
  }

  @Override
  public void setCharOffset (final CharOffset charOffset)
  {
    this.charOffset = charOffset;
  }

  @Override
  public String getText ()
  {
    return text;
  }

  @Override
  public void setText (final String text)
  {
    this.text = text;
  }

  /**
   * Appends the offset, the inherited type and origId, and the text to the parent's text, one
   * quoted field per line; unset fields print as null.
   */
  @Override
  public String toString ()
  {
    return new StringBuilder ().append (super.toString ())
        .append ("  charOffset = '")
        .append (charOffset)
        .append ("'\n")
        .append ("  type = '")
        .append (type)
        .append ("'\n")
        .append ("  origId = '")
        .append (origId)
        .append ("'\n")
        .append ("  text = '")
        .append (text)
        .append ("'\n")
        .toString ();
  }
}
