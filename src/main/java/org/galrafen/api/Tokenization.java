/*
 * A tokenizer's name together with the list of tokens it produced.
 */
package org.galrafen.api;

import java.util.List;

public interface Tokenization
{
  String getTokenizer ();

  void setTokenizer (String tokenizer);

  List<Token> getTokens ();
}
