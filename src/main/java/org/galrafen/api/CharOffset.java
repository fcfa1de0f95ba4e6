package org.galrafen.api;

/**
 * The spans of text one element covers. Offsets are zero-based and the end is inclusive, so "0-4"
 * covers five characters; several spans are joined by ',' as in "0-4,10-12".
 */
public class CharOffset
{
  /**
   * Holds no spans, so it overlaps nothing and prints as an empty string.
   */
  public static final CharOffset EMPTY_CHAR_OFFSET = new CharOffset ();

  /**
   * One span: start and end, both inclusive.
   */
  public static class SingleCharOffset implements Comparable<SingleCharOffset>
  {
    protected final int start, end;

    public SingleCharOffset (final int start, final int end)
    {
      this.start = start;
      this.end = end;
    }

    public int getStart ()
    {
      return start;
    }

    public int getEnd ()
    {
      return end;
    }

    @Override
    public int compareTo (final SingleCharOffset o)
    {
      if (start != o.start)
      {
        // Orders by start, then by end: 0-4 comes before 0-6, and 0-6 before 2-3.
        return start < o.start ? -1 : 1;
      }
      return end < o.end ? -1 : (end == o.end ? 0 : 1);
    }

    @Override
    public boolean equals (final Object o)
    {
      return o instanceof SingleCharOffset && ((SingleCharOffset) o).start == start
          && ((SingleCharOffset) o).end == end;
    }

    @Override
    public int hashCode ()
    {
      // Equal spans give equal hashes, as equals requires.
      return 31 * start + end;
    }

    public StringBuilder append (final StringBuilder sb)
    {
      return sb.append (start).append ('-').append (end);
    }

    @Override
    public String toString ()
    {
      return append (new StringBuilder (11)).toString ();
    }
  }

  protected final SingleCharOffset[] charOffsets;

  public CharOffset (final SingleCharOffset... charOffsets)
  {
    // The array is kept as given; getCharOffsets hands out copies.
    this.charOffsets = charOffsets;
  }

  /**
   * Reads the text form, e.g. "0-4,10-12".
   *
   * @throws IllegalArgumentException for any other text
   */
  public static CharOffset parse (final String s)
  {
    // "0-4,10-12" splits into "0-4" and "10-12", and each is trimmed before its ends are read.
    final String[] spans = s.split (",");
    final SingleCharOffset[] result = new SingleCharOffset[spans.length];
    for (int i = 0; i < spans.length; i++)
    {
      final String[] ends = spans[i].trim ().split ("-");
      // "5" and "1-2-3" throw here, and so does a negative start such as "-1-3". A non-numeric end
      // throws NumberFormatException, which is an IllegalArgumentException.
      if (ends.length != 2)
      {
        throw new IllegalArgumentException ("not a character offset: '" + s + "'");
      }
      result[i] = new SingleCharOffset (Integer.parseInt (ends[0]), Integer.parseInt (ends[1]));
    }
    return new CharOffset (result);
  }

  public SingleCharOffset[] getCharOffsets ()
  {
    // A copy, so callers cannot change this offset's spans.
    return charOffsets.clone ();
  }

  /**
   * @return true when a span of this and a span of o share a character
   */
  public boolean overlaps (final CharOffset o)
  {
    for (final SingleCharOffset a : charOffsets)
    {
      for (final SingleCharOffset b : o.charOffsets)
      {
        // Both ends are inclusive, so 0-4 and 4-6 share character 4, while 0-4 and 5-6 share none.
        if (a.start <= b.end && b.start <= a.end)
        {
          return true;
        }
      }
    }
    // If either offset has no spans, the result is false.
    return false;
  }

  @Override
  public String toString ()
  {
    final StringBuilder sb = new StringBuilder ();
    for (final SingleCharOffset o : charOffsets)
    {
      // The comma goes only between spans, never before the first.
      if (sb.length () > 0)
      {
        sb.append (',');
      }
      o.append (sb);
    }
    return sb.toString ();
  }
}
