/*
 * Tests that StanfordConverter turns a bracketed parse tree into typed dependencies, with and
 * without punctuation. convert flattens each dependency to "type governor index dependent index"
 * so lists can be compared.
 */
package org.galrafen.transform;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import edu.stanford.nlp.trees.TypedDependency;

public class StanfordConverterTest {

	/**
	 * Tokens are numbered from 1: p53 1, binds 2, MDM2 3, the period 4. The root dependency's
	 * governor is ROOT at 0.
	 */
	private static final String TREE = "(ROOT (S (NP (NN p53)) (VP (VBZ binds) (NP (NN MDM2))) (. .)))";

	private static List<String> convert(boolean keepPunct) {
		List<String> result = new ArrayList<String>();
		for (TypedDependency td : new StanfordConverter(keepPunct).convertPrbToDependencies(TREE))
			result.add(StanfordConverter.getDependencyType(td) + " " + StanfordConverter.getWord(td.gov()) + " "
					+ StanfordConverter.getTokenIndex(td.gov()) + " " + StanfordConverter.getWord(td.dep()) + " "
					+ StanfordConverter.getTokenIndex(td.dep()));
		return result;
	}

	@Test
	public void convertsWithAndWithoutPunctuation() {
		List<String> withoutPunct = convert(false);
		assertEquals(Arrays.asList("nsubj binds 2 p53 1", "root ROOT 0 binds 2", "dobj binds 2 MDM2 3"), withoutPunct);
		List<String> withPunct = new ArrayList<String>(withoutPunct);
		// Keeping punctuation only adds the punct dependency at the end; the other three keep
		// their order.
		withPunct.add("punct binds 2 . 4");
		assertEquals(withPunct, convert(true));
	}
}
