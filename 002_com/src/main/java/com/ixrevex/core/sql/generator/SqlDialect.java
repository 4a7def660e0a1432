package com.ixrevex.core.sql.generator;

/**
 * Base for SQL output in one dialect: every visit method returns the SQL text for its construct,
 * and subclasses supply both the text and the dialect name used for lookup.
 */
public abstract class SqlDialect implements SqlConstructVisitor<String> {

  /** Returns the human-readable name describing this {@link SqlDialect}. */
  public abstract String getName();

  /** Returns the given {@link SqlConstruct} serialized to its {@link SqlDialect} SQL language equivalent. */
  public String toString(final SqlConstruct construct) {
    // Dispatch goes through the construct's accept, so the construct's runtime type picks the
    // visit method.
    return construct.accept(this);
  }
}
