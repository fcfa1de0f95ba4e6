/*
 * Converts one Penn Treebank bracketing string into Stanford collapsed typed dependencies. Each
 * call clears the converter's single MemoryTreebank, reads the tree into it, and wraps the
 * treebank as a collection whose iterator builds an EnglishGrammaticalStructure for each tree. The
 * collapsed dependencies of the first structure are returned. The treebank is held in a field, so
 * every call on one converter shares it.
 */
package org.galrafen.transform;

import edu.stanford.nlp.trees.EnglishGrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.LabeledScoredTreeFactory;
import edu.stanford.nlp.trees.MemoryTreebank;
import edu.stanford.nlp.trees.PennTreeReader;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeGraphNode;
import edu.stanford.nlp.trees.TreeNormalizer;
import edu.stanford.nlp.trees.TreeReader;
import edu.stanford.nlp.trees.Treebank;
import edu.stanford.nlp.trees.TypedDependency;
import edu.stanford.nlp.util.Filters;

import java.io.IOException;
import java.io.StringReader;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StanfordConverter {

	final LabeledScoredTreeFactory lsrf = new LabeledScoredTreeFactory();
	final MemoryTreebank tb = new MemoryTreebank(new TreeNormalizer());
	/**
	 * When true, structures are built with an accept-all filter so punctuation dependencies are
	 * kept.
	 */
	final boolean keepPunct;
	
	public StanfordConverter(boolean keepPunct) {
		this.keepPunct = keepPunct;
	}
	
	/**
	 * Parses the number after the last '-' of the node label, so "well-known-3" gives 3 even
	 * though the word contains hyphens; a non-numeric suffix throws NumberFormatException.
	 */
	public static int getTokenIndex(TreeGraphNode node) {
		String label = node.toString();
		// label format like The-1
		return Integer.parseInt(label.substring(label.lastIndexOf("-") + 1));
	}
	
	/**
	 * For "well-known-3" this gives "well-known".
	 */
	public static String getWord(TreeGraphNode node) {
		String label = node.toString();
		// label format like The-1
		return label.substring(0, label.lastIndexOf("-"));
	}
	
	public static String getDependencyType(TypedDependency td) {
		return td.reln().toString();
	}
	
	public List<TypedDependency> convertPrbToDependencies(String bracketing) {
		TreeReader tr = new PennTreeReader(new StringReader(bracketing), lsrf);
		// Clearing first leaves the new tree as the only one, so the first structure from the
		// iterator belongs to this bracketing.
		tb.clear();
		try {
			tb.add(tr.readTree());
		} catch (IOException e) {
			// An IOException from reading becomes an IllegalArgumentException that carries the
			// bracketing.
			throw new IllegalArgumentException("error parsing bracketing: '" + bracketing + "'", e);
		}

		Collection<GrammaticalStructure> gsBank = new TreeBankGrammaticalStructureWrapper(tb, keepPunct);

		Iterator<GrammaticalStructure> iterator = gsBank.iterator();

		if (iterator.hasNext()) {
			GrammaticalStructure gs = iterator.next();
			return gs.typedDependenciesCollapsed(true);
		}
		else
			// sanity check
			throw new IllegalStateException("treebank empty");
	}
	
	/**
	 * Presents the trees of a treebank as a collection of grammatical structures.
	 *
	 */
	private static class TreeBankGrammaticalStructureWrapper extends AbstractCollection<GrammaticalStructure> {
		public final Treebank treebank;
		public final boolean keepPunct;

		/**
		 * Weak keys let an entry go once its structure is no longer referenced elsewhere;
		 * getOriginalTree returns null for structures this wrapper did not produce.
		 */
		private Map<GrammaticalStructure, Tree> origTrees = new WeakHashMap<GrammaticalStructure, Tree>();

		public TreeBankGrammaticalStructureWrapper(Treebank wrappedTreeBank, boolean keepPunct) {
			this.treebank = wrappedTreeBank;
			this.keepPunct = keepPunct;
		}

		@Override
		public Iterator<GrammaticalStructure> iterator() {
			return new gsIterator();
		}

		public Tree getOriginalTree(GrammaticalStructure gs) {
			return origTrees.get(gs);
		}

		/** iterator creating a grammatical structure for each tree of the treebank */
		private class gsIterator implements Iterator<GrammaticalStructure> {
			Iterator<Tree> tbIterator = treebank.iterator();

			public boolean hasNext() {
				return tbIterator.hasNext();
			}

			public GrammaticalStructure next() {
				Tree t = tbIterator.next();
				// Structures are built lazily, one for each call to next, and recorded against
				// their source tree.
				GrammaticalStructure gs = (keepPunct)?
					new EnglishGrammaticalStructure(t, Filters.acceptFilter()) :
					new EnglishGrammaticalStructure(t);
				origTrees.put(gs, t);
				return gs;
			}

			public void remove() {
				tbIterator.remove();
			}
		}

		@Override
		public int size() {
			// The size comes from the treebank and matches the number of structures the iterator
			// yields.
			return treebank.size();
		}
	}
}
