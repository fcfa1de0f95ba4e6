/*
 * Builds candidate entity pairs for a sentence and asks a PairClassifier to label each one.
 * addClassiedPairs tries every ordered pair of the sentence's entities, including an entity paired
 * with itself. Classifiers answer TRUE, FALSE or IGNORE, and only pairs that are not ignored are
 * added, with the answer stored as the interaction flag.
 */
package org.galrafen.standoff;

import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Sentence;
import org.galrafen.impl.DefaultPair;

public class PairGenerator {

	// three-valued result for classifiers
	enum PairClassification {
		FALSE, TRUE, IGNORE;
		static PairClassification fromBoolean(boolean b) {
			return b ? TRUE : FALSE;
		}
		/**
		 * IGNORE has no boolean value; addClassiedPairs skips it before ever calling this.
		 */
		boolean toBoolean() throws IllegalArgumentException {
			if(this == TRUE) return true;
			if(this == FALSE) return false;
			throw new IllegalArgumentException("not boolean: "+this);
		}
	}
	
	public interface PairClassifier {
		PairClassification classify(
				Entity e1, Entity e2);
	}

	public static class OrderedPairClassifier implements PairClassifier {

		final PairClassification output;
		
		public OrderedPairClassifier(boolean output) {
			this.output = PairClassification.fromBoolean(output);
		}
		
		@Override
		public PairClassification classify(Entity e1, Entity e2) {
			if(wrongOrder(e1,e2))
				return PairClassification.IGNORE;
			return output;
		}
		
		protected static boolean wrongOrder(final Entity e1, final Entity e2) {
			// True when e1's covering offset compares at or before e2's, so OrderedPairClassifier
			// keeps only pairs whose first entity orders after the second; an entity paired with
			// itself compares equal and is ignored.
			return StandoffParser.toSingleCharOffset(e1).compareTo(StandoffParser.toSingleCharOffset(e2)) <= 0;
		}
		
	}
	
	

	static int addClassiedPairs(final Sentence s, final PairClassifier c) {

		int added = 0;
		for (Entity e1 : s.getEntities()) {
			for (Entity e2 : s.getEntities()) {
				final PairClassification r = c.classify(e1, e2);
				if(r == PairClassification.IGNORE) 
					continue;
				final Pair ppi = new DefaultPair();
				ppi.setE1(e1);
				ppi.setE2(e2);

				ppi.setInteraction(r.toBoolean());
				// The id appends the sentence's current pair count, e.g. sentence "s1" that
				// already holds two pairs gives "s1.p2".
				ppi.setId(s.getId() + ".p" + (s.getAllPairs().size()));
				s.addInteraction(ppi);
				added++;
			}
		}
		return added;
	}

}
