package org.galrafen.api;

/**
 * An element of a corpus with an id, the id of its source and a type.
 */
public interface Element
{
  String getId ();

  void setId (String id);

  /**
   * origId is the identifier from the source; KnowledgeBasePairClassifier matches pairs on it.
   */
  String getOrigId ();

  void setOrigId (String origId);

  String getType ();

  void setType (String type);
}
