/*
 * Calc: the expression language of calculations and conditions in TML (the EXPR of CALC, IF,
 * WHILE, FILTER...). The rule and label names are those of the hand-written CalcVisitor, and the
 * child layouts are the ones CalcCstToAstTransformer reads by index, so whitespace is consumed by
 * the optionalWhitespace/requiredWhitespace rules at fixed positions (never skipped).
 *
 * Precedence, loosest first: ';' list, ':=' assignment and 'foreach', '? :', or, and, not,
 * relational (= == != <> < <= > >= === contains beginswith endswith), + -, * / %, ^, unary + -.
 */
grammar Calc;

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

document : optionalWhitespace expressionList optionalWhitespace EOF ;

expressionList : expression (optionalWhitespace SEMICOLON optionalWhitespace expression)* ;

expression : assignmentExpression | foreachExpression | ternaryRelationalExpression ;

assignmentExpression : variableName optionalWhitespace ASSIGN optionalWhitespace expression ;

// array at 0, body at 6
foreachExpression
    : variableName requiredWhitespace FOREACH optionalWhitespace LBRACE optionalWhitespace expressionList
      optionalWhitespace RBRACE
    ;

// condition, true and false expression at 0, 4 and 8
ternaryRelationalExpression
    : binaryLogicalExpression
      (optionalWhitespace QUESTION optionalWhitespace expression optionalWhitespace COLON optionalWhitespace expression)?
    ;

binaryLogicalExpression : orLogicalExpression ;

orLogicalExpression
    : andLogicalExpression (optionalWhitespace orLogicalOperator optionalWhitespace andLogicalExpression)* ;

andLogicalExpression
    : unaryLogicalExpression (optionalWhitespace andLogicalOperator optionalWhitespace unaryLogicalExpression)* ;

unaryLogicalExpression
    : notLogicalOperator optionalWhitespace unaryLogicalExpression
    | relationalExpression
    ;

relationalExpression : binaryRelationalExpression ;

binaryRelationalExpression
    : arithmeticExpression (optionalWhitespace relationalOperator optionalWhitespace arithmeticExpression)? ;

relationalOperator : symbolicRelationalOperator | keywordRelationalOperator ;

symbolicRelationalOperator
    : eqRelationalOperator
    | neRelationalOperator
    | ltRelationalOperator
    | leRelationalOperator
    | gtRelationalOperator
    | geRelationalOperator
    | teqRelationalOperator
    ;

keywordRelationalOperator
    : containsRelationalOperator
    | beginswithRelationalOperator
    | endswithRelationalOperator
    ;

arithmeticExpression : addArithmeticExpression ;

addArithmeticExpression
    : multiplyArithmeticExpression
      (optionalWhitespace (addArithmeticOperator | subtractArithmeticOperator) optionalWhitespace
       multiplyArithmeticExpression)*
    ;

multiplyArithmeticExpression
    : powerArithmeticExpression
      (optionalWhitespace (multiplyArithmeticOperator | divideArithmeticOperator | moduloArithmeticOperator)
       optionalWhitespace powerArithmeticExpression)*
    ;

powerArithmeticExpression
    : unaryExpression (optionalWhitespace powerArithmeticOperator optionalWhitespace unaryExpression)* ;

unaryExpression : unaryArithmeticExpression ;

unaryArithmeticExpression
    : (addArithmeticOperator | subtractArithmeticOperator) optionalWhitespace unaryArithmeticExpression
    | atomArithmeticExpression
    ;

atomArithmeticExpression
    : parenthesizedExpression
    | functionCallExpression
    | booleanLiteral
    | quotedString
    | unquotedString
    | variableName
    ;

parenthesizedExpression : LPAREN optionalWhitespace expression optionalWhitespace RPAREN ;

// 6 children without arguments, arguments at 4, 6, 8...
functionCallExpression
    : functionName optionalWhitespace LPAREN optionalWhitespace (expression (ARG_SEPARATOR expression)*)?
      optionalWhitespace RPAREN
    ;

functionName : identifier ;

// CalcVariableNameAstNode takes one character: a variable is a single letter (and each bound value
// stands in the source as one), a longer word is text.
variableName : LETTER ;

identifier : IDENTIFIER | keyword ;

keyword : AND | OR | NOT | CONTAINS | BEGINSWITH | ENDSWITH | FOREACH ;

booleanLiteral : TRUE | FALSE ;

unquotedString : identifier | UNQUOTED_STRING ;

quotedString
    : SINGLE_QUOTE (~SINGLE_QUOTE)* SINGLE_QUOTE
    | DOUBLE_QUOTE (~DOUBLE_QUOTE)* DOUBLE_QUOTE
    ;

addArithmeticOperator : PLUS ;
subtractArithmeticOperator : MINUS ;
multiplyArithmeticOperator : ASTERISK ;
divideArithmeticOperator : SLASH ;
moduloArithmeticOperator : PERCENT ;
powerArithmeticOperator : CARET ;

eqRelationalOperator : EQ ;
neRelationalOperator : NE ;
ltRelationalOperator : LT ;
leRelationalOperator : LE ;
gtRelationalOperator : GT ;
geRelationalOperator : GE ;
teqRelationalOperator : TEQ ;
containsRelationalOperator : CONTAINS ;
beginswithRelationalOperator : BEGINSWITH ;
endswithRelationalOperator : ENDSWITH ;

andLogicalOperator : AND ;
orLogicalOperator : OR ;
notLogicalOperator : NOT ;

optionalWhitespace : WS* ;

requiredWhitespace : WS+ ;

// Keywords come before LETTER and IDENTIFIER, so that a whole word equal to one is the keyword.
TRUE : 'true' ;
FALSE : 'false' ;
AND : 'and' ;
OR : 'or' ;
NOT : 'not' | '!' ;
CONTAINS : 'contains' ;
BEGINSWITH : 'beginswith' ;
ENDSWITH : 'endswith' ;
FOREACH : 'foreach' ;

// The whitespace around a function argument separator belongs to it: the arguments sit at every
// second child.
ARG_SEPARATOR : [ \t\r\n]* ',' [ \t\r\n]* ;
SEMICOLON : ';' ;
ASSIGN : ':=' ;
QUESTION : '?' ;
COLON : ':' ;
LPAREN : '(' ;
RPAREN : ')' ;
LBRACE : '{' ;
RBRACE : '}' ;
PLUS : '+' ;
MINUS : '-' ;
ASTERISK : '*' ;
SLASH : '/' ;
PERCENT : '%' ;
CARET : '^' ;
TEQ : '===' ;
EQ : '==' | '=' ;
NE : '!=' | '<>' ;
LE : '<=' ;
GE : '>=' ;
LT : '<' ;
GT : '>' ;
SINGLE_QUOTE : '\'' ;
DOUBLE_QUOTE : '"' ;

// ExpressionStringCompiler puts one letter in the place of each bound value.
LETTER : [\p{L}] ;

IDENTIFIER : [\p{L}_] [\p{L}\p{N}_]* ;

// Numbers (digits, currency and decimal characters, exponent) and other unquoted text that starts
// like one; the CST transformer tries it as a number if it contains a digit.
UNQUOTED_STRING : [\p{N}$.] ([\p{L}\p{N}_$.] | 'e' [+-] [\p{N}])* ;

WS : [ \t\r\n]+ ;

// Any other character reaches the parser as a token it cannot use, so bad input is a parse error.
OTHER : . ;
