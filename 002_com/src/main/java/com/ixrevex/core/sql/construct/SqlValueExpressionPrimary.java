package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Value Expression Primary.
 * ⟨value expression primary⟩ ::= ⟨unsigned value specification⟩
 * | ⟨column reference⟩
 * | ⟨set function specification⟩
 * | ⟨scalar subquery⟩
 * | ⟨case expression⟩
 * | <left paren> ⟨value expression⟩ <right paren>
 * | ⟨cast specification⟩
 */
public interface SqlValueExpressionPrimary extends
        SqlCharacterPrimary,
        SqlNumericPrimary,
        SqlReferenceValueExpression
{

}
