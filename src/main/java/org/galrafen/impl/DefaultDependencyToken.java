/*
 * A token that also records the dependencies in which it governs or depends. Both lists are
 * created on first add; until then the getters return null while the count methods return 0.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.List;

import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;

public class DefaultDependencyToken extends DefaultToken implements DependencyToken
{
  /**
   * Lists allow duplicates, and remove drops only the first equal element.
   */
  protected List<Dependency> governors, dependents;

  @Override
  public void addGovernor (final Dependency governor)
  {
    if (this.governors == null)
    {
      this.governors = new ArrayList<Dependency> (4);
    }
    this.governors.add (governor);
  }

  @Override
  public void addDependent (final Dependency child)
  {
    if (this.dependents == null)
    {
      this.dependents = new ArrayList<Dependency> (4);
    }
    this.dependents.add (child);
  }

  @Override
  public List<Dependency> getDependents ()
  {
    // Null until the first addDependent, so callers should check it or use getDependentsCount.
    return dependents;
  }

  @Override
  public List<Dependency> getGovernors ()
  {
    return governors;
  }

  @Override
  public void removeDependent (final Dependency child)
  {
    if (dependents != null)
    {
      dependents.remove (child);
    }
  }

  @Override
  public void removeGovernor (final Dependency governor)
  {
    if (governors != null)
    {
      governors.remove (governor);
    }
  }

  @Override
  public int getDependentsCount ()
  {
    return dependents == null ? 0 : dependents.size ();
  }

  @Override
  public int getGovernorsCount ()
  {
    return governors == null ? 0 : governors.size ();
  }
}
