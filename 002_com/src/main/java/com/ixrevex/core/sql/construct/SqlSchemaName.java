/*
 * Schema name type whose one nested form pairs a catalog name with an unqualified schema name and
 * serves as a local-or-schema qualifier. Both constructors reject null parts, so the getters
 * always return values; they differ only in whether a CstNode reaches the base. accept routes the
 * node to the visitor's qualified-schema-name method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlSchemaName extends SqlLocalOrSchemaQualifier {

    final class QualifiedSchemaName extends SqlAbstractConstruct implements SqlSchemaName {

        private final SqlCatalogName catalogName;
        private final SqlUnqualifiedSchemaName unqualifiedSchemaName;

        /**
         * For nodes built without a CstNode; the explicit super() call matches what the compiler
         * would insert anyway.
         */
        public QualifiedSchemaName(final SqlCatalogName catalogName,
                                   final SqlUnqualifiedSchemaName unqualifiedSchemaName) {
            super();

            this.catalogName = Preconditions.checkNotNull(catalogName);
            this.unqualifiedSchemaName = Preconditions.checkNotNull(unqualifiedSchemaName);
        }

        public QualifiedSchemaName(final CstNode cstNode,
                                   final SqlCatalogName catalogName,
                                   final SqlUnqualifiedSchemaName unqualifiedSchemaName) {
            super(cstNode);

            this.catalogName = Preconditions.checkNotNull(catalogName);
            this.unqualifiedSchemaName = Preconditions.checkNotNull(unqualifiedSchemaName);
        }

        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitQualifiedSchemaName(this);
        }

        public SqlCatalogName getCatalogName() {
            return catalogName;
        }

        public SqlUnqualifiedSchemaName getUnqualifiedSchemaName() {
            return unqualifiedSchemaName;
        }

        /**
         * Lists the catalog name before the schema name, after whatever fields the base string
         * form adds.
         */
        @Override
        protected MoreObjects.ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("catalogName", catalogName)
                    .add("unqualifiedSchemaName", unqualifiedSchemaName);
        }

    }

}
