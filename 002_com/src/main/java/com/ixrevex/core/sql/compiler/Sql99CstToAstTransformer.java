/*
 * Turns a concrete syntax tree from the generated Sql99 parser into an abstract tree of
 * SqlConstruct nodes. _transform creates a new nested visitor bound to the logger and source, then
 * visits the root context. Each visit method recurses into the children it needs through
 * accept(this), choosing a case by child count or by token type. Rules that only wrap one child
 * return that child's construct, cast to the expected type, without making a node of their own.
 * Methods that build a node call _enter on the context before visiting its children. Unexpected
 * shapes throw IllegalStateException, while unsupported terminals and truth values throw
 * CstTransformerException naming the offending CST node.
 */
package com.ixrevex.core.sql.compiler;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CstTransformerException;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.construct.SqlAsClause;
import com.ixrevex.core.sql.construct.SqlBasicIdentifierChain;
import com.ixrevex.core.sql.construct.SqlBooleanFactor;
import com.ixrevex.core.sql.construct.SqlBooleanPrimary;
import com.ixrevex.core.sql.construct.SqlBooleanTerm;
import com.ixrevex.core.sql.construct.SqlBooleanTest;
import com.ixrevex.core.sql.construct.SqlBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlCatalogName;
import com.ixrevex.core.sql.construct.SqlCharacterFactor;
import com.ixrevex.core.sql.construct.SqlCharacterPrimary;
import com.ixrevex.core.sql.construct.SqlCharacterStringLiteral;
import com.ixrevex.core.sql.construct.SqlCharacterValueExpression;
import com.ixrevex.core.sql.construct.SqlColumnName;
import com.ixrevex.core.sql.construct.SqlColumnReference;
import com.ixrevex.core.sql.construct.SqlComputationalOperation;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlDerivedColumn;
import com.ixrevex.core.sql.construct.SqlExactNumericLiteral;
import com.ixrevex.core.sql.construct.SqlFactor;
import com.ixrevex.core.sql.construct.SqlGeneralLiteral;
import com.ixrevex.core.sql.construct.SqlGeneralSetFunction;
import com.ixrevex.core.sql.construct.SqlIdentifier;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlLocalOrSchemaQualifiedName;
import com.ixrevex.core.sql.construct.SqlLocalOrSchemaQualifier;
import com.ixrevex.core.sql.construct.SqlMinusSign;
import com.ixrevex.core.sql.construct.SqlNonparenthesizedValueExpressionPrimary;
import com.ixrevex.core.sql.construct.SqlNumericPrimary;
import com.ixrevex.core.sql.construct.SqlNumericValueExpression;
import com.ixrevex.core.sql.construct.SqlParenthesizedBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlParenthesizedValueExpression;
import com.ixrevex.core.sql.construct.SqlPlusSign;
import com.ixrevex.core.sql.construct.SqlQualifiedIdentifier;
import com.ixrevex.core.sql.construct.SqlRegularIdentifier;
import com.ixrevex.core.sql.construct.SqlSchemaName;
import com.ixrevex.core.sql.construct.SqlSelectList;
import com.ixrevex.core.sql.construct.SqlSelectSublist;
import com.ixrevex.core.sql.construct.SqlSelectSublistList;
import com.ixrevex.core.sql.construct.SqlSetFunctionSpecification;
import com.ixrevex.core.sql.construct.SqlSetFunctionType;
import com.ixrevex.core.sql.construct.SqlSetQuantifier;
import com.ixrevex.core.sql.construct.SqlSign;
import com.ixrevex.core.sql.construct.SqlStringValueExpression;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.sql.construct.SqlTerm;
import com.ixrevex.core.sql.construct.SqlTruthValue;
import com.ixrevex.core.sql.construct.SqlUnqualifiedSchemaName;
import com.ixrevex.core.sql.construct.SqlUnsignedLiteral;
import com.ixrevex.core.sql.construct.SqlUnsignedNumericLiteral;
import com.ixrevex.core.sql.construct.SqlUnsignedValueSpecification;
import com.ixrevex.core.sql.construct.SqlValueExpression;
import com.ixrevex.core.sql.construct.SqlValueExpressionPrimary;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.math.BigDecimal;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Supplies the log marker to the base transformer and creates one visitor per transform call; all
 * the rule-by-rule conversion lives in the nested visitor.
 */
