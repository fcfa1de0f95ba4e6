/*
 * A parser's name, the tokenization its tokens come from, and its dependencies.
 */
package org.galrafen.api;

import java.util.List;

public interface Parse
{
  String getParser ();

  void setParser (String parser);

  Tokenization getTokenization ();

  void setTokenization (Tokenization tokenization);

  List<Dependency> getDependencies ();
}
