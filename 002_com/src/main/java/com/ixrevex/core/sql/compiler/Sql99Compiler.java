/*
 * Turns SQL text into syntax-tree objects. Each entry point rejects blank text, takes the
 * interpreter's current logger, builds a fresh parser through the shared factory and parses one
 * grammar rule. It then hands the parse tree to the shared transformer for conversion.
 */
package com.ixrevex.core.sql.compiler;

import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.construct.SqlSelectList;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.util.Preconditions;

import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;

public final class Sql99Compiler {
    public static Sql99Compiler getInstance() {
        return instance;
    }

    /**
     * Blank input fails in checkNotBlank before any parser is built. The cast relies on the
     * transformer turning a selectList tree into a SqlSelectList.
     */
    public SqlSelectList parseSelectList(final TsString selectList) {
        Preconditions.checkNotBlank(selectList);
        final Logger logger = TsInterpreter.getCurrentLoggerStatic();
        Sql99ParserWrapper parser =
            parserFactory.createParser(logger, CompilableString.valueOf(selectList));
        ParseTree cst = parser.selectList();
        return (SqlSelectList) cstToAstTransformer.transform(cst, logger, parser, CompilableString.valueOf(selectList));
    }

    public SqlTableName parseTableName(final TsString tableName) {
        Preconditions.checkNotBlank(tableName);
        final Logger logger = TsInterpreter.getCurrentLoggerStatic();
        final Sql99ParserWrapper parser = parserFactory.createParser(TsInterpreter.getCurrentLoggerStatic(),
                CompilableString.valueOf(tableName));
        final ParseTree cst = parser.tableName();
        return (SqlTableName) cstToAstTransformer.transform(cst, logger, parser, CompilableString.valueOf(tableName));
    }

    private final Sql99CstToAstTransformer cstToAstTransformer = new Sql99CstToAstTransformer();
    private final Sql99ParserFactory parserFactory = new Sql99ParserFactory();
    /**
     * The singleton is created when the class loads. Its constructor runs the instance field
     * initializers above, so both helpers exist before getInstance can return it.
     */
    private static final Sql99Compiler instance = new Sql99Compiler();
}