final class Sql99CstToAstTransformer extends AntlrCstToAstTransformer<SqlConstruct> {

    /**
     * Implements every generated Sql99Visitor callback. Its only state is the logger, log marker
     * and source handed to the base visitor, and _transform creates a fresh instance for each
     * tree, so no state is carried from one transform to the next.
     */
    private static final class Sql99CstVisitor extends AntlrCstVisitor<SqlConstruct> implements Sql99Visitor<SqlConstruct> {

        /**
         * The source passed here is what _getSource returns later, when a string literal rebuilds
         * a narrower CST node over the same input.
         */
        protected Sql99CstVisitor(final Logger logger, final Compilable source) {
            super(logger, CoreLogMarkers.SQL99_CST_TO_AST_TRANSFORMER, source);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlAsClause visitAsClause(final Sql99Parser.AsClauseContext ctx) {
            // The node is entered before its child is visited, so the AS clause node spans the
            // whole clause, not just the column name.
            final CstNode cstNode = _enter(ctx);
            // Only child 1 is visited; child 0 is never passed to accept, so visitTerminal, which
            // rejects most tokens, never sees it.
            return _exit(new SqlAsClause(cstNode, (SqlColumnName) ctx.getChild(1).accept(this)));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBasicIdentifierChain visitBasicIdentifierChain(final Sql99Parser.BasicIdentifierChainContext ctx) {
            // A pass-through: the chain adds no node of its own, so the construct returned is the
            // one built for its single child.
            return (SqlBasicIdentifierChain) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBooleanFactor visitBooleanFactor(final Sql99Parser.BooleanFactorContext ctx) {
            // One child is a plain boolean test returned as is; two children mean a leading token
            // followed by the test, and only the test at index 1 is visited before it is wrapped
            // in a NegatedBooleanFactor.
            switch (ctx.getChildCount()) {
                case 1:
                    return ((SqlBooleanTest) ctx.getChild(0).accept(this));
                case 2:
                    final CstNode cstNode = _enter(ctx);
                    return _exit(new SqlBooleanFactor.NegatedBooleanFactor(cstNode, (SqlBooleanTest) ctx.getChild(1).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBooleanPrimary visitBooleanPrimary(final Sql99Parser.BooleanPrimaryContext ctx) {
            return (SqlBooleanPrimary) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBooleanTerm visitBooleanTerm(final Sql99Parser.BooleanTermContext ctx) {
            // Child 0 is itself a boolean term, so chains nest to the left: for a AND b AND c the
            // outer AndBooleanTerm has AndBooleanTerm(a, b) on its left and c on its right.
            switch (ctx.getChildCount()) {
                case 1:
                    return ((SqlBooleanTerm) ctx.getChild(0).accept(this));
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    // The left operand is converted before the operator is checked, so an error
                    // inside the left side is reported ahead of a wrong middle token.
                    final SqlBooleanTerm leftOperand = (SqlBooleanTerm) ctx.getChild(0).accept(this);
                    // The middle child must be the AND token; any other operator between the
                    // operands is treated as an internal inconsistency rather than an AND.
                    Preconditions.checkState(((TerminalNode) ctx.getChild(1)).getSymbol().getType() == Sql99Parser.AND);
                    final SqlBooleanFactor rightOperand = (SqlBooleanFactor) ctx.getChild(2).accept(this);
                    return _exit(new SqlBooleanTerm.AndBooleanTerm(cstNode, leftOperand, rightOperand));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBooleanTest visitBooleanTest(final Sql99Parser.BooleanTestContext ctx) {
            return (SqlBooleanTest) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlBooleanValueExpression visitBooleanValueExpression(final Sql99Parser.BooleanValueExpressionContext ctx) {
            // The same left-nested shape as boolean terms, one level up: a OR b OR c becomes
            // OrBooleanValueExpression(OrBooleanValueExpression(a, b), c), and each OR operand is
            // a term, so AND binds tighter than OR.
            switch (ctx.getChildCount()) {
                case 1:
                    return ((SqlBooleanValueExpression) ctx.getChild(0).accept(this));
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    final SqlBooleanValueExpression leftOperand = (SqlBooleanValueExpression) ctx.getChild(0).accept(this);
                    // The middle child must be the OR token; this is the only operator
                    // accepted between two boolean operands at this level.
                    Preconditions.checkState(((TerminalNode) ctx.getChild(1)).getSymbol().getType() == Sql99Parser.OR);
                    final SqlBooleanTerm rightOperand = (SqlBooleanTerm) ctx.getChild(2).accept(this);
                    return _exit(new SqlBooleanValueExpression.OrBooleanValueExpression(cstNode, leftOperand, rightOperand));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlCatalogName visitCatalogName(final Sql99Parser.CatalogNameContext ctx) {
            return (SqlCatalogName) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlCharacterFactor visitCharacterFactor(final Sql99Parser.CharacterFactorContext ctx) {
            return (SqlCharacterFactor) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlCharacterPrimary visitCharacterPrimary(final Sql99Parser.CharacterPrimaryContext ctx) {
            return (SqlCharacterPrimary) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlConstruct visitCharacterStringLiteral(final Sql99Parser.CharacterStringLiteralContext ctx) {
            // The node is not final because an empty literal keeps the whole quoted span, while a
            // non-empty one is replaced by a node covering just its content.
            CstNode cstNode = _enter(ctx);
            String text = ctx.getText();
            // The literal text must open and close with a single quote; Preconditions.checkState
            // throws IllegalStateException otherwise.
            Preconditions.checkState(text.charAt(0) == '\'' && text.charAt(text.length() - 1) == '\'');
            // Drops the two quotes; for 'ab' the text becomes ab, and for '' it becomes empty.
            text = text.substring(1, text.length() - 1);
            if (!text.isEmpty()) {
                // StringEscapeUtils.unescapeXml decodes XML entity references in the content, so
                // &amp; inside the quotes becomes a single ampersand.
                text = StringEscapeUtils.unescapeXml(text);
                // Moves the start and stop one character inward to exclude the quotes: 'ab'
                // spanning indexes 10 to 13 becomes a node over 11 to 12. For '' over 10 to 11
                // this would give a start of 11 past a stop of 10, which is why the empty case
                // keeps the original node.
                cstNode = AntlrCstNode.create(_getSource(), cstNode.getStartIndex() + 1, cstNode.getStopIndex() - 1);
            }
            return new SqlCharacterStringLiteral(cstNode, text);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlCharacterValueExpression visitCharacterValueExpression(final Sql99Parser.CharacterValueExpressionContext ctx) {
            return (SqlCharacterValueExpression) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlColumnName visitColumnName(final Sql99Parser.ColumnNameContext ctx) {
            return (SqlColumnName) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlColumnReference visitColumnReference(final Sql99Parser.ColumnReferenceContext ctx) {
            return (SqlColumnReference) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlComputationalOperation visitComputationalOperation(final Sql99Parser.ComputationalOperationContext ctx) {
            // The first child must be a terminal token; its type picks one of the eight operation
            // subclasses, and any other type throws IllegalStateException.
            final CstNode cstNode = _enter(ctx);
            switch (((TerminalNode) ctx.getChild(0)).getSymbol().getType()) {
                case Sql99Parser.ANY:
                    return _exit(new SqlComputationalOperation.AnyComputationalOperation(cstNode));
                case Sql99Parser.AVG:
                    return _exit(new SqlComputationalOperation.AvgComputationalOperation(cstNode));
                case Sql99Parser.COUNT:
                    return _exit(new SqlComputationalOperation.CountComputationalOperation(cstNode));
                case Sql99Parser.EVERY:
                    return _exit(new SqlComputationalOperation.EveryComputationalOperation(cstNode));
                case Sql99Parser.MAX:
                    return _exit(new SqlComputationalOperation.MaxComputationalOperation(cstNode));
                case Sql99Parser.MIN:
                    return _exit(new SqlComputationalOperation.MinComputationalOperation(cstNode));
                case Sql99Parser.SOME:
                    return _exit(new SqlComputationalOperation.SomeComputationalOperation(cstNode));
                case Sql99Parser.SUM:
                    return _exit(new SqlComputationalOperation.SumComputationalOperation(cstNode));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlDelimitedIdentifier visitDelimitedIdentifier(final Sql99Parser.DelimitedIdentifierContext ctx) {
            // The delimited identifier node covers the whole token, quotes included, while the
            // stored text is the unquoted name.
            final CstNode cstNode = _enter(ctx);
            String text = ctx.getText();
            // StringUtils.strip removes every double-quote character from both ends, not just one
            // pair: for "a""b" the text becomes a""b, and the next step turns it into a"b.
            text = StringUtils.strip(text, "\"");
            // A doubled quote inside stands for one quote; the dialects double it again.
            text = StringUtils.replace(text, "\"\"", "\"");
            return _exit(new SqlDelimitedIdentifier(cstNode, text));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlDerivedColumn visitDerivedColumn(final Sql99Parser.DerivedColumnContext ctx) {
            // With one child the value expression itself is returned as the derived column, so no
            // wrapper node exists when there is no AS clause.
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlValueExpression) ctx.getChild(0).accept(this);
                case 2:
                    final CstNode cstNode = _enter(ctx);
                    // Java evaluates the constructor arguments left to right, so the expression is
                    // converted before the AS clause.
                    return _exit(new SqlDerivedColumn.DerivedColumnAs(cstNode,
                                                                      (SqlValueExpression) ctx.getChild(0).accept(this),
                                                                      (SqlAsClause) ctx.getChild(1).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlExactNumericLiteral visitExactNumericLiteral(final Sql99Parser.ExactNumericLiteralContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // BigDecimal keeps the literal's exact digits and scale, so 1.50 is stored with
            // unscaled value 150 and scale 2 rather than as a rounded double; text BigDecimal
            // cannot parse throws NumberFormatException.
            return _exit(new SqlExactNumericLiteral(cstNode, new BigDecimal(ctx.getText())));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlFactor visitFactor(final Sql99Parser.FactorContext ctx) {
            // One child is an unsigned factor; two children are a sign and a numeric primary, so
            // -3 becomes SignedFactor(SqlMinusSign, 3).
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlFactor) ctx.getChild(0).accept(this);
                case 2:
                    final CstNode cstNode = _enter(ctx);
                    // The sign child reaches visitSign and then visitTerminal, which turns a
                    // PLUS_SIGN or MINUS_SIGN token into SqlPlusSign or SqlMinusSign.
                    return _exit(new SqlFactor.SignedFactor(cstNode,
                                                            (SqlSign) ctx.getChild(0).accept(this),
                                                            (SqlNumericPrimary) ctx.getChild(1).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlGeneralLiteral visitGeneralLiteral(final Sql99Parser.GeneralLiteralContext ctx) {
            return (SqlGeneralLiteral) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlGeneralSetFunction visitGeneralSetFunction(final Sql99Parser.GeneralSetFunctionContext ctx) {
            // Entered before the count is checked, so the node spans the whole call, from the
            // function type through its argument.
            final CstNode cstNode = _enter(ctx);
            // Four children mean there is no quantifier and the argument is at index 2;
            // five children mean the quantifier is at index 2 and the argument moves to index 3.
            switch (ctx.getChildCount()) {
                case 4:
                    return _exit(new SqlGeneralSetFunction(cstNode,
                                                           (SqlSetFunctionType) ctx.getChild(0).accept(this),
                                                           Optional.absent(),
                                                           (SqlValueExpression) ctx.getChild(2).accept(this)));
                case 5:
                    return _exit(new SqlGeneralSetFunction(cstNode,
                                                           (SqlSetFunctionType) ctx.getChild(0).accept(this),
                                                           Optional.of((SqlSetQuantifier) ctx.getChild(2).accept(this)),
                                                           (SqlValueExpression) ctx.getChild(3).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlIdentifier visitIdentifier(final Sql99Parser.IdentifierContext ctx) {
            return (SqlIdentifier) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlIdentifierChain visitIdentifierChain(final Sql99Parser.IdentifierChainContext ctx) {
            // Even a single identifier produces a chain node holding a one-element list.
            final CstNode cstNode = _enter(ctx);
            final ImmutableList.Builder<SqlIdentifier> builder = ImmutableList.builder();
            // Stepping by two skips the separators at odd indexes: a.b.c has five children, and
            // indexes 0, 2 and 4 give the list [a, b, c].
            for (int childI = 0; childI < ctx.getChildCount(); childI += 2) {
                builder.add((SqlIdentifier) ctx.getChild(childI).accept(this));
            }
            // ImmutableList keeps the order in which the loop visited the children, so list order
            // matches source order.
            return _exit(new SqlIdentifierChain(cstNode, builder.build()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlLocalOrSchemaQualifiedName visitLocalOrSchemaQualifiedName(final Sql99Parser.LocalOrSchemaQualifiedNameContext ctx) {
            // One child is a bare qualified identifier returned directly; three children are a
            // qualifier, a separator that is not visited, and the identifier, so s.t becomes
            // QualifiedLocalOrSchemaQualifiedName(s, t).
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlQualifiedIdentifier) ctx.getChild(0).accept(this);
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    return _exit(new SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName(cstNode,
                                                                         (SqlLocalOrSchemaQualifier) ctx.getChild(0).accept(this),
                                                                         (SqlQualifiedIdentifier) ctx.getChild(2).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /** {@inheritDoc} */
        @Override
        public SqlLocalOrSchemaQualifier visitLocalOrSchemaQualifier(final Sql99Parser.LocalOrSchemaQualifierContext ctx) {
            // Pass-through, so the qualifier is whichever construct its single child builds.
            return (SqlLocalOrSchemaQualifier) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlNonparenthesizedValueExpressionPrimary visitNonparenthesizedValueExpressionPrimary(final Sql99Parser.NonparenthesizedValueExpressionPrimaryContext ctx) {
            // Pass-through; a value that isn't a SqlNonparenthesizedValueExpressionPrimary makes
            // the cast throw ClassCastException.
            return (SqlNonparenthesizedValueExpressionPrimary) ctx.getChild(0).accept(this);
        }

        /** {@inheritDoc} */
        @Override
        public SqlNumericPrimary visitNumericPrimary(final Sql99Parser.NumericPrimaryContext ctx) {
            // Pass-through, so a numeric primary adds no level to the tree.
            return (SqlNumericPrimary) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlNumericValueExpression visitNumericValueExpression(final Sql99Parser.NumericValueExpressionContext ctx) {
            // Child 0 is itself a numeric value expression, so 1 - 2 + 3 becomes
            // Addition(Subtraction(1, 2), 3), evaluated left to right.
            switch (ctx.getChildCount()) {
                case 1:
                    return ((SqlNumericValueExpression) ctx.getChild(0).accept(this));
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    final SqlNumericValueExpression leftOperand = (SqlNumericValueExpression) ctx.getChild(0).accept(this);
                    // Unlike the boolean rules, both operands are converted before the operator
                    // token is examined.
                    final SqlTerm rightOperand = (SqlTerm) ctx.getChild(2).accept(this);
                    switch (((TerminalNode) ctx.getChild(1)).getSymbol().getType()) {
                        // PLUS_SIGN yields addition and MINUS_SIGN yields subtraction; these same two
                        // types are also the ones visitTerminal turns into plus and minus signs.
                        case Sql99Parser.PLUS_SIGN:
                            return _exit(new SqlNumericValueExpression.AdditionNumericValueExpression(cstNode, leftOperand, rightOperand));
                        case Sql99Parser.MINUS_SIGN:
                            return _exit(new SqlNumericValueExpression.SubtractionNumericValueExpression(cstNode, leftOperand, rightOperand));
                        default:
                            throw new IllegalStateException();
                    }
                default:
                    throw new IllegalStateException();
            }
        }

        /** {@inheritDoc} */
        @Override
        public SqlParenthesizedBooleanValueExpression visitParenthesizedBooleanValueExpression(final Sql99Parser.ParenthesizedBooleanValueExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // Only the inner expression at index 1 is visited; the parentheses are skipped, since
            // visitTerminal would reject them, but the node from _enter still spans them.
            return _exit(new SqlParenthesizedBooleanValueExpression(cstNode, (SqlBooleanValueExpression) ctx.getChild(1).accept(this)));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlParenthesizedValueExpression visitParenthesizedValueExpression(final Sql99Parser.ParenthesizedValueExpressionContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // Same shape as the boolean form: the inner value expression sits at index 1 and the
            // surrounding tokens are not visited.
            return _exit(new SqlParenthesizedValueExpression(cstNode, (SqlValueExpression) ctx.getChild(1).accept(this)));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlQualifiedIdentifier visitQualifiedIdentifier(final Sql99Parser.QualifiedIdentifierContext ctx) {
            return (SqlQualifiedIdentifier) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlRegularIdentifier visitRegularIdentifier(final Sql99Parser.RegularIdentifierContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // The text is stored exactly as written, with no case folding, unlike the quote
            // handling of delimited identifiers.
            return _exit(new SqlRegularIdentifier(cstNode, ctx.getText()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSchemaName visitSchemaName(final Sql99Parser.SchemaNameContext ctx) {
            // One child is an unqualified schema name; three children are catalog, separator and
            // schema, so c.s becomes QualifiedSchemaName(c, s).
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlUnqualifiedSchemaName) ctx.getChild(0).accept(this);
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    return _exit(new SqlSchemaName.QualifiedSchemaName(cstNode,
                                                                       (SqlCatalogName) ctx.getChild(0).accept(this),
                                                                       (SqlUnqualifiedSchemaName) ctx.getChild(2).accept(this)));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSelectList visitSelectList(final Sql99Parser.SelectListContext ctx) {
            // Builds a SqlSelectSublistList, so the select list returned is always that list type.
            final CstNode cstNode = _enter(ctx);
            final ImmutableList.Builder<SqlSelectSublist> builder = ImmutableList.builder();
            // The same step-by-two walk as identifier chains: a, b, c has five children and
            // sublists at indexes 0, 2 and 4, skipping the separators.
            for (int childI = 0; childI < ctx.getChildCount(); childI += 2) {
                builder.add((SqlSelectSublist) ctx.getChild(childI).accept(this));
            }
            return _exit(new SqlSelectSublistList(cstNode, builder.build()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSelectSublist visitSelectSublist(final Sql99Parser.SelectSublistContext ctx) {
            // Pass-through, so a derived column returned here serves as a select sublist.
            return (SqlSelectSublist) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSetFunctionSpecification visitSetFunctionSpecification(final Sql99Parser.SetFunctionSpecificationContext ctx) {
            // One child is a general set function returned as is; four children are the count-all
            // form, whose children are never visited, so the node carries only its CST span.
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlGeneralSetFunction) ctx.getChild(0).accept(this);
                case 4:
                    final CstNode cstNode = _enter(ctx);
                    return _exit(new SqlSetFunctionSpecification.CountAsteriskSetFunctionSpecification(cstNode));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSetFunctionType visitSetFunctionType(final Sql99Parser.SetFunctionTypeContext ctx) {
            // Pass-through; the child builds one of the computational operation subclasses.
            return (SqlSetFunctionType) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSetQuantifier visitSetQuantifier(final Sql99Parser.SetQuantifierContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // Only the two quantifier token types are accepted: ALL and DISTINCT.
            switch (((TerminalNode) ctx.getChild(0)).getSymbol().getType()) {
                case Sql99Parser.ALL:
                    // The quantifier node spans only its keyword, which is the one child examined.
                    return _exit(new SqlSetQuantifier.AllSetQuantifier(cstNode));
                case Sql99Parser.DISTINCT:
                    return _exit(new SqlSetQuantifier.DistinctSetQuantifier(cstNode));
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlSign visitSign(final Sql99Parser.SignContext ctx) {
            // The child is a terminal, so this ends in visitTerminal, the only place signs are
            // created.
            return (SqlSign) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlStringValueExpression visitStringValueExpression(final Sql99Parser.StringValueExpressionContext ctx) {
            // Pass-through; the string expression is whatever its single child builds.
            return (SqlStringValueExpression) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlTableName visitTableName(final Sql99Parser.TableNameContext ctx) {
            // The child's construct is cast to SqlLocalOrSchemaQualifiedName and returned as the
            // table name, so that type also serves as a table name.
            return (SqlLocalOrSchemaQualifiedName) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlTerm visitTerm(final Sql99Parser.TermContext ctx) {
            // Child 0 is itself a term, so 6 / 2 * 3 becomes Multiplication(Division(6, 2), 3),
            // applied left to right.
            switch (ctx.getChildCount()) {
                case 1:
                    return (SqlTerm) ctx.getChild(0).accept(this);
                case 3:
                    final CstNode cstNode = _enter(ctx);
                    final SqlTerm leftOperand = (SqlTerm) ctx.getChild(0).accept(this);
                    // Both operands are converted before the middle token is examined, as in
                    // numeric value expressions.
                    final SqlFactor rightOperand = (SqlFactor) ctx.getChild(2).accept(this);
                    // ASTERISK yields multiplication and SOLIDUS yields division; any other middle
                    // token is rejected.
                    switch (((TerminalNode) ctx.getChild(1)).getSymbol().getType()) {
                        case Sql99Parser.ASTERISK:
                            return _exit(new SqlTerm.MultiplicationTerm(cstNode, leftOperand, rightOperand));
                        case Sql99Parser.SOLIDUS:
                            return _exit(new SqlTerm.DivisionTerm(cstNode, leftOperand, rightOperand));
                        default:
                            throw new IllegalStateException();
                    }
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlConstruct visitTerminal(final TerminalNode node) {
            // Called whenever a visit method passes a token child to accept, as visitSign does.
            // Only plus and minus tokens succeed; every other token throws CstTransformerException
            // with its text, which is why other methods skip keyword and punctuation children.
            final CstNode cstNode = _enter(node);
            switch (node.getSymbol().getType()) {
                case Sql99Parser.MINUS_SIGN:
                    return _exit(new SqlMinusSign(cstNode));
                case Sql99Parser.PLUS_SIGN:
                    return _exit(new SqlPlusSign(cstNode));
                default:
                    throw new CstTransformerException(cstNode, "unsupported terminal node " + node.getText());
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlTruthValue visitTruthValue(final Sql99Parser.TruthValueContext ctx) {
            // The truth value node spans only its keyword, which is the only child read.
            final CstNode cstNode = _enter(ctx);
            // FALSE, TRUE and UNKNOWN are the only truth values; any other value is reported
            // against the source node rather than as an internal state error.
            switch (((TerminalNode) ctx.getChild(0)).getSymbol().getType()) {
                case Sql99Parser.FALSE:
                    return _exit(new SqlTruthValue.FalseTruthValue(cstNode));
                case Sql99Parser.TRUE:
                    return _exit(new SqlTruthValue.TrueTruthValue(cstNode));
                case Sql99Parser.UNKNOWN:
                    return _exit(new SqlTruthValue.UnknownTruthValue(cstNode));
                default:
                    throw new CstTransformerException(cstNode, "unsupported truth value");
            }
        }

        /** {@inheritDoc} */
        @Override
        public SqlUnqualifiedSchemaName visitUnqualifiedSchemaName(final Sql99Parser.UnqualifiedSchemaNameContext ctx) {
            // The identifier is returned directly as the schema name, with no wrapper node.
            return (SqlIdentifier) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlConstruct visitUnsignedInteger(final Sql99Parser.UnsignedIntegerContext ctx) {
            // Always throws IllegalStateException, so any accept call on an unsigned integer
            // context ends the transform; visitExactNumericLiteral reads its whole text with
            // getText instead of visiting children.
            throw new IllegalStateException();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlUnsignedLiteral visitUnsignedLiteral(final Sql99Parser.UnsignedLiteralContext ctx) {
            // Pass-through; the result is the numeric or general literal built by the child.
            return (SqlUnsignedLiteral) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlUnsignedNumericLiteral visitUnsignedNumericLiteral(final Sql99Parser.UnsignedNumericLiteralContext ctx) {
            // Pass-through to the exact numeric literal, where the BigDecimal value is parsed.
            return (SqlUnsignedNumericLiteral) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlUnsignedValueSpecification visitUnsignedValueSpecification(final Sql99Parser.UnsignedValueSpecificationContext ctx) {
            // Pass-through; the child builds the literal that stands for the value.
            return (SqlUnsignedValueSpecification) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlValueExpression visitValueExpression(final Sql99Parser.ValueExpressionContext ctx) {
            // Pass-through, so the result is whichever concrete expression the child builds, from
            // numeric, string or boolean rules.
            return (SqlValueExpression) ctx.getChild(0).accept(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public SqlValueExpressionPrimary visitValueExpressionPrimary(final Sql99Parser.ValueExpressionPrimaryContext ctx) {
            // Pass-through; parenthesized and non-parenthesized primaries both come through here
            // unchanged.
            return (SqlValueExpressionPrimary) ctx.getChild(0).accept(this);
        }
    }

    /**
     * Package-private, so transformers are created only inside this package; the marker also
     * labels the log output of each visitor.
     */
    Sql99CstToAstTransformer() {
        super(CoreLogMarkers.SQL99_CST_TO_AST_TRANSFORMER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SqlConstruct _transform(final ParseTree ctx, final Logger logger, final Compilable source) {
        // A new visitor per call keeps the logger and source of one transform apart from another;
        // visit dispatches to the root rule's visit method, and that method's construct becomes
        // the result.
        return new Sql99CstVisitor(logger, source).visit(ctx);
    }
}
