/*
 * Implements ElementFactory by returning a new Default implementation for each element kind, so
 * each call yields a separate, unshared object. Interactions are represented by DefaultPair, and
 * the element classes need no constructor arguments, so callers fill them through their setters
 * after creation.
 */
package org.galrafen.impl;

import org.galrafen.api.Bracketing;
import org.galrafen.api.CharOffsetMapEntry;
import org.galrafen.api.Corpus;
import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;
import org.galrafen.api.Document;
import org.galrafen.api.ElementFactory;
import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Parse;
import org.galrafen.api.Sentence;
import org.galrafen.api.Token;
import org.galrafen.api.Tokenization;

public class DefaultElementFactory extends ElementFactory
{
  @Override
  public Bracketing createBracketing ()
  {
    return new DefaultBracketing ();
  }

  @Override
  public CharOffsetMapEntry createCharOffsetMapEntry ()
  {
    return new DefaultCharOffsetMapEntry ();
  }

  @Override
  public Corpus createCorpus ()
  {
    return new DefaultCorpus ();
  }

  @Override
  public Dependency createDependency ()
  {
    return new DefaultDependency ();
  }

  @Override
  public DependencyToken createDependencyToken ()
  {
    // The returned token creates its governor and dependent lists lazily, so both getters return
    // null at first.
    return new DefaultDependencyToken ();
  }

  @Override
  public Document createDocument ()
  {
    return new DefaultDocument ();
  }

  @Override
  public Entity createEntity ()
  {
    return new DefaultEntity ();
  }

  @Override
  public Pair createInteraction ()
  {
    // An interaction is created as a DefaultPair, with its interaction flag false until set.
    return new DefaultPair ();
  }

  @Override
  public Parse createParse ()
  {
    return new DefaultParse ();
  }

  @Override
  public Sentence createSentence ()
  {
    return new DefaultSentence ();
  }

  @Override
  public Token createToken ()
  {
    return new DefaultToken ();
  }

  @Override
  public Tokenization createTokenization ()
  {
    return new DefaultTokenization ();
  }
}
