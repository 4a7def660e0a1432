/*
 * Base visitor over the SQL construct kinds of SqlConstructVisitor, whose visit methods all route
 * to one fallback, _visitDefault. That fallback throws UnsupportedOperationException naming the
 * construct's class. A subclass picks the result type T and overrides only the visit methods for
 * the constructs it handles, so any construct it meets without an override fails at that node
 * instead of yielding a value. Overriding _visitDefault gives every unhandled kind one shared
 * result instead. Because each variant, such as each comparison operator or join type, has its own
 * method, supporting one variant never covers its siblings.
 */
package com.ixrevex.core.sql.generator;

import com.ixrevex.core.sql.construct.SqlAsClause;
import com.ixrevex.core.sql.construct.SqlAsterisk;
import com.ixrevex.core.sql.construct.SqlBooleanFactor;
import com.ixrevex.core.sql.construct.SqlBooleanLiteral;
import com.ixrevex.core.sql.construct.SqlBooleanTerm;
import com.ixrevex.core.sql.construct.SqlBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlCharacterLikePredicate;
import com.ixrevex.core.sql.construct.SqlCharacterStringLiteral;
import com.ixrevex.core.sql.construct.SqlColumnNameList;
import com.ixrevex.core.sql.construct.SqlCompOp;
import com.ixrevex.core.sql.construct.SqlComparisonPredicate;
import com.ixrevex.core.sql.construct.SqlComputationalOperation;
import com.ixrevex.core.sql.construct.SqlContextuallyTypedRowValueExpressionList;
import com.ixrevex.core.sql.construct.SqlContextuallyTypedTableValueConstructor;
import com.ixrevex.core.sql.construct.SqlCursorSpecification;
import com.ixrevex.core.sql.construct.SqlDeleteStatementSearched;
import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;
import com.ixrevex.core.sql.construct.SqlDerivedColumn;
import com.ixrevex.core.sql.construct.SqlExactNumericLiteral;
import com.ixrevex.core.sql.construct.SqlFactor;
import com.ixrevex.core.sql.construct.SqlFromClause;
import com.ixrevex.core.sql.construct.SqlFromConstructor;
import com.ixrevex.core.sql.construct.SqlGeneralSetFunction;
import com.ixrevex.core.sql.construct.SqlGroupByClause;
import com.ixrevex.core.sql.construct.SqlGroupingElementList;
import com.ixrevex.core.sql.construct.SqlHavingClause;
import com.ixrevex.core.sql.construct.SqlIdentifierChain;
import com.ixrevex.core.sql.construct.SqlInPredicate;
import com.ixrevex.core.sql.construct.SqlInValueList;
import com.ixrevex.core.sql.construct.SqlInsertStatement;
import com.ixrevex.core.sql.construct.SqlJoinCondition;
import com.ixrevex.core.sql.construct.SqlJoinType;
import com.ixrevex.core.sql.construct.SqlLocalOrSchemaQualifiedName;
import com.ixrevex.core.sql.construct.SqlMinusSign;
import com.ixrevex.core.sql.construct.SqlNullPredicate;
import com.ixrevex.core.sql.construct.SqlNumericValueExpression;
import com.ixrevex.core.sql.construct.SqlOrderByClause;
import com.ixrevex.core.sql.construct.SqlOrderingSpecification;
import com.ixrevex.core.sql.construct.SqlOuterJoinType;
import com.ixrevex.core.sql.construct.SqlParenthesizedBooleanValueExpression;
import com.ixrevex.core.sql.construct.SqlParenthesizedValueExpression;
import com.ixrevex.core.sql.construct.SqlPlusSign;
import com.ixrevex.core.sql.construct.SqlQualifiedJoin;
import com.ixrevex.core.sql.construct.SqlQuerySpecification;
import com.ixrevex.core.sql.construct.SqlRegularIdentifier;
import com.ixrevex.core.sql.construct.SqlReservedWord;
import com.ixrevex.core.sql.construct.SqlRowValueExpressionList;
import com.ixrevex.core.sql.construct.SqlSchemaName;
import com.ixrevex.core.sql.construct.SqlSelectSublistList;
import com.ixrevex.core.sql.construct.SqlSetClause;
import com.ixrevex.core.sql.construct.SqlSetClauseList;
import com.ixrevex.core.sql.construct.SqlSetFunctionSpecification;
import com.ixrevex.core.sql.construct.SqlSetQuantifier;
import com.ixrevex.core.sql.construct.SqlSignedNumericLiteral;
import com.ixrevex.core.sql.construct.SqlSolidus;
import com.ixrevex.core.sql.construct.SqlSortSpecification;
import com.ixrevex.core.sql.construct.SqlSortSpecificationList;
import com.ixrevex.core.sql.construct.SqlTableExpression;
import com.ixrevex.core.sql.construct.SqlTablePrimary;
import com.ixrevex.core.sql.construct.SqlTableReferenceList;
import com.ixrevex.core.sql.construct.SqlTerm;
import com.ixrevex.core.sql.construct.SqlTruthValue;
import com.ixrevex.core.sql.construct.SqlUpdateStatementSearched;
import com.ixrevex.core.sql.construct.SqlWhereClause;

