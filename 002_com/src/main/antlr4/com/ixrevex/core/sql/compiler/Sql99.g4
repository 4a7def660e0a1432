/*
 * Sql99: the SQL-99 fragments the data actions and SQL tags parse into sql.construct objects (a
 * select list, a table name). Rule names follow the SQL-99 BNF, as in the hand-written
 * Sql99Visitor. Sql99CstToAstTransformer compares token types with the Sql99Parser constants.
 */
grammar Sql99;

options {
    caseInsensitive = true;
    contextSuperClass = com.ixrevex.core.compiler.common.AntlrParserRuleContext;
}

@parser::members {
    // A token conjured by single-token insertion gets a token index from the project's token
    // factories, so Parser.match() leaves it out of the tree and the error goes unseen. Without
    // insertion the rule keeps the InputMismatchException, which AntlrCstToAstTransformer turns
    // into a CompilerException.
    {
        _errHandler = new DefaultErrorStrategy() {
            @Override
            protected boolean singleTokenInsertion(final Parser recognizer) { return false; }
        };
    }
}

// entry rules

selectList : selectSublist (COMMA selectSublist)* EOF ;

tableName : localOrSchemaQualifiedName EOF ;

// names

localOrSchemaQualifiedName : (localOrSchemaQualifier PERIOD)? qualifiedIdentifier ;

localOrSchemaQualifier : schemaName ;

schemaName : (catalogName PERIOD)? unqualifiedSchemaName ;

catalogName : identifier ;

unqualifiedSchemaName : identifier ;

qualifiedIdentifier : identifier ;

columnName : identifier ;

identifier : regularIdentifier | delimitedIdentifier ;

regularIdentifier : REGULAR_IDENTIFIER ;

delimitedIdentifier : DELIMITED_IDENTIFIER ;

identifierChain : identifier (PERIOD identifier)* ;

basicIdentifierChain : identifierChain ;

columnReference : basicIdentifierChain ;

// select list

selectSublist : derivedColumn ;

derivedColumn : valueExpression asClause? ;

asClause : AS columnName ;

// value expressions

valueExpression : numericValueExpression | stringValueExpression | booleanValueExpression ;

numericValueExpression
    : term
    | numericValueExpression (PLUS_SIGN | MINUS_SIGN) term
    ;

term
    : factor
    | term (ASTERISK | SOLIDUS) factor
    ;

factor : sign? numericPrimary ;

sign : PLUS_SIGN | MINUS_SIGN ;

numericPrimary : valueExpressionPrimary ;

stringValueExpression : characterValueExpression ;

characterValueExpression : characterFactor ;

characterFactor : characterPrimary ;

characterPrimary : valueExpressionPrimary ;

booleanValueExpression
    : booleanTerm
    | booleanValueExpression OR booleanTerm
    ;

booleanTerm
    : booleanFactor
    | booleanTerm AND booleanFactor
    ;

booleanFactor : NOT? booleanTest ;

booleanTest : booleanPrimary ;

booleanPrimary : parenthesizedBooleanValueExpression | nonparenthesizedValueExpressionPrimary ;

parenthesizedBooleanValueExpression : LEFT_PAREN booleanValueExpression RIGHT_PAREN ;

// No rule reaches truthValue: the transformer has no place for its result in a boolean test.
truthValue : TRUE | FALSE | UNKNOWN ;

valueExpressionPrimary : parenthesizedValueExpression | nonparenthesizedValueExpressionPrimary ;

parenthesizedValueExpression : LEFT_PAREN valueExpression RIGHT_PAREN ;

nonparenthesizedValueExpressionPrimary
    : unsignedValueSpecification
    | columnReference
    | setFunctionSpecification
    ;

setFunctionSpecification
    : COUNT LEFT_PAREN ASTERISK RIGHT_PAREN
    | generalSetFunction
    ;

generalSetFunction : setFunctionType LEFT_PAREN setQuantifier? valueExpression RIGHT_PAREN ;

setFunctionType : computationalOperation ;

computationalOperation : AVG | MAX | MIN | SUM | EVERY | ANY | SOME | COUNT ;

setQuantifier : DISTINCT | ALL ;

// literals

unsignedValueSpecification : unsignedLiteral ;

unsignedLiteral : unsignedNumericLiteral | generalLiteral ;

unsignedNumericLiteral : exactNumericLiteral ;

exactNumericLiteral
    : unsignedInteger (PERIOD unsignedInteger?)?
    | PERIOD unsignedInteger
    ;

unsignedInteger : UNSIGNED_INTEGER ;

generalLiteral : characterStringLiteral ;

characterStringLiteral : CHARACTER_STRING_LITERAL ;

// Keywords, then punctuation: this order gives the token types above.
ALL : 'all' ;
AND : 'and' ;
ANY : 'any' ;
AVG : 'avg' ;
AS : 'as' ;
COUNT : 'count' ;
DISTINCT : 'distinct' ;
EVERY : 'every' ;
FALSE : 'false' ;
IS : 'is' ;
MAX : 'max' ;
MIN : 'min' ;
NOT : 'not' ;
OR : 'or' ;
SOME : 'some' ;
SUM : 'sum' ;
TRUE : 'true' ;
UNKNOWN : 'unknown' ;
ASTERISK : '*' ;
COMMA : ',' ;
CONCATENATION_OPERATOR : '||' ;
EQUALS_OPERATOR : '=' ;
GREATER_THAN_OPERATOR : '>' ;
LEFT_PAREN : '(' ;
MINUS_SIGN : '-' ;
PERIOD : '.' ;
PLUS_SIGN : '+' ;
RIGHT_PAREN : ')' ;
SOLIDUS : '/' ;

UNSIGNED_INTEGER : [0-9]+ ;

// A quote inside a literal is written as &apos;: the CST transformer decodes XML character entities.
CHARACTER_STRING_LITERAL : '\'' ~'\''* '\'' ;

DELIMITED_IDENTIFIER : '"' (~'"' | '""')+ '"' ;

REGULAR_IDENTIFIER : [\p{L}] [\p{L}\p{N}_]* ;

WS : [ \t\r\n]+ -> skip ;

// Any other character reaches the parser as a token it cannot use, so bad input is a parse error.
OTHER : . ;
