package com.ixrevex.core.sql.construct;

/**
 * <b>Not a SQL-standard</b> object, extension used by Ixrevex.
 * They essentially alias either an object (e.g. top-level table or view) or
 * column, depending on the syntactic scope in which it is used.
 *
 */
public interface SqlBasicIdentifierChain extends SqlColumnReference {
}
