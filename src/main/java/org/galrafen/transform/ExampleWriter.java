package org.galrafen.transform;

import java.io.IOException;

import org.galrafen.api.Pair;
import org.galrafen.api.Sentence;

/**
 * Writes one pair of a sentence as one learning example.
 */
public interface ExampleWriter {

	void write(Pair pair, Sentence sentence, Appendable out) throws IOException;
}
