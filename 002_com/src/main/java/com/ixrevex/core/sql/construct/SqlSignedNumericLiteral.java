/*
 * Models a numeric literal written with an explicit sign, as an immutable tree node that hands
 * itself to a visitor. An unsigned numeric literal is itself a signed numeric literal in this
 * hierarchy, so the nested class is needed only when a sign is present.
 */
package com.ixrevex.core.sql.construct;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects.ToStringHelper;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Signed Numeric Literal.
 * ⟨signed numeric literal⟩ ::= [⟨sign⟩] ⟨unsigned numeric literal⟩
 */
public interface SqlSignedNumericLiteral extends SqlLiteral {
    final class SignedSignedNumericLiteral extends SqlAbstractConstruct implements SqlSignedNumericLiteral {
        private final SqlSign sign;
        private final SqlUnsignedNumericLiteral unsignedNumericLiteral;

        /**
         * Both parts are required, and checkNotNull throws NullPointerException on either null. An
         * unsigned value is therefore modeled by the unsigned literal alone.
         */
        public SignedSignedNumericLiteral(final SqlSign sign, final SqlUnsignedNumericLiteral unsignedNumericLiteral) {
            this.sign = checkNotNull(sign);
            this.unsignedNumericLiteral = checkNotNull(unsignedNumericLiteral);
        }

        /**
         * Double dispatch: the visitor's signed-literal method receives this node and supplies the
         * result.
         */
        @Override
        public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
            return visitor.visitSignedSignedNumericLiteral(this);
        }

        public SqlSign getSign() {
            return sign;
        }

        public SqlUnsignedNumericLiteral getUnsignedNumericLiteral() {
            return unsignedNumericLiteral;
        }

        @Override
        protected ToStringHelper _toStringHelper() {
            return super._toStringHelper()
                    .add("sign", sign)
                    .add("unsignedNumericLiteral", unsignedNumericLiteral);
        }
    }
}
