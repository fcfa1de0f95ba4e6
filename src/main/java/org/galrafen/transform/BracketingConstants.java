package org.galrafen.transform;

/**
 * Marker for writers of bracketed examples; it holds no constants yet.
 */
public interface BracketingConstants {
}
