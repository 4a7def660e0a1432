package com.ixrevex.core.sql.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.generator.IsoSqlDialect;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class Sql99CompilerTest {

	private final Sql99Compiler compiler = Sql99Compiler.getInstance();

	private final IsoSqlDialect dialect = IsoSqlDialect.getInstance();

	@Test
	void selectListAndTableNameAreWrittenBackForTheDialect() {
		assertEquals("t.a AS x, COUNT(*), SUM(DISTINCT b)-1.50*(c+2)/3, 'it''s', \"Q c\", ((a) OR ((NOT b) AND (c)))",
				dialect.toString(compiler.parseSelectList(TsString.valueOf(
						"t.a AS x, COUNT(*), sum(DISTINCT b) - 1.50 * (c + 2) / 3, 'it&apos;s', \"Q c\", (a OR NOT b AND c)"))));
		assertEquals("cat.sch.tbl", dialect.toString(compiler.parseTableName(TsString.valueOf(" cat . sch.tbl"))));
	}

	@Test
	void quotesInIdentifiersAndNegativeSubtrahendsAreWrittenBackAsWritten() {
		assertEquals("\"a\"\"b\", a- -1", dialect.toString(compiler.parseSelectList(TsString.valueOf("\"a\"\"b\", a - -1"))));
	}

	@Test
	void columnSummaries() {
		final SqlColumnSummaryCompiler summaries = SqlColumnSummaryCompiler.getInstance();
		final List<SqlColumnSummary> columns = summaries.parseColumnSummaryList("s.t.a AS x, 'lit', 5, b");
		assertEquals(List.of("a", "'lit'", "5", "b"), columns.stream()
				.map(column -> ((SqlParsedColumnSummary) column).getColumnName()).collect(Collectors.toList()));
		assertEquals("x", ((SqlParsedColumnSummary) columns.get(0)).getColumnAlias().get());
		assertEquals(List.of(new SqlUnparsedColumnSummary("a b")), summaries.parseColumnSummaryList("a b"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"a b", "a,", "count(*", "a = 1", "#", "'it''s'"})
	void malformedSelectListsAreCompilerExceptions(final String selectList) {
		assertThrows(CompilerException.class, () -> compiler.parseSelectList(TsString.valueOf(selectList)));
	}
}
