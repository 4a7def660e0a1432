/*
 * Script-callable tags, each building one SQL construct object from its arguments: a column,
 * operator, table reference, predicate, join, set clause, sort specification or value.
 * UpdateAction, for instance, takes a TsTableReference as its table argument. Most tags only
 * forward their arguments to a constructor, turning nullable ones into Guava Optional where the
 * constructor expects it. Column and Setclause run a text name through TsColumn.parse with the
 * tag's own logger and marker, while Parsedcolumn takes name and alias already split. Sql99 itself
 * only groups the tags.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.tag.SearchAction.TsQualifiedJoin;
import com.ixrevex.sal.tag.SearchAction.TsSortSpecification;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsColumn;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsOp;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsParsedColumn;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsPredicate;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsSetClause;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsTableReference;
import com.ixrevex.sal.tag.TsAbstractStructuredDataTag.TsValue;

import javax.annotation.Nullable;

public final class Sql99
{
    /**
     * Builds a column by parsing free text rather than taking its parts separately.
     */
    public static final class Column
        extends TsNativeMethodTag
    {
        Column()
        {
            super(SalLogMarkers.SQL99);
        }

        public TsColumn
        call(final TsInterpreter interpreter,
             final TsObject text,
             @Nullable final TsNumber dataType,
             @Nullable final TsTableReference tableReference)
        {
            // Any object is accepted as text and converted to a string before parsing; absent
            // dataType and tableReference become Optional.absent().
            return TsColumn.parse(TsString.valueOf(text),
                                  Optional.fromNullable(dataType),
                                  _getLogger(interpreter),
                                  _getLogMarker(),
                                  Optional.fromNullable(tableReference));
        }
    }

    /**
     * Unary tag with one string parameter named "token", wrapped unchanged as an operator object.
     */
    public static final class Op
        extends TsUnaryTag<TsString>
    {
        Op()
        {
            super(new TsGenericFormalParameter<TsString>(TsString.class,
                                                         TsString.valueOf("token")),
                  SalLogMarkers.SQL99);
        }

        @Override
        protected TsResults
        _call(final TsInterpreter interpreter,
              final TsString value)
        {
            // The tag yields a single result holding the new operator.
            return TsResults.of(new TsOp(value));
        }
    }

    /**
     * Unlike Column, no parsing happens; name and alias are used exactly as passed.
     */
    public static final class Parsedcolumn
        extends TsNativeMethodTag
    {
        Parsedcolumn()
        {
            super(SalLogMarkers.SQL99);
        }

        public TsColumn
        call(final TsInterpreter interpreter,
             final TsString columnName,
             @Nullable final TsString columnAlias,
             @Nullable final TsNumber dataType,
             @Nullable final TsTableReference tableReference)
        {
            return new TsParsedColumn(columnName,
                                      Optional.fromNullable(columnAlias),
                                      Optional.fromNullable(dataType),
                                      Optional.fromNullable(tableReference));
        }
    }

    /**
     * The "args" parameter gathers every positional argument into one ordered list, e.g. two
     * arguments give a two-element list, which TsTableReference receives as is.
     */
    public static final class Parsedtablereference
        extends TsUnaryTag<TsImmutableOrderedList>
    {
        Parsedtablereference()
        {
            super(new TsArgsFormalParameter(TsString.valueOf("args")),
                  SalLogMarkers.SQL99);
        }

        @Override
        protected TsResults
        _call(final TsInterpreter interpreter,
              final TsImmutableOrderedList identifierChain)
        {
            return TsResults.of(new TsTableReference(identifierChain));
        }
    }

    /**
     * Needs no interpreter; the operator is an unvalidated string here and the right operand may
     * be null.
     */
    public static final class Predicate
        extends TsNativeMethodTag
    {
        Predicate()
        {
            super(SalLogMarkers.SQL99);
        }

        public TsPredicate
        call(final TsColumn leftOperand,
             final TsString operator,
             @Nullable final TsValue rightOperand)
        {
            return new TsPredicate(leftOperand,
                                   operator,
                                   rightOperand);
        }
    }

    public static final class Qualifiedjoin
        extends TsNativeMethodTag
    {
        Qualifiedjoin()
        {
            super(SalLogMarkers.SQL99);
        }

        /**
         * The join type string is passed through without checking its value.
         */
        public TsQualifiedJoin
        call(final TsColumn leftColumn,
             final TsColumn rightColumn,
             final TsString type)
        {
            return new TsQualifiedJoin(leftColumn,
                                       rightColumn,
                                       type);
        }
    }

    public static final class Setclause
        extends TsNativeMethodTag
    {
        Setclause()
        {
            super(SalLogMarkers.SQL99);
        }

        /**
         * Builds one assignment for an UPDATE or similar statement: a target column name plus a
         * value.
         */
        public TsSetClause
        call(final TsInterpreter interpreter,
             final TsString name,
             final TsValue value,
             @Nullable final TsNumber dataType)
        {
            // The name is parsed with no table reference; the result must be a TsParsedColumn, or
            // the cast throws ClassCastException.
            final TsParsedColumn column = (TsParsedColumn)TsColumn.parse(name,
                                                                         Optional.fromNullable(dataType),
                                                                         _getLogger(interpreter),
                                                                         _getLogMarker(),
                                                                         Optional.absent());
            return new TsSetClause(column,
                                   value);
        }
    }

    public static final class Sortspecification
        extends TsNativeMethodTag
    {
        Sortspecification()
        {
            super(SalLogMarkers.SQL99);
        }

        /**
         * ascending stays a raw object, possibly null, and is interpreted by TsSortSpecification.
         */
        public TsSortSpecification
        call(final TsColumn sortKey,
             @Nullable final TsObject ascending)
        {
            return new TsSortSpecification(sortKey,
                                           ascending);
        }
    }

    /**
     * Single-name counterpart of Parsedtablereference: one string parameter named "tableName".
     */
    public static final class Tablereference
        extends TsUnaryTag<TsString>
    {
        Tablereference()
        {
            super(new TsGenericFormalParameter<TsString>(TsString.class,
                                                         TsString.valueOf("tableName")),
                  SalLogMarkers.SQL99);
        }

        @Override
        protected TsResults
        _call(final TsInterpreter interpreter,
              final TsString value)
        {
            return TsResults.of(new TsTableReference(value));
        }
    }

    public static final class Value
        extends TsNativeMethodTag
    {
        Value()
        {
            super(SalLogMarkers.SQL99);
        }

        /**
         * All four arguments may be null and are stored untouched; their meaning is decided by
         * TsValue.
         */
        public TsValue
        call(@Nullable final TsObject includeIfEmpty,
             @Nullable final TsObject nullValue,
             @Nullable final TsObject quoteValue,
             @Nullable final TsObject value)
        {
            return new TsValue(includeIfEmpty,
                               nullValue,
                               quoteValue,
                               value);
        }
    }

    /**
     * Private constructor keeps the holder class from being instantiated.
     */
    private Sql99()
    {}
}
