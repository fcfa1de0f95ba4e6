/*
 * Stores a dependency path as a fixed-size int array that alternates token indexes and
 * dependency-type indexes, and offers sub-path extraction and a canonical orientation. A path
 * grows from one token through addDependency, which refuses a token id already on the path.
 * normalize first collapses the token indexes 0 and 1 to 0, picks the reading direction whose used
 * part is lexicographically smaller, then gives 1 to whichever of the two occurs later. equals,
 * hashCode and QPathComparator look at nodeCount and the whole array, not at token ids.
 */
package org.galrafen.transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QPath implements Cloneable {

	/**
	 * Puts shorter paths first, then compares the arrays entry by entry; unused entries hold -1
	 * and take part in the comparison.
	 */
	static public class QPathComparator implements Comparator<QPath> {
		@Override
		public int compare(QPath p1, QPath p2) {
			if (p1.getNodeCount() < p2.getNodeCount())
				return -1;
			else if (p1.getNodeCount() > p2.getNodeCount())
				return 1;
			else {
				int[] data1 = p1.getData();
				int[] data2 = p2.getData();
				for (int i = 0; i < data1.length; i++) {
					if (data1[i] < data2[i])
						return -1;
					else if (data1[i] > data2[i])
						return 1;
				}
				return 0;
			}
		}
	}
	
	public final static QPathComparator qPathComparatorSingleton = new QPathComparator(); 
	
	/**
	 * Holds deps and tokens of q-gram in the following order:
	 * [ t1 d1 t2 d2 t3 ] where t* denote index numbers of tokens
	 * and d* denote dependency type numbers.
	 */
	private int[] data;
	/**
	 * Number of tokens on the path; the used part of data is its first nodeCount * 2 - 1 entries.
	 */
	private int nodeCount = 0;
	/**
	 * Ids of the tokens on the path, which addDependency uses to reject repeats; paths made by
	 * subgram start with an empty set.
	 */
	private HashSet<String> tokenIds = new HashSet<String>();
	
	private QPath() {		
	}
	
	/**
	 * Creates an empty QGram that could be filled by addDependency methods.
	 * @param qGramLength
	 */
	public QPath(int qGramLength) {
		if (qGramLength > 32)
			throw new IllegalArgumentException("QGrams supported only up to 31 qGramLength." );
		// A path of q tokens has q - 1 dependencies, so q = 3 needs 5 slots; -1 marks slots not
		// yet filled.
		data = new int[qGramLength * 2 - 1];
		for (int i = 0; i < data.length; i++)
			data[i] = -1; 
	}
	
	/**
	 * Creates a QGram consisting of a single token. 
	 * @param firstTokenId
	 * @param firstTokenIndex
	 * @param qGramLength
	 */
	public QPath(int qGramLength, String firstTokenId, int firstTokenIndex) {
		this(qGramLength);
		data[0] = firstTokenIndex;
		tokenIds.add(firstTokenId);
		nodeCount++;
	}
	
	public void addDependency(String tokenId, int tokenIndex, int dependencyTypeIndex) {
		if (tokenIds.contains(tokenId))
			throw new IllegalStateException();
		tokenIds.add(tokenId);
		// Token n (counting from 0) goes to slot 2n and the dependency leading to it to slot 2n -
		// 1; adding beyond the capacity given at construction throws
		// ArrayIndexOutOfBoundsException.
		data[nodeCount * 2 - 1] = dependencyTypeIndex;
		data[nodeCount * 2] = tokenIndex;
		nodeCount++;
	}
	
	public void addSubgrams(int subgramLength, Collection<QPath> result) {
		addSubgrams(subgramLength, result, false);
	}
	
	/**
	 * Adds every run of subgramLength consecutive tokens, nodeCount - subgramLength + 1 of them;
	 * for 4 tokens and length 2 the runs start at tokens 0, 1 and 2. subgramLength must be below
	 * nodeCount.
	 */
	public void addSubgrams(int subgramLength, Collection<QPath> result, boolean normalize) {
		if (subgramLength >= nodeCount)
			throw new IllegalStateException(); 
		for (int start = 0; start <= getNodeCount() - subgramLength; start++) {
			QPath subgram = subgram(start, subgramLength);
			if (normalize)
				subgram.normalize();
			result.add(subgram);
		}
	}
	
	@Override
	public QPath clone() {
		QPath result = new QPath();
		result.nodeCount = nodeCount;
		// The array and the id set are copied, so the clone can be extended without changing this
		// path.
		result.data = data.clone();
		result.tokenIds = (HashSet<String>) tokenIds.clone();
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof QPath) {
			QPath qGram = (QPath) o;
			// Token ids are not compared, so paths through different tokens with the same indexes
			// are equal.
			return qGram.nodeCount == nodeCount && Arrays.equals(qGram.data, data);
		}
		else
			return false;
	}
	
	int[] getData() {
		return data;
	}
	
	private int getDataLength() {
		return nodeCount * 2 - 1;
	}
	
	public int getNodeCount() {
		return nodeCount;
	}

	public Set<String> getTokenIds() {
		return tokenIds;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int hashCode = 1;
		hashCode = prime * hashCode + nodeCount;
		for (int i : data)
			hashCode = prime * hashCode + i;
		return hashCode;
	}

	/**
	 * Reads the used part from both ends at once and returns true when the reversed reading is
	 * smaller at the first difference; for [5 2 3] it compares 5 with 3 and returns true. Single
	 * tokens and palindromes need no reversal.
	 */
	public boolean normalizationNeeded() {
		if (nodeCount > 1) {
			int dataLength = getDataLength();
			int halfDataCount = dataLength / 2;
			for (int i = 0; i < halfDataCount; i++) {
				int lower = data[i];
				int higher = data[dataLength - 1 - i];
				if (lower > higher)
					return true;
				else if (lower < higher)
					return false;
			}
			return false;		
		}
		else
			return false;
	}
	
	/**
	 * When both token indexes 0 and 1 occurred, the positions of the one that comes later become
	 * 1, so the first one reads 0. With only one present, all stay 0.
	 */
	private void normalizeEntities(List<Integer>[] occurences) {
		boolean e1 = occurences[0].size() > 0;
		boolean e2 = occurences[1].size() > 0;
		if (e1 && !e2 || !e1 && e2)
			return;
		else if (e1 && e2) {
			int firstIndex = occurences[0].get(0);
			int secondIndex = occurences[1].get(0);
			if (firstIndex > secondIndex)
				for (Integer i : occurences[0])
					data[i] = 1;
			else
				for (Integer i : occurences[1])
					data[i] = 1;
		}
		else if (e1 || e2)
			throw new IllegalStateException();
	}
	
	/**
	 * Sets all token indexes 1 to 0 and collects the positions
	 * of the original 0 and 1 token indexes in the QGram.
	 * @return positions of the original index 0 and 1 tokens
	 */
	@SuppressWarnings("unchecked")
	private List<Integer>[] prenormalizeEntities() {
		List<Integer>[] result = new ArrayList[2];
		result[0] = new ArrayList<Integer>();
		result[1] = new ArrayList<Integer>();
		int dataLength = getDataLength();
		for (int i = 0; i < dataLength; i+=2) {
			if (data[i] == 0) 
				result[0].add(i);
			else if (data[i] == 1) { 
				data[i] = 0;
				result[1].add(i);
			}
		}
		return result;
	}
	
	/**
	 * Example: [1 4 7 4 0] has index 1 at slot 0 and index 0 at slot 4. Prenormalizing gives [0 4
	 * 7 4 0], which reads the same both ways, so there is no revert; normalizeEntities then finds
	 * index 0 first at slot 4, later than index 1 at slot 0, and sets slot 4 to 1, giving [0 4 7 4
	 * 1], which the final check accepts.
	 */
	public void normalize() {
		List<Integer>[] occurences = prenormalizeEntities(); 
		if (normalizationNeeded()) {
			revert();
			// The positions were taken before the revert: mirror them, keeping the first one first.
			for (List<Integer> positions : occurences) {
				for (int i = 0; i < positions.size(); i++)
					positions.set(i, getDataLength() - 1 - positions.get(i));
				Collections.reverse(positions);
			}
		}
		normalizeEntities(occurences);
		// Restoring 1 can make the other direction smaller again; one more revert must settle it,
		// otherwise IllegalStateException.
		if (normalizationNeeded()) {
			revert();
			if (normalizationNeeded())
				throw new IllegalStateException();
		}		
	}
	
	/**
	 * Swaps only the used part and leaves the -1 tail in place.
	 */
	private void revert() {
		if (nodeCount > 1) {
			int dataLength = getDataLength();
			int halfDataCount = dataLength / 2;
			for (int i = 0; i < halfDataCount; i++) 
				swap(i, dataLength - 1 - i);	
		}
	}
	
	public QPath createRevertedQPath() {
		QPath result = clone();
		result.revert();
		return result;
	}
	
	/**
	 * Copies length tokens from startNode, with the dependencies between them, into a new path of
	 * that capacity; token ids are not carried over.
	 */
	public QPath subgram(int startNode, int length) {
		if (startNode + length > nodeCount)
			throw new IllegalStateException();
		QPath result = new QPath(length);
		int start = startNode * 2;
		System.arraycopy(data, start, result.data, 0, length * 2 - 1);
		result.nodeCount = length;
		return result;
	}
	
	private void swap(int i1, int i2) {
		int tmp = data[i1];
		data[i1] = data[i2];
		data[i2] = tmp;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			// StringBuilder's append does not throw IOException, so this catch is never reached.
			write(sb);
		} catch (IOException e) {
			/* silently ignore */			
		}
		return sb.toString();
	}
	
	/**
	 * Writes only the used part, as "(a b c)".
	 */
	public void write(Appendable buffer) throws IOException {
		buffer.append('(');
		for (int i = 0, n = getDataLength(); i < n; i++) {
			if (i > 0)
				buffer.append(' ');
			buffer.append(String.valueOf(data[i]));
			
		}
		buffer.append(')');		
	}
}
