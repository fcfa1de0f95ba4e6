/*
 * One link between a sentence-text offset and a bracketing offset, used as the entries of
 * DefaultBracketing. Equality and hash come from both offsets, and the text form is the sentence
 * offset, a colon, then the bracketing offset.
 */
package org.galrafen.impl;

import org.galrafen.api.CharOffset.SingleCharOffset;
import org.galrafen.api.CharOffsetMapEntry;

public class DefaultCharOffsetMapEntry implements CharOffsetMapEntry
{
  public static final char COLON = ':';
  protected SingleCharOffset sentenceTextCharOffset;
  protected SingleCharOffset bracketingCharOffset;

  @Override
  public boolean equals (final Object o)
  {
    if (o instanceof CharOffsetMapEntry)
    {
      final CharOffsetMapEntry en = (CharOffsetMapEntry) o;
      // Accepts any CharOffsetMapEntry implementation, comparing both offsets through the other
      // entry's getters.
      return en.getBracketingCharOffset ().equals (bracketingCharOffset)
          && en.getSentenceTextCharOffset ().equals (sentenceTextCharOffset);
    }
    return false;
  }

  @Override
  public int hashCode ()
  {
    // Multiplying one hash by 31 makes swapped offsets usually hash differently.
    return 31 * sentenceTextCharOffset.hashCode () + bracketingCharOffset.hashCode ();
  }

  @Override
  public String toString ()
  {
    return append (new StringBuilder (15)).toString ();
  }

  /**
   * Writes the sentence offset, the colon, then the bracketing offset into sb, and returns the
   * builder handed back by the bracketing offset's append.
   */
  public StringBuilder append (final StringBuilder sb)
  {
    return bracketingCharOffset.append (sentenceTextCharOffset.append (sb).append (COLON));
  }

  @Override
  public SingleCharOffset getSentenceTextCharOffset ()
  {
    return sentenceTextCharOffset;
  }

  @Override
  public SingleCharOffset getBracketingCharOffset ()
  {
    return bracketingCharOffset;
  }

  @Override
  public void setSentenceTextCharOffset (final SingleCharOffset charOffset)
  {
    sentenceTextCharOffset = charOffset;
  }

  @Override
  public void setBracketingCharOffset (final SingleCharOffset charOffset)
  {
    bracketingCharOffset = charOffset;
  }
}
