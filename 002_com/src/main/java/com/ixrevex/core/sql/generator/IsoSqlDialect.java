/*
 * Renders a tree of SQL construct objects as SQL text by acting as a visitor: a node's
 * accept(this) calls back the matching visit method here, which returns that node's text built
 * from its children's text. Statements are rendered top-down, so a query specification pulls in
 * its select list and table expression, which pulls in its FROM, WHERE, GROUP BY and HAVING
 * clauses, down to identifiers and literals. Optional parts are turned into null with orNull and
 * then dropped by the two private __join helpers, which join child texts with a separator. One
 * shared instance is handed out by getInstance, and the protected constructor lets a dialect
 * subclass override single visits while inheriting the rest.
 */
package com.ixrevex.core.sql.generator;

import com.google.common.collect.Lists;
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

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IsoSqlDialect extends SqlDialect {

	/**
	 * Returns the single instance made when the class is initialised; this class declares no
	 * instance fields, so every caller can share it.
	 */
	public static IsoSqlDialect getInstance() {
		return instance;
	}
	
	/**
	 * Protected rather than private so a subclass can extend this dialect; other code obtains the
	 * shared object through getInstance.
	 */
	protected IsoSqlDialect() {
	}
	
	@Override
	public String getName() {
		return "ISO";
	}
	
	/**
	 * Writes both operands around a bare plus sign with no spaces or parentheses, e.g. operands a
	 * and 2 give a+2, so precedence must already be expressed in the tree, for instance by a
	 * parenthesized value expression.
	 */
	@Override
	public String visitAdditionNumericValueExpression(SqlNumericValueExpression.AdditionNumericValueExpression numericValueExpressionAddition) {
		return numericValueExpressionAddition.getLeftOperand().accept(this) + "+" + numericValueExpressionAddition.getRightOperand().accept(this);
	}

	@Override
	public String visitAllSetQuantifier(SqlSetQuantifier.AllSetQuantifier setQuantifierAll) {
		return "ALL";
	}

	/**
	 * Each operand gets its own parentheses, so grouping survives whatever the operands contain:
	 * And(Or(a, b), c) renders as ((a) OR (b)) AND (c), keeping the OR together even though AND
	 * binds tighter in SQL.
	 */
	@Override
	public String visitAndBooleanTerm(SqlBooleanTerm.AndBooleanTerm booleanTermAnd) {
		return "("+booleanTermAnd.getLeftOperand().accept(this)+") AND ("+booleanTermAnd.getRightOperand().accept(this)+")";
	}

	@Override
	public String visitAnyComputationalOperation(SqlComputationalOperation.AnyComputationalOperation any) {
		return "ANY";
	}

	@Override
	public String visitAsClause(SqlAsClause asClause) {
		return "AS " + asClause.getColumnName().accept(this);
	}

	@Override
	public String visitAscOrderingSpecification(SqlOrderingSpecification.AscOrderingSpecification orderingSpecificationAsc) {
		return "ASC";
	}

	@Override
	public String visitAsterisk(SqlAsterisk asterisk) {
		return "*";
	}

	/**
	 * Like the other computational operations, only the keyword is returned;
	 * visitGeneralSetFunction adds the parentheses and the argument, e.g. AVG(price).
	 */
	@Override
	public String visitAvgComputationalOperation(SqlComputationalOperation.AvgComputationalOperation avg) {
		return "AVG";
	}

	/**
	 * Builds match value, keyword and pattern in that order, e.g. name NOT LIKE 'A%' when negated;
	 * no ESCAPE part is written.
	 */
	@Override
	public String visitCharacterLikePredicate(SqlCharacterLikePredicate characterLikePredicate) {
		String string = characterLikePredicate.getCharacterMatchValue().accept(this);
		if (characterLikePredicate.isNegated())
			string += " NOT LIKE ";
		else
			string += " LIKE ";
		string += characterLikePredicate.getCharacterPattern().accept(this);
		return string;
	}

	/**
	 * For the text O'Brien the result is 'O''Brien'.
	 */
	@Override
	public String visitCharacterStringLiteral(SqlCharacterStringLiteral characterStringLiteral) {
		// embedded quotes are doubled so the literal cannot be terminated early
		return "'" + StringUtils.replace(characterStringLiteral.getText(), "'", "''") + "'";
	}

	/**
	 * List constructs go through the Collection overload of __join, so elements are rendered one
	 * by one in iteration order and null elements are dropped.
	 */
	@Override
	public String visitColumnNameList(SqlColumnNameList columnNameList) {
		return __join(", ", columnNameList);
	}

	/**
	 * Joins operand, operator and operand with single spaces, e.g. price >= 10; the operator text
	 * comes from the comparison-operator visits.
	 */
	@Override
	public String visitComparisonPredicate(SqlComparisonPredicate comparisonPredicate) {
		return __join(" ", comparisonPredicate.getLeftOperand(), comparisonPredicate.getOperator(), comparisonPredicate.getRightOperand());
	}

	@Override
	public String visitContextuallyTypedRowValueExpressionList(SqlContextuallyTypedRowValueExpressionList contextuallyTypedRowValueExpressionList) {
		return __join(", ", contextuallyTypedRowValueExpressionList);
	}

	/**
	 * One pair of parentheses wraps the whole row list, so the output is a single row such as
	 * VALUES (1, 'x').
	 */
	@Override
	public String visitContextuallyTypedTableValueConstructor(SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor) {
		return "VALUES ("+contextuallyTypedTableValueConstructor.getContextuallyTypedRowValueExpressionList().accept(this)+")";
	}

	/**
	 * Emits fixed text, independent of visitCountComputationalOperation, which general set
	 * functions use for COUNT with an argument.
	 */
	@Override
	public String visitCountAsteriskSetFunctionSpecification(SqlSetFunctionSpecification.CountAsteriskSetFunctionSpecification setFunctionSpecificationCountAsterisk) {
		return "COUNT(*)";
	}

	@Override
	public String visitCountComputationalOperation(SqlComputationalOperation.CountComputationalOperation count) {
		return "COUNT";
	}

	/**
	 * An absent ORDER BY becomes null through orNull and is skipped by __join, so no trailing
	 * space is left after the query text.
	 */
	@Override
	public String visitCursorSpecification(SqlCursorSpecification cursorSpecification) {
		return __join(" ", cursorSpecification.getQueryExpression(), cursorSpecification.getOrderByClause().orNull());
	}

	@Override
	public String visitDeleteStatementSearched(SqlDeleteStatementSearched deleteStatementSearched) {
		
		String string = "DELETE FROM "+deleteStatementSearched.getTargetTable().accept(this);
		
		// The condition is appended without the parentheses visitWhereClause adds, e.g. DELETE
		// FROM t WHERE a = 1; with no condition the statement has no WHERE and so applies to every
		// row.
		if (deleteStatementSearched.getSearchCondition().isPresent())
			string += " WHERE " + deleteStatementSearched.getSearchCondition().get().accept(this);
		
		return string;
	}

	@Override
	public String visitDelimitedIdentifier(SqlDelimitedIdentifier delimitedIdentifier) {
		// The identifier text is put between double quotes; embedded double quotes are doubled.
		return "\"" + StringUtils.replace(delimitedIdentifier.getText(), "\"", "\"\"") + "\"";
	}

	/**
	 * Value expression, one space, then the AS clause, e.g. price*2 AS total.
	 */
	@Override
	public String visitDerivedColumnAs(SqlDerivedColumn.DerivedColumnAs derivedColumnAs) {
		return __join(" ", derivedColumnAs.getValueExpression(), derivedColumnAs.getAsClause());
	}

	@Override
	public String visitDescOrderingSpecification(SqlOrderingSpecification.DescOrderingSpecification orderingSpecificationDesc) {
		return "DESC";
	}

	@Override
	public String visitDistinctSetQuantifier(SqlSetQuantifier.DistinctSetQuantifier setQuantifierDistinct) {
		return "DISTINCT";
	}

	/**
	 * As with addition, no spaces or parentheses are added: a/b, or a/-b when the right operand is
	 * negative.
	 */
	@Override
	public String visitDivisionTerm(SqlTerm.DivisionTerm termDivision) {
		return termDivision.getLeftOperand().accept(this)+"/"+termDivision.getRightOperand().accept(this);
	}

	@Override
	public String visitEqualsOperator(SqlCompOp.EqualsOperator compOpEqualsOperator) {
		return "=";
	}

	@Override
	public String visitEveryComputationalOperation(SqlComputationalOperation.EveryComputationalOperation every) {
		return "EVERY";
	}

	/**
	 * toPlainString is used rather than toString; for a BigDecimal that avoids exponent notation,
	 * so a value held as 1E+3 is written 1000.
	 */
	@Override
	public String visitExactNumericLiteral(SqlExactNumericLiteral exactNumericLiteral) {
		return exactNumericLiteral.getNumber().toPlainString();
	}

	/**
	 * Rendered as the comparison (1=0), which is false for every row, instead of a FALSE keyword;
	 * visitFalseTruthValue gives the same text.
	 */
	@Override
	public String visitFalseBooleanLiteral(SqlBooleanLiteral.FalseBooleanLiteral booleanLiteralFalse) {
		return "(1=0)";
	}

	@Override
	public String visitFalseTruthValue(SqlTruthValue.FalseTruthValue truthValueFalse) {
		return "(1=0)";
	}

	@Override
	public String visitFromClause(SqlFromClause fromClause) {
		return "FROM " + fromClause.getTableReferenceList().accept(this);
	}

	/**
	 * Produces what follows the target table in an INSERT: an optional parenthesized column list,
	 * then the VALUES constructor.
	 */
	@Override
	public String visitFromConstructor(SqlFromConstructor insertColumnsAndSourceFromConstructor) {
		String string = "";
		// The space after the column list is added only here, so a missing list gives INSERT INTO
		// t VALUES (1, 2) with no double space, and a present one gives INSERT INTO t (a, b)
		// VALUES (1, 2).
		if (insertColumnsAndSourceFromConstructor.getInsertColumnList().isPresent())
			string += "(" + insertColumnsAndSourceFromConstructor.getInsertColumnList().get().accept(this) + ") ";
		string += insertColumnsAndSourceFromConstructor.getContextuallyTypedTableValueConstructor().accept(this);
		return string;
	}

	@Override
	public String visitFullOuterJoinType(SqlOuterJoinType.FullOuterJoinType outerJoinTypeFull) {
		return "FULL";
	}

	/**
	 * Function keyword, open parenthesis, optional quantifier followed by a space, the argument
	 * and the closing parenthesis, e.g. COUNT(DISTINCT id) or SUM(amount).
	 */
	@Override
	public String visitGeneralSetFunction(SqlGeneralSetFunction generalSetFunction) {
		String string = generalSetFunction.getSetFunctionType().accept(this) + "(";
		if (generalSetFunction.getSetQuantifier().isPresent())
			string += generalSetFunction.getSetQuantifier().get().accept(this) + " ";
		string += generalSetFunction.getValueExpression().accept(this) + ")";
		return string;
	}

	@Override
	public String visitGreaterThanOperator(SqlCompOp.GreaterThanOperator compOpGreaterThanOperator) {
		return ">";
	}

	@Override
	public String visitGreaterThanOrEqualsOperator(SqlCompOp.GreaterThanOrEqualsOperator compOpGreaterThanOrEqualsOperator) {
		return ">=";
	}

	@Override
	public String visitGroupByClause(SqlGroupByClause groupByClause) {
		return "GROUP BY " + groupByClause.getGroupingElementList().accept(this); 
	}

	@Override
	public String visitGroupingElementList(SqlGroupingElementList groupingElementList) {
		return __join(", ", groupingElementList);
	}

	@Override
	public String visitHavingClause(SqlHavingClause havingClause) {
		return "HAVING " + havingClause.getSearchCondition().accept(this);
	}

	/**
	 * Parts are joined with dots and get only the quoting each part renders itself, e.g.
	 * sales.orders.
	 */
	@Override
	public String visitIdentifierChain(SqlIdentifierChain identifierChain) {
		return __join(".", identifierChain);
	}

	/**
	 * The parentheses around the value list come from visitInValueList, giving e.g. id NOT IN (1,
	 * 2, 3).
	 */
	@Override
	public String visitInPredicate(SqlInPredicate inPredicate) {
		String string = inPredicate.getRowValueExpression().accept(this);
		if (inPredicate.isNegated())
			string += " NOT IN ";
		else
			string += " IN ";
		string += inPredicate.getInPredicateValue().accept(this);
		return string;
	}

	/**
	 * Target and source text are separated by one space; the source supplies its own column list
	 * and VALUES part.
	 */
	@Override
	public String visitInsertStatement(SqlInsertStatement insertStatement) {
		return "INSERT INTO " + insertStatement.getInsertionTarget().accept(this) + " " + insertStatement.getInsertColumnsAndSource().accept(this);
	}

	/**
	 * Supplies the parentheses visitInPredicate relies on; an empty list renders as ().
	 */
	@Override
	public String visitInValueList(SqlInValueList inValueList) {
		return "(" + __join(", ", inValueList) + ")";
	}

	/**
	 * The search condition is always parenthesized, e.g. ON (a.id = b.id).
	 */
	@Override
	public String visitJoinCondition(SqlJoinCondition joinCondition) {
		return "ON (" + joinCondition.getSearchCondition().accept(this) + ")";
	}

	@Override
	public String visitJoinTypeInner(SqlJoinType.Inner joinTypeInner) {
		return "INNER";
	}

	/**
	 * Outer join kind followed by OUTER, e.g. LEFT OUTER; visitQualifiedJoin adds the JOIN keyword
	 * after it.
	 */
	@Override
	public String visitJoinTypeOuter(SqlJoinType.Outer joinTypeOuter) {
		return joinTypeOuter.getOuterJoinType().accept(this) + " OUTER";
	}

	@Override
	public String visitLeftOuterJoinType(SqlOuterJoinType.LeftOuterJoinType outerJoinTypeLeft) {
		return "LEFT";
	}

	@Override
	public String visitLessThanOperator(SqlCompOp.LessThanOperator compOpLessThanOperator) {
		return "<";
	}

	@Override
	public String visitLessThanOrEqualsOperator(SqlCompOp.LessThanOrEqualsOperator compOpLessThanOrEqualsOperator) {
		return "<=";
	}

	@Override
	public String visitMaxComputationalOperation(SqlComputationalOperation.MaxComputationalOperation max) {
		return "MAX";
	}

	@Override
	public String visitMinComputationalOperation(SqlComputationalOperation.MinComputationalOperation min) {
		return "MIN";
	}

	@Override
	public String visitMinusSign(SqlMinusSign minusSign) {
		return "-";
	}

	@Override
	public String visitMultiplicationTerm(SqlTerm.MultiplicationTerm termMultiplication) {
		return termMultiplication.getLeftOperand().accept(this)+"*"+termMultiplication.getRightOperand().accept(this);
	}

	/**
	 * NOT is prefixed with no parentheses of its own, so the boolean test must render as one unit,
	 * such as a parenthesized expression, for NOT to cover all of it.
	 */
	@Override
	public String visitNegatedBooleanFactor(SqlBooleanFactor.NegatedBooleanFactor negatedBooleanFactor) {
		return "NOT " + negatedBooleanFactor.getBooleanTest().accept(this);
	}

	@Override
	public String visitNotEqualsOperator(SqlCompOp.NotEqualsOperator compOpNotEqualsOperator) {
		return "<>";
	}

	/**
	 * Negation only changes the keyword, e.g. email IS NOT NULL versus email IS NULL.
	 */
	@Override
	public String visitNullPredicate(SqlNullPredicate nullPredicate) {
		if (nullPredicate.isNegated())
			return nullPredicate.getRowValueExpression().accept(this)+" IS NOT NULL";
		else
			return nullPredicate.getRowValueExpression().accept(this)+" IS NULL";
	}

	/**
	 * Same grouping rule as the AND term: each side is parenthesized, e.g. (a = 1) OR (b = 2).
	 */
	@Override
	public String visitOrBooleanValueExpression(SqlBooleanValueExpression.OrBooleanValueExpression booleanValueExpressionOr) {
		return "("+booleanValueExpressionOr.getLeftOperand().accept(this)+") OR ("+booleanValueExpressionOr.getRightOperand().accept(this)+")"; 
	}

	@Override
	public String visitOrderByClause(SqlOrderByClause orderByClause) {
		return "ORDER BY " + orderByClause.getSortSpecificationList().accept(this);
	}

	@Override
	public String visitParenthesizedBooleanValueExpression(SqlParenthesizedBooleanValueExpression parenthesizedBooleanValueExpression) {
		return "(" + parenthesizedBooleanValueExpression.getBooleanValueExpression().accept(this) + ")";
	}

	@Override
	public String visitParenthesizedValueExpression(SqlParenthesizedValueExpression parenthesizedValueExpression) {
		return "(" + parenthesizedValueExpression.getValueExpression().accept(this) + ")";
	}

	@Override
	public String visitPlusSign(SqlPlusSign plusSign) {
		return "+";
	}

	/**
	 * Left table, optional join type, JOIN, right table and join specification are
	 * space-separated: t1 JOIN t2 ON (c) with no type, t1 LEFT OUTER JOIN t2 ON (c) with one. The
	 * JOIN keyword is passed as a reserved-word node, so it is rendered through visitReservedWord
	 * like any other part.
	 */
	@Override
	public String visitQualifiedJoin(SqlQualifiedJoin qualifiedJoin) {
		return __join(" ", qualifiedJoin.getLeftTableReference(), qualifiedJoin.getJoinType().orNull(), SqlReservedWord.JOIN, qualifiedJoin.getRightTableReference(), qualifiedJoin.getJoinSpecification());
	}

	/**
	 * Qualifier and identifier are joined by a dot, e.g. dbo.orders; each side renders through its
	 * own visit, so a delimited part keeps the current dialect's quoting.
	 */
	@Override
	public String visitQualifiedLocalOrSchemaQualifiedName(SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName localOrSchemaQualifiedName) {
		return localOrSchemaQualifiedName.getLocalOrSchemaQualifier().accept(this)+"."+localOrSchemaQualifiedName.getQualifiedIdentifier().accept(this);
	}

	@Override
	public String visitQualifiedSchemaName(SqlSchemaName.QualifiedSchemaName schemaName) {
		return schemaName.getCatalogName().accept(this)+"."+schemaName.getUnqualifiedSchemaName().accept(this);
	}

	/**
	 * SELECT, optional set quantifier, select list, then the table expression, e.g. SELECT
	 * DISTINCT a, b FROM t WHERE (a > 1).
	 */
	@Override
	public String visitQuerySpecification(SqlQuerySpecification querySpecification) {
		return "SELECT " + __join(" ", querySpecification.getSetQuantifier().orNull(), querySpecification.getSelectList(), querySpecification.getTableExpression());
	}

	/**
	 * Written exactly as stored, with no quoting or escaping; only delimited identifiers are
	 * quoted.
	 */
	@Override
	public String visitRegularIdentifier(SqlRegularIdentifier regularIdentifier) {
		return regularIdentifier.getText();
	}

	@Override
	public String visitReservedWord(SqlReservedWord reservedWord) {
		return reservedWord.getText();
	}

	@Override
	public String visitRightOuterJoinType(SqlOuterJoinType.RightOuterJoinType outerJoinTypeRight) {
		return "RIGHT";
	}

	@Override
	public String visitRowValueExpressionList(SqlRowValueExpressionList rowValueExpressionList) {
		return __join(", ", rowValueExpressionList);
	}

	@Override
	public String visitSelectSublistList(SqlSelectSublistList selectListFromSelectSublists) {
		return __join(", ", selectListFromSelectSublists);
	}

	/**
	 * Target and source joined by " = ", e.g. qty = qty+1.
	 */
	@Override
	public String visitSetClause(SqlSetClause setClause) {
		return __join(" = ", setClause.getUpdateTarget(), setClause.getUpdateSource());
	}

	@Override
	public String visitSetClauseList(SqlSetClauseList setClauseList) {
		return __join(", ", setClauseList);
	}

	/**
	 * Sign and operand are joined with an empty separator, e.g. -x or +3.
	 */
	@Override
	public String visitSignedFactor(SqlFactor.SignedFactor factor) {
		return __join("", factor.getSign(), factor.getNumericPrimary());
	}

	@Override
	public String visitSignedSignedNumericLiteral(SqlSignedNumericLiteral.SignedSignedNumericLiteral signedNumericLiteral) {
		return __join("", signedNumericLiteral.getSign(), signedNumericLiteral.getUnsignedNumericLiteral());
	}

	@Override
	public String visitSolidus(SqlSolidus solidus) {
		return "/";
	}

	@Override
	public String visitSomeComputationalOperation(SqlComputationalOperation.SomeComputationalOperation some) {
		return "SOME";
	}

	/**
	 * Sort key then ordering keyword, e.g. created DESC.
	 */
	@Override
	public String visitSortKeyOrdered(SqlSortSpecification.SortKeyOrdered sortSpecification) {
		return __join(" ", sortSpecification.getSortKey(), sortSpecification.getOrderingSpecification());
	}

	@Override
	public String visitSortSpecificationList(SqlSortSpecificationList sortSpecificationList) {
		return __join(", ", sortSpecificationList);
	}

	@Override
	public String visitSubtractionNumericValueExpression(SqlNumericValueExpression.SubtractionNumericValueExpression numericValueExpressionSubtraction) {
		// No spacing is added, so "a-b" is emitted; a negative right operand gives "a- -b", and
		// grouping must come from the operands.
		String right = numericValueExpressionSubtraction.getRightOperand().accept(this);
		// The space is inserted only when the right text starts with a minus, because a--b would
		// otherwise start an SQL comment at -- and cut off the rest of the line.
		return numericValueExpressionSubtraction.getLeftOperand().accept(this)+(right.startsWith("-") ? "- " : "-")+right;
	}

	@Override
	public String visitSumComputationalOperation(SqlComputationalOperation.SumComputationalOperation sum) {
		return "SUM";
	}

	/**
	 * Clauses follow SQL's fixed order FROM, WHERE, GROUP BY, HAVING; absent optional clauses
	 * become null and are skipped, e.g. FROM t GROUP BY a.
	 */
	@Override
	public String visitTableExpression(SqlTableExpression tableExpression) {
		return __join(" ", tableExpression.getFromClause(), tableExpression.getWhereClause().orNull(), tableExpression.getGroupByClause().orNull(), tableExpression.getHavingClause().orNull());
	}

	/**
	 * The correlation name follows the table name after a space with no AS keyword, e.g. orders o.
	 */
	@Override
	public String visitTableOrQueryNameTablePrimary(SqlTablePrimary.TableOrQueryNameTablePrimary tablePrimaryFromTableOrQueryName) {
		return __join(" ", tablePrimaryFromTableOrQueryName.getTableOrQueryName(), tablePrimaryFromTableOrQueryName.getCorrelationName().orNull());
	}

	@Override
	public String visitTableReferenceList(SqlTableReferenceList tableReferenceList) {
		return __join(", ", tableReferenceList);
	}

	@Override
	public String visitTrueBooleanLiteral(SqlBooleanLiteral.TrueBooleanLiteral booleanLiteralTrue) {
		return "(1=1)";
	}

	@Override
	public String visitTrueTruthValue(SqlTruthValue.TrueTruthValue truthValueTrue) {
		return "(1=1)";
	}

	/**
	 * Unlike the true and false literals, this one is written as the keyword UNKNOWN rather than a
	 * comparison.
	 */
	@Override
	public String visitUnknownBooleanLiteral(SqlBooleanLiteral.UnknownBooleanLiteral booleanLiteralUnknown) {
		return "UNKNOWN";
	}

	/**
	 * Rendering this node throws UnsupportedOperationException, so a tree containing an unknown
	 * truth value cannot be turned into text by this dialect or by a subclass that doesn't
	 * override this visit.
	 */
	@Override
	public String visitUnknownTruthValue(SqlTruthValue.UnknownTruthValue booleanLiteralUnknown) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String visitUpdateStatementSearched(SqlUpdateStatementSearched updateStatementSearched) {

		String string = "UPDATE " + updateStatementSearched.getTargetTable().accept(this) + " SET " + updateStatementSearched.getSetClauseList().accept(this);

		// The SET list comes before the optional condition, which is appended without parentheses,
		// e.g. UPDATE t SET a = 1, b = 2 WHERE id = 7.
		if (updateStatementSearched.getSearchCondition().isPresent())
			string += " WHERE " + updateStatementSearched.getSearchCondition().get().accept(this);
		
		return string;

	}

	/**
	 * Unlike searched DELETE and UPDATE, this clause parenthesizes its condition, e.g. WHERE (a =
	 * 1).
	 */
	@Override
	public String visitWhereClause(SqlWhereClause whereClause) {
		return "WHERE (" + whereClause.getSearchCondition().accept(this) + ")";
	}
	
	/**
	 * Renders each non-null element in iteration order and joins the texts; an empty or all-null
	 * collection gives an empty string. The list visitors depend on this overload being chosen:
	 * Java picks a matching non-varargs method before considering varargs, so a list construct
	 * that is a Collection is rendered element by element here instead of being passed whole to
	 * the varargs version.
	 */
	private <ConstructT extends SqlConstruct> String __join(String separator, Collection<ConstructT> constructList) {
		List<String> strings = Lists.newArrayList();
		for (ConstructT construct : constructList)
		{
			if (construct != null)
			strings.add(construct.accept(this));
		}
		return StringUtils.join(strings, separator);
	}
	
	/**
	 * Used for fixed sequences of parts; null entries, usually optional parts passed through
	 * orNull, are left out so no extra separator appears: parts a, null, c with a space separator
	 * give a c.
	 */
	private String __join(String separator, SqlConstruct... constructs) {
		List<String> strings = Lists.newArrayList();
		for (SqlConstruct construct : constructs)
		{
			if (construct != null)
			strings.add(construct.accept(this));
		}
		return StringUtils.join(strings, separator);
	}
	
	/**
	 * Set once when the class is initialised; as a static final field it is the same object for
	 * every getInstance call.
	 */
	private final static IsoSqlDialect instance = new IsoSqlDialect();
	
}
