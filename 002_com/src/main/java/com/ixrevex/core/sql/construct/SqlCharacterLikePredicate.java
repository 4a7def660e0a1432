package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * "x [NOT] LIKE y" predicate.
 *
 */
public final class SqlCharacterLikePredicate
        extends SqlAbstractPredicate implements SqlLikePredicate {

    private final SqlCharacterMatchValue characterMatchValue;
    private final SqlCharacterPattern characterPattern;
    /**
     * When this is true the predicate reads "x NOT LIKE y".
     */
    private final boolean negated;

    /**
     * @param characterMatchValue Matched string
     * @param characterPattern Sought string
     * @throws NullPointerException when
     *      {@code characterMatchValue} or {@code characterPattern} is {@code null}.
     */
    public SqlCharacterLikePredicate(final SqlCharacterMatchValue characterMatchValue,
                                     final boolean negated,
                                     final SqlCharacterPattern characterPattern) {
        this.characterMatchValue = Preconditions.checkNotNull(characterMatchValue);
        this.characterPattern = Preconditions.checkNotNull(characterPattern);
        this.negated = negated;
    }

    /**
     * @param characterMatchValue Matched string
     * @param characterPattern Sought string
     * @throws NullPointerException when
     *      {@code characterMatchValue} or {@code characterPattern} is {@code null}.
     */
    public SqlCharacterLikePredicate(final SqlCharacterMatchValue characterMatchValue,
                                     final SqlCharacterPattern characterPattern) {
        // Without the flag, the predicate defaults to a plain LIKE that is not negated.
        this(characterMatchValue, false, characterPattern);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitCharacterLikePredicate(this);
    }

    /**
     * @return Matched string
     */
    public SqlCharacterMatchValue getCharacterMatchValue() {
        return characterMatchValue;
    }

    /**
     * @return Sought string
     */
    public SqlCharacterPattern getCharacterPattern() {
        return characterPattern;
    }

    /**
     * @return {@code true} if negated
     */
    public boolean isNegated() {
        return negated;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("characterMatchValue", characterMatchValue)
                .add("characterPattern", characterPattern)
                .add("negated", negated);
    }

}
