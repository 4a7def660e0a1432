/*
 * Base for column summaries that print through Guava's toString helper, skipping null fields.
 */
package com.ixrevex.core.sql.compiler;

import com.google.common.base.MoreObjects;

/**
 * A summary of a column.
 */
public abstract class SqlColumnSummary {
    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }

    /**
     * Subclasses extend this helper, since toString itself is final.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return MoreObjects.toStringHelper(this).omitNullValues();
    }
}
