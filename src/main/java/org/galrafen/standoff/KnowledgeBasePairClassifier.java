package org.galrafen.standoff;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.galrafen.api.Entity;
import org.galrafen.standoff.PairGenerator.PairClassification;
import org.galrafen.util.CSVDictReader;

/**
 * Classifies a pair as interacting when a knowledge base holds the identifiers (origIds) of its
 * two entities.
 */
public class KnowledgeBasePairClassifier implements PairGenerator.PairClassifier {

	public interface KnowledgeBase {
		/**
		 * @return the number of unique pairs
		 */
		int size();

		boolean contains(String id1, String id2);
	}

	/**
	 * Pairs without direction: (a, b) and (b, a) are the same pair.
	 */
	public static class UndirectedKnowledgeBase implements KnowledgeBase {

		private final Set<String> pairs = new HashSet<String>();

		private static String key(String id1, String id2) {
			return id1.compareTo(id2) <= 0 ? id1 + '\u0000' + id2 : id2 + '\u0000' + id1;
		}

		/**
		 * Takes the first two columns of each row as one pair; a row with fewer is skipped.
		 */
		public static UndirectedKnowledgeBase from(CSVDictReader reader) throws IOException {
			final UndirectedKnowledgeBase kb = new UndirectedKnowledgeBase();
			for (Map<String, String> row; (row = reader.readNext()) != null;) {
				if (row.size() < 2)
					continue;
				final Iterator<String> values = row.values().iterator();
				kb.pairs.add(key(values.next(), values.next()));
			}
			return kb;
		}

		@Override
		public int size() {
			return pairs.size();
		}

		@Override
		public boolean contains(String id1, String id2) {
			return pairs.contains(key(id1, id2));
		}
	}

	private final KnowledgeBase kb;

	public KnowledgeBasePairClassifier(KnowledgeBase kb) {
		this.kb = kb;
	}

	@Override
	public PairClassification classify(Entity e1, Entity e2) {
		if (PairGenerator.OrderedPairClassifier.wrongOrder(e1, e2))
			return PairClassification.IGNORE;
		return PairClassification.fromBoolean(kb.contains(e1.getOrigId(), e2.getOrigId()));
	}
}
