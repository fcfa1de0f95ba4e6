/*
 * Tokenization storing the tokenizer name and a list of tokens that callers fill directly.
 */
package org.galrafen.impl;

import java.util.ArrayList;
import java.util.List;

import org.galrafen.api.Token;
import org.galrafen.api.Tokenization;

public class DefaultTokenization implements Tokenization
{
  /**
   * Final and returned as is, so added tokens stay in order.
   */
  protected final List<Token> tokens = new ArrayList<Token> ();
  protected String tokenizer;

  @Override
  public String getTokenizer ()
  {
    return tokenizer;
  }

  @Override
  public void setTokenizer (final String tokenizer)
  {
    this.tokenizer = tokenizer;
  }

  @Override
  public List<Token> getTokens ()
  {
    return tokens;
  }
}
