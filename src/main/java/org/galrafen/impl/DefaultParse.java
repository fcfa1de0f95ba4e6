/*
 * Mutable parse holding the parser name, the tokenization whose tokens its dependencies join, and
 * a dependency list that callers fill in directly.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.List;

import org.galrafen.api.Dependency;
import org.galrafen.api.Parse;
import org.galrafen.api.Tokenization;

public class DefaultParse implements Parse
{
  /**
   * The list is final and is returned as is, so Parser adds each dependency straight into it.
   */
  protected final List<Dependency> dependencies = new ArrayList<Dependency> ();
  protected String parser;
  /**
   * The tokenization is the one whose tokens the dependencies point to.
   */
  protected Tokenization tokenization;

  @Override
  public String getParser ()
  {
    return parser;
  }

  @Override
  public void setParser (final String parser)
  {
    this.parser = parser;
  }

  @Override
  public Tokenization getTokenization ()
  {
    return tokenization;
  }

  @Override
  public void setTokenization (final Tokenization tokenization)
  {
    this.tokenization = tokenization;
  }

  @Override
  public List<Dependency> getDependencies ()
  {
    return dependencies;
  }
}
