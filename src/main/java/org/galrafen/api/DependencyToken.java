package org.galrafen.api;

import java.util.List;

/**
 * A token of a parse with the dependencies that govern it and those it governs.
 */
public interface DependencyToken extends Token
{
  /**
   * Parser calls these while reading dependencies, so each token lists every dependency it takes
   * part in.
   */
  void addGovernor (Dependency governor);

  void addDependent (Dependency child);

  List<Dependency> getGovernors ();

  List<Dependency> getDependents ();

  void removeGovernor (Dependency governor);

  void removeDependent (Dependency child);

  int getGovernorsCount ();

  int getDependentsCount ();
}
