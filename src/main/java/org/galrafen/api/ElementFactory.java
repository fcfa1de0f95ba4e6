/*
 * Abstract factory with one creator per element type of the corpus model; Parser builds every
 * element it reads through such a factory. The creator for pairs is named createInteraction.
 */
package org.galrafen.api;

/**
 * Creates the elements of a corpus.
 */
public abstract class ElementFactory
{
  public abstract Bracketing createBracketing ();

  public abstract CharOffsetMapEntry createCharOffsetMapEntry ();

  public abstract Corpus createCorpus ();

  public abstract Dependency createDependency ();

  public abstract DependencyToken createDependencyToken ();

  public abstract Document createDocument ();

  public abstract Entity createEntity ();

  public abstract Pair createInteraction ();

  public abstract Parse createParse ();

  public abstract Sentence createSentence ();

  public abstract Token createToken ();

  public abstract Tokenization createTokenization ();
}
