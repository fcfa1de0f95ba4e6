/*
 * Mutable sentence holding its text, its offset within the document and a link to that document.
 * Callers and Parser fill the entity, pair, tokenization and parse lists by adding to them
 * directly. setDocument also registers the sentence with the document, and getParse searches the
 * parses by parser name.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.List;

import org.galrafen.api.CharOffset;
import org.galrafen.api.Document;
import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Parse;
import org.galrafen.api.Sentence;
import org.galrafen.api.Tokenization;

/**
 * Implementation of {@link Sentence}; its lists are its own and live.
 */
public class DefaultSentence extends DefaultElement implements Sentence
{
  /**
   * Starts as the shared empty offset, which has no spans, so overlaps against it is always false
   * until an offset is set.
   */
  protected CharOffset charOffset = CharOffset.EMPTY_CHAR_OFFSET;
  protected Document document;
  protected final List<Entity> entities = new ArrayList<Entity> ();
  protected final List<Pair> pairs = new ArrayList<Pair> ();
  protected final List<Parse> parses = new ArrayList<Parse> ();
  protected String text;
  protected final List<Tokenization> tokenizations = new ArrayList<Tokenization> ();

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
  public Document getDocument ()
  {
    return document;
  }

  @Override
  public void setDocument (final Document document)
  {
    // The link is set before addSentence runs, so the document receives a sentence that already
    // points back to it.
    this.document = document;
    // With null, only this side is cleared; a document set earlier keeps the sentence in its list.
    if (document != null)
    {
      document.addSentence (this);
    }
  }

  @Override
  public List<Entity> getEntities ()
  {
    return entities;
  }

  @Override
  public List<Pair> getAllPairs ()
  {
    return pairs;
  }

  @Override
  public void addInteraction (final Pair pair)
  {
    // Appends to the same list that getAllPairs returns, with no check for duplicates.
    pairs.add (pair);
  }

  @Override
  public List<Tokenization> getTokenizations ()
  {
    return tokenizations;
  }

  @Override
  public List<Parse> getParses ()
  {
    return parses;
  }

  @Override
  public Parse getParse (final String parser)
  {
    // Returns the first match in list order: with parses named "a", "b", "a", getParse("a")
    // returns the first one. A null parser argument throws NullPointerException, while a parse
    // whose own name is null simply never matches.
    for (final Parse p : parses)
    {
      if (parser.equals (p.getParser ()))
      {
        return p;
      }
    }
    return null;
  }
}
