/*
 * Defines the fixed tokens a SQL generator places between constructs. The constructor is private,
 * so these five constants are the only instances. A visitor renders each one through
 * visitReservedWord.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Reserved words and parentheses placed as tokens between other constructs. Each has one shared
 * instance, so they are compared by identity.
 */
public final class SqlReservedWord
        extends SqlAbstractConstruct
{
        public static final SqlReservedWord AND = new SqlReservedWord("AND");
        public static final SqlReservedWord JOIN = new SqlReservedWord("JOIN");
        /**
         * LEFT holds the opening parenthesis and RIGHT the closing one.
         */
        public static final SqlReservedWord LEFT = new SqlReservedWord("(");
        public static final SqlReservedWord OR = new SqlReservedWord("OR");
        public static final SqlReservedWord RIGHT = new SqlReservedWord(")");

        private SqlReservedWord(final String text)
        {
                this.text = Preconditions.checkNotNull(text);
        }

        @Override
        public <T> T accept( final SqlConstructVisitor<? extends T> visitor )
        {
                // Double dispatch: the visitor decides how the token is written and what the call
                // returns.
                return visitor.visitReservedWord( this );
        }

        public String getText()
        {
                return text;
        }

        private final String text;
}
