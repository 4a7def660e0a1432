/*
 * Literal, usable wherever a value specification is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlLiteral
extends SqlValueSpecification {
}
