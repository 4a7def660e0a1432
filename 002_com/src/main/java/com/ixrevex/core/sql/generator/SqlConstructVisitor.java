/*
 * Declares a generic visitor over the SQL construct tree, with one visit method for each node type
 * and for each nested variant, such as the separate addition and subtraction numeric expressions.
 * Every method returns a result type T that the implementation chooses. SqlDialect implements it
 * with T as String and produces SQL text by passing itself to a construct's accept method. There
 * are no default methods, so every implementation must supply all of them, and each implementation
 * decides what text or value each node yields.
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
 * The type parameter sets the return type of every visit method at once, so one implementation
 * cannot return different types for different node kinds. SqlDialect binds it to String.
 */
public interface SqlConstructVisitor<T> {

  /**
   * Methods are kept in alphabetical order by name. A new visit method added here stops every
   * implementing class, including each concrete SqlDialect subclass, from compiling until it
   * implements the method. Addition and subtraction are separate nested types of
   * SqlNumericValueExpression, so each operator is handled in its own method rather than by
   * branching on a field.
   */
  T visitAdditionNumericValueExpression(final SqlNumericValueExpression.AdditionNumericValueExpression additionNumericValueExpression);

  /**
   * ALL and DISTINCT are distinct nested types of SqlSetQuantifier, and each has its own method,
   * visitAllSetQuantifier and visitDistinctSetQuantifier. No shared quantifier method exists to
   * fall back on.
   */
  T visitAllSetQuantifier(final SqlSetQuantifier.AllSetQuantifier allSetQuantifier);

  T visitAndBooleanTerm(final SqlBooleanTerm.AndBooleanTerm andBooleanTerm);

  /**
   * Each SqlComputationalOperation variant (any, avg, count, every, max, min, some, sum) has a
   * dedicated method. An implementation therefore handles every variant separately, even when
   * several produce text of the same shape.
   */
  T visitAnyComputationalOperation(SqlComputationalOperation.AnyComputationalOperation anyComputationalOperation);

  T visitAsClause(final SqlAsClause asClause);

  /**
   * Ascending and descending ordering specifications are separate types with separate methods. The
   * sort key they apply to is visited through visitSortKeyOrdered, and the list of keys through
   * visitSortSpecificationList.
   */
  T visitAscOrderingSpecification(final SqlOrderingSpecification.AscOrderingSpecification ascOrderingSpecification);

  T visitAsterisk(final SqlAsterisk asterisk);

  T visitAvgComputationalOperation(SqlComputationalOperation.AvgComputationalOperation avgComputationalOperation);

  /**
   * The like, comparison, in and null predicates are unrelated construct types here, each with its
   * own method. A predicate that appears in a where or having clause reaches the visitor through
   * whichever of these matches its type.
   */
  T visitCharacterLikePredicate(final SqlCharacterLikePredicate characterLikePredicate);

  T visitCharacterStringLiteral(final SqlCharacterStringLiteral characterStringLiteral);

  T visitColumnNameList(final SqlColumnNameList columnNameList);

  T visitComparisonPredicate(final SqlComparisonPredicate comparisonPredicate);

  T visitContextuallyTypedRowValueExpressionList(final SqlContextuallyTypedRowValueExpressionList contextuallyTypedRowValueExpressionList);

  T visitContextuallyTypedTableValueConstructor(final SqlContextuallyTypedTableValueConstructor contextuallyTypedTableValueConstructor);

  /**
   * This count-asterisk specification belongs to SqlSetFunctionSpecification and is a different
   * type from the count variant of SqlComputationalOperation. The two are visited by different
   * methods, and changing one leaves the other unchanged.
   */
  T visitCountAsteriskSetFunctionSpecification(final SqlSetFunctionSpecification.CountAsteriskSetFunctionSpecification countAsteriskSetFunctionSpecification);

  T visitCountComputationalOperation(SqlComputationalOperation.CountComputationalOperation countComputationalOperation);

  T visitCursorSpecification(final SqlCursorSpecification cursorSpecification);

  T visitDeleteStatementSearched(final SqlDeleteStatementSearched deleteStatementSearched);

