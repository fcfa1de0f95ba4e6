/*
 * Turns one entity pair of a parsed sentence into a single training line: a +1 or -1 label, a
 * style-specific opening marker, one "q-gram:count" feature per distinct dependency path, and a
 * closing marker. For every token of the parse, listQGrams walks the dependency graph down to
 * dependents and up to governors through addQGrams, which clones and extends each path one
 * dependency at a time and skips tokens the path already holds. Paths are counted in a map where a
 * path and its reverse share one entry. Token and dependency-type strings become integers through
 * one static provider whose map and counter are shared by all writers.
 */
package org.galrafen.transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;
import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Parse;
import org.galrafen.api.Sentence;
import org.galrafen.api.Token;
import org.galrafen.api.Tokenization;

public class QGramExampleWriter implements BracketingConstants, ExampleWriter {
	
	/**
	 * Maps pair tokens to integer ids, replacing tokens that overlap the first entity, the second
	 * entity, or any other entity by fixed placeholder strings, so paths do not depend on the
	 * entity words themselves.
	 */
	private static class DefaultStringIndexProvider implements StringIndexProvider {
	
		@Override
		public int getTokenIndex(Token token, Pair pair) {
			// mark tokens occurring in E1 or 2 special!
			boolean e1 = pair.getE1().getCharOffset().overlaps(token.getCharOffset());
			boolean e2 = pair.getE2().getCharOffset().overlaps(token.getCharOffset());
			// Both overlaps are tested before either alone, so a token spanning both entities gets
			// its own placeholder rather than counting only as the first.
			if (e1 && e2)
				return getTokenIndex("_PROT1_AND_PROT2_", false);
			else if (e1)
				return getTokenIndex("_PROT1_", false);
			else if (e2)
				return getTokenIndex("_PROT2_", false);
			else if (token.isEntity())
				return getTokenIndex("_PROT_", false);
			else
				return getTokenIndex(token.getText(), false);
		}

		@Override
		public int getTokenIndex(String token, boolean isDependencyType) {			
			// Dependency types are keyed in upper case and words in lower case, so a word and a
			// type spelled alike get separate ids, while words differing only in case share one.
			String key = isDependencyType ? token.toUpperCase() : token.toLowerCase();
			Integer index = tokenIndex.get(key);
			// Ids are handed out in first-seen order from the static counter, starting at 0, and
			// never change once assigned.
			if (index == null) {
				index = currentIndex++;
				tokenIndex.put(key, index);
			}
			return index;
		}

