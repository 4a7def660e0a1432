package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Table Reference List.
 * ⟨table reference list⟩ ::= ⟨table reference⟩ [ { <comma> ⟨table reference⟩ }... ]
 */
public final class SqlTableReferenceList extends SqlConstructList<SqlTableReference> {
    /**
     * The list is immutable; callers build it beforehand, as there is no varargs form.
     */
    public SqlTableReferenceList(final ImmutableList<SqlTableReference> constructList) {
        super(constructList);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        // Dispatches to the visitor for the whole list, not for each element.
        return visitor.visitTableReferenceList(this);
    }
}
