/*
 * Corpus that keeps its source name and a document list created once and never replaced.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.List;

import org.galrafen.api.Corpus;
import org.galrafen.api.Document;

public class DefaultCorpus implements Corpus
{
  protected final List<Document> documents = new ArrayList<Document> ();
  protected String source;

  @Override
  public String getSource ()
  {
    return source;
  }

  @Override
  public void setSource (final String source)
  {
    this.source = source;
  }

  @Override
  public List<Document> getDocuments ()
  {
    // Returns the live list, so additions by callers become part of the corpus.
    return documents;
  }
}
