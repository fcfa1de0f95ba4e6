package org.galrafen.api;

import java.util.List;

public interface Corpus
{
  /**
   * Parser sets this from the corpus element's source attribute.
   */
  String getSource ();

  void setSource (String source);

  /**
   * The corpus's own list; {@link Document#setCorpus(Corpus)} adds to it.
   */
  List<Document> getDocuments ();
}
