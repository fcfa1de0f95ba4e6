/*
 * A document holding its text, the corpus it belongs to and its sentences. setCorpus keeps the
 * corpus's document list in step with this back-reference, and addSentence accepts only sentences
 * whose document is already this one.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;
import org.galrafen.api.Sentence;

public class DefaultDocument extends DefaultElement implements Document
{
  protected Corpus corpus;
  protected List<Sentence> sentences;
  protected String text;

  @Override
  public void setText (final String text)
  {
    this.text = text;
  }

  @Override
  public String getText ()
  {
    return text;
  }

  @Override
  public Corpus getCorpus ()
  {
    return corpus;
  }

  @Override
  public void setCorpus (final Corpus corpus)
  {
    // Null detaches: the document leaves the old corpus's list and the field is cleared, which is
    // harmless when no corpus was set.
    if (corpus == null)
    {
      if (this.corpus != null)
      {
        this.corpus.getDocuments ().remove (this);
      }
      this.corpus = null;
    }
    else
    {
      // A corpus can be set only once; moving a document takes setCorpus(null) and then
      // setCorpus(newCorpus), as FilterCorpusListener does.
      if (this.corpus != null)
      {
        throw new IllegalStateException ("corpus already set");
      }
      this.corpus = corpus;
      // Relies on the corpus returning its own modifiable document list so the add is visible
      // there.
      this.corpus.getDocuments ().add (this);
    }
  }

  @Override
  public List<Sentence> getSentences ()
  {
    if (sentences != null)
    {
      return sentences;
    }
    // Before the first addSentence this is an immutable empty list, so sentences must be added
    // through addSentence.
    return Collections.emptyList ();
  }

  @Override
  public String toString ()
  {
    return new StringBuilder ().append (super.toString ())
        .append ("  origId = '")
        .append (origId)
        .append ("'\n")
        .append ("  text = '")
        .append (text)
        .append ("'\n")
        .append ("  corpus.source = ")
        .append (corpus == null ? "(none)" : corpus.getSource ())
        .append ("\n")
        .append ("  sentences = ")
        .append (sentences == null ? null : Arrays.toString (sentences.toArray ()))
        .append ("\n")
        .toString ();
  }

  @Override
  public void addSentence (final Sentence s)
  {
    // An identity check, so the sentence must already point to this document; duplicates are not
    // checked.
    if (s.getDocument () != this)
    {
      throw new UnsupportedOperationException ("use Sentence#setDocument() instead");
    }
    if (sentences == null)
    {
      sentences = new ArrayList<Sentence> (20);
    }
    sentences.add (s);
  }
}
