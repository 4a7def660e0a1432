package com.ixrevex.core.sql.construct;

/**
 * Construct for SQL identifiers that are not keywords and thus can be
 * used during parsing to discriminate them from keywords.
 *
 */
public interface SqlActualIdentifier extends SqlIdentifier {
}
