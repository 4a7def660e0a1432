/*
 * Declares the visitor contract for the SQL parse tree: one typed method per grammar rule context,
 * each returning a result type T chosen by the caller. Sql99BaseVisitor implements every method by
 * descending into children, so a visitor that extends it needs to override only selected methods.
 */
package com.ixrevex.core.sql.compiler;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Extending ParseTreeVisitor brings in the generic visit, visitChildren, visitTerminal and
 * visitErrorNode methods. Adding a method here forces every direct implementer, including
 * Sql99BaseVisitor, to supply it, or compilation fails.
 */
public interface Sql99Visitor<T> extends ParseTreeVisitor<T> {
    /**
     * Methods are listed alphabetically by context name, not by grammar nesting, so related levels
     * such as valueExpression and numericValueExpression sit far apart.
     */
    T visitAsClause(Sql99Parser.AsClauseContext ctx);

    T visitBasicIdentifierChain(Sql99Parser.BasicIdentifierChainContext ctx);

    /**
     * Each ctx argument is the parse-tree node for one matched rule. What the method returns for
     * it is up to the implementation, with T fixed for the whole visitor.
     */
    T visitBooleanFactor(Sql99Parser.BooleanFactorContext ctx);

    T visitBooleanPrimary(Sql99Parser.BooleanPrimaryContext ctx);

    T visitBooleanTerm(Sql99Parser.BooleanTermContext ctx);

    T visitBooleanTest(Sql99Parser.BooleanTestContext ctx);

    T visitBooleanValueExpression(Sql99Parser.BooleanValueExpressionContext ctx);

    T visitCatalogName(Sql99Parser.CatalogNameContext ctx);

    T visitCharacterFactor(Sql99Parser.CharacterFactorContext ctx);

    T visitCharacterPrimary(Sql99Parser.CharacterPrimaryContext ctx);

    T visitCharacterStringLiteral(Sql99Parser.CharacterStringLiteralContext ctx);

    T visitCharacterValueExpression(Sql99Parser.CharacterValueExpressionContext ctx);

    T visitColumnName(Sql99Parser.ColumnNameContext ctx);

    T visitColumnReference(Sql99Parser.ColumnReferenceContext ctx);

    T visitComputationalOperation(Sql99Parser.ComputationalOperationContext ctx);

    T visitDelimitedIdentifier(Sql99Parser.DelimitedIdentifierContext ctx);

    T visitDerivedColumn(Sql99Parser.DerivedColumnContext ctx);

    T visitExactNumericLiteral(Sql99Parser.ExactNumericLiteralContext ctx);

    T visitFactor(Sql99Parser.FactorContext ctx);

    T visitGeneralLiteral(Sql99Parser.GeneralLiteralContext ctx);

    T visitGeneralSetFunction(Sql99Parser.GeneralSetFunctionContext ctx);

    T visitIdentifier(Sql99Parser.IdentifierContext ctx);

    T visitIdentifierChain(Sql99Parser.IdentifierChainContext ctx);

    T visitLocalOrSchemaQualifiedName(Sql99Parser.LocalOrSchemaQualifiedNameContext ctx);

    T visitLocalOrSchemaQualifier(Sql99Parser.LocalOrSchemaQualifierContext ctx);

    T visitNonparenthesizedValueExpressionPrimary(Sql99Parser.NonparenthesizedValueExpressionPrimaryContext ctx);

    T visitNumericPrimary(Sql99Parser.NumericPrimaryContext ctx);

    T visitNumericValueExpression(Sql99Parser.NumericValueExpressionContext ctx);

    T visitParenthesizedBooleanValueExpression(Sql99Parser.ParenthesizedBooleanValueExpressionContext ctx);

    T visitParenthesizedValueExpression(Sql99Parser.ParenthesizedValueExpressionContext ctx);

    T visitQualifiedIdentifier(Sql99Parser.QualifiedIdentifierContext ctx);

    T visitRegularIdentifier(Sql99Parser.RegularIdentifierContext ctx);

    T visitSchemaName(Sql99Parser.SchemaNameContext ctx);

    /**
     * visitSelectList and visitTableName match the two rules Sql99ParserWrapper can start a parse
     * from, so they are the roots of the trees Sql99Compiler produces.
     */
    T visitSelectList(Sql99Parser.SelectListContext ctx);

    T visitSelectSublist(Sql99Parser.SelectSublistContext ctx);

    T visitSetFunctionSpecification(Sql99Parser.SetFunctionSpecificationContext ctx);

    T visitSetFunctionType(Sql99Parser.SetFunctionTypeContext ctx);

    T visitSetQuantifier(Sql99Parser.SetQuantifierContext ctx);

    T visitSign(Sql99Parser.SignContext ctx);

    T visitStringValueExpression(Sql99Parser.StringValueExpressionContext ctx);

    /**
     * Its result is whatever the implementation chooses, and the same T must serve every other
     * method here.
     */
    T visitTableName(Sql99Parser.TableNameContext ctx);

    T visitTerm(Sql99Parser.TermContext ctx);

    T visitTruthValue(Sql99Parser.TruthValueContext ctx);

    T visitUnqualifiedSchemaName(Sql99Parser.UnqualifiedSchemaNameContext ctx);

    T visitUnsignedInteger(Sql99Parser.UnsignedIntegerContext ctx);

    T visitUnsignedLiteral(Sql99Parser.UnsignedLiteralContext ctx);

    T visitUnsignedNumericLiteral(Sql99Parser.UnsignedNumericLiteralContext ctx);

    T visitUnsignedValueSpecification(Sql99Parser.UnsignedValueSpecificationContext ctx);

    T visitValueExpression(Sql99Parser.ValueExpressionContext ctx);

    T visitValueExpressionPrimary(Sql99Parser.ValueExpressionPrimaryContext ctx);
}