  /**
   * Delimited identifiers, regular identifiers and reserved words are three separate types. Text
   * built for one of them does not flow into the others unless an implementation routes it there
   * itself.
   */
  T visitDelimitedIdentifier(final SqlDelimitedIdentifier delimitedIdentifier);

  T visitDerivedColumnAs(final SqlDerivedColumn.DerivedColumnAs derivedColumnAs);

  T visitDescOrderingSpecification(final SqlOrderingSpecification.DescOrderingSpecification descOrderingSpecification);

  T visitDistinctSetQuantifier(final SqlSetQuantifier.DistinctSetQuantifier distinctSetQuantifier);

  T visitDivisionTerm(final SqlTerm.DivisionTerm divisionTerm);

  /**
   * Each comparison operator (equals, not equals, greater than, greater than or equals, less than,
   * less than or equals) is a nested type of SqlCompOp with its own method. The operator is
   * visited as a node of its own, apart from the comparison predicate that holds it.
   */
  T visitEqualsOperator(final SqlCompOp.EqualsOperator equalsOperator);

  T visitEveryComputationalOperation(SqlComputationalOperation.EveryComputationalOperation everyComputationalOperation);

  T visitExactNumericLiteral(final SqlExactNumericLiteral exactNumericLiteral);

  /**
   * Boolean literals and truth values both have true, false and unknown variants, but
   * SqlBooleanLiteral and SqlTruthValue are different parent types. This gives six separate
   * methods in all, and they must be kept consistent by hand.
   */
  T visitFalseBooleanLiteral(final SqlBooleanLiteral.FalseBooleanLiteral falseBooleanLiteral);

  T visitFalseTruthValue(final SqlTruthValue.FalseTruthValue falseTruthValue);

  T visitFromClause(final SqlFromClause fromClause);

  T visitFromConstructor(final SqlFromConstructor fromConstructor);

  /**
   * The full, left and right variants of SqlOuterJoinType are visited apart from SqlJoinType's
   * Inner and Outer variants. Because these are distinct types, an implementation covers both
   * families.
   */
  T visitFullOuterJoinType(final SqlOuterJoinType.FullOuterJoinType fullOuterJoinType);

  T visitGeneralSetFunction(SqlGeneralSetFunction generalSetFunction);

  T visitGreaterThanOperator(final SqlCompOp.GreaterThanOperator greaterThanOperator);

  T visitGreaterThanOrEqualsOperator(final SqlCompOp.GreaterThanOrEqualsOperator greaterThanOrEqualsOperator);

  T visitGroupByClause(final SqlGroupByClause groupByClause);

  T visitGroupingElementList(final SqlGroupingElementList groupingElementList);

  T visitHavingClause(final SqlHavingClause havingClause);

  T visitIdentifierChain(final SqlIdentifierChain identifierChain);

  T visitInPredicate(final SqlInPredicate inPredicate);

  T visitInsertStatement(final SqlInsertStatement insertStatement);

  T visitInValueList(final SqlInValueList inValueList);

  T visitJoinCondition(final SqlJoinCondition joinCondition);

  T visitJoinTypeInner(final SqlJoinType.Inner inner);

  T visitJoinTypeOuter(final SqlJoinType.Outer outer);

  T visitLeftOuterJoinType(final SqlOuterJoinType.LeftOuterJoinType leftOuterJoinType);

  T visitLessThanOperator(final SqlCompOp.LessThanOperator lessThanOperator);

  T visitLessThanOrEqualsOperator(final SqlCompOp.LessThanOrEqualsOperator lessThanOrEqualsOperator);

  T visitMaxComputationalOperation(SqlComputationalOperation.MaxComputationalOperation maxComputationalOperation);

  T visitMinComputationalOperation(SqlComputationalOperation.MinComputationalOperation minComputationalOperation);

  /**
   * The minus sign, plus sign and solidus are construct types of their own, visited separately
   * from the signed factor, the signed numeric literal and the division term in which they may
   * appear.
   */
  T visitMinusSign(final SqlMinusSign minusSign);

  T visitMultiplicationTerm(final SqlTerm.MultiplicationTerm multiplicationTerm);

  T visitNegatedBooleanFactor(final SqlBooleanFactor.NegatedBooleanFactor negatedBooleanFactor);

