/*
 * Holds a bracketing string, the parser name and tokenization, plus a two-way lookup between
 * sentence-text character offsets and bracketing character offsets. addCharOffsetMapEntry records
 * each entry in a list and in two maps, one per direction, all three created on the first add.
 * toBracketingCharOffset and toSentenceTextCharOffset read those maps and return null before any
 * entry is added or for an unknown offset.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galrafen.api.Bracketing;
import org.galrafen.api.CharOffset.SingleCharOffset;
import org.galrafen.api.CharOffsetMapEntry;
import org.galrafen.api.Tokenization;

public class DefaultBracketing implements Bracketing
{
  protected String bracketing;
  /**
   * Both maps key on SingleCharOffset, so lookups depend on its equals and hashCode.
   */
  protected Map<SingleCharOffset, SingleCharOffset> bracketingSentenceMap;
  /**
   * Keeps every entry in insertion order, duplicates included, unlike the maps.
   */
  protected List<CharOffsetMapEntry> charOffsetMapEntries;
  protected String parser;
  protected Map<SingleCharOffset, SingleCharOffset> sentenceBracketingMap;
  protected Tokenization tokenization;

  @Override
  public void addCharOffsetMapEntry (final CharOffsetMapEntry charOffsetMapEntry)
  {
    // All three collections are created together on the first add, so before it the getter returns
    // null and lookups return null.
    if (this.sentenceBracketingMap == null)
    {
      this.sentenceBracketingMap = new HashMap<SingleCharOffset, SingleCharOffset> (16);
    }
    if (this.bracketingSentenceMap == null)
    {
      this.bracketingSentenceMap = new HashMap<SingleCharOffset, SingleCharOffset> (16);
    }
    if (this.charOffsetMapEntries == null)
    {
      this.charOffsetMapEntries = new ArrayList<CharOffsetMapEntry> (16);
    }
    // A second entry with an already-mapped offset replaces the mapping in that direction while
    // the list keeps both entries; for example, adding 3:5 then 3:7 makes offset 3 translate to 7.
    this.sentenceBracketingMap.put (charOffsetMapEntry.getSentenceTextCharOffset (),
        charOffsetMapEntry.getBracketingCharOffset ());
    this.bracketingSentenceMap.put (charOffsetMapEntry.getBracketingCharOffset (),
        charOffsetMapEntry.getSentenceTextCharOffset ());
    this.charOffsetMapEntries.add (charOffsetMapEntry);
  }

  @Override
  public String getBracketing ()
  {
    return bracketing;
  }

  @Override
  public List<CharOffsetMapEntry> getCharOffsetMapEntries ()
  {
    // Returns the live list, or null if no entry was ever added.
    return charOffsetMapEntries;
  }

  @Override
  public String getParser ()
  {
    return parser;
  }

  @Override
  public Tokenization getTokenization ()
  {
    return tokenization;
  }

  @Override
  public void removeCharOffsetMapEntry (final CharOffsetMapEntry charOffsetMapEntry)
  {
    if (sentenceBracketingMap != null)
    {
      // Removal is by key, so it also drops a mapping that a different entry with the same offset
      // had put there.
      sentenceBracketingMap.remove (charOffsetMapEntry.getSentenceTextCharOffset ());
    }
    if (bracketingSentenceMap != null)
    {
      bracketingSentenceMap.remove (charOffsetMapEntry.getBracketingCharOffset ());
    }
    if (charOffsetMapEntries != null)
    {
      // The list removes the first entry equal to the argument, which for
      // DefaultCharOffsetMapEntry means equal on both offsets.
      charOffsetMapEntries.remove (charOffsetMapEntry);
    }
  }

  @Override
  public void setBracketing (final String bracketing)
  {
    this.bracketing = bracketing;
  }

  @Override
  public void setParser (final String parser)
  {
    this.parser = parser;
  }

  @Override
  public void setTokenization (final Tokenization tokenization)
  {
    this.tokenization = tokenization;
  }

  @Override
  public SingleCharOffset toBracketingCharOffset (final SingleCharOffset sentenceTextCharOffset)
  {
    if (sentenceBracketingMap != null)
    {
      return sentenceBracketingMap.get (sentenceTextCharOffset);
    }
    return null;
  }

  @Override
  public SingleCharOffset toSentenceTextCharOffset (final SingleCharOffset bracketingCharOffset)
  {
    if (bracketingSentenceMap != null)
    {
      return bracketingSentenceMap.get (bracketingCharOffset);
    }
    return null;
  }
}
