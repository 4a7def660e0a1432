package com.ixrevex.core.sql.compiler;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * Information about a selected column in a query, whose
 * raw text is <b>not</b> a valid or supported SQL query.
 *
 */
public final class SqlUnparsedColumnSummary extends SqlColumnSummary {

    private final String text;

    /**
     * @param text Original, unparsed column string.
     * @throws NullPointerException when {@code text} is {@code null}.
     */
    SqlUnparsedColumnSummary(final String text) {
        // The text is stored exactly as given, so equality and hashCode depend on the whole
        // original string.
        this.text = Preconditions.checkNotNull(text);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SqlUnparsedColumnSummary)) {
            return false;
        }
        final SqlUnparsedColumnSummary other = (SqlUnparsedColumnSummary) obj;

        if (!this.text.equals(other.text)) {
            return false;
        }

        return true;
    }

    /**
     * @return Original, unparsed column string.
     */
    public final String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        // This matches equals, which compares only the text.
        return text.hashCode();
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().addValue(text);
    }

}
