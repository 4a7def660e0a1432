/*
 * Builds an identifier chain, an immutable ordered list of identifiers, either from existing
 * identifiers or from plain strings. Strings become delimited identifiers, and visitors dispatch
 * to visitIdentifierChain.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlIdentifierChain
extends SqlConstructList<SqlIdentifier>
implements SqlBasicIdentifierChain {

	private static ImmutableList<SqlIdentifier> __copyOf(String[] s) {
		ImmutableList.Builder<SqlIdentifier> identifierList = ImmutableList.builder();
		for(String identifier : s) {
			// Null and empty strings are skipped, so ("a", null, "", "b") gives a two-element
			// chain; all-empty input gives an empty chain.
			if(identifier != null && ! identifier.isEmpty()) {
				identifierList.add(new SqlDelimitedIdentifier(identifier));
			}
		}
		return identifierList.build();
	}

	public SqlIdentifierChain(CstNode cstNode, ImmutableList<SqlIdentifier> identifiers) {
		super(cstNode, identifiers);
	}

	public SqlIdentifierChain(SqlIdentifier... identifiers) {
		// ImmutableList.copyOf throws NullPointerException if any identifier is null.
		this(ImmutableList.copyOf(identifiers));
	}

	public SqlIdentifierChain(ImmutableList<SqlIdentifier> identifiers) {
		super(identifiers);
	}

	public SqlIdentifierChain(String... s) {
		this(__copyOf(s));
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitIdentifierChain(this);
	}
}
