package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * contextually typed row value expression : rvalue–expression that is explicitly specified as the argument of a {@link SqlCastSpecification} or as
 * the rightmost operand of a binary operation that has a rvalue–expression as the other operand<br/>
 * ...or for which Subclause 4.23.3, "Conditions governing assignment", fully determines the declared type
 */
public interface SqlContextuallyTypedRowValueExpression extends SqlConstruct {
}
