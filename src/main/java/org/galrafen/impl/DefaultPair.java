/*
 * A pair of two entities with an interaction flag that starts false until setInteraction is
 * called. FilterCorpusListener's annotators set this flag and the pair's type.
 */
package org.galrafen.impl;

import org.galrafen.api.Entity;
import org.galrafen.api.Pair;

/**
 * Implementation of {@link Pair}
 */
public class DefaultPair extends DefaultElement implements Pair
{
  protected Entity e1, e2;
  protected boolean interaction;

  @Override
  public Entity getE1 ()
  {
    return e1;
  }

  @Override
  public void setE1 (final Entity e1)
  {
    this.e1 = e1;
  }

  @Override
  public Entity getE2 ()
  {
    return e2;
  }

  @Override
  public void setE2 (final Entity e2)
  {
    this.e2 = e2;
  }

  @Override
  public boolean isInteraction ()
  {
    return interaction;
  }

  @Override
  public void setInteraction (final boolean interaction)
  {
    this.interaction = interaction;
  }
}