/**
 * Abstract though it declares no abstract method, so it is only used through subclasses. Each
 * subclass chooses T and decides which construct kinds produce a value instead of an exception.
 */
public abstract class SqlAbstractConstructVisitor<T> implements SqlConstructVisitor<T> {
    /**
     * Addition and subtraction numeric value expressions arrive at separate methods, so a visitor
     * that renders arithmetic must override both this and visitSubtractionNumericValueExpression.
     */
    @Override
    public T visitAdditionNumericValueExpression(final SqlNumericValueExpression.AdditionNumericValueExpression construct) {
        return _visitDefault(construct);
    }

    /**
     * ALL and DISTINCT set quantifiers are dispatched by type to two methods, so overriding only
     * one leaves the other quantifier throwing UnsupportedOperationException.
     */
    @Override
    public T visitAllSetQuantifier(final SqlSetQuantifier.AllSetQuantifier construct) {
        return _visitDefault(construct);
    }

    /**
     * Boolean structure is split across AND terms here, OR value expressions, negated factors and
     * parenthesized boolean expressions, each with its own method. Partial overrides therefore
     * accept some boolean expressions and reject others.
     */
    @Override
    public T visitAndBooleanTerm(final SqlBooleanTerm.AndBooleanTerm construct) {
        return _visitDefault(construct);
    }

