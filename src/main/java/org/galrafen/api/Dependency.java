package org.galrafen.api;

/**
 * A typed dependency: t1 is the governor, t2 the dependent.
 */
public interface Dependency extends Element
{
  /**
   * Parser adds each dependency to t1's dependents and t2's governors.
   */
  DependencyToken getT1 ();

  void setT1 (DependencyToken t1);

  DependencyToken getT2 ();

  void setT2 (DependencyToken t2);
}
