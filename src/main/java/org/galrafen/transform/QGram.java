package org.galrafen.transform;

import java.io.IOException;
import java.util.Set;

import org.galrafen.api.Dependency;
import org.galrafen.api.DependencyToken;
import org.galrafen.api.Pair;

/**
 * A {@link QPath} built from the tokens of a parse: token and dependency type indices come from a
 * {@link StringIndexProvider}.
 */
public class QGram implements Cloneable {

	private final QPath path;
	private final StringIndexProvider provider;

	private QGram(QPath path, StringIndexProvider provider) {
		this.path = path;
		this.provider = provider;
	}

	public QGram(DependencyToken first, Pair pair, int qGramLength, StringIndexProvider provider) {
		// The path starts at first, whose index may depend on the pair.
		this(new QPath(qGramLength, first.getId(), provider.getTokenIndex(first, pair)), provider);
	}

	/**
	 * Extends the path across dep to its dependent (up-bottom) or to its governor.
	 */
	public void addDependency(Dependency dep, Pair pair, boolean isDirectionUpBottom) {
		// Up-bottom moves to the dependent t2, otherwise to the governor t1. The type is indexed
		// as a dependency type.
		DependencyToken token = isDirectionUpBottom ? dep.getT2() : dep.getT1();
		path.addDependency(token.getId(), provider.getTokenIndex(token, pair),
				provider.getTokenIndex(dep.getType(), true));
	}

	@Override
	public QGram clone() {
		// The path is cloned; the provider is shared.
		return new QGram(path.clone(), provider);
	}

	/**
	 * @return a new q-gram with the path in reverse order; this one is unchanged
	 */
	public QGram revert() {
		return new QGram(path.createRevertedQPath(), provider);
	}

	public Set<String> getTokenIds() {
		return path.getTokenIds();
	}

	public void write(Appendable out) throws IOException {
		path.write(out);
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash go by the path alone, and the provider is ignored.
		return o instanceof QGram && path.equals(((QGram) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
