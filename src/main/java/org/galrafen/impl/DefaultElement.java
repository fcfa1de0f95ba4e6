/*
 * Base class that stores the id, origId and type fields; the sentence and token classes inherit
 * them. Every field starts as null until it is set.
 */
package org.galrafen.impl;

import org.galrafen.api.Element;

/**
 * Holds the id, origId and type that every element has.
 */
public class DefaultElement implements Element
{
  protected String id;
  protected String origId;
  protected String type;

  @Override
  public String getId ()
  {
    return id;
  }

  @Override
  public void setId (final String id)
  {
    this.id = id;
  }

  @Override
  public String getOrigId ()
  {
    return origId;
  }

  @Override
  public void setOrigId (final String origId)
  {
    this.origId = origId;
  }

  @Override
  public String getType ()
  {
    return type;
  }

  @Override
  public void setType (final String type)
  {
    this.type = type;
  }

  @Override
  public String toString ()
  {
    // Prints only the simple class name and the id, for example "DefaultToken:\n  id = 't1'\n"; a
    // null id prints as 'null'.
    return getClass ().getSimpleName () + ":\n  id = '" + id + "'\n";
  }
}
