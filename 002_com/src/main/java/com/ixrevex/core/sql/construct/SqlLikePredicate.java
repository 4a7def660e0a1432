/*
 * LIKE predicate, usable wherever a predicate is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlLikePredicate
extends SqlPredicate {
}