    /**
     * First of eight computational operation variants (any, avg, count, every, max, min, some and
     * sum), each dispatched to its own method.
     */
    @Override
    public T visitAnyComputationalOperation(final SqlComputationalOperation.AnyComputationalOperation construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitAsClause(final SqlAsClause construct) {
        return _visitDefault(construct);
    }

    /**
     * Sort direction is dispatched by type: ascending comes here and descending goes to
     * visitDescOrderingSpecification.
     */
    @Override
    public T visitAscOrderingSpecification(final SqlOrderingSpecification.AscOrderingSpecification construct) {
        return _visitDefault(construct);
    }

    /**
     * The asterisk construct is dispatched apart from the count-asterisk set function
     * specification, which reaches visitCountAsteriskSetFunctionSpecification instead.
     */
    @Override
    public T visitAsterisk(final SqlAsterisk construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitAvgComputationalOperation(final SqlComputationalOperation.AvgComputationalOperation construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitCharacterLikePredicate(final SqlCharacterLikePredicate construct) {
        return _visitDefault(construct);
    }

    /**
     * Character string literals, exact numeric literals and signed numeric literals each reach a
     * different method, so literal support needs one override per kind.
     */
    @Override
    public T visitCharacterStringLiteral(final SqlCharacterStringLiteral construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitColumnNameList(final SqlColumnNameList construct) {
        return _visitDefault(construct);
    }

    /**
     * Comparison predicates and the six comparison operators are dispatched separately. The
     * operators are equals, not equals, less than, less than or equals, greater than and greater
     * than or equals.
     */
    @Override
    public T visitComparisonPredicate(final SqlComparisonPredicate construct) {
        return _visitDefault(construct);
    }

    /**
     * Contextually typed row value expression lists, contextually typed table value constructors
     * and plain row value expression lists are three distinct kinds with separate methods.
     */
    @Override
    public T visitContextuallyTypedRowValueExpressionList(final SqlContextuallyTypedRowValueExpressionList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitContextuallyTypedTableValueConstructor(final SqlContextuallyTypedTableValueConstructor construct) {
        return _visitDefault(construct);
    }

    /**
     * Kept apart from visitCountComputationalOperation, so supporting one count form does not make
     * the other succeed.
     */
    @Override
    public T visitCountAsteriskSetFunctionSpecification(final SqlSetFunctionSpecification.CountAsteriskSetFunctionSpecification construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitCountComputationalOperation(final SqlComputationalOperation.CountComputationalOperation construct) {
        return _visitDefault(construct);
    }

    /**
     * Cursor specifications and the searched delete, insert and searched update statements each
     * enter through their own method. A visitor built for one statement kind throws on the others.
     */
    @Override
    public T visitCursorSpecification(final SqlCursorSpecification construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitDeleteStatementSearched(final SqlDeleteStatementSearched construct) {
        return _visitDefault(construct);
    }

    /**
     * MySqlDialect overrides a method of this name to wrap the identifier text in backticks. Here,
     * as with every other method, the default throws.
     */
    @Override
    public T visitDelimitedIdentifier(final SqlDelimitedIdentifier construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitDerivedColumnAs(final SqlDerivedColumn.DerivedColumnAs construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitDescOrderingSpecification(final SqlOrderingSpecification.DescOrderingSpecification construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitDistinctSetQuantifier(final SqlSetQuantifier.DistinctSetQuantifier construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitDivisionTerm(final SqlTerm.DivisionTerm construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitEqualsOperator(final SqlCompOp.EqualsOperator construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitEveryComputationalOperation(final SqlComputationalOperation.EveryComputationalOperation construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitExactNumericLiteral(final SqlExactNumericLiteral construct) {
        return _visitDefault(construct);
    }

    /**
     * Boolean literals and truth values each have true, false and unknown variants in separate
     * type families, so covering both takes six overrides.
     */
    @Override
    public T visitFalseBooleanLiteral(final SqlBooleanLiteral.FalseBooleanLiteral construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitFalseTruthValue(final SqlTruthValue.FalseTruthValue construct) {
        return _visitDefault(construct);
    }

    /**
     * FROM, WHERE, GROUP BY, HAVING and ORDER BY clauses, and the table expression, each have
     * their own method. A query generator must therefore override every clause kind it may meet.
     */
    @Override
    public T visitFromClause(final SqlFromClause construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitFromConstructor(final SqlFromConstructor construct) {
        return _visitDefault(construct);
    }

    /**
     * Full, left and right outer join types are three variants. Inner versus outer join type is a
     * further pair, visitJoinTypeInner and visitJoinTypeOuter, so join support spans several
     * overrides.
     */
    @Override
    public T visitFullOuterJoinType(final SqlOuterJoinType.FullOuterJoinType construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitGeneralSetFunction(final SqlGeneralSetFunction construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitGreaterThanOperator(final SqlCompOp.GreaterThanOperator construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitGreaterThanOrEqualsOperator(final SqlCompOp.GreaterThanOrEqualsOperator construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitGroupByClause(final SqlGroupByClause construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitGroupingElementList(final SqlGroupingElementList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitHavingClause(final SqlHavingClause construct) {
        return _visitDefault(construct);
    }

    /**
     * Identifier chains, regular and delimited identifiers, qualified schema names and qualified
     * local-or-schema names are separate kinds. Each needs its own override to avoid the
     * exception.
     */
    @Override
    public T visitIdentifierChain(final SqlIdentifierChain construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitInPredicate(final SqlInPredicate construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitInsertStatement(final SqlInsertStatement construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitInValueList(final SqlInValueList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitJoinCondition(final SqlJoinCondition construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitJoinTypeInner(final SqlJoinType.Inner construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitJoinTypeOuter(final SqlJoinType.Outer construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitLeftOuterJoinType(final SqlOuterJoinType.LeftOuterJoinType construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitLessThanOperator(final SqlCompOp.LessThanOperator construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitLessThanOrEqualsOperator(final SqlCompOp.LessThanOrEqualsOperator construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitMaxComputationalOperation(final SqlComputationalOperation.MaxComputationalOperation construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitMinComputationalOperation(final SqlComputationalOperation.MinComputationalOperation construct) {
        return _visitDefault(construct);
    }

    /**
     * Plus sign, minus sign and solidus are separate constructs from signed factors and signed
     * numeric literals, and each is dispatched on its own.
     */
    @Override
    public T visitMinusSign(final SqlMinusSign construct) {
        return _visitDefault(construct);
    }

    /**
     * Multiplication and division terms are separate variants, and division arrives at
     * visitDivisionTerm.
     */
    @Override
    public T visitMultiplicationTerm(final SqlTerm.MultiplicationTerm construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitNegatedBooleanFactor(final SqlBooleanFactor.NegatedBooleanFactor construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitNotEqualsOperator(final SqlCompOp.NotEqualsOperator construct) {
        return _visitDefault(construct);
    }

    /**
     * Null, IN, LIKE and comparison predicates each have a dedicated method, and there is no
     * shared predicate entry point to override.
     */
    @Override
    public T visitNullPredicate(final SqlNullPredicate construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitOrBooleanValueExpression(final SqlBooleanValueExpression.OrBooleanValueExpression construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitOrderByClause(final SqlOrderByClause construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitParenthesizedBooleanValueExpression(final SqlParenthesizedBooleanValueExpression construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitParenthesizedValueExpression(final SqlParenthesizedValueExpression construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitPlusSign(final SqlPlusSign construct) {
        return _visitDefault(construct);
    }

    /**
     * A qualified join and its join condition are dispatched separately from the join type
     * methods.
     */
    @Override
    public T visitQualifiedJoin(final SqlQualifiedJoin construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitQualifiedLocalOrSchemaQualifiedName(final SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitQualifiedSchemaName(final SqlSchemaName.QualifiedSchemaName construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitQuerySpecification(final SqlQuerySpecification construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitRegularIdentifier(final SqlRegularIdentifier construct) {
        return _visitDefault(construct);
    }

    /**
     * Reserved words are their own construct kind and throw here like any other unhandled node.
     */
    @Override
    public T visitReservedWord(final SqlReservedWord construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitRightOuterJoinType(final SqlOuterJoinType.RightOuterJoinType construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitRowValueExpressionList(final SqlRowValueExpressionList construct) {
        return _visitDefault(construct);
    }

    /**
     * Select sublist lists, column name lists, grouping element lists, IN value lists and the
     * other list kinds each have separate entry points.
     */
    @Override
    public T visitSelectSublistList(final SqlSelectSublistList construct) {
        return _visitDefault(construct);
    }

    /**
     * A single set clause and the set clause list reach different methods. Overriding the list
     * alone still leaves each element throwing if it is visited.
     */
    @Override
    public T visitSetClause(final SqlSetClause construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSetClauseList(final SqlSetClauseList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSignedFactor(final SqlFactor.SignedFactor construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSignedSignedNumericLiteral(final SqlSignedNumericLiteral.SignedSignedNumericLiteral construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSolidus(final SqlSolidus construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSomeComputationalOperation(final SqlComputationalOperation.SomeComputationalOperation construct) {
        return _visitDefault(construct);
    }

    /**
     * SortKeyOrdered is the only sort specification variant with a method in this visitor.
     */
    @Override
    public T visitSortKeyOrdered(final SqlSortSpecification.SortKeyOrdered construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSortSpecificationList(final SqlSortSpecificationList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSubtractionNumericValueExpression(final SqlNumericValueExpression.SubtractionNumericValueExpression construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitSumComputationalOperation(final SqlComputationalOperation.SumComputationalOperation construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitTableExpression(final SqlTableExpression construct) {
        return _visitDefault(construct);
    }

    /**
     * TableOrQueryNameTablePrimary is the only table primary variant this visitor dispatches.
     */
    @Override
    public T visitTableOrQueryNameTablePrimary(final SqlTablePrimary.TableOrQueryNameTablePrimary construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitTableReferenceList(final SqlTableReferenceList construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitTrueBooleanLiteral(final SqlBooleanLiteral.TrueBooleanLiteral construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitTrueTruthValue(final SqlTruthValue.TrueTruthValue construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitUnknownBooleanLiteral(final SqlBooleanLiteral.UnknownBooleanLiteral construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitUnknownTruthValue(final SqlTruthValue.UnknownTruthValue construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitUpdateStatementSearched(final SqlUpdateStatementSearched construct) {
        return _visitDefault(construct);
    }

    @Override
    public T visitWhereClause(final SqlWhereClause construct) {
        return _visitDefault(construct);
    }

    /**
     * Shared fallback for every visit method above. It throws instead of returning, so T never
     * needs a default value. The message is the canonical class name: an unhandled AND term, for
     * example, yields com.ixrevex.core.sql.construct.SqlBooleanTerm.AndBooleanTerm. Anonymous or
     * local construct classes have no canonical name, so their message is null. A null construct
     * fails with NullPointerException before the throw.
     */
    protected T _visitDefault(final SqlConstruct construct) {
        throw new UnsupportedOperationException(construct.getClass().getCanonicalName());
    }
}
