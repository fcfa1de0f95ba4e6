/*
 * A dependency element holding its two tokens t1 and t2. The setters do not call addGovernor or
 * addDependent on the tokens, so callers keep both sides in step.
 */
package org.galrafen.impl;

import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;

/**
 * Implementation of {@link Dependency}.
 */
public class DefaultDependency extends DefaultElement implements Dependency
{
  protected DependencyToken t1, t2;

  @Override
  public DependencyToken getT1 ()
  {
    return t1;
  }

  @Override
  public DependencyToken getT2 ()
  {
    return t2;
  }

  @Override
  public void setT1 (final DependencyToken t1)
  {
    this.t1 = t1;
  }

  @Override
  public void setT2 (final DependencyToken t2)
  {
    this.t2 = t2;
  }
}
