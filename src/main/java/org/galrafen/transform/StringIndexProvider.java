package org.galrafen.transform;

import org.galrafen.api.Entity;
import org.galrafen.api.Pair;
import org.galrafen.api.Token;

/**
 * Maps tokens and dependency types to integer indices.
 */
public interface StringIndexProvider {

	int getTokenIndex(Token token, Pair pair);

	/**
	 * QGram calls this for dependency types, with isDependencyType true.
	 */
	int getTokenIndex(String token, boolean isDependencyType);

	int getTokenIndex(Token token, Entity thisEntity, Entity otherEntity);
}
