/*
 * Mutable token storing text, POS tag, character offset and a flag for entity overlap, on top of
 * the inherited element fields.
 */
package org.galrafen.impl;

import org.galrafen.api.CharOffset;
import org.galrafen.api.Token;

/**
 * Implementation of {@link Token}
 */
public class DefaultToken extends DefaultElement implements Token
{
  /**
   * Starts as the empty offset, so an unset token overlaps no entity.
   */
  protected CharOffset charOffset = CharOffset.EMPTY_CHAR_OFFSET;
  /**
   * False until set; Parser sets it at the end of a sentence for each token whose offset overlaps
   * any entity.
   */
  protected boolean entity;
  protected String pos;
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

  @Override
  public String getPos ()
  {
    return pos;
  }

  @Override
  public void setPos (final String pos)
  {
    this.pos = pos;
  }

  @Override
  public boolean isEntity ()
  {
    return entity;
  }

  @Override
  public void setEntity (final boolean entity)
  {
    this.entity = entity;
  }
}
