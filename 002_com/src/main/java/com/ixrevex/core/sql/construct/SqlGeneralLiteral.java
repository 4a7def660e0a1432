package com.ixrevex.core.sql.construct;

/**
 * sql-92 spec <cite>4.1 Summary of concepts</cite>
 *
 * <blockquote>
 * <dl>
 * <dt>general-literal
 * <dd>value that is represented by its corresponding text or symbol.
 * </dl>
 * </blockquote>
 */
public interface SqlGeneralLiteral
                extends SqlLiteral,
                SqlUnsignedLiteral
{
}