  T visitNotEqualsOperator(final SqlCompOp.NotEqualsOperator notEqualsOperator);

  T visitNullPredicate(final SqlNullPredicate nullPredicate);

  T visitOrBooleanValueExpression(final SqlBooleanValueExpression.OrBooleanValueExpression orBooleanValueExpression);

  T visitOrderByClause(final SqlOrderByClause orderByClause);

  /**
   * Parenthesized boolean expressions and parenthesized value expressions are distinct types. Each
   * needs its own method, even where both may render their contents between brackets.
   */
  T visitParenthesizedBooleanValueExpression(SqlParenthesizedBooleanValueExpression parenthesizedBooleanValueExpression);

  T visitParenthesizedValueExpression(final SqlParenthesizedValueExpression parenthesizedValueExpression);

  T visitPlusSign(final SqlPlusSign plusSign);

  T visitQualifiedJoin(final SqlQualifiedJoin qualifiedJoin);

  T visitQualifiedLocalOrSchemaQualifiedName(final SqlLocalOrSchemaQualifiedName.QualifiedLocalOrSchemaQualifiedName qualifiedLocalOrSchemaQualifiedName);

  T visitQualifiedSchemaName(final SqlSchemaName.QualifiedSchemaName qualifiedSchemaName);

  T visitQuerySpecification(final SqlQuerySpecification querySpecification);

  T visitRegularIdentifier(final SqlRegularIdentifier regularIdentifier);

  T visitReservedWord(final SqlReservedWord reservedWord);

  T visitRightOuterJoinType(final SqlOuterJoinType.RightOuterJoinType rightOuterJoinType);

  /**
   * The plain row value expression list and the contextually typed row value expression list are
   * separate types with separate methods. Changing how one is rendered does not affect the other.
   */
  T visitRowValueExpressionList(SqlRowValueExpressionList rowValueExpressionList);

  T visitSelectSublistList(final SqlSelectSublistList selectSublistList);

  T visitSetClause(final SqlSetClause setClause);

  T visitSetClauseList(final SqlSetClauseList setClauseList);

  T visitSignedFactor(final SqlFactor.SignedFactor signedFactor);

  /**
   * The signed numeric literal's signed variant is a different type from SqlFactor's signed
   * factor. A sign may therefore reach the visitor through either method, depending on which node
   * the tree holds.
   */
  T visitSignedSignedNumericLiteral(final SqlSignedNumericLiteral.SignedSignedNumericLiteral signedSignedNumericLiteral);

  T visitSolidus(final SqlSolidus solidus);

  T visitSomeComputationalOperation(SqlComputationalOperation.SomeComputationalOperation someComputationalOperation);

  T visitSortKeyOrdered(final SqlSortSpecification.SortKeyOrdered sortKeyOrdered);

  T visitSortSpecificationList(final SqlSortSpecificationList sortSpecificationList);

  T visitSubtractionNumericValueExpression(final SqlNumericValueExpression.SubtractionNumericValueExpression subtractionNumericValueExpression);

  T visitSumComputationalOperation(SqlComputationalOperation.SumComputationalOperation sumComputationalOperation);

  T visitTableExpression(final SqlTableExpression tableExpression);

  T visitTableOrQueryNameTablePrimary(final SqlTablePrimary.TableOrQueryNameTablePrimary tableOrQueryNameTablePrimary);

  T visitTableReferenceList(final SqlTableReferenceList tableReferenceList);

  T visitTrueBooleanLiteral(final SqlBooleanLiteral.TrueBooleanLiteral trueBooleanLiteral);

  T visitTrueTruthValue(final SqlTruthValue.TrueTruthValue trueTruthValue);

  T visitUnknownBooleanLiteral(final SqlBooleanLiteral.UnknownBooleanLiteral unknownBooleanLiteral);

  T visitUnknownTruthValue(final SqlTruthValue.UnknownTruthValue unknownTruthValue);

  /**
   * The searched update, the searched delete, the insert statement and the cursor specification
   * each have a single method. A dialect given any of them through toString gets its text from the
   * method that matches the node's type.
   */
  T visitUpdateStatementSearched(final SqlUpdateStatementSearched updateStatementSearched);

  T visitWhereClause(final SqlWhereClause whereClause);
}
