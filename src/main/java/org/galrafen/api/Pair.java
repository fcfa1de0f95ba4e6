package org.galrafen.api;

/**
 * Two entities of one sentence and whether they interact.
 */
public interface Pair extends Element
{
  Entity getE1 ();

  void setE1 (Entity e1);

  Entity getE2 ();

  void setE2 (Entity e2);

  /**
   * Parser sets this only when the attribute reads exactly "True".
   */
  boolean isInteraction ();

  void setInteraction (boolean interaction);
}
