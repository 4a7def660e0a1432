/*
 * Table name that may carry a local-or-schema qualifier; the nested class is the qualified form,
 * pairing that qualifier with the identifier it qualifies. Both parts are required and rejected
 * when null. Visitors dispatch to visitQualifiedLocalOrSchemaQualifiedName, and the debug text
 * appends both parts after the base output.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlLocalOrSchemaQualifiedName
extends SqlTableName {

	final class QualifiedLocalOrSchemaQualifiedName
	extends SqlAbstractConstruct
	implements SqlLocalOrSchemaQualifiedName {

		private final SqlLocalOrSchemaQualifier localOrSchemaQualifier;

		private final SqlQualifiedIdentifier qualifiedIdentifier;

		/**
		 * Passes the CST node to the base constructor before checking and storing both parts.
		 */
		public QualifiedLocalOrSchemaQualifiedName(CstNode cstNode, SqlLocalOrSchemaQualifier qualifier, SqlQualifiedIdentifier qualifiedIdentifier) {
			super(cstNode);
			localOrSchemaQualifier = Preconditions.checkNotNull(qualifier);
			this.qualifiedIdentifier = Preconditions.checkNotNull(qualifiedIdentifier);
		}

		/**
		 * Same null checks, but the base no-argument constructor runs, so no CST node is passed.
		 */
		public QualifiedLocalOrSchemaQualifiedName(SqlLocalOrSchemaQualifier qualifier, SqlQualifiedIdentifier qualifiedIdentifier) {
			localOrSchemaQualifier = Preconditions.checkNotNull(qualifier);
			this.qualifiedIdentifier = Preconditions.checkNotNull(qualifiedIdentifier);
		}

		@Override
		public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
			return visitor.visitQualifiedLocalOrSchemaQualifiedName(this);
		}

		@Override
		protected MoreObjects.ToStringHelper _toStringHelper() {
			return super._toStringHelper()
					.add("localOrSchemaQualifier", localOrSchemaQualifier)
					.add("qualifiedIdentifier", qualifiedIdentifier);
		}

		public SqlLocalOrSchemaQualifier getLocalOrSchemaQualifier() {
			return localOrSchemaQualifier;
		}

		public SqlQualifiedIdentifier getQualifiedIdentifier() {
			return qualifiedIdentifier;
		}
	}
}