		@Override
		public int getTokenIndex(Token token, Entity thisEntity, Entity otherEntity) {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * One static provider, so every writer in the process numbers strings from the same table.
	 */
	private static DefaultStringIndexProvider stringIndexProviderInstance = new DefaultStringIndexProvider();  
	
	/**
	 * Candidate governor dependency, with the rank of its type and whether following preferred
	 * governors from it reaches the root.
	 */
	public static class RankedDependency {
		private Dependency dependency;
		private int rank = Integer.MIN_VALUE;
		private boolean rootReachable = false;
		
		public RankedDependency(Dependency dependency, int rank, boolean rootReachable) {
			super();
			this.dependency = dependency;
			this.rank = rank;
			this.rootReachable = rootReachable;
		}
		
		public Dependency getDependency() {
			return dependency;
		}
		
		public int getRank() {
			return rank;
		}
		
		public boolean isRootReachable() {
			return rootReachable;
		}
		
		public void setDependency(Dependency dependency) {
			this.dependency = dependency;
		}
		
		public void setRank(int rank) {
			this.rank = rank;
		}
		
		public void setRootReachable(boolean rootReachable) {
			this.rootReachable = rootReachable;
		}
	}
	
	/**
	 * Puts root-reachable dependencies first, then lower rank first. Distinct objects never
	 * compare as 0: on equal rank the result is 1, so a TreeSet keeps every candidate and the one
	 * added earlier stays ahead.
	 */
	static public class RankedDependencyComparator implements Comparator<RankedDependency> {
	
		@Override
		public int compare(RankedDependency o1, RankedDependency o2) {
			if (o1 == o2)
				return 0;
			
			if (o1.isRootReachable() != o2.isRootReachable()) {
			    if (o1.isRootReachable())
					return -1;
				else
					return 1;
			}
			else if (o1.getRank() < o2.getRank()) 
				return -1;
			else 
				return 1; 	    
		}
	}
	
	private static int currentIndex = 0;                                  
	private final static Map<String, Integer> tokenIndex = new HashMap<String, Integer>();
	
	protected SvmLightTreeKernelConstants.LineStyle lineStyle;
	protected String parser;
	protected int qGramLength;
	protected String tokenizer;

	public QGramExampleWriter(String tokenizer, String parser, SvmLightTreeKernelConstants.LineStyle lineStyle, int qGramLength) {
		this.tokenizer = tokenizer;
		this.parser = parser;
		this.lineStyle = lineStyle;
		this.qGramLength = qGramLength;
	}
	
	/**
	 * Each path in qGrams is cloned and extended by dep unless it already holds the token reached,
	 * which keeps paths free of repeated tokens. With isDirectionUpBottom true the step goes from
	 * governor to dependent, so the reached token is T2; otherwise it climbs to the governor T1.
	 * The recursion then continues through every dependent and governor of the reached token until
	 * lengthRest reaches 1, so a path that runs into a dead end yields nothing.
	 */
	protected List<QGram> addQGrams(Dependency dep, boolean isDirectionUpBottom, int lengthRest, List<QGram> qGrams, Pair pair) {
		DependencyToken currentToken = isDirectionUpBottom ? dep.getT2() : dep.getT1();
		List<QGram> newQGrams = new ArrayList<QGram>();
		for (QGram qg : qGrams) 
			if (!qg.getTokenIds().contains(currentToken.getId())) {
				QGram newQGram = qg.clone();
				newQGram.addDependency(dep, pair, isDirectionUpBottom);
				newQGrams.add(newQGram);
			}
		
		// Extension happens before this test, so even a lengthRest of 0 adds one dependency.
		if (lengthRest <= 1) 
			return newQGrams;
		
		List<QGram> result = new ArrayList<QGram>();
		if (currentToken.getDependentsCount() > 0)
			for (Dependency d : currentToken.getDependents()) 
				result.addAll(addQGrams(d, true, lengthRest - 1, newQGrams, pair));
		if (currentToken.getGovernorsCount() > 0)
			for (Dependency d : currentToken.getGovernors()) 
				result.addAll(addQGrams(d, false, lengthRest - 1, newQGrams, pair));
		return result;
	}
	
	/**
	 * Memoized depth-first climb. Returns the cached choice for dt if there is one; otherwise
	 * ranks each governor dependency by its type's position in DEPENDENCY_TYPE_ORDER_MAP (types
	 * missing from the map get Integer.MAX_VALUE) and by whether the governor is the root or its
	 * own preferred governor reaches the root, then caches and returns the best. Governors still
	 * on the visiting stack are skipped to break cycles; a token with no governors, or only such
	 * governors, gets null and no cache entry.
	 */
	protected RankedDependency findPreferedGovernor(DependencyToken root, DependencyToken dt, Map<String, RankedDependency> prefs, Set<String> visiting) {
		// use cached result if possible
		RankedDependency result = prefs.get(dt.getId());
		if (result != null)
			return result;
			
		// we are visiting this node
		visiting.add(dt.getId());

		if (dt.getGovernorsCount() > 0) {
			List<Dependency> govs = dt.getGovernors();
			
			TreeSet<RankedDependency> orderedRanks = new TreeSet<RankedDependency>(new RankedDependencyComparator());
			// find prefered governor by recursing up the tree
			for (Dependency gd : govs) {
				DependencyToken gov = gd.getT1();	
				// prevent cycle in case we already visit the governor
				if (!visiting.contains(gov.getId())) {
					RankedDependency govsRank = findPreferedGovernor(root, gov, prefs, visiting);
					boolean rootReachable = gov == root || (govsRank != null && govsRank.isRootReachable());
					int bestRank = Integer.MAX_VALUE;
					Integer rankValue = StanfordDependencyTypes.DEPENDENCY_TYPE_ORDER_MAP.get(gd.getType());
					if (rankValue != null)
						bestRank = rankValue;
					orderedRanks.add(new RankedDependency(gd, bestRank, rootReachable));								
				}
			}
			
			if (orderedRanks.size() > 0) {
				// The comparator puts the best candidate first.
				result = orderedRanks.first();
				// save the result in map to use it multiple times
				prefs.put(dt.getId(), result);
			}
		}
		
		// we finished visiting this node
		visiting.remove(dt.getId());

		return result;
	}
	
	/**
	 * Fills the preference map for every token; tokens already cached by an earlier climb are
	 * skipped. A token that is not a DependencyToken raises IllegalStateException.
	 */
	protected Map<String, RankedDependency> findPreferedGovernors(DependencyToken root, Tokenization tokenization) {
		Map<String, RankedDependency> prefs = new HashMap<String, RankedDependency>();
		Set<String> visited = new HashSet<String>();
		
		for (Token t: tokenization.getTokens()) {
			if (!(t instanceof DependencyToken))
				throw new IllegalStateException();
			DependencyToken dt = (DependencyToken) t;
			RankedDependency rd = prefs.get(dt.getId());
			if (rd == null)
				findPreferedGovernor(root, dt, prefs, visited);
		}		
		return prefs;
	}	
	
	/**
	 * Collects all paths of qGramLength tokens starting at dt by extending a one-token path
	 * qGramLength - 1 times along each dependent and governor. For qGramLength 3 and a chain
	 * a→b→c, starting at a gives a-b-c and starting at c gives c-b-a.
	 */
	protected List<QGram> listQGrams(DependencyToken dt, Pair pair) {
		List<QGram> result = new ArrayList<QGram>();
		List<QGram> initialList = new ArrayList<QGram>();
		initialList.add(new QGram(dt, pair, qGramLength, stringIndexProviderInstance));
		if (dt.getDependentsCount() > 0) 
			for (Dependency dep : dt.getDependents()) 
				result.addAll(addQGrams(dep, true, qGramLength - 1, initialList, pair));
		if (dt.getGovernorsCount() > 0) 
			for (Dependency dep : dt.getGovernors()) 
				result.addAll(addQGrams(dep, false, qGramLength - 1, initialList, pair));
		return result;
	}
	
	/**
	 * Counts paths over all tokens; when a path is not yet a key but its revert() is, the count
	 * goes to that existing key, so a path found from both ends is stored once. In the chain
	 * example a-b-c and c-b-a end up on one entry with count 2.
	 */
	protected Map<QGram, Integer> listQGrams(Tokenization tokenization, Pair pair) {
		Map<QGram, Integer> result = new HashMap<QGram, Integer>();
		for (Token token : tokenization.getTokens()) {
			if (token instanceof DependencyToken) {
				DependencyToken dt = (DependencyToken) token;
				List<QGram> list = listQGrams(dt, pair);
				for (QGram qg : list) {
					QGram key = qg;
					Integer count = result.get(key);
					if (count == null) {
						QGram rev = qg.revert();
						count = result.get(rev);
						if (count != null)
							key = rev;
					}
					if (count == null)
						count = 0;
					result.put(key, count + 1);
				}
			}
		}
		return result;
	}

	@Override
	public void write(Pair pair, Sentence sentence, Appendable out) throws IOException {
		out.append(pair.isInteraction() ? "+1" : "-1");
		out.append(' ');
		switch (lineStyle) {
		case CUSTOM_KERNEL:
			out.append('#');
			break;
		case MOSCHITTI:
			out.append('|').append('B').append('T').append('|');
			out.append(' ');
			break;
		default:
			throw new IllegalStateException("Unexpected lineStyle '" + lineStyle + "'");
		}
		
		Parse parse = sentence.getParse(parser);
		
		Map<QGram, Integer> qGrams = listQGrams(parse.getTokenization(), pair);
		// Prints the token count and the number of distinct paths to standard error for every pair
		// written.
		System.err.println(parse.getTokenization().getTokens().size() + "\t" + qGrams.size());
		for (Map.Entry<QGram, Integer> entry : qGrams.entrySet()) {
			entry.getKey().write(out);
			out.append(':');
			// Each path is enumerated once from each of its two end tokens, so the stored counts
			// come in pairs and halving gives the per-path count.
			out.append(String.valueOf(entry.getValue() / 2)); //because of duplicates
			out.append(' ');
			// An odd count raises IllegalStateException only after that feature has already been
			// appended to out.
			if (entry.getValue() % 2 != 0)
				throw new IllegalStateException("Assertion failed");
		}			
		
		// Only MOSCHITTI gets a closing marker; the default branch mirrors the opening switch.
		switch (lineStyle) {
		case CUSTOM_KERNEL:
			break;
		case MOSCHITTI:
			out.append(' ');
			out.append('|').append('E').append('T').append('|');
			break;
		default:
			throw new IllegalStateException("Unexpected lineStyle '" + lineStyle + "'");
		}
		out.append('\n');		
	}
	
	/**
	 * Copies label with tabs, line breaks, spaces and round or square brackets replaced by '_', so
	 * "a b(c)" becomes "a_b_c_".
	 */
	protected void writeEscapedLabel(String label, Appendable writer) throws IOException {
		for( int i = 0; i < label.length(); i++) {
			char ch = label.charAt(i);
			switch (ch) {
			case '\t':
			case '\n':
			case '\r':
			case ' ':
			case '[':
			case ']':
			case '(':
			case ')':
				writer.append('_');
				break;
			default:
				writer.append(ch);
			}
		}
	}
}
