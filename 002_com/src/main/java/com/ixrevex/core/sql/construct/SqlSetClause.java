/*
 * Pairs an update target with an update source; accept routes the node to the visitor's set-clause
 * method, which reads both through the getters.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlSetClause extends SqlAbstractConstruct {

    private final SqlUpdateSource updateSource;
    private final SqlUpdateTarget updateTarget;

    /**
     * Parameters come target first, but the source is checked first, so when both are null the
     * source check throws; either null throws NullPointerException, so the getters never return
     * null.
     */
    public SqlSetClause(final SqlUpdateTarget updateTarget,
                        final SqlUpdateSource updateSource) {
        this.updateSource = Preconditions.checkNotNull(updateSource);
        this.updateTarget = Preconditions.checkNotNull(updateTarget);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitSetClause(this);
    }

    public SqlUpdateSource getUpdateSource() {
        return updateSource;
    }

    public SqlUpdateTarget getUpdateTarget() {
        return updateTarget;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // The string form lists the source before the target.
        return super._toStringHelper()
                .add("updateSource", updateSource)
                .add("updateTarget", updateTarget);
    }

}
