package org.galrafen.transform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Stanford typed dependency names, ranked by how much a governor across them is preferred:
 * a lower rank is preferred.
 */
public class StanfordDependencyTypes {

	/**
	 * Array position is the rank: "root" is 0, "nsubj" 1 and "dep" last. Moving an entry changes
	 * the rank of every entry after it.
	 */
	private static final String[] DEPENDENCY_TYPE_ORDER = { "root", "nsubj", "nsubjpass", "csubj",
			"csubjpass", "dobj", "iobj", "pobj", "agent", "ccomp", "xcomp", "acomp", "cop", "aux", "auxpass",
			"prep", "pcomp", "amod", "advmod", "nn", "npadvmod", "tmod", "num", "number", "quantmod", "appos",
			"poss", "possessive", "det", "predet", "prt", "neg", "advcl", "rcmod", "vmod", "mark", "rel",
			"mwe", "conj", "cc", "preconj", "parataxis", "expl", "discourse", "goeswith", "punct", "ref",
			"dep" };

	public static final Map<String, Integer> DEPENDENCY_TYPE_ORDER_MAP;

	static {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < DEPENDENCY_TYPE_ORDER.length; i++)
			map.put(DEPENDENCY_TYPE_ORDER[i], i);
		// Read-only. A type not listed has no entry, so get returns null.
		DEPENDENCY_TYPE_ORDER_MAP = Collections.unmodifiableMap(map);
	}
}
