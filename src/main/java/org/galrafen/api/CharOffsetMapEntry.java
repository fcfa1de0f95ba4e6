package org.galrafen.api;

import org.galrafen.api.CharOffset.SingleCharOffset;

/**
 * One span of a sentence's text and the span of a bracketing that stands for it.
 */
public interface CharOffsetMapEntry
{
  /**
   * The entry pairs two single spans for Bracketing's conversions.
   */
  SingleCharOffset getSentenceTextCharOffset ();

  void setSentenceTextCharOffset (SingleCharOffset charOffset);

  SingleCharOffset getBracketingCharOffset ();

  void setBracketingCharOffset (SingleCharOffset charOffset);
}
