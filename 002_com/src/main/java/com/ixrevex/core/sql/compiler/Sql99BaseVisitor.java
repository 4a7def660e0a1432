/*
 * Supplies a default Sql99Visitor in which every visit method just descends into the node's
 * children, so a subclass overrides only the rules it cares about. Results come from ANTLR's
 * AbstractParseTreeVisitor.visitChildren. It visits each child in order and folds their values
 * with aggregateResult, which by default keeps the latest child's value. A node with no children
 * yields defaultResult, which is null by default.
 */
package com.ixrevex.core.sql.compiler;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * T is the result type of each visit. None of the methods below does its own work, so overriding
 * aggregateResult, defaultResult or shouldVisitNextChild changes how every one of them combines
 * child results.
 */
public class Sql99BaseVisitor<T> extends AbstractParseTreeVisitor<T> implements Sql99Visitor<T> {
    /**
     * When a node has several children, the default keeps only the value from the last child
     * visited, so a subclass that needs an earlier child's value must override this method or
     * aggregateResult.
     */
    @Override
    public T visitAsClause(Sql99Parser.AsClauseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitBasicIdentifierChain(Sql99Parser.BasicIdentifierChainContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The boolean methods through visitBooleanValueExpression all pass through. A subclass
     * evaluating boolean expressions must override every level it relies on, since any level left
     * alone returns only its last child's result.
     */
    @Override
    public T visitBooleanFactor(Sql99Parser.BooleanFactorContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitBooleanPrimary(Sql99Parser.BooleanPrimaryContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitBooleanTerm(Sql99Parser.BooleanTermContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitBooleanTest(Sql99Parser.BooleanTestContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitBooleanValueExpression(Sql99Parser.BooleanValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Name rules such as catalog, schema and table names also pass through, so a visitor
     * collecting qualified names gets nothing from them unless it overrides these methods or
     * visitTerminal.
     */
    @Override
    public T visitCatalogName(Sql99Parser.CatalogNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitCharacterFactor(Sql99Parser.CharacterFactorContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitCharacterPrimary(Sql99Parser.CharacterPrimaryContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * If a literal node's children are only terminal tokens, visitTerminal returns defaultResult,
     * so by default this yields null rather than the literal text.
     */
    @Override
    public T visitCharacterStringLiteral(Sql99Parser.CharacterStringLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitCharacterValueExpression(Sql99Parser.CharacterValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitColumnName(Sql99Parser.ColumnNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitColumnReference(Sql99Parser.ColumnReferenceContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitComputationalOperation(Sql99Parser.ComputationalOperationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitDelimitedIdentifier(Sql99Parser.DelimitedIdentifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitDerivedColumn(Sql99Parser.DerivedColumnContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitExactNumericLiteral(Sql99Parser.ExactNumericLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitFactor(Sql99Parser.FactorContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitGeneralLiteral(Sql99Parser.GeneralLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitGeneralSetFunction(Sql99Parser.GeneralSetFunctionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitIdentifier(Sql99Parser.IdentifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitIdentifierChain(Sql99Parser.IdentifierChainContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitLocalOrSchemaQualifiedName(Sql99Parser.LocalOrSchemaQualifiedNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitLocalOrSchemaQualifier(Sql99Parser.LocalOrSchemaQualifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNonparenthesizedValueExpressionPrimary(Sql99Parser.NonparenthesizedValueExpressionPrimaryContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNumericPrimary(Sql99Parser.NumericPrimaryContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Numeric expression levels also pass through. Without overrides, an expression with several
     * operands returns only the result of the last child visited, not a combined value.
     */
    @Override
    public T visitNumericValueExpression(Sql99Parser.NumericValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitParenthesizedBooleanValueExpression(Sql99Parser.ParenthesizedBooleanValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitParenthesizedValueExpression(Sql99Parser.ParenthesizedValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitQualifiedIdentifier(Sql99Parser.QualifiedIdentifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitRegularIdentifier(Sql99Parser.RegularIdentifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitSchemaName(Sql99Parser.SchemaNameContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Sql99ParserWrapper can parse two roots, a select list and a table name. Left unoverridden,
     * visiting either one returns whatever the final descendant visit produced.
     */
    @Override
    public T visitSelectList(Sql99Parser.SelectListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitSelectSublist(Sql99Parser.SelectSublistContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The set-function, set-quantifier and set-function-type methods pass through too. Aggregation
     * keeps only one value, so a subclass that needs the pieces separately must override them.
     */
    @Override
    public T visitSetFunctionSpecification(Sql99Parser.SetFunctionSpecificationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitSetFunctionType(Sql99Parser.SetFunctionTypeContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitSetQuantifier(Sql99Parser.SetQuantifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitSign(Sql99Parser.SignContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitStringValueExpression(Sql99Parser.StringValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitTableName(Sql99Parser.TableNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitTerm(Sql99Parser.TermContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitTruthValue(Sql99Parser.TruthValueContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnqualifiedSchemaName(Sql99Parser.UnqualifiedSchemaNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnsignedInteger(Sql99Parser.UnsignedIntegerContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnsignedLiteral(Sql99Parser.UnsignedLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnsignedNumericLiteral(Sql99Parser.UnsignedNumericLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnsignedValueSpecification(Sql99Parser.UnsignedValueSpecificationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueExpression(Sql99Parser.ValueExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueExpressionPrimary(Sql99Parser.ValueExpressionPrimaryContext ctx) {
        // Because shouldVisitNextChild returns true by default, every child of every node is
        // visited. Overriding it is the way to stop a walk early across all these methods.
        return visitChildren(ctx);
    }
}
